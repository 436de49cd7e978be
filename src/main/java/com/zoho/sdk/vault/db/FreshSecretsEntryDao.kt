/*
 * Clears fresh_secrets_entry through deleteAll, which returns the count of rows removed.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface FreshSecretsEntryDao: BaseDao<FreshSecretsEntry> {
    @Query("DELETE FROM fresh_secrets_entry")
    fun deleteAll(): Int
}
