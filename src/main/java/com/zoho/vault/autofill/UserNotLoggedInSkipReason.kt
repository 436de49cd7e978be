/*
 * Supplies a fixed skip-reason text for when no user is logged in.
 */
package com.zoho.vault.autofill

internal object UserNotLoggedInSkipReason : () -> String {
    override fun invoke(): String {
        return "skip due to user not logged in"
    }

}
