package com.zoho.sdk.vault.db

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    /**
     * The ABORT variants throw on a constraint conflict instead of overwriting, so an existing row
     * is never changed by them.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertIfNew(entities: T): Long

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertIfNew(entities: List<T>): List<Long>

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun updateIfExists(entities: T)

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun updateIfExists(entities: List<T>)

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so any column left at its default
     * overwrites the stored value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<T>)
}
