/*
 * Room DAO for fresh secret ids, where deleteAll clears the table and returns the number of rows
 * removed.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CurrentFilterFreshSecretsEntryDao : BaseDao<CurrentFilterFreshSecretsEntry> {
	@Query("DELETE FROM  CURRENT_FILTER_FRESH_SECRETS")
	fun deleteAll(): Int

}
