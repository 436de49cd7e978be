/*
 * Holds a device and session state snapshot, built by the feedback module from core values.
 */
package com.zoho.apptics.feedback

import com.zoho.apptics.core.device.DeviceOrientations

data class IZADeviceMetaInfo(
    val orientation: DeviceOrientations,
    val networkStatus: Int,
    val batteryLevel: Int,
    val edgeStatus: String,
    val totalRam: String,
    val sessionStartTime : Long,
)
