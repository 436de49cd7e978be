/*
 * Writes already-prepared name, URL, description and tag cache rows into the vault database as one
 * transaction, and appends a readable summary of what was written to a string holder owned by the
 * caller.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.PasswordDescriptionCache
import com.zoho.sdk.vault.db.PasswordNameCache
import com.zoho.sdk.vault.db.SecretTag
import com.zoho.sdk.vault.db.SecretUrl
import com.zoho.sdk.vault.extensions.upsetNoTransaction

import kotlin.jvm.internal.Ref

/**
 * Caches necessary secret metadata in the local database within a single transaction.
 *
 * This method performs multiple insert/update operations:
 * - Password name cache
 * - Secret URLs
 * - Password description cache
 * - Secret tags
 */
internal fun SecretProvider.cacheNecessaryPasswordMetaData(
    secretsNameCacheResult: List<PasswordNameCache>?,
    cached: Ref.ObjectRef<String>,
    secretUrlCacheResult: List<SecretUrl>?,
    secretDescriptionCacheResult: List<PasswordDescriptionCache>?,
    tagsCacheResult: List<SecretTag>?
) = vaultDb.runInTransaction {
    // A null or empty list is skipped, so it produces neither an upsert nor a summary entry.
    if (secretsNameCacheResult?.isNotEmpty() == true) {
        // The enclosing runInTransaction groups all four upserts, so they commit together or roll
        // back together if one throws.
        vaultDb.passwordNameCache().upsetNoTransaction(secretsNameCacheResult)
        // cached is a Ref.ObjectRef, so the caller sees the appended text after the call; for
        // example, 3 names and 2 URLs append "name = 3, url = 2, ".
        cached.element += "name = ${secretsNameCacheResult.size}, "
    }
    if (secretUrlCacheResult?.isNotEmpty() == true) {
        vaultDb.secretUrls().upsetNoTransaction(secretUrlCacheResult)
        cached.element += "url = ${secretUrlCacheResult.size}, "
    }
    if (secretDescriptionCacheResult?.isNotEmpty() == true) {
        vaultDb.passwordDescriptionCache().upsetNoTransaction(secretDescriptionCacheResult)
        cached.element += "description = ${secretDescriptionCacheResult.size}, "
    }
    if (tagsCacheResult?.isNotEmpty() == true) {
        vaultDb.secretTags().upsetNoTransaction(tagsCacheResult)
        // Tag names are joined with joinToString's default ", " separator, so tags a and b append
        // "tags = 2, tags : a, b, ".
        cached.element += "tags = ${tagsCacheResult.size}, tags : ${
            tagsCacheResult.joinToString {
                it.tagName
            }
        }, "
    }
}
