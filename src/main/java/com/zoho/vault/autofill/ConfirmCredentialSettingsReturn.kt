/*
 * Supplies a fixed log text for returning early on a settings event during credential
 * confirmation.
 */
package com.zoho.vault.autofill

internal object ConfirmCredentialSettingsReturn : () -> String {
    override fun invoke(): String {
        return "return settings event due to Confirm Credential for autofill"
    }

}
