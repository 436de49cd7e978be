/*
 * Queries over recent_secrets: the newest and oldest last-used timestamps, and deletion by a list
 * of secret ids, which returns the number of rows removed.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface RecentlyUsedSecretsEntryDao : BaseDao<RecentlyUsedSecretsEntry> {

    /**
     * Null when the table is empty; the MIN query below behaves the same way.
     */
    @Query("SELECT MAX(lastUsedTimeStamp) from recent_secrets")
    fun getMostRecentTimeStamp(): Long?

    @Query("SELECT MIN(lastUsedTimeStamp) from recent_secrets")
    fun getOldestRecentTimeStamp(): Long?

    @Query("DELETE FROM recent_secrets WHERE secretId IN (:secretIds)")
    fun deleteBySecretIds(secretIds : List<Long>): Int

}
