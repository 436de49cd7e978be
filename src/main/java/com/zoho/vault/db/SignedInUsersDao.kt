/*
 * Room queries over the signed_in_user table, with insert and update operations inherited from
 * BaseDao. The list queries sort newest sign-in first. The live query emits zuids again whenever
 * the table changes.
 */
package com.zoho.vault.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.zoho.sdk.vault.db.BaseDao

/**
 * Dao for class [SignedInUser]
 */
@Dao
internal interface SignedInUsersDao : BaseDao<SignedInUser> {
    @Query("SELECT * FROM signed_in_user ORDER BY lastSignedInTime DESC")
    fun getSignedInUsers(): List<SignedInUser>

    @Query("SELECT zuid FROM signed_in_user ORDER BY lastSignedInTime DESC")
    fun getSignedInUsersLive(): LiveData<List<Long>>

    @Query("DELETE FROM signed_in_user WHERE zuid = :zuid")
    fun deleteSignedInUser(zuid: Long)

    /**
     * If several rows share the maximum lastSignedInTime, all of them match and only one zuid
     * comes back.
     */
    @Query("SELECT zuid FROM signed_in_user WHERE lastSignedInTime = (SELECT max(lastSignedInTime) FROM signed_in_user)")
    fun getMostRecentlySignedInUsersZuid(): Long

    @Query("SELECT count(zuid) FROM signed_in_user")
    fun getNumberOfSignedInUsers(): Int
}
