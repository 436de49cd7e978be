package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener

/**
 * refresh login details if required
 *
 * @param isForceReFetchOfLoginDetails true if need to forcefully fetch
 * @param onErrorListener callbacks to be handles when error occurs while fetching
 */
internal suspend fun LoginProvider.refreshLoginDetailsIfNeeded(
    isForceReFetchOfLoginDetails: Boolean,
    onErrorListener: OnPassphraseErrorListener
) {
    // Runs when passphrase details have never been fetched or a refetch is forced. Errors go to
    // the listener with false instead of being thrown.
    if (!appStatePref.isPassphraseDetailsFetched || isForceReFetchOfLoginDetails) {
        try {
            refreshLoginDetails()
        } catch (e: VaultResponseException) {
            onErrorListener.onError(e, false)
        }
    }
}
