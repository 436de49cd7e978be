/*
 * Supplies a fixed skip-reason text for events that come from the vault app itself.
 */
package com.zoho.vault.autofill

internal object VaultAppEventSkipReason : () -> String {
    override fun invoke(): String {
        return "skipping event from vault app"
    }

}
