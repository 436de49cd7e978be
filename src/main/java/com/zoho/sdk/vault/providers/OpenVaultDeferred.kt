/*
 * Refetches open-vault details through the license manager unless the login type is SHA256, and
 * reports a VaultResponseException to the listener instead of throwing it.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener
import com.zoho.sdk.vault.model.LoginType

internal suspend fun openVaultDeferred(
    provider: LoginProvider,
    isDeviceOnline: Boolean,
    onErrorListener: OnPassphraseErrorListener
) {
    // Online, non-SHA256 users always refetch; offline, they refetch only if details were never
    // fetched.
    if ((!provider.appStatePref.isOpenVaultDetailsFetched || isDeviceOnline)
        && provider.vaultInfoPref.loginType != LoginType.SHA256) {
        try {
            provider.licenseManager.recallOpenVaultSuspended()
        } catch (exception: VaultResponseException) {
            // Passing false marks this failure as not a wrong-passphrase verdict; the caller keeps
            // running.
            onErrorListener.onError(exception, false)
        }
    }
}
