/*
 * Room queries over the generated-password history table: remove one entry by timestamp, remove
 * all entries, trim to the newest entries, and page through them newest first.
 */
package com.zoho.sdk.vault.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query

@Dao
interface GeneratedPasswordHistoryDao : BaseDao<GeneratedPasswordHistory> {
    @Query("delete from GeneratedPasswordHistory where timeStamp = :removedPasswordTimeStamp")
    fun removePasswordHistory(removedPasswordTimeStamp:Long)

    @Query("delete from GeneratedPasswordHistory")
    fun clearAllGeneratedPasswordHistory()

    /**
     * Keeps only the keepRecentCount rows with the largest timestamps; for example, with 12 rows
     * and 10 requested, the two oldest are deleted. A count of 0 makes the subquery empty, so
     * every row is deleted.
     */
    @Query("DELETE FROM GeneratedPasswordHistory WHERE timeStamp NOT IN (SELECT timeStamp FROM GeneratedPasswordHistory ORDER BY timeStamp DESC LIMIT :keepRecentCount)")
    fun deleteOlderHistory(keepRecentCount:Int)

    /**
     * The factory lets the paging library load rows in pages, ordered newest first.
     */
    @Query("SELECT * FROM GeneratedPasswordHistory ORDER BY timeStamp DESC")
    fun getGeneratedPasswordHistory() : DataSource.Factory<Int, GeneratedPasswordHistory>

}
