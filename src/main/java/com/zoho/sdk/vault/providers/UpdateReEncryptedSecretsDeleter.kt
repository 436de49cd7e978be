/*
 * Deletes the given secret ids from four tables: secret data, historic secret data, custom column
 * fields and file info.
 */
package com.zoho.sdk.vault.providers

private class UpdateReEncryptedSecretsDeleter(
    private val provider: SecretProvider,
) : (List<Long>) -> Int? {
    /**
     * Only the fileInfo delete's result is returned. The results of the three earlier deletes are
     * discarded, so the caller learns nothing about those tables.
     */
    override fun invoke(subListToDelete: List<Long>): Int? {
        provider.vaultDb.secretData().deleteBySecretIds(subListToDelete)
        provider.vaultDb.historicSecretData().deleteBySecretIds(subListToDelete)
        provider.vaultDb.customColumnField().deleteBySecretIds(subListToDelete)
        return provider.vaultDb.fileInfo().deleteBySecretIds(subListToDelete)
    }
}
