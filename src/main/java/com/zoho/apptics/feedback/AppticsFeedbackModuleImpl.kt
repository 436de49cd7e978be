/*
 * Connects in-app feedback to the core Apptics module system as a single object, and re-exposes
 * the base class's services through the IZAFeedbackModule interface: the current activity,
 * feedback manager, context, preferences and device state. It registers an activity lifecycle
 * listener only when shake-to-feedback is present, and never registers app or fragment listeners.
 * onInit starts a collector on the main thread that watches the screen-recording event bus and
 * passes each completed recording result to AppticsFeedback, which reopens the feedback state on
 * the current activity.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import com.zoho.apptics.core.quartz.ScreenRecordingEventBus
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance

object AppticsFeedbackModuleImpl : AppticsModule(), IZAFeedbackModule {

    override fun getModuleName(): Modules {
        return Modules.IN_APP_FEEDBACK
    }

    override fun getModuleAppLifeCycle() = null

    /**
     * The check runs each time the core asks for a listener. If shake-to-feedback is absent, it
     * returns null, so no activity callbacks are wired.
     */
    override fun getModuleActivityLifeCycle(): ActivityLifeCycleListener? {
        return when {
            AppticsFeedback.isPresentShakeToFeedback() ->
                AppticsFeedbackGraph.feedbackLifeCycle
            else -> {
                null
            }
        }
    }

    override fun getModuleFragmentLifeCycle(): FragmentLifeCycleListener? {
        return null
    }

    override fun onInit() {
        // Restore the feedback screen once a screen recording has completed.
        CoroutineScope(Dispatchers.Main).launch {
            getScreenRecordingEventBus().eventBus
                .filterIsInstance<ScreenRecordingEventBus.ZAQEvents.RecordingCompleted>()
                .collectLatest {
                    // Completed events whose recordingResult is null are skipped.
                    it.recordingResult
                        ?.let {
                            // If no activity is current, the result is dropped and not kept for
                            // later.
                            val activityInstance = getCurrentActivityInstance() ?: return@collectLatest
                            AppticsFeedback.restoreFeedbackState(activityInstance, it)
                        }
                }
        }
    }

    override fun getCurrentActivityInstance(): Activity? = getCurrentActivity()

    override fun getFeedbackManagerInstance(): IZAFeedbackManager = getFeedbackManager()

    internal fun getFeedbackScreenRecordEventBus(): ScreenRecordingEventBus =
        getScreenRecordingEventBus()

    override fun getFeedbackContext(): Context = getContext()

    override fun getFeedbackPreference(): SharedPreferences = getPreference()

    fun getShakeFeedbackManager(): IZAShakeFeedbackManager =
        AppticsFeedbackGraph.shakeFeedbackManager

    /**
     * Builds a new snapshot from the base class's current values on each call, so later device
     * changes are not reflected.
     */
    override fun getDeviceMetaInfo(): IZADeviceMetaInfo = IZADeviceMetaInfo(
        orientation = orientation,
        networkStatus = networkStatus,
        batteryLevel = batteryLevel,
        edgeStatus = edgeStatus,
        totalRam = totalRAM,
        sessionStartTime = sessionStartTime
    )

}
