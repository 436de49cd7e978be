/*
 * Builds a text from a view description and the browser's package name, read when invoked; a null
 * description prints as "null".
 */
package com.zoho.vault.autofill

import com.zoho.sdk.vault.util.KnownBrowser

internal class LocationBarStatusIconLog(private val viewDescription: CharSequence?, private val browser: KnownBrowser) : Function0<String> {
    override fun invoke() = "locationBarStatusIcon description : $viewDescription   packageName: ${browser.packageName}"
}
