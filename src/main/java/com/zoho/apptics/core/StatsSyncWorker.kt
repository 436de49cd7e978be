/*
 * WorkManager job that runs one stats sync and returns retry when the sync reports failure, so
 * WorkManager schedules it again.
 */
package com.zoho.apptics.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.apptics.core.di.AppticsCoreGraph

class StatsSyncWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams){

    override suspend fun doWork(): Result {
        val graph = AppticsCoreGraph
        // Sets the context and debug-view flag first, since the sync manager relies on an
        // initialized graph.
        if(!graph.isInitialized()){
            graph.appContext = context
            AppticsModule.debugViewEnabled = context.isDebugViewEnabled()
        }
        val isSuccess = graph.syncManager.doSync()
        return if(isSuccess){
            Result.success()
        } else {
            Result.retry()
        }
    }
}
