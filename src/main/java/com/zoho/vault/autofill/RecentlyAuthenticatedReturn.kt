/*
 * Supplies a fixed log text for returning early because the user was recently authenticated.
 */
package com.zoho.vault.autofill

internal object RecentlyAuthenticatedReturn : () -> String {
    override fun invoke(): String {
        return "return because isRecentlyAuthenticated = true"
    }
}
