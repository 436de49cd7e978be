// Stand-in for the Apptics SDK core's dependency graph (com.zoho.apptics.core.di.AppticsCoreGraph): the
// application context, the SDK's preferences, its Room database and the shared managers.
package com.zoho.apptics.core.di

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.feedback.FeedbackRepository
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.quartz.ScreenRecordingEventBus
import com.zoho.apptics.core.remotelogging.RemoteLogsManager

object AppticsCoreGraph {

    lateinit var appContext: Context

    fun isInitialized(): Boolean = this::appContext.isInitialized

    fun initialize(context: Context) {
        appContext = context.applicationContext ?: context
    }

    // Preferences and database follow the Application that init was last given (one per process in the app;
    // a new one per test under Robolectric).
    val preference: SharedPreferences get() = appContext.getSharedPreferences("apptics_common", Context.MODE_PRIVATE)

    private var db: Pair<Context, AppticsDB>? = null

    internal val appticsDB: AppticsDB
        get() = synchronized(this) {
            db?.takeIf { it.first === appContext }?.second
                ?: Room.databaseBuilder(appContext, AppticsDB::class.java, "apptics.db").fallbackToDestructiveMigration().build()
                    .also { db = appContext to it }
        }

    internal val appticsDBWrapper: AppticsDBWrapper get() = AppticsDBWrapper(appticsDB)

    val engagementManager: EngagementManager by lazy { EngagementManager() }

    internal val feedbackRepository: FeedbackRepository get() = FeedbackRepository(appticsDB)

    val feedbackManager: IZAFeedbackManager get() = feedbackRepository

    internal val screenRecordingEventBus: ScreenRecordingEventBus by lazy { ScreenRecordingEventBus() }

    fun getFeedbackService(): Any = feedbackRepository

    fun getAppticsDeviceTrackingState(): AppticsTrackingState = AppticsSettings.trackingStatus

    private val remoteLogsManager = object : RemoteLogsManager {
        override var isEnabled: Boolean
            get() = preference.getBoolean("remoteLogsEnabled", false)
            set(value) { preference.edit().putBoolean("remoteLogsEnabled", value).apply() }

        /** Logs stay on the device: there is no maker server to send them to. */
        override suspend fun syncLogs() {}
    }

    internal fun getRemoteLogsManager(): RemoteLogsManager = remoteLogsManager

    val syncManager: SyncManager by lazy { SyncManager() }

    /** Stats sync: flushes the collected engagements (nothing is uploaded in this build). */
    class SyncManager {
        suspend fun doSync(): Boolean {
            engagementManager.flush()
            return true
        }
    }
}
