/*
 * Reads from the vault database the encrypted name records that getSecretsWithoutNameCached
 * returns.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordName

internal suspend fun SecretProvider.secretsWithoutNameCache(): List<EncryptedPasswordName> {
    return vaultDb.secrets().getSecretsWithoutNameCached()
}
