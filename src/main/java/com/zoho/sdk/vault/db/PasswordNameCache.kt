/*
 * Caches one secret's name by secretId together with its last modification time.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep

@Keep
data class PasswordNameCache(
    var secretId: Long = -1,
    var name: String = "",
    var lastModifiedTime: Long
)
