/*
 * Adds to the inherited BaseDao operations one query that empties fresh_access_requests_entry.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface FreshAccessRequestsEntryDao: BaseDao<FreshAccessRequestsEntry> {
    @Query("DELETE FROM fresh_access_requests_entry")
    fun deleteAll()
}
