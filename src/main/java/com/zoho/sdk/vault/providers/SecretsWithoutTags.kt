/*
 * Reads the cached secrets without tags from the vault database so that their tags can be
 * decrypted.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordTags

internal suspend fun SecretProvider.secretsWithoutTags(): List<EncryptedPasswordTags> {
    return vaultDb.secrets().getSecretsWithoutTagsCached()
}
