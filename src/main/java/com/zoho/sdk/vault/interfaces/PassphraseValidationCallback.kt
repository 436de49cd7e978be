/*
 * Two-method result callback, so it cannot be a lambda. Its error path always gives a non-null
 * flag for whether the passphrase was wrong, plus the count of wrong attempts.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.OpenVaultDetails

/**
 * Outcome of a passphrase validation. On success the user's secure key is given, with the open
 * vault details when the server was asked.
 */
interface PassphraseValidationCallback {
    fun onSuccess(userSecureKey: String, details: OpenVaultDetails?)

    fun onError(vaultResponseException: VaultResponseException, isPassphraseValidatedToBeWrong: Boolean, wrongAttemptsCount: Int)
}
