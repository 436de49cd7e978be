// Stand-in for the Apptics SDK core's engagement types (com.zoho.apptics.core.engage.AppticsEngagement,
// EngagementManager): events, screens and sessions are collected locally while usage tracking is allowed,
// and counted per name in the SDK's preferences (read by the rate-us criteria). Nothing is uploaded.
package com.zoho.apptics.core.engage

import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.di.AppticsCoreGraph
import org.json.JSONObject

class AppticsEngagement(
    val type: Type,
    val name: String,
    val startTime: Long = System.currentTimeMillis(),
    var endTime: Long = startTime,
    val properties: JSONObject? = null
) {
    enum class Type { EVENT, SCREEN, SESSION }
}

class EngagementManager {

    private val pending = mutableListOf<AppticsEngagement>()

    fun processEngagement(engagement: AppticsEngagement) {
        if (!AppticsSettings.trackingStatus.isUsageTrackingEnabled()) return
        synchronized(pending) { pending.add(engagement) }
        val key = "count_" + engagement.type.name + "_" + engagement.name
        val pref = AppticsCoreGraph.preference
        pref.edit().putInt(key, pref.getInt(key, 0) + 1).apply()
    }

    fun getCount(type: AppticsEngagement.Type, name: String): Int =
        AppticsCoreGraph.preference.getInt("count_" + type.name + "_" + name, 0)

    fun pendingEngagements(): List<AppticsEngagement> = synchronized(pending) { pending.toList() }

    /** The maker's server is not reachable from this build, so the collected engagements are dropped. */
    suspend fun flush() {
        synchronized(pending) { pending.clear() }
    }
}
