/*
 * Supplies a fixed close-reason text for closing on a click outside the view.
 */
package com.zoho.vault.autofill

internal object OutsideClickCloseReason : () -> String {
    override fun invoke(): String {
        return "outside click close"
    }
}
