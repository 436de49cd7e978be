/*
 * Room DAO for most-used entries. Deleting by secret ids returns how many rows were removed.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface MostUsedSecretsEntryDao : BaseDao<MostUsedSecretsEntry> {
        
        @Query("DELETE FROM MostUsedSecretsEntry where secretId IN (:secretIds)")
        fun deleteBySecretIds(secretIds:List<Long>):Int
}
