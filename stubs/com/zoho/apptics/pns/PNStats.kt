// Stand-in for the Apptics push-notification stats row (com.zoho.apptics.pns.PNStats).
package com.zoho.apptics.pns

data class PNStats(
    val rowId: Int,
    val notificationId: String,
    val action: Int,
    val timestamp: Long,
    var syncFailedCounter: Int = 0
)
