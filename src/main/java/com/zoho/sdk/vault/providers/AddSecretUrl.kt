package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordUrl
import com.zoho.sdk.vault.db.SecretUrl
import com.zoho.sdk.vault.extensions.rootUrl

// Caches the root URL when one can be derived, otherwise the full decrypted URL
internal fun addSecretUrl(list: ArrayList<SecretUrl>,
                         toCache: EncryptedPasswordUrl, decryptedData: String, i: Int) {
    // Position i keeps each cached URL tied to its index in the secret's URL list; cacheData falls
    // back to the full decrypted URL when no root can be derived.
    list.add(SecretUrl(secretId = toCache.secretId, index = i,
        rootUrl = decryptedData.rootUrl ?: decryptedData, url = decryptedData,
        lastModifiedTime = toCache.lastModifiedTime));
}
