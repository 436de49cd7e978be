/*
 * Reads from the vault database the encrypted URL records that getSecretsWithoutURLCached returns.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordUrl

internal suspend fun SecretProvider.secretsWithoutUrlCache(): List<EncryptedPasswordUrl> {
    return vaultDb.secrets().getSecretsWithoutURLCached();
}
