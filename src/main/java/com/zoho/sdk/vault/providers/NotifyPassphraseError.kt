/*
 * Forwards a passphrase error and its wrong-passphrase verdict, which may be null, straight to the
 * given listener.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener

internal fun notifyPassphraseError(
    onErrorListener: OnPassphraseErrorListener,
    exception: VaultResponseException,
    isPassphraseValidatedToBeWrong: Boolean?
) {
    onErrorListener.onError(exception, isPassphraseValidatedToBeWrong)
}
