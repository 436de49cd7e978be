/*
 * Records one access request id per row of fresh_access_requests_entry, the caller-supplied id
 * serving as primary key.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fresh_access_requests_entry")
@Keep
data class FreshAccessRequestsEntry (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "request_id")
    var requestId: Long = -1)
