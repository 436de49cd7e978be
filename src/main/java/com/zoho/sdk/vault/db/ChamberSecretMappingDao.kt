/*
 * Room DAO for chamber-secret mappings that adds one bulk delete of every mapping for a chamber.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ChamberSecretMappingDao : BaseDao<ChamberSecretMapping> {

    @Query("delete from CHAMBER_SECRET_MAPPINGS where chamber_id=:chamberId")
    fun deleteMappingForChamber(chamberId: Long)
}
