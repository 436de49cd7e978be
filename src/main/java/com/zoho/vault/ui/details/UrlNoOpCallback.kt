/*
 * A URL callback that ignores the URL it receives and does nothing.
 */
package com.zoho.vault.ui.details

object UrlNoOpCallback : (String) -> Unit {
    override fun invoke(url: String) {
    }
}
