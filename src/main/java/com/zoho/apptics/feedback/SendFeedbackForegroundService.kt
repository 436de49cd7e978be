/*
 * Sends the current feedback from a foreground service and reports the outcome through
 * notifications. onCreate posts an ongoing progress notification, onStartCommand sends on an IO
 * coroutine and stores the outcome in sendResult, and stopSelf leads to onDestroy, which reads
 * that field to pick the success or retry notification. The retry notification's actions broadcast
 * to FeedbackReceiver, which either restarts this service or deletes the feedback.
 */
package com.zoho.apptics.feedback

import com.zoho.apptics.core.feedback.FeedbackRepository
import com.zoho.apptics.core.FeedbackSendResult
import com.zoho.apptics.core.StringResources
import com.zoho.apptics.core.FeedbackConfig

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendFeedbackForegroundService : Service() {

    /**
     * Read only through getRepository; the JvmName stops this property's generated getter from
     * clashing with that method.
     */
    @get:JvmName("lazyRepository")
    private val repository: FeedbackRepository by lazy { FeedbackConfig.repository() }
    private val channelId = "apptics_feedback_channel"
    /**
     * Written by the send coroutine and read in onDestroy; stays INTITAL if the service is
     * destroyed before a result arrives.
     */
    private var sendResult = FeedbackSendResult.INTITAL
    /**
     * Shared by all three notifications, so each one posted replaces the previous one.
     */
    private var notificationId = 1
    private val retryRequestCode = 503
    private val deleteRequestCode = 204
    
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Called before any work starts, because a service started with startForegroundService
        // must promptly call startForeground.
        startForeground(notificationId, createForegroundNotification())
    }

    /**
     * Sends the pending feedback in the background and stops the service once it has a result.
     * The method returns START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command gets a new scope, so two starts send the same current feedback id
        // twice.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            sendResult = sendFeedback()
            // sendFeedback returns only these three values, so the service stops after every
            // attempt.
            if (sendResult == FeedbackSendResult.SUCCESS || sendResult == FeedbackSendResult.RETRY || sendResult == FeedbackSendResult.FAILURE) {
                stopSelf()
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        when (sendResult) {
            FeedbackSendResult.SUCCESS -> {
                showSuccessNotification()
                // Resets the stored id after a successful send, so a later DELETE or RETRY does
                // not use the sent feedback's id.
                FeedbackConfig.setCurrentFeedbackId(-1)
            }
            FeedbackSendResult.RETRY -> {
                showRetryNotification()
            }
            FeedbackSendResult.FAILURE -> {
                // Failure gets the same retry and delete actions as RETRY.
                showRetryNotification()
            }
            else -> {
                // Reached when no result was stored; no notification is posted.
                sendResult = FeedbackSendResult.INTITAL
            }
        }
    }

    private suspend fun sendFeedback(): FeedbackSendResult {
        val feedbackId = FeedbackConfig.currentFeedbackId()
        // Maps the repository result by its enum name; any name other than SUCCESS or RETRY
        // becomes FAILURE.
        return when (getRepository().sendFeedback(feedbackId).name) {
            "SUCCESS" -> FeedbackSendResult.SUCCESS
            "RETRY" -> FeedbackSendResult.RETRY
            else -> FeedbackSendResult.FAILURE
        }
    }

    private fun createForegroundNotification(): Notification {
        // Channels exist only from Android O on; creating one with an existing id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                channelId,
                getString(StringResources.feedbackNotificationTitle),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, channelId)
        } else {
            Notification.Builder(this)
        }

        // Ongoing, with an indeterminate progress bar, while the send runs.
        return notificationBuilder
            .setContentTitle(getString(StringResources.feedbackNotificationTitle))
            .setContentText(getString(StringResources.sendingFeedbackText))
            .setProgress(100, 1, true)
            .setSmallIcon(FeedbackConfig.notificationIcon())
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(true)
            .build()
    }

    private fun showSuccessNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                channelId,
                getString(StringResources.feedbackNotificationTitle),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, channelId)
        } else {
            Notification.Builder(this)
        }
        // setProgress(0, 0, false) removes the bar, and setOngoing(false) lets the user dismiss
        // it.
        val notification = notificationBuilder
            .setContentTitle(getString(StringResources.feedbackNotificationTitle))
            .setContentText(getString(StringResources.feedbackSentText))
            .setProgress(0, 0, false)
            .setSmallIcon(FeedbackConfig.notificationIcon())
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(false)
            .build()
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(notificationId, notification)
    }

    private fun showRetryNotification() {
        val intent = Intent(this, FeedbackReceiver::class.java)
        intent.action = "RETRY"
        // Tapping Retry broadcasts RETRY to FeedbackReceiver, which starts this service again.
        val retryPendingIntent: PendingIntent = PendingIntent.getBroadcast(this, retryRequestCode, intent, PendingIntent.FLAG_MUTABLE)

        val deleteIntent = Intent(this, FeedbackReceiver::class.java)
        deleteIntent.action = "DELETE"
        val deletePendingIntent: PendingIntent = PendingIntent.getBroadcast(this, deleteRequestCode, deleteIntent, PendingIntent.FLAG_MUTABLE)

        // This builder creates no channel and relies on the one created by
        // createForegroundNotification in onCreate.
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setSmallIcon(FeedbackConfig.notificationIcon())
        notificationBuilder.setContentTitle(getString(StringResources.feedbackFailedText))
        notificationBuilder.setPriority(0)
        // Dismissing the notification broadcasts DELETE, which discards the pending feedback.
        notificationBuilder.setDeleteIntent(deletePendingIntent)
        notificationBuilder.addAction(0, getString(StringResources.retryActionLabel), retryPendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun getRepository(): FeedbackRepository {
        return repository
    }
}
