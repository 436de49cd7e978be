/*
 * Records one chamber id per row of fresh_chambers_entry, keyed by that id, with -1 when unset.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fresh_chambers_entry")
@Keep
data class FreshChambersEntry(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "chamber_id")
    var chamberId: Long = -1) {
}
