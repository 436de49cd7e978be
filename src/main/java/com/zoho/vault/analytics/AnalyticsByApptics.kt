package com.zoho.vault.analytics

import android.app.Application
import com.zoho.apptics.common.Apptics

/**
 * Single facade that mixes in every Apptics feature interface, so callers reach all analytics
 * calls through one object.
 */
object AnalyticsByApptics : FeedbackByApptics,
    AppticsCrashReporting,
    EventsTrackingByApptics,
    ScreenTrackingByApptics,
    AnalyticsRelatedSettingsForApptics,
    RateUsByApptics,
    InAppUpdatesByApptics {

    fun initializeAnalytics(application: Application) {
        // Set before init so the SDK is configured to reset when the data centre switches.
        Apptics.resetOnDCSwitch = true
        Apptics.init(application)
    }

}
