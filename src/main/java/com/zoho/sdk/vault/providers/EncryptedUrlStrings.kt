/*
 * Lists a secret's encrypted URL strings, or none when encryptedUrls is null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordUrl

internal fun EncryptedPasswordUrl.encryptedUrlStrings(): List<String> {
    return this.encryptedUrls?.map { it.encryptedData } ?: emptyList();
}
