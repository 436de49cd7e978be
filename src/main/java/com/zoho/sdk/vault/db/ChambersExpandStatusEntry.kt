/*
 * Room entity that stores, for each chamber id, an integer expand status and a hidden flag.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "CHAMBERS_EXPAND_STATUS",
    indices = [Index(value = ["chamber_id"])])
/**
 * The class is open, but equals below compares exact runtime classes, so a subclass instance never
 * equals a base instance.
 */
@Keep
open class ChambersExpandStatusEntry(@ColumnInfo(name = "chamber_id") @PrimaryKey
                                         var chamberId: Long = -1,
                                         @ColumnInfo(name = "expand_status")
                                         var expandStatus: Int = 0,
                                         @ColumnInfo(name = "is_hidden")
                                         var isHidden: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // If the runtime classes differ, the result is false even when all three fields match.
        if (javaClass != other?.javaClass) return false

        other as ChambersExpandStatusEntry

        // Equality covers chamberId, expandStatus and isHidden, the same fields that hashCode
        // combines.
        if (chamberId != other.chamberId) return false
        if (expandStatus != other.expandStatus) return false
        if (isHidden != other.isHidden) return false

        return true
    }

    override fun hashCode(): Int {
        // The usual 31-multiplier hash over the fields that equals compares, so equal entries
        // always get equal hashes.
        var result = chamberId.hashCode()
        result = 31 * result + expandStatus
        result = 31 * result + isHidden.hashCode()
        return result
    }
}
