// Stand-in for the Apptics rate-us module (com.zoho.apptics.rateus.AppticsInAppRatings): counts app launches
// (sessions) in its preferences and shows the app's AppticsInAppRatingsDialog when the criteria are met
// (enough launches, enough days since the last prompt, not shown too often). No remote criteria from the maker.
package com.zoho.apptics.rateus

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.util.concurrent.TimeUnit

object AppticsInAppRatings {

    var daysBeforeShowingPopupAgain: Int = 10
    var maxTimesToShowPopup: Int = 3
    var showAndroidPlayCoreAlertOnFulFillingCriteria: Boolean = true
    var disableAutoPromptOnFulFillingCriteria: Boolean = false

    /** Launches needed before the first prompt. */
    var minimumLaunches: Int = 5

    private const val LAUNCHES = "rateus_launches"
    private const val TIMES_SHOWN = "rateus_times_shown"
    private const val LAST_SHOWN = "rateus_last_shown"
    private const val RATED = "rateus_rated"

    private var launchCounterApp: Application? = null

    private fun pref() = AppticsCoreGraph.appContext.getSharedPreferences("apptics_rateus", Context.MODE_PRIVATE)

    /** Counts a launch each time the app comes to the foreground (first activity started). */
    private fun registerLaunchCounter() {
        if (!AppticsCoreGraph.isInitialized()) return
        val application = AppticsCoreGraph.appContext as? Application ?: return
        if (launchCounterApp === application) return
        launchCounterApp = application
        launchCounted = false
        pref().edit().putInt(LAUNCHES, pref().getInt(LAUNCHES, 0) + 1).apply()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var started = 0
            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0 && launchCounted) pref().edit().putInt(LAUNCHES, pref().getInt(LAUNCHES, 0) + 1).apply()
                launchCounted = true
                if (!disableAutoPromptOnFulFillingCriteria) showPopupIfCriteriaFulfilled()
            }
            // Registered while an activity was already started: its stop must not take the count below zero.
            override fun onActivityStopped(activity: Activity) { if (started > 0) started-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private var launchCounted = false

    fun isCriteriaFulfilled(): Boolean {
        registerLaunchCounter()
        if (!AppticsCoreGraph.isInitialized()) return false
        val p = pref()
        if (p.getBoolean(RATED, false)) return false
        if (p.getInt(TIMES_SHOWN, 0) >= maxTimesToShowPopup) return false
        if (p.getInt(LAUNCHES, 0) < minimumLaunches) return false
        val lastShown = p.getLong(LAST_SHOWN, 0L)
        return lastShown == 0L || System.currentTimeMillis() - lastShown >= TimeUnit.DAYS.toMillis(daysBeforeShowingPopupAgain.toLong())
    }

    fun showPopupIfCriteriaFulfilled() {
        if (!isCriteriaFulfilled()) return
        val activity = AppticsModule.modulesRegistry.firstOrNull()?.getCurrentActivity() as? FragmentActivity ?: return
        val fm = activity.supportFragmentManager
        if (fm.isStateSaved || fm.findFragmentByTag("appticsrateus") != null) return
        pref().edit().putInt(TIMES_SHOWN, pref().getInt(TIMES_SHOWN, 0) + 1).putLong(LAST_SHOWN, System.currentTimeMillis()).apply()
        AppticsInAppRatingsDialog().apply {
            arguments = Bundle().apply { putLong("criteriaid", 0L); putInt("theme", AppticsModule.themeRes) }
        }.show(fm, "appticsrateus")
    }

    fun openStore(activity: Activity) {
        pref().edit().putBoolean(RATED, true).apply()
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }

    fun onUserCancelled() {
        pref().edit().putLong(LAST_SHOWN, System.currentTimeMillis()).apply()
    }

    fun isAppticsFeedbackModuleAvailable(): Boolean =
        runCatching { Class.forName("com.zoho.apptics.feedback.AppticsFeedback") }.isSuccess
}
