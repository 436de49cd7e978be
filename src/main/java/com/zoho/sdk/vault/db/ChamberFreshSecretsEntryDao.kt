/*
 * Adds a bulk delete that empties the fresh-secrets table and returns how many rows it removed.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ChamberFreshSecretsEntryDao : BaseDao<ChamberFreshSecretsEntry> {
    @Query("DELETE FROM ${DatabaseSchema.CHAMBERFRESHSECRETS_TABLE_NAME}")
    fun deleteAll(): Int
}
