/*
 * Gives an entity's encrypted tag data as a one-element list, or an empty list when tags or their
 * data are null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordTags

internal object EncryptedTagsMapper: (EncryptedPasswordTags) -> List<String> {
    override fun invoke(entity: EncryptedPasswordTags): List<String> {
        return entity.encryptedTags?.encryptedData?.let { listOf(it) } ?: emptyList()
    }

}
