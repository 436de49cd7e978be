/*
 * Singleton analytics module that plugs into the AppticsModule base, and which AppticsAnalytics
 * holds as its AnalyticsModule. Each lifecycle getter returns a listener from ZAnalyticsGraph only
 * while the matching tracking flag in AppticsAnalytics is on, and null otherwise. The engagement
 * accessors return the manager, theme, context and preferences supplied by the AppticsModule base.
 */
package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

@Suppress("SpellCheckingInspection")
internal object AnalyticsModuleImpl : AppticsModule(), AnalyticsModule {
    override fun getModuleName(): Modules {
        return Modules.ANALYTICS
    }

    /**
     * Reads the flag on every call, so the answer follows whatever value the flag holds at the
     * moment it is asked.
     */
    override fun getModuleAppLifeCycle(): AppLifeCycleListener? {
        return if (AppticsAnalytics.getAutomaticSessionsTrackingStatus())
            ZAnalyticsGraph.appLifeCycle else null
    }

    override fun getModuleActivityLifeCycle(): ActivityLifeCycleListener? {
        return if (AppticsAnalytics.getAutomaticActivityTrackingStatus())
            ZAnalyticsGraph.activityLifeCycle else null
    }

    override fun getModuleFragmentLifeCycle(): FragmentLifeCycleListener? {
        return if (AppticsAnalytics.getAutomaticFragmentTrackingStatus())
            ZAnalyticsGraph.fragmentLifeCycle else null
    }


    override fun onInit() {
        // do nothing
    }

    override fun addEngagementData(engagement: AppticsEngagement) {
        // Passes each event straight to the shared manager. Whether it is queued or sent is up to
        // EngagementManager.
        engagementManager.processEngagement(engagement)
    }
    /**
     * This is a suspending function, so it must be called from a coroutine. It returns only once
     * the manager's flush has returned.
     */
    suspend fun engagementFlush(){
        engagementManager.flush()
    }

    override fun getPopupTheme(): Int {
        return popupThemeRes
    }
    override fun getEngagementContext(): Context? {
        return context
    }

    override fun getEngagementPreference(): SharedPreferences {
        return preference
    }

    override fun engagementManager(): EngagementManager {
        return engagementManager
    }
}
