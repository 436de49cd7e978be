/*
 * Supplies a fixed close-reason text for the vault app opening while logged out.
 */
package com.zoho.vault.autofill

internal object VaultLoggedOutCloseReason : () -> String {
    override fun invoke(): String {
        return "close due to vault app open when it is logged out"
    }
}
