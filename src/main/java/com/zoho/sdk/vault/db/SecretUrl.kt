/*
 * Room entity for the URLs saved against a secret, each storing a root URL, the full URL and a
 * modification time.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Keying on secret_id plus index lets one secret hold several URLs, with each position used only
 * once per secret.
 */
@Keep
@Entity(tableName = "secret_url", primaryKeys = ["secret_id", "index"])
data class SecretUrl(
    @ColumnInfo(name = "secret_id")
    var secretId: Long,
    @ColumnInfo(name = "index")
    var index: Int,
    @ColumnInfo(name = "root_url")
    var rootUrl: String,
    @ColumnInfo(name = "url")
    var url: String,

    @ColumnInfo(name = "last_modified_time")
    var lastModifiedTime: Long,
)
