/*
 * Supplies a fixed close-reason text for closing after a time out.
 */
package com.zoho.vault.autofill

internal object TimeOutCloseReason : () -> String {
    override fun invoke(): String {
        return "close due to time out"
    }
}
