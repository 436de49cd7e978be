// Stand-in for the Apptics analytics module's public trackers (com.zoho.apptics.analytics.AppticsEvents,
// AppticsScreenTracker): events and screen visits become engagements of the SDK's EngagementManager
// (kept and counted locally; nothing is sent to the maker).
package com.zoho.apptics.analytics

import com.zoho.apptics.core.engage.AppticsEngagement
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object AppticsEvents {
    /** Event names are "event-group". */
    @JvmStatic
    @JvmOverloads
    fun addEvent(event: String, properties: JSONObject? = null) {
        AppticsAnalytics.addEngagementData(AppticsEngagement(AppticsEngagement.Type.EVENT, event, properties = properties))
    }
}

object AppticsScreenTracker {
    private val codes = AtomicLong(0)
    private val openScreens = ConcurrentHashMap<Long, AppticsEngagement>()

    /** Starts a screen visit; the returned code closes it in outScreen. */
    @JvmStatic
    fun inScreen(screenName: String): Long {
        val code = codes.incrementAndGet()
        openScreens[code] = AppticsEngagement(AppticsEngagement.Type.SCREEN, screenName)
        return code
    }

    @JvmStatic
    fun outScreen(inScreenCode: Long) {
        val screen = openScreens.remove(inScreenCode) ?: return
        screen.endTime = System.currentTimeMillis()
        AppticsAnalytics.addEngagementData(screen)
    }
}
