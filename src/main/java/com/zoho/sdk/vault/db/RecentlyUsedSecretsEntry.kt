/*
 * One row per secret in recent_secrets, keyed by secretId, holding its last-used timestamp.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "recent_secrets")
data class RecentlyUsedSecretsEntry(
    @PrimaryKey(autoGenerate = false)
    var secretId: Long = -1,
    var lastUsedTimeStamp: Long = -1
)
