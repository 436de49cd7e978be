/*
 * Adds a call that empties search_fresh_secrets and returns how many rows were deleted.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface SearchFreshSecretsEntryDao : BaseDao<SearchFreshSecretsEntry> {


    @Query("DELETE from search_fresh_secrets")
    fun deleteAll() : Int

}
