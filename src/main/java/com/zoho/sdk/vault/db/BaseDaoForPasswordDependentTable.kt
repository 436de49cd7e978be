/*
 * Adds cleanup to BaseDao: deleteObsoleteEntries removes whatever rows the implementing
 * getObsoleteEntries returns, in one Delete call.
 */
package com.zoho.sdk.vault.db

import androidx.room.Delete

interface BaseDaoForPasswordDependentTable<T> : BaseDao<T> {

    fun getObsoleteEntries() : List<T>

    @Delete
    fun delete(entries : List<T>)

    fun deleteObsoleteEntries() {

        delete(getObsoleteEntries())
    }

}
