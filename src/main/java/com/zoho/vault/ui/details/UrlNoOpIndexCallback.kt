/*
 * A URL and index callback that ignores both arguments and does nothing.
 */
package com.zoho.vault.ui.details

object UrlNoOpIndexCallback : (String, Int) -> Unit {
    override fun invoke(url: String, index: Int) {
    }
}
