/*
 * Room entity that links one secret to one tag name and records a modification time for that link.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key lets a secret have many tags, but each tag name only once per secret.
 */
@Keep
@Entity(tableName = "secret_tag", primaryKeys = ["secret_id", "tag_name"])
data class SecretTag(
    @ColumnInfo(name = "secret_id")
    var secretId: Long,

    @ColumnInfo(name = "tag_name")
    var tagName: String,

    @ColumnInfo(name = "last_modified_time")
    var lastModifiedTime: Long,
)
