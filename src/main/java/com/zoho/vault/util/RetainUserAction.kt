/*
 * Runs when a user is retained and re-fetches the OAuth token on a background thread. On failure
 * it toasts the error on the UI thread and applies the error's fix for the zuid.
 */
package com.zoho.vault.util

import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.extension.makeFix
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError

internal class RetainUserAction(private val zuid: Long) : (IAMToken) -> Unit {
    override fun invoke(token: IAMToken) {
        Util.bgThread {
            try {
                Util.getOAuthToken(zuid)
            } catch (e: IAMResponseException) {
                Util.uiThread { e.toastVaultError()?.toast() }
                // Only error codes that carry a fix trigger makeFix.
                e.errorStatusCode?.fix?.let { it.makeFix(zuid) }
            }
        }

    }
}
