/*
 * Caches one secret's description, which may be null, by secretId with a modification time.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep

@Keep
data class PasswordDescriptionCache(
    var secretId: Long = -1,
    var description: String? = null,
    var lastModifiedTime: Long
)
