/*
 * Pre-caches tag data by running secretsWithoutTags through decryptForPreCache, with
 * EncryptedTagsMapper and TagsFiller turning entities into SecretTag rows.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretTag

internal suspend fun SecretProvider.cachedTagsDeferred(): List<SecretTag>? {
    return decryptForPreCache({ secretsWithoutTags() }, EncryptedTagsMapper, TagsFiller)
}
