/*
 * Declares suspending operations on PNStats rows: fetch by row id, count failed syncs, and delete
 * by rows, by failure threshold or by age.
 */
package com.zoho.apptics.pns

interface PNStatsDao {

    suspend fun fetchStats(rowId: Int): MutableList<PNStats>

    suspend fun updateSyncFailedCounter(rows: MutableList<Int>)

    suspend fun deleteStats(rows: MutableList<Int>)

    suspend fun deleteWithSyncFailedThreshold(threshold: Int)

    suspend fun deleteOlderData(timeInMillisBefore: Long)
}
