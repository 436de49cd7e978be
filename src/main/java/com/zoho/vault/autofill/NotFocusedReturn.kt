/*
 * Supplies a fixed log text for returning early when the event source is not focused.
 */
package com.zoho.vault.autofill

internal object NotFocusedReturn : () -> String {
    override fun invoke(): String {
        return "retrun because eventSource.isFocused == false"
    }

}
