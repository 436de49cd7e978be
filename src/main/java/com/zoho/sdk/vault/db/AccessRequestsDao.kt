/*
 * Room access to the access_requests table for AccessRequest rows, added to the generic inserts
 * and updates of BaseDao. The two raw queries run SQL that the caller builds.
 */
package com.zoho.sdk.vault.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.zoho.sdk.vault.model.RequestStatus

@Dao
interface AccessRequestsDao : BaseDao<AccessRequest> {
    /**
     * Naming AccessRequest as observed lets Room invalidate the paged source when that table
     * changes.
     */
    @RawQuery(observedEntities = [AccessRequest::class])
    fun accessRequests(query: SupportSQLiteQuery): DataSource.Factory<Int, AccessRequest>

    @RawQuery(observedEntities = [AccessRequest::class])
    fun getRequestIds(query: SupportSQLiteQuery): List<Long>

    /**
     * The updates and deletes match on request_auto_Id and return the number of rows affected, so
     * 0 means no row had that id.
     */
    @Query("UPDATE access_requests SET status = :status WHERE request_auto_Id = :requestId")
    fun updateStatus(requestId: Long, status: RequestStatus): Int

    @Query("UPDATE access_requests SET status = :status, reason = :reason WHERE request_auto_Id = :requestId")
    fun updateStatusAndReason(requestId: Long, status: RequestStatus, reason: String): Int

    @Query("DELETE FROM access_requests WHERE request_auto_Id = :requestId")
    fun deleteById(requestId: Long): Int

    @Query("DELETE FROM access_requests WHERE request_auto_Id IN (:requestIds)")
    fun deleteByIds(requestIds: List<Long>): Int
}
