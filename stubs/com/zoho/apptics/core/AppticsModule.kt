// Stand-in for the Apptics SDK core's com.zoho.apptics.core.AppticsModule: the base of the SDK's modules
// (analytics, feedback). It holds the shared context, preferences, current activity and device readings, and
// hands the Application's activity/fragment/app lifecycle to each module's listeners.
package com.zoho.apptics.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zoho.apptics.core.device.DeviceOrientations
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import com.zoho.apptics.core.quartz.ScreenRecordingEventBus
import java.lang.ref.WeakReference
import java.util.Locale

abstract class AppticsModule {

    enum class Modules(val moduleId: Int) {
        ANALYTICS(1), CRASH_TRACKER(2), IN_APP_FEEDBACK(3), IN_APP_UPDATE(4), RATE_US(5), REMOTE_CONFIG(6), LOGGER(7), CROSS_PROMO(8)
    }

    abstract fun getModuleName(): Modules
    abstract fun getModuleAppLifeCycle(): AppLifeCycleListener?
    abstract fun getModuleActivityLifeCycle(): ActivityLifeCycleListener?
    abstract fun getModuleFragmentLifeCycle(): FragmentLifeCycleListener?
    abstract fun onInit()

    @get:JvmName("contextValue")
    val context: Context get() = AppticsCoreGraph.appContext

    fun getContext(): Context = context

    /** Each module keeps its own preference file. */
    @get:JvmName("preferenceValue")
    val preference: SharedPreferences
        get() = context.getSharedPreferences("apptics_module_" + getModuleName().name.lowercase(), Context.MODE_PRIVATE)

    fun getPreference(): SharedPreferences = preference

    val engagementManager: EngagementManager get() = AppticsCoreGraph.engagementManager

    val popupThemeRes: Int get() = themeRes

    fun getCurrentActivity(): Activity? = currentActivity?.get()

    fun getFeedbackManager(): IZAFeedbackManager = AppticsCoreGraph.feedbackManager

    internal fun getScreenRecordingEventBus(): ScreenRecordingEventBus = AppticsCoreGraph.screenRecordingEventBus

    val orientation: DeviceOrientations
        get() = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            DeviceOrientations.LANDSCAPE else DeviceOrientations.PORTRAIT

    /** 1 when a network is connected, 0 otherwise. */
    val networkStatus: Int get() = if (isConnected()) 1 else 0

    val batteryLevel: Int
        get() {
            val intent: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            return if (level >= 0 && scale > 0) level * 100 / scale else -1
        }

    val edgeStatus: String get() = "false"

    val totalRAM: String
        get() {
            val memoryInfo = android.app.ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager)?.getMemoryInfo(memoryInfo)
            return (memoryInfo.totalMem / (1024 * 1024)).toString() + " MB"
        }

    val sessionStartTime: Long get() = Companion.sessionStartTime

    companion object {
        private var currentActivity: WeakReference<Activity>? = null
        private var startedActivities = 0
        internal var sessionStartTime: Long = 0L

        val modulesRegistry: MutableSet<AppticsModule> = linkedSetOf()

        @get:JvmName("isDebugViewEnabledValue")
        val isDebugViewEnabled: Boolean get() = debugViewEnabled
        var debugViewEnabled: Boolean = false

        @get:JvmName("localeValue") @set:JvmName("localeValue")
        var locale: Locale? = null
        fun getLocale(): Locale? = locale

        @get:JvmName("themeResValue") @set:JvmName("themeResValue")
        var themeRes: Int = 0
        fun getThemeRes(): Int = themeRes

        @get:JvmName("dynamicThemingValue") @set:JvmName("dynamicThemingValue")
        var dynamicTheming: Boolean = false
        fun getDynamicTheming(): Boolean = dynamicTheming

        @get:JvmName("statusBarAppearanceValue") @set:JvmName("statusBarAppearanceValue")
        var statusBarAppearance: Boolean = true
        fun getStatusBarAppearance(): Boolean = statusBarAppearance

        fun getShowLogState(): Boolean = AppticsResourceProcessor().appticsShowLogs == "true"

        fun getAnonymityType(): Int = AppticsResourceProcessor().appticsAnonymityType.toIntOrNull() ?: 0

        fun getModuleId(module: Modules): Int? = modulesRegistry.firstOrNull { it.getModuleName() == module }?.getModuleName()?.moduleId

        /** The screen recorder is not part of this build. */
        fun isQuartzEnabled(): Boolean = false

        fun isConnected(): Boolean {
            if (!AppticsCoreGraph.isInitialized()) return false
            val cm = AppticsCoreGraph.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return cm.activeNetworkInfo?.isConnected == true
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        internal fun commonPreference(): SharedPreferences? =
            if (AppticsCoreGraph.isInitialized()) AppticsCoreGraph.preference else null

        internal fun register(module: AppticsModule) {
            if (modulesRegistry.add(module)) module.onInit()
        }

        /** Registers the SDK's modules present in the app and feeds them the Application's lifecycle. */
        internal fun initModules(application: Application) {
            listOf(
                "com.zoho.apptics.analytics.AnalyticsModuleImpl",
                "com.zoho.apptics.feedback.AppticsFeedbackModuleImpl"
            ).forEach { name ->
                runCatching { Class.forName(name).getField("INSTANCE").get(null) as AppticsModule }
                    .getOrNull()?.let { register(it) }
            }
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }

        private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                modulesRegistry.forEach { it.getModuleFragmentLifeCycle()?.onFragmentResumed(f) }
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                modulesRegistry.forEach { it.getModuleFragmentLifeCycle()?.onFragmentPaused(f) }
            }
        }

        private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
                modulesRegistry.forEach { it.getModuleActivityLifeCycle()?.onActivityCreated(activity) }
            }

            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) {
                    sessionStartTime = System.currentTimeMillis()
                    modulesRegistry.forEach { it.getModuleAppLifeCycle()?.onAppForeground() }
                }
                modulesRegistry.forEach { it.getModuleActivityLifeCycle()?.onActivityStarted(activity) }
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
                modulesRegistry.forEach { it.getModuleActivityLifeCycle()?.onActivityResumed(activity) }
            }

            override fun onActivityPaused(activity: Activity) {
                modulesRegistry.forEach { it.getModuleActivityLifeCycle()?.onActivityPaused(activity) }
            }

            override fun onActivityStopped(activity: Activity) {
                modulesRegistry.forEach { it.getModuleActivityLifeCycle()?.onActivityStopped(activity) }
                if (--startedActivities == 0) {
                    modulesRegistry.forEach { it.getModuleAppLifeCycle()?.onAppBackground() }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity?.get() === activity) currentActivity = null
            }
        }
    }
}
