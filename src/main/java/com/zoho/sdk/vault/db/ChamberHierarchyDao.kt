/*
 * Deletes hierarchy rows only by the chamber column and returns the count. Rows that name those
 * ids as the parent stay in place.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ChamberHierarchyDao : BaseDao<ChamberHierarchy>{
    @Query("DELETE FROM ${DatabaseSchema.CHAMBER_HIERARCHY_TABLE_NAME} WHERE ${DatabaseSchema.CHAMBER_HIERARCHY_CHAMBERID} IN (:chamberIds)")
    fun deleteByChamberIds(chamberIds: List<Long>): Int
}
