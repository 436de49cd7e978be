/*
 * Room entity holding one row per secret id with the secret's shareable flag and its optional
 * encrypted passkey, whose columns are flattened into this same table.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * lastModifiedTime defaults to -1 when no time is given. A null encryptedPasskeyData is written as
 * null embedded columns.
 */
@Keep
@Entity(tableName = "secret_passkey_data")
data class SecretPasskeyData(
    @PrimaryKey
    @ColumnInfo(name = "secret_id")
    val secretId: Long,
    @ColumnInfo(name = "is_shareable")
    val isShareable: Boolean,
    @ColumnInfo(name = "last_modified_time")
    var lastModifiedTime: Long = -1L,

    @Embedded
    val encryptedPasskeyData: EncryptedPasskeyData?,
)
