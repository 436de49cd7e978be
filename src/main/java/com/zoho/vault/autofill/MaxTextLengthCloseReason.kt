/*
 * Supplies a fixed close-reason text for an event source whose maxTextLength is 1.
 */
package com.zoho.vault.autofill

internal object MaxTextLengthCloseReason : () -> String {
    override fun invoke(): String {
        return "close due to eventSource.maxTextLength == 1"
    }

}
