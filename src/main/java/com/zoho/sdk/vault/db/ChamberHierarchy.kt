/*
 * A Room row linking a chamber to a parent chamber id, with levelDiff stored in the path-length
 * column. The two ids form a composite primary key, so each pair is stored only once.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(tableName = DatabaseSchema.CHAMBER_HIERARCHY_TABLE_NAME, primaryKeys = [DatabaseSchema.CHAMBER_HIERARCHY_CHAMBERID, DatabaseSchema.CHAMBER_HIERARCHY_PARENT_CHAMBERID])
data class ChamberHierarchy(
    @ColumnInfo(name = DatabaseSchema.CHAMBER_HIERARCHY_CHAMBERID)
    val chamberId: Long,
    @ColumnInfo(name = DatabaseSchema.CHAMBER_HIERARCHY_PARENT_CHAMBERID)
    val parentChamberId: Long,
    @ColumnInfo(name = DatabaseSchema.CHAMBER_HIERARCHY_PATH_LENGTH)
    val levelDiff: Int
)
