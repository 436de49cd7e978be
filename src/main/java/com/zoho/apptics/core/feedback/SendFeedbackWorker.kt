/*
 * Uploads one stored feedback record in the background and then sends each of its stored attempts,
 * keeping the database in step with the result. doWork reads the row id from the input data and
 * gives up on a missing row or one that has reached the attempt limit. If the row has no feedId
 * yet it uploads the feedback first, stores the returned id, and only then passes the row to
 * sendFeedbackEntity for its attempts.
 */
package com.zoho.apptics.core.feedback

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.di.AppticsCoreGraph

class SendFeedbackWorker(private val appContext: Context, private val workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    /**
     * This init block runs before the appticsDb initializer below, so the graph is ready before
     * its database is read.
     */
    init {
        if(!AppticsCoreGraph.isInitialized()) {
            AppticsCoreGraph.initialize(appContext)
        }
    }

    private val appticsDb: AppticsDB = AppticsCoreGraph.appticsDB
    /**
     * The service is fetched only when a send first needs it.
     */
    private val feedbackService: FeedbackRepository  by lazy {
        AppticsCoreGraph.getFeedbackService() as FeedbackRepository
    }

    private suspend fun sendFeedbackEntity(feedbackEntity: FeedbackEntity):Result {
        appticsDb.getAttemptDao().deleteAttempts(feedbackEntity.id)
        var attempts = appticsDb.getAttemptDao().getAttempts(feedbackEntity.id)
        // With no attempts left, the feedback row is deleted and the work counts as done.
        if (attempts.isEmpty()) {
            appticsDb.getFeedbackDao().delete(feedbackEntity)
            return Result.success()
        }
          // A sent attempt is deleted; a failed one keeps its row with a raised count.
          for (attempt in attempts) {
             val response = feedbackService.sendFeedbackAttempt(feedbackEntity, attempt)
                if(response.isSuccess) {
                    appticsDb.getAttemptDao().delete(attempt)
            } else {
                    attempt.attemptCount = attempt.attemptCount+1
                    appticsDb.getAttemptDao().update(attempt)
                }
        }
        // Only failed attempts are still stored here, so an empty list means every attempt was
        // sent.
        if(appticsDb.getAttemptDao().getAttempts(feedbackEntity.id).isEmpty()) {
            appticsDb.getFeedbackDao().delete(feedbackEntity)
            return Result.success()
        }
        return Result.retry()
    }

    override suspend fun doWork(): Result {
        val feedbackRowId = workerParams.inputData.getInt("feedbackRowId", -1)
        if (feedbackRowId == -1) {
            return Result.failure()
        }
        val fbEntity = appticsDb.getFeedbackDao().getFeedback(feedbackRowId) ?: return Result.failure()
        // Each failed upload adds one, so counts 0, 1 and 2 allow a retry and a run that sees 3
        // drops the row and its attempts.
        if(fbEntity.attemptCount>=3) {
            appticsDb.getFeedbackDao().delete(fbEntity)
            appticsDb.getAttemptDao().deleteAttempts(fbEntity.id)
            return Result.failure()
        }
        // A feedId other than -1 means the upload already worked, so only the attempts are sent.
        if (fbEntity.feedId != -1L) {
            return sendFeedbackEntity(fbEntity)
        }

        val response = feedbackService.uploadFeedback(fbEntity)
        var feedId = 0L;
        if(response.isSuccess) {
            feedId =  response.dataJson.optLong("feedid")
        }
        // A failed response, or a success whose JSON has no "feedid", leaves 0 here and is handled
        // as a failed upload.
        if (feedId==0L) {
            fbEntity.attemptCount = fbEntity.attemptCount+1
            appticsDb.getFeedbackDao().update(fbEntity)
            return Result.retry()
        }
        fbEntity.feedId = feedId
        appticsDb.getFeedbackDao().update(fbEntity)
        return sendFeedbackEntity(fbEntity)
    }
}
