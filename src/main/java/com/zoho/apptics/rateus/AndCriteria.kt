/*
 * Holds per-session, per-screen and per-event-group integer thresholds with a score-based flag,
 * plus mutable anchor data and a running total.
 */
package com.zoho.apptics.rateus

internal data class AndCriteria(
    val sessionCriteria: HashMap<String, Int>,
    val screensCriteria: HashMap<String, Int>,
    val eventsCriteria: HashMap<EventGroupInfo, Int>,
    val isScoreBased: Boolean
) {
    var isAnchorAvailable: Boolean = false

    val anchorScreens = arrayListOf<String>()

    val anchorEventsAndGroups = hashMapOf<String, String?>()

    var totalScore = -1
}
