/*
 * Function object that is called as a plain () -> Unit. It locks the user out through the vault
 * state handle first, so the locked-out state is already set when the optional completion runs.
 */
package com.zoho.sdk.vault.providers.session

import com.zoho.sdk.vault.model.VaultErrorCode

/**
 * Runs once all secret data is cleared after a lock out: moves the vault to the locked-out state
 * with the error, then calls the caller's completion.
 */
internal class ClearAllSecretDataCallback(
    private val sessionManager: SessionManager,
    private val errorCode: VaultErrorCode?,
    private val errorMessage: String,
    private val onComplete: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        sessionManager.vaultStateHandle.lockOutUserFromAccessingVault(errorCode, errorMessage)
        onComplete?.invoke()
    }
}
