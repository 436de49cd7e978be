/*
 * Room DAO for queued offline audit operations, which reads them all or clears them.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface OfflineAuditsDao : BaseDao<AuditOperation> {
    /**
     * Returns every pending audit sorted by ascending timeStamp, so the oldest comes first.
     */
    @Query("SELECT * FROM AuditOperation ORDER BY timeStamp")
    fun getAllPendingAudits():List<AuditOperation>
    
    @Query("DELETE FROM AuditOperation")
    fun clearAll()
    
}
