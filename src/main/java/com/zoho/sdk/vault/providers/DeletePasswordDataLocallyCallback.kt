/*
 * Deletes the local data for a batch of secret ids from the secret, passkey, secret data, custom
 * column and file info stores.
 */
package com.zoho.sdk.vault.providers

internal class DeletePasswordDataLocallyCallback(
    private val provider: SecretProvider
) : (List<Long>) -> Int {

    override fun invoke(subListToDelete: List<Long>): Int {
        val secretDao = provider.vaultDb.secrets()

        secretDao.removeSecretDataAndRequestDataBySecretId(
            subListToDelete
        )

        provider.vaultDb.passkeys().deleteBySecretIds(subListToDelete)
        provider.vaultDb.secretData().deleteBySecretIds(subListToDelete)
        provider.vaultDb.customColumnField().deleteBySecretIds(subListToDelete)
        // The returned count covers only the file info rows removed, not rows deleted from the
        // other stores.
        return provider.vaultDb.fileInfo().deleteBySecretIds(subListToDelete)
    }

}
