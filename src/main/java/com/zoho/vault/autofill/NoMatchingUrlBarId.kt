/*
 * Returns a fixed text for the case where no URL bar id matched.
 */
package com.zoho.vault.autofill

object NoMatchingUrlBarId : Function0<String> {
    override fun invoke() = "no matching url bar id found"
}
