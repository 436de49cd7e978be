/*
 * Returns the same fixed text on every call, describing enterprise key evaluation during insertion
 * of the first enterprise secret.
 */
package com.zoho.sdk.vault.providers

private object UpdateReEncryptedSecretsMessage :
    () -> String {
    override fun invoke(): String = "enterprise encryption key evaluated while inserting first enterprise secret"
}
