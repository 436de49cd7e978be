/*
 * Adder that turns one encrypted description and its decrypted text into a
 * PasswordDescriptionCache row and appends it to the given list.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordDescription
import com.zoho.sdk.vault.db.PasswordDescriptionCache

internal class SecretProviderDescriptionCacheAdder :
    (ArrayList<PasswordDescriptionCache>, EncryptedPasswordDescription, String, Int) -> Unit {
    override fun invoke(
        list: ArrayList<PasswordDescriptionCache>,
        toCache: EncryptedPasswordDescription,
        decryptedData: String,
        index: Int
    ) {
        // The row keeps the source's secretId and lastModifiedTime alongside the decrypted text;
        // index is ignored, so rows land in call order.
        list.add(
            PasswordDescriptionCache(
                toCache.secretId,
                decryptedData,
                toCache.lastModifiedTime
            )
        )
    }
}
