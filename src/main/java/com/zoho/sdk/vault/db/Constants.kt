package com.zoho.sdk.vault.db

/**
 * Values the DAO queries compare against.
 */
object Constants {
    /** Name of the built-in secret type for web logins. */
    const val SECRET_TYPE_WEB = "Web Account"
}
