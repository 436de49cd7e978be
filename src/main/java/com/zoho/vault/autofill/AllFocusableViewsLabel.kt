/*
 * Supplies a fixed label text as a no-argument function whenever it is invoked.
 */
package com.zoho.vault.autofill

object AllFocusableViewsLabel : Function0<String> {
    override fun invoke() = "All focusable views"
}
