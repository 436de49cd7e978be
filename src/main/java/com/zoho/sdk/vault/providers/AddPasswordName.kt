/*
 * Appends a PasswordNameCache entry built from one decrypted secret name.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordName
import com.zoho.sdk.vault.db.PasswordNameCache

internal fun addPasswordName(list: ArrayList<PasswordNameCache>,
                            toCache: EncryptedPasswordName, decryptedData: String, i: Int) {
    // The id and last-modified time are copied unchanged from the encrypted record.
    list.add(PasswordNameCache(secretId = toCache.secretId, name = decryptedData,
        lastModifiedTime = toCache.lastModifiedTime));
}
