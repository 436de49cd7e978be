package com.zoho.sdk.vault.providers

private class UpdateReEncryptedSecretsDeleter(
    private val provider: SecretProvider,
) : (List<Long>) -> Int? {
    /**
     * Removes data, history, custom columns and file info for these ids. Only the file info
     * deletion count is returned.
     */
    override fun invoke(subListToDelete: List<Long>): Int? {
        provider.getVaultDb().secretData().deleteBySecretIds(subListToDelete)
        provider.getVaultDb().historicSecretData().deleteBySecretIds(subListToDelete)
        provider.getVaultDb().customColumnField().deleteBySecretIds(subListToDelete)
        return provider.getVaultDb().fileInfo().deleteBySecretIds(subListToDelete)
    }
}
