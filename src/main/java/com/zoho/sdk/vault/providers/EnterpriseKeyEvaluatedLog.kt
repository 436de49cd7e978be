/*
 * Supplies, only when invoked, a fixed log message about evaluating the enterprise key during the
 * first enterprise insert.
 */
package com.zoho.sdk.vault.providers

private object EnterpriseKeyEvaluatedLog: Function0<String> {
    override fun invoke(): String {
        return "enterprise encryption key evaluated while inserting first enterprise secret"
    }
}
