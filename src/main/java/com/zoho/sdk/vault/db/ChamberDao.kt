/*
 * Room data access for the chamber table. Typed queries fetch one chamber, its name or its direct
 * children, update the sharing and nesting columns in place, and delete by id. Raw queries let
 * callers supply their own SQL for paged Folder lists and for id lookups, so those statements must
 * return columns that match Folder or a single Long column. The LiveData variants re-run whenever
 * the chamber table changes.
 */
package com.zoho.sdk.vault.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.zoho.sdk.vault.model.SharingDirection

@Dao
interface ChamberDao : BaseDao<Chamber> {

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM ${DatabaseSchema.CHAMBER_TABLE_NAME} WHERE ${DatabaseSchema.CHAMBER_ID.SYNTAX}=:folderId ")
    fun getChamberById(folderId: Long): Chamber?

    @Query("SELECT * FROM ${DatabaseSchema.CHAMBER_TABLE_NAME} WHERE ${DatabaseSchema.CHAMBER_ID.SYNTAX}=:folderId ")
    fun getLiveChamberById(folderId: Long): LiveData<Chamber?>

    /**
     * observedEntities lists the tables the supplied SQL may read. A change in any of them
     * invalidates the paged source so the list reloads, and a table left off the list would not
     * trigger a refresh.
     */
    @RawQuery(observedEntities = [Chamber::class, FreshChambersEntry::class, User::class])
    @Transaction
    fun chambers(query: SupportSQLiteQuery): DataSource.Factory<Int, Folder>

    @RawQuery(observedEntities = [Chamber::class, FreshChambersEntry::class, User::class])
    @Transaction
    fun chamberWithTreeState(query: SupportSQLiteQuery): DataSource.Factory<Int, Folder>

    @RawQuery(observedEntities = [Chamber::class, FreshChambersEntry::class, User::class])
    @Transaction
    fun chamberWithTreeStateForSearch(query: SupportSQLiteQuery): DataSource.Factory<Int, Folder>


    @Query("SELECT * from ${DatabaseSchema.CHAMBER_TABLE_NAME}")
    fun getAllChambers(): List<Chamber>

    /**
     * Sets the shared flag and the sharing direction in one statement, so the two columns cannot
     * be left out of step.
     */
    @Query("UPDATE ${DatabaseSchema.CHAMBER_TABLE_NAME} SET ${DatabaseSchema.CHAMBER_SHARED.SYNTAX}=:isShared, ${DatabaseSchema.CHAMBER_SHARINGTYPE.SYNTAX}=:sharingDirection where ${DatabaseSchema.CHAMBER_ID.SYNTAX}=:chamberId")
    fun updateSharingStatus(chamberId: Long, isShared: Boolean, sharingDirection: SharingDirection)

    @Query("UPDATE ${DatabaseSchema.CHAMBER_TABLE_NAME} SET ${DatabaseSchema.CHAMBER_ISCHNOTSHARABLE.SYNTAX}=:isNotSharable where ${DatabaseSchema.CHAMBER_ID.SYNTAX}=:chamberId")
    fun setChamberSharabilityStatus(chamberId: Long, isNotSharable: Boolean)

    /**
     * Overwrites the parent id, nested name, nested chamber id, sort name and level together. A
     * chamberId with no matching row changes nothing.
     */
    @Query("UPDATE ${DatabaseSchema.CHAMBER_TABLE_NAME} SET " +
            "${DatabaseSchema.CHAMBER_PARENTID.SYNTAX}=:parentChamberId, " +
            "${DatabaseSchema.CHAMBER_NESTED_NAME.SYNTAX}=:nestedName, " +
            "${DatabaseSchema.CHAMBER_NESTED_CHAMBER_ID.SYNTAX}=:nestedChamberId, " +
            "${DatabaseSchema.CHAMBER_SORT_NAME.SYNTAX}=:sortName, " +
            "${DatabaseSchema.CHAMBER_LEVEL.SYNTAX}=:chamberLevel " +
            " where ${DatabaseSchema.CHAMBER_ID.SYNTAX}=:chamberId")
    fun updateNestedParams(
        chamberId: Long,
        parentChamberId: Long?,
        nestedName: String,
        sortName: String,
        nestedChamberId: String,
        chamberLevel: Int?
    )

    @Query("SELECT ${DatabaseSchema.CHAMBER_NAME.SYNTAX} from ${DatabaseSchema.CHAMBER_TABLE_NAME} where ${DatabaseSchema.CHAMBER_ID.SYNTAX} = :chamberId")
    fun getChamberName(chamberId: Long): String?

    @Query("SELECT ${DatabaseSchema.CHAMBER_NAME.SYNTAX} from ${DatabaseSchema.CHAMBER_TABLE_NAME} where ${DatabaseSchema.CHAMBER_ID.SYNTAX} = :chamberId")
    fun getChamberNameLive(chamberId: Long): LiveData<String?>

    /**
     * Declares no observedEntities and returns a plain list, so the result is a one-time read. The
     * query must select a single integer column.
     */
    @RawQuery
    fun getChamberIds(query: SupportSQLiteQuery): List<Long>

    /**
     * Matches only direct children through the parent column, and rows whose parent is null are
     * never returned.
     */
    @Query("SELECT * from ${DatabaseSchema.CHAMBER_TABLE_NAME} where ${DatabaseSchema.CHAMBER_PARENTID.SYNTAX} = :folderId")
    fun getChildren(folderId: Long): List<Chamber>

    /**
     * Returns the number of rows removed, which is lower than the list size when some of the ids
     * are not stored.
     */
    @Query("DELETE FROM ${DatabaseSchema.CHAMBER_TABLE_NAME} WHERE ${DatabaseSchema.CHAMBER_ID.SYNTAX} IN (:chamberIds)")
    fun deleteByIds(chamberIds: List<Long>): Int

    @Query("DELETE FROM ${DatabaseSchema.CHAMBER_TABLE_NAME} WHERE ${DatabaseSchema.CHAMBER_ID.SYNTAX}=:chamberId")
    fun deleteById(chamberId: Long): Int
}
