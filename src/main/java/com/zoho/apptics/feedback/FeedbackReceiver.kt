/*
 * Handles the two broadcasts sent from the feedback failure notification. "RETRY" starts
 * SendFeedbackForegroundService again, and "DELETE" removes the current feedback from the
 * repository; any other action is ignored.
 */
package com.zoho.apptics.feedback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zoho.apptics.core.FeedbackConfig
import com.zoho.apptics.core.logging.AppticsLogger

class FeedbackReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "RETRY") {
            AppticsLogger.v("AppticsFeedback - Retry sending Feedback from Foreground Service.")
            val serviceIntent = Intent(context, SendFeedbackForegroundService::class.java)
            // From Android O on, this start needs startForegroundService, and the service then
            // calls startForeground in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
                AppticsLogger.v("AppticsFeedback - Feedback sending foreground service has started.")
            } else {
                context.startService(serviceIntent)
                AppticsLogger.v("AppticsFeedback - Feedback sending service has started.")
            }
        } else if (intent.action == "DELETE") {
            AppticsLogger.v("AppticsFeedback - Delete feedback from Foreground Service.")
            FeedbackConfig.repository().deleteFeedback(FeedbackConfig.currentFeedbackId())
        }
    }
}
