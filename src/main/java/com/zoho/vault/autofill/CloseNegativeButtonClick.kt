/*
 * Returns a fixed close-reason text for a negative button click.
 */
package com.zoho.vault.autofill

object CloseNegativeButtonClick : Function0<String> {
    override fun invoke() = "close due to negative button click"
}
