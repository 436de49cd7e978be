/*
 * Parses one decrypted tag string with CSVString and appends one SecretTag per tag, each carrying
 * the entity's secret id and last-modified time.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordTags
import com.zoho.sdk.vault.db.SecretTag
import com.zoho.sdk.vault.model.CSVString

internal object TagsFiller: (ArrayList<SecretTag>, EncryptedPasswordTags, String, Int) -> Unit {
    override fun invoke(
        list: ArrayList<SecretTag>,
        toCache: EncryptedPasswordTags,
        decryptedData: String,
        index: Int
    ) {

        val tags = CSVString.fromString(decryptedData).value
        // An empty parsed list leaves the result list unchanged.
        list.addAll(tags.map { SecretTag(toCache.secretId, it, toCache.lastModifiedTime) })
    }

}
