/*
 * Returns the secrets whose descriptions are not yet cached, queried directly from the secrets
 * DAO.
 */
package com.zoho.sdk.vault.providers

internal suspend fun SecretProvider.secretDescriptionSource() =
    vaultDb.secrets().getSecretsWithoutDescriptionCached()
