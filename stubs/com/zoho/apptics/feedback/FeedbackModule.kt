// Stand-in for the Apptics feedback module's internal interfaces (com.zoho.apptics.feedback.IZAFeedbackModule,
// IZAShakeFeedbackManager), its graph (feedback.di.AppticsFeedbackGraph) and log row type (feedback.data.LogData).
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.feedback.IZAFeedbackManager

interface IZAFeedbackModule {
    fun getCurrentActivityInstance(): Activity?
    fun getFeedbackManagerInstance(): IZAFeedbackManager
    fun getFeedbackContext(): Context
    fun getFeedbackPreference(): SharedPreferences
    fun getDeviceMetaInfo(): IZADeviceMetaInfo
}

interface IZAShakeFeedbackManager {
    fun registerListener()
    fun unregisterListener()
}
