/*
 * Room DAO for queued offline favourite operations, which reads them all or clears them.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface OfflineFavouritesDao : BaseDao<FavoritesOperation> {
    /**
     * Returns every pending favourite operation sorted by ascending timeStamp, so the oldest comes
     * first.
     */
    @Query("SELECT * FROM FavoritesOperation ORDER BY timeStamp")
    fun getAllPendingOfflineFavoutites():List<FavoritesOperation>
    
    @Query("DELETE FROM FavoritesOperation")
    fun clearAll()
    
}
