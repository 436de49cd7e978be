/*
 * Records one chamber id per row of fresh_chambers_entry_for_search, a table kept apart from
 * fresh_chambers_entry.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fresh_chambers_entry_for_search")
@Keep
data class FreshChambersEntryForSearch(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "chamber_id")
    var chamberId: Long = -1) {
}
