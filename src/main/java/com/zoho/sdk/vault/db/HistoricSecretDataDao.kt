/*
 * Room DAO for past field values of secrets, with bulk deletion by secret id.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface HistoricSecretDataDao : BaseDaoForPasswordDependentTable<HistoricSecretDatum> {
    /**
     * Rows whose lastModifiedTime is still -1 are kept; the return value is the number of rows
     * deleted.
     */
    @Query("DELETE FROM HistoricSecretDatum where secretId IN (:secretIds) and lastModifiedTime <> -1")
    fun deleteBySecretIds(secretIds:List<Long>):Int
}
