// Stand-in for the Apptics SDK core's top-level helpers (com.zoho.apptics.core.currentTime, Context.getBaseUrl,
// Context.isDebugViewEnabled) and its small interfaces (AppticsDataProcessor, DebugView).
package com.zoho.apptics.core

import android.content.Context
import android.content.pm.PackageManager

val currentTime: Long get() = System.currentTimeMillis()

/** The data centre the SDK is configured for (from the app's Apptics settings). */
fun Context.getBaseUrl(): String = AppticsResourceProcessor().appticsBaseUrl

/** Debug view is on when the app's manifest meta-data "apptics_debug_view" says so. */
fun Context.isDebugViewEnabled(): Boolean = runCatching {
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getBoolean("apptics_debug_view", false) ?: false
}.getOrDefault(false)

interface AppticsDataProcessor {
    fun getAppticsZak(): String
    fun getAppticsBaseUrl(): String
    fun getAppticsShowLogs(): String
    fun getAppticsDefaultState(): String
    fun getAppticsAnonymityType(): String
    fun getAppticsAaid(): String
    fun getAppticsApid(): String
    fun getAppticsRsaKey(): String
    fun getAppticsMapId(): String
    fun getAppticsFrameworkId(): String
    fun getAppticsAppVersionId(): String
    fun getAppticsAppReleaseVersionId(): String
    fun getAppticsPlatformId(): String
    fun getAppticsPortalId(): String
    fun getAppticsProjectId(): String
}

internal interface DebugView {
    fun launchSyncTimer()
    fun cancelTimer()
}
