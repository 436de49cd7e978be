/*
 * The contract through which AppticsAnalytics reaches engagement handling. It passes on engagement
 * events and fetches the engagement manager, its preferences, the popup theme and a context that
 * may be null.
 */
package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager

internal interface AnalyticsModule {
    fun addEngagementData(engagement: AppticsEngagement)

    fun engagementManager(): EngagementManager
    fun getEngagementPreference():  SharedPreferences

    fun getPopupTheme(): Int

    fun getEngagementContext():  Context?
}
