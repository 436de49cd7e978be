/*
 * Given a secret, has the provider download and encrypt its files under the secure key, then
 * reports share parameters built from the secret, both keys, the salt and the iteration count. A
 * download or encryption error goes straight to onError.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.ui.OutsiderSharingViewModel

private class ThirdPartySharingPreparer(
    private val provider: SecretProvider,
    private val secureKey: String,
    private val sharingKey: String,
    private val salt: String,
    private val iteration: Long,
    private val onSuccess: (OutsiderSharingViewModel.ShareParams) -> Unit,
    private val onError: (VaultResponseException) -> Unit
): Function1<Secret, Unit> {
    override fun invoke(secret: Secret) {
        provider.downloadAndEncryptFiles(
            secret,
            secureKey,
            OnCompleteListener {
                // This runs only after the files are handled. Note that ShareParams takes the
                // sharing key before the secure key, the reverse of the constructor order.
                onSuccess(OutsiderSharingViewModel.ShareParams(secret, sharingKey, secureKey, salt, iteration))
            },
            onError
        )
    }
}
