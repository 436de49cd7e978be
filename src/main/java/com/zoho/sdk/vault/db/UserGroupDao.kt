/*
 * Data access operations for user groups, layered over BaseDao.
 */
package com.zoho.sdk.vault.db

import androidx.lifecycle.LiveData

interface UserGroupDao : BaseDao<UserGroup> {
    fun getAll(): LiveData<List<UserGroup>>?

    fun deleteByUserGroupIds(ids: List<Long>): Int

    fun getAllUserGroupIds(): List<Long>
}
