/*
 * Room DAO for chamber expand-state rows that expands or collapses one or all chambers and
 * recomputes which chambers are visible.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao

@Dao
interface ChambersExpandStatusEntryDao : BaseDao<ChambersExpandStatusEntry> {

    fun setVisibleLevel0Chambers() : Int
    fun makeVisibleExpandedChambers(): Int
    fun hideCollapsedChambers() : Int

    fun expandChamber(chamberId: Long)
    fun collapseChamber(chamberId: Long)
    fun collapseAllChambers()
    fun expandAllChambers()
}
