/*
 * Turns passphrase-validation callbacks into a PassphraseValidationResult for the waiting
 * coroutine; success carries the checked passphrase, secure key and optional details.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.PassphraseValidationCallback
import com.zoho.sdk.vault.model.OpenVaultDetails
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ValidationResultCallback(
    private val continuation: Continuation<LoginProvider.PassphraseValidationResult>,
    private val passphraseToValidate: String
) : PassphraseValidationCallback {
    override fun onSuccess(userSecureKey: String, details: OpenVaultDetails?) {
        // The passphrase kept at construction is returned, so the caller knows which entry
        // succeeded.
        continuation.resume(
            LoginProvider.PassphraseValidationResult.Success(passphraseToValidate, userSecureKey, details)
        )
    }

    override fun onError(
        exception: VaultResponseException,
        isPassphraseValidatedToBeWrong: Boolean,
        wrongAttemptsCount: Int
    ) {
        // Errors resume normally instead of throwing, so callers must check whether the result is
        // Error, which carries the wrong-passphrase flag and attempt count.
        continuation.resume(
            LoginProvider.PassphraseValidationResult.Error(exception, isPassphraseValidatedToBeWrong, wrongAttemptsCount)
        )
    }
}
