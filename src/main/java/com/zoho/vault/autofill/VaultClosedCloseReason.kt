/*
 * Supplies a fixed close-reason text for a received vault-closed message.
 */
package com.zoho.vault.autofill

internal object VaultClosedCloseReason : () -> String {
    override fun invoke(): String {
        return "close due to vault closed message received"
    }
}
