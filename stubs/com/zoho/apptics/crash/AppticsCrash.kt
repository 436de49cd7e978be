// Stand-in for the Apptics crash module (com.zoho.apptics.crash.AppticsCrashTracker, AppticsNonFatals):
// custom properties and non-fatal exceptions are kept in the SDK's preferences and log while crash tracking
// is allowed; nothing is sent to the maker.
package com.zoho.apptics.crash

import android.util.Log
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.di.AppticsCoreGraph
import org.json.JSONObject

object AppticsCrashTracker {
    @JvmStatic
    fun setCustomProperties(properties: JSONObject) {
        if (!AppticsCoreGraph.isInitialized()) return
        AppticsCoreGraph.preference.edit().putString("crashCustomProperties", properties.toString()).apply()
    }
}

object AppticsNonFatals {
    @JvmStatic
    @JvmOverloads
    fun recordException(throwable: Throwable, customProperties: JSONObject? = null) {
        if (!AppticsSettings.trackingStatus.isCrashTrackingEnabled()) return
        Log.w("AppticsNonFatals", "non-fatal" + (customProperties?.let { " $it" } ?: ""), throwable)
        if (!AppticsCoreGraph.isInitialized()) return
        val pref = AppticsCoreGraph.preference
        pref.edit().putInt("nonFatalCount", pref.getInt("nonFatalCount", 0) + 1).apply()
    }
}
