package com.zoho.sdk.vault.db

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    /**
     * insertIfNew skips a row that already exists (its result is -1, which upset hands to
     * updateIfExists); the ABORT variants throw on a constraint conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertIfNew(entities: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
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
