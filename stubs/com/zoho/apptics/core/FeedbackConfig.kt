// Stand-in for the Apptics SDK's feedback sender settings (com.zoho.apptics.core.FeedbackConfig,
// FeedbackSendResult, StringResources): the feedback row being sent, its repository, icon and texts.
package com.zoho.apptics.core

import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.feedback.FeedbackRepository

enum class FeedbackSendResult { INTITAL, SUCCESS, RETRY, FAILURE }

internal object FeedbackConfig {
    fun repository(): FeedbackRepository = AppticsCoreGraph.feedbackRepository

    fun currentFeedbackId(): Int = AppticsCoreGraph.preference.getInt("currentFeedbackId", -1)

    fun setCurrentFeedbackId(id: Int) {
        AppticsCoreGraph.preference.edit().putInt("currentFeedbackId", id).apply()
    }

    fun notificationIcon(): Int = com.zoho.apptics.feedback.R.drawable.feedback_notification_icon
}

object StringResources {
    val feedbackNotificationTitle: Int get() = com.zoho.apptics.feedback.R.string.apptics_feedback_progress
    val sendingFeedbackText: Int get() = com.zoho.apptics.feedback.R.string.apptics_feedback_progress
    val feedbackSentText: Int get() = com.zoho.apptics.feedback.R.string.apptics_thank_you
    val feedbackFailedText: Int get() = com.zoho.apptics.feedback.R.string.apptics_something_went_wrong
    val retryActionLabel: Int get() = android.R.string.ok
}
