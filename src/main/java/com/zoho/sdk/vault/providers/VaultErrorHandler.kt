package com.zoho.sdk.vault.providers

import com.google.gson.Gson
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.model.VaultErrorCode
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.preference.VaultInfoPref
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.providers.session.VaultStateHandle

internal class VaultErrorHandler(
    private val vaultInfoPref: VaultInfoPref,
    private val appStatePref: AppStatePref,
    private val dbStatePref: DbStatePref,
    internal val sessionManager: SessionManager,
    private val vaultStateHandle: VaultStateHandle,
    internal val gson: Gson,
) {

    /**
     * This is read from the session manager on every access rather than captured at construction.
     */
    internal val secretDeletionHandler get() = sessionManager.secretDeletionHandler

    val zuid get() = sessionManager.zuid

    /**
     * Handles errors related to passphrase synchronization.
     * This function clears encrypted secrets and related data locally,
     * then redirects the user to either the setup flow of either passphrase or password (for sha256 user) or the unlock flow which depends upon whether the user has already completed the setup flow of passphrase or password (for sha256 user) in the vault.
     *
     * @param isOrgRegistered True if the user's org is already registered in the vault, false if it's a new org sign-up.
     * @param isAlreadySignedUpForVault True if the user is already signed up for the vault, false otherwise.
     * @param onComplete Optional callback to be invoked when the error handling process is complete.
     */
    internal fun onPassphraseSyncError(
        isOrgRegistered: Boolean,
        isAlreadySignedUpForVault: Boolean,
        resetPassphraseRelatedParams: () -> Unit = {
            vaultInfoPref.passphraseLastModifiedTime = 0L
            vaultInfoPref.passphraseCreationTime = 0L
            dbStatePref.passphraseSetTimeForSecretsInDb = 0L
        },
        onComplete: (() -> Unit)? = null,
    ) {
        // Everything after this runs only once the secret data has been cleared, so the reset,
        // lock or sign-up never works on stale secrets.
        secretDeletionHandler.clearAllSecretData {
            secretDeletionHandler.keyHandle.clearExportedPassphraseKeyInPreference()
            clearPassphraseValidationParams()
            clearLocalAuthSetForSha256User()
            // reset passphrase related local parameters
            resetPassphraseRelatedParams()
            // A user who is already signed up has finished setup, so locking the vault sends them
            // to unlock; anyone else is sent back into sign-up with the org flag passed on.
            if (isAlreadySignedUpForVault) {
                sessionManager.lockVaultIfOpen("onPassphraseSyncError")
            } else {
                vaultStateHandle.signUpToVault(isOrgRegistered)
            }
            // This runs after the lock or sign-up call returns, inside the deletion callback, so
            // it is never invoked if clearing the secrets does not call back.
            onComplete?.invoke()
        }
    }

    /**
     * Empty salts, a zero iteration count and an empty encrypted JSON leave no local material to
     * check a passphrase against until the details are fetched again.
     */
    private fun clearPassphraseValidationParams() {
        vaultInfoPref.saltForAuthPassGeneration = ""
        vaultInfoPref.saltForPersonalDekPbkdf = ""
        vaultInfoPref.iterationForPersonalDekPbkdf = 0L
        vaultInfoPref.jsonEncryptedWithPersonalDek = ""
        // A fetch time of zero marks the passphrase details as never fetched.
        appStatePref.passphraseDetailFetchTime = 0L
    }

    /**
     * This clears the separate local-auth salt, iteration count, encrypted JSON and set time kept
     * for sha256 users.
     */
    private fun clearLocalAuthSetForSha256User() {
        vaultInfoPref.saltForLocalAuthSha256User = ""
        vaultInfoPref.iterationForLocalAuthSha256User = 0L
        vaultInfoPref.jsonEncryptedForLocalAuthSha256User = ""
        vaultInfoPref.localAuthForSha256UserSetTime = 0L
    }

    /**
     * Locks the user's access to the vault.
     *
     * @param errorCode The error code indicating the reason for the lockout.
     * @param errorMessage A message describing the lockout reason.
     * @param onComplete Optional callback to be invoked when the lockout process is complete.
     */
    internal fun lockUserAccess(
        errorCode: VaultErrorCode?, errorMessage: String, onComplete: (() -> Unit)? = null,
    ) {
        // The caller's callback is wrapped, so a null onComplete is safe to pass through.
        sessionManager.lockUserAccess(errorCode, errorMessage) {
            onComplete?.invoke()
        }
    }

    /**
     * Handles the scenario of an invalid OAuth token.
     *
     * @param errorMessage The error message associated with the invalid token.
     * @param isCheckAndLogout Whether to go through the check-and-logout flow instead of logging out directly. Defaults to false.
     */
    internal fun onInvalidOauthToken(errorMessage: String, isCheckAndLogout: Boolean = false) {
        // The check-and-logout path takes no reason or message; only a direct logout records
        // SESSION_EXPIRED with the given message.
        if (isCheckAndLogout) {
            vaultStateHandle.checkAndLogOutUser()
        } else {
            vaultStateHandle.logOutUser(LogoutReason.SESSION_EXPIRED, errorMessage)
        }
    }
}
