/*
 * Extends BaseDao with deleteAll, which clears every row of fresh_chambers_entry_for_search.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface FreshChambersEntryForSearchDao : BaseDao<FreshChambersEntryForSearch> {
    @Query("DELETE FROM fresh_chambers_entry_for_search")
    fun deleteAll()
}
