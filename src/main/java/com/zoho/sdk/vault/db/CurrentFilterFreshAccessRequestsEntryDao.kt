/*
 * Room DAO for fresh access request ids, where deleteAll empties the whole table in one statement.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CurrentFilterFreshAccessRequestsEntryDao : BaseDao<CurrentFilterFreshAccessRequestsEntry> {
	@Query("DELETE FROM  CURRENT_FILTER_FRESH_ACCESS_REQUESTS")
	fun deleteAll()

}
