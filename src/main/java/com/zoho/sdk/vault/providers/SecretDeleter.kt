/*
 * Deletes one chunk of secret ids from the store chosen by the filter and returns the count that
 * the DAO call reports.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter

internal class SecretDeleter(
    private val secretAttributes: SecretAttributes,
    private val provider: SecretProvider
) : (List<Long>) -> Int {
    override fun invoke(subListToDelete: List<Long>): Int {
        // MOST_USED and RECENTLY_USED delete from their usage-entry tables, FAVOURITE calls
        // removeFavouritesById on secrets, and every other filter deletes secret rows by id.
        val deleted = when (secretAttributes.secretFilter) {
            SecretFilter.MOST_USED -> provider.vaultDb.mostUsedSecretsEntry()
                .deleteBySecretIds(subListToDelete)

            SecretFilter.RECENTLY_USED -> provider.vaultDb.recentlyUsedSecretEntry()
                .deleteBySecretIds(subListToDelete)

            SecretFilter.FAVOURITE -> provider.vaultDb.secrets()
                .removeFavouritesById(subListToDelete)

            else -> provider.vaultDb.secrets()
                .deleteByIds(subListToDelete)
        }
        return deleted
    }
}
