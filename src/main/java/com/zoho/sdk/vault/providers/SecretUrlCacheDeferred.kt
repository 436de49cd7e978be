/*
 * Hands secretsWithoutUrlCache, the encrypted URL strings and addSecretUrl to decryptForPreCache,
 * yielding SecretUrl entries or null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordUrl
import com.zoho.sdk.vault.db.SecretUrl

internal suspend fun SecretProvider.secretUrlCacheDeferred(): List<SecretUrl>? {
    return decryptForPreCache({ secretsWithoutUrlCache() }, EncryptedPasswordUrl::encryptedUrlStrings, ::addSecretUrl )
}
