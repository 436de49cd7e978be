/*
 * Room table search_fresh_secrets that holds only secret ids, one row per id because the id is the
 * primary key.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "search_fresh_secrets")
data class SearchFreshSecretsEntry(
    @PrimaryKey(autoGenerate = false)
    var secretId: Long = -1
)
