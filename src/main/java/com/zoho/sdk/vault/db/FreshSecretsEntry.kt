/*
 * Records one secret id per row of fresh_secrets_entry, the id itself serving as primary key.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fresh_secrets_entry")
@Keep
data class FreshSecretsEntry (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "secret_id")
    var secretId: Long = -1
)
