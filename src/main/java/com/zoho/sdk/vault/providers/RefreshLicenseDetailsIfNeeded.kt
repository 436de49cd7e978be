package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener

/**
 * refresh license details if required
 *
 * @param isForceReFetchOfLoginDetails true if need to forcefully fetch
 * @param onErrorListener callbacks to be handled when error occurs while fetching
 */
internal suspend fun LoginProvider.refreshLicenseDetailsIfNeeded(
    isForceReFetchOfLoginDetails: Boolean,
    onErrorListener: OnPassphraseErrorListener
) {
    // Runs when license details have never been fetched or a refetch is forced. Errors go to the
    // listener with false instead of being thrown.
    if (!appStatePref.isLicenseDetailsFetched || isForceReFetchOfLoginDetails) {
        try {
            licenseManager.refreshLicenseDetails()
        } catch (e: VaultResponseException) {
            onErrorListener.onError(e, false)
        }
    }
}
