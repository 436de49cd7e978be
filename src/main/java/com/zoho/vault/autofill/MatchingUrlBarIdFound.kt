/*
 * Returns a text that lists the given ids in the list's default string form.
 */
package com.zoho.vault.autofill

class MatchingUrlBarIdFound(private val matchingUrlIds: List<String>) : Function0<String> {
    override fun invoke() = "matching url bar id found : $matchingUrlIds"
}
