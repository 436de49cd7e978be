/*
 * Room DAO with the visibility and single-chamber expand and collapse calls, run on search rows,
 * plus a reset of search expand state.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao

@Dao
interface ChambersExpandStatusForSearchEntryDao : BaseDao<ChambersExpandStatusForSearchEntry>{

    fun setVisibleLevel0Chambers() : Int
    fun makeVisibleExpandedChambers(): Int
    fun hideCollapsedChambers() : Int
    fun resetExpandStateForSearch()

    fun expandChamber(chamberId: Long)
    fun collapseChamber(chamberId: Long)
}
