package com.zoho.vault.autofill.credentialprovider.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.vault.autofill.credentialprovider.VaultCredentialDataSource
import com.zoho.vault.autofill.credentialprovider.viewmodel.VaultCredentialViewModel

/**
 * Factory of the [VaultCredentialViewModel] of a passkey screen, backed by the screen's vault.
 */
internal fun ICredentialProviderActivity.vaultCredentialsFactory(): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            VaultCredentialViewModel(VaultCredentialDataSource(vault.secretProvider)) as T
    }

/**
 * Waits for the vault of [activity] to be opened (the screen's lock handling shows the unlock
 * flow), then calls [onVaultOpen].
 */
internal fun authenticateWhenVaultClosed(activity: ICredentialProviderActivity, onVaultOpen: () -> Unit) {
    activity.vault.sessionManager.withVaultOpen(activity, activity, onVaultOpen)
}

/**
 * A failed or cancelled biometric / device-credential prompt ends the credential request with
 * the prompt's message.
 */
internal suspend fun authenticationErrorHandler(activity: ICredentialProviderActivity, errString: CharSequence) {
    activity.setUpFailureResponseAndFinish(errString.toString())
}
