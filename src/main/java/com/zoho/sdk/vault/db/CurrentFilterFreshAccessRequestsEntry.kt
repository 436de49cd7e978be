/*
 * Room entity that holds one access request id per row for the current filter's fresh set. The id
 * is the primary key, so it appears at most once.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "CURRENT_FILTER_FRESH_ACCESS_REQUESTS")
@Keep
data class CurrentFilterFreshAccessRequestsEntry(
	@PrimaryKey
	@ColumnInfo(name = "request_id")
	var requestId: Long = -1
)
