// Stand-in for the Apptics analytics module's graph (com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph):
// the automatic session, activity and fragment trackers, which record sessions and screens as engagements.
package com.zoho.apptics.analytics.internal.di

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zoho.apptics.analytics.AppticsScreenTracker
import com.zoho.apptics.analytics.AnalyticsModuleImpl
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import java.util.WeakHashMap

internal object ZAnalyticsGraph {

    val appLifeCycle: AppLifeCycleListener = object : AppLifeCycleListener {
        private var session: AppticsEngagement? = null
        override fun onAppForeground() {
            session = AppticsEngagement(AppticsEngagement.Type.SESSION, "session")
        }

        override fun onAppBackground() {
            session?.let {
                it.endTime = System.currentTimeMillis()
                AnalyticsModuleImpl.addEngagementData(it)
            }
            session = null
        }
    }

    val activityLifeCycle: ActivityLifeCycleListener = object : ActivityLifeCycleListener {
        private val codes = WeakHashMap<Activity, Long>()
        override fun onActivityResumed(activity: Activity) {
            codes[activity] = AppticsScreenTracker.inScreen(activity.javaClass.simpleName)
        }

        override fun onActivityPaused(activity: Activity) {
            codes.remove(activity)?.let { AppticsScreenTracker.outScreen(it) }
        }
    }

    val fragmentLifeCycle: FragmentLifeCycleListener = object : FragmentLifeCycleListener {
        private val codes = WeakHashMap<Fragment, Long>()
        override fun onFragmentResumed(fragment: Fragment) {
            codes[fragment] = AppticsScreenTracker.inScreen(fragment.javaClass.simpleName)
        }

        override fun onFragmentPaused(fragment: Fragment) {
            codes.remove(fragment)?.let { AppticsScreenTracker.outScreen(it) }
        }
    }
}
