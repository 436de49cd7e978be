/*
 * Room DAO for fresh chamber ids, where deleteAll clears every row at once.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CurrentFilterFreshChambersEntryDao : BaseDao<CurrentFilterFreshChambersEntry> {
	@Query("DELETE FROM  CURRENT_FILTER_FRESH_CHAMBERS")
	fun deleteAll()

}
