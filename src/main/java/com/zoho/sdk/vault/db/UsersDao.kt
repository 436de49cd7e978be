/*
 * Room queries over the UserRole table, plus inherited BaseDao writes; the @Transaction reads load
 * each user together with its role mappings as UserWithRoles, and the LiveData reads emit again
 * when the queried tables change.
 */
package com.zoho.sdk.vault.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface UsersDao : BaseDao<User> {

    @Transaction
    @Query("SELECT * FROM UserRole ORDER BY email")
    fun getAllUsersWithRespectiveRoles(): LiveData<List<UserWithRoles>>

    @Transaction
    @Query("SELECT * FROM UserRole WHERE zuid = :userId")
    fun getUserWithRolesByIdLive(userId: Long): LiveData<UserWithRoles>

    @Query("SELECT EXISTS(SELECT 1 FROM UserRole WHERE zuid = :userId)")
    fun isUserPresent(userId: Long): Boolean

    @Query("SELECT zuid FROM UserRole")
    fun getAllUsersId(): List<Long>

    /**
     * Returns how many rows were deleted.
     */
    @Query("DELETE FROM UserRole WHERE zuid IN (:userList)")
    fun deleteByUserIds(userList: List<Long>): Int
}
