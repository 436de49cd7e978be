/*
 * Configures and opens the Apptics feedback screen and its shake-to-report gesture.
 */
package com.zoho.vault.analytics

import android.app.Activity
import android.app.Application
import com.zoho.apptics.feedback.AppticsFeedback

interface FeedbackByApptics {

    /**
     * Sets the secure-window override for bug reports and installs an onExternalAppOpened callback
     * that does nothing.
     */
    fun initializeFeedback(application: Application) {
        AppticsFeedback.overrideSecureWindowFlagForReportBug = true
        AppticsFeedback.onExternalAppOpened = {  }
    }

    fun openFeedback(hostActivity: Activity) {
        AppticsFeedback.openFeedback(hostActivity)
    }

    fun isShakeForFeedbackEnabled(): Boolean = AppticsFeedback.isShakeForFeedbackEnabled()

    fun setShakeForFeedbackEnabled(enableShakeForFeedback: Boolean) {
        when {
            true == enableShakeForFeedback -> AppticsFeedback.enableShakeForFeedback()
            else -> AppticsFeedback.disableShakeForFeedback()
        }
    }

    /**
     * The callback is assigned to AppticsFeedback, replacing any earlier one.
     */
    fun setShakeDialogDontShowAgainCallback(callback: () -> Unit) {
        AppticsFeedback.shakeDialogDontShowAgainCallback = callback
    }

}
