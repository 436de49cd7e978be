/*
 * Room entity that holds one secret id per row for the current filter's fresh set. The id is the
 * primary key, so there are no repeats.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "CURRENT_FILTER_FRESH_SECRETS")
@Keep
data class CurrentFilterFreshSecretsEntry(
	@PrimaryKey
	@ColumnInfo(name = "secret_id")
	var secretId: Long = -1
)
