/*
 * Error callback, usable as a lambda, that also reports whether the passphrase was found to be
 * wrong.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.exceptions.VaultResponseException

/**
 * isPassphraseValidatedToBeWrong is null when the failure says nothing about the passphrase.
 */
fun interface OnPassphraseErrorListener {
    fun onError(exception: VaultResponseException, isPassphraseValidatedToBeWrong: Boolean?)
}
