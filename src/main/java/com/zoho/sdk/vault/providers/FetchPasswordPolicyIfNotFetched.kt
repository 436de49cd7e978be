/*
 * Fetches the password policy unless the stored flag says it already was. A VaultResponseException
 * is swallowed so the caller carries on.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException

/**
 * Fetch password policy if not fetched earlier
 */
internal suspend fun LoginProvider.fetchPasswordPolicyIfNotFetched() {
    if (!dbStatePref.isPasswordPolicyFetched) {
        try {
            passwordPolicyProvider.fetchPasswordPolicyNoPassSync()
        } catch (ignored: VaultResponseException) {
        }
    }
}
