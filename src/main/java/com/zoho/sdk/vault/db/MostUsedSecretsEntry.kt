/*
 * Room entity linking a secret id to a usage rank.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both fields default to -1, and usageRank is stored in the column named usage. Since secretId is
 * the primary key, each secret has at most one rank row.
 */
@Keep
@Entity(tableName = "MostUsedSecretsEntry", indices = [Index(value = ["usageRank", "secretId"])])
data class MostUsedSecretsEntry(
        @PrimaryKey @ColumnInfo(name = "secretId") var secretId:Long = -1,
        @ColumnInfo(name = "usage") var usageRank:Long = -1

)
