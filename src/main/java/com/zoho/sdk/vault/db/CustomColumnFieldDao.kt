/*
 * Room DAO for custom column fields that adds a bulk delete across many secret ids and returns the
 * number of rows removed.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CustomColumnFieldDao : BaseDaoForPasswordDependentTable<CustomColumnField> {

    @Query("DELETE FROM CUSTOM_COLUMN_FIELDS where secret_id IN(:secretIds)")
    fun deleteBySecretIds(secretIds: List<Long>): Int
}
