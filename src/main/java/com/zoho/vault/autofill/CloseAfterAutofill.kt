/*
 * Supplies a fixed close-reason text for closing after autofill, built only when invoked.
 */
package com.zoho.vault.autofill

internal object CloseAfterAutofill : () -> String {
    override fun invoke(): String {
        return "close after autofill"
    }
}
