// Stand-in for the Apptics SDK core's com.zoho.apptics.core.device.DeviceOrientations.
package com.zoho.apptics.core.device

enum class DeviceOrientations(val value: Int) {
    PORTRAIT(0), LANDSCAPE(1)
}
