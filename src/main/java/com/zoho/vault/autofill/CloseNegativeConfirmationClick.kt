/*
 * Returns a fixed text for closing after a negative click on confirmation.
 */
package com.zoho.vault.autofill

object CloseNegativeConfirmationClick : Function0<String> {
    override fun invoke() = "close due to negative button click on autofill confirmation"
}
