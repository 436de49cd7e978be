/*
 * Chooses local or online checking of a master-password entry from the stored login type, then
 * delegates to the provider and returns its validation result unchanged.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.LoginType

internal suspend fun passphraseValidationDeferred(
    provider: LoginProvider,
    isQuickAuthentication: Boolean,
    isDeviceOnline: Boolean,
    entryToValidate: String,
    unlockMode: UnlockMode,
    associatedData: String
): LoginProvider.PassphraseValidationResult {
    // SHA256 users are validated online only for a full (non-quick) unlock while online
    val shouldValidateOffline = when (provider.vaultInfoPref.loginType) {
        // PBKDF2_AES entries are always checked locally, whatever the network state.
        LoginType.PBKDF2_AES -> true
        // Quick unlock online gives true, full unlock online gives false, and offline always gives
        // true.
        LoginType.SHA256 -> !(!isQuickAuthentication && isDeviceOnline)
    }

    // The when has no else branch, so adding a LoginType needs a new branch here.
    return provider.validateMasterPasswordEntity(
        entryToValidate = entryToValidate,
        unlockMode = unlockMode,
        associatedData = associatedData,
        isLocalAuthentication = shouldValidateOffline
    )
}
