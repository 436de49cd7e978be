/*
 * Passes secretsWithoutNameCache, encryptedNameList and addPasswordName to decryptForPreCache,
 * which returns the PasswordNameCache entries or null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordName
import com.zoho.sdk.vault.db.PasswordNameCache

internal suspend fun SecretProvider.secretsNameCacheDeferred(): List<PasswordNameCache>? {
    return decryptForPreCache({ secretsWithoutNameCache() }, EncryptedPasswordName::encryptedNameList, ::addPasswordName)
}
