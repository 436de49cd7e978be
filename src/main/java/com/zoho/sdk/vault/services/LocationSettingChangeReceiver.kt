/*
 * Watches broadcasts for location-setting changes and calls exactly one of two callbacks, and only
 * when the enabled state actually flips.
 */
package com.zoho.sdk.vault.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zoho.sdk.vault.util.LocationAvailabilityChecker

internal class LocationSettingChangeReceiver(
    private val onLocationSettingTurnedOff: () -> Unit,
    private val onLocationSettingTurnedOn: () -> Unit
): BroadcastReceiver(), LocationAvailabilityChecker {

    /**
     * Snapshot taken at construction, so a broadcast that arrives while the setting is unchanged
     * is ignored.
     */
    private var currentStateIsLocationEnabled: Boolean = isLocationSettingEnabled()

    override fun onReceive(context: Context, intent: Intent) {
        val newSettingEnabled = isLocationSettingEnabled()

        // Example: if the stored state is true and the new read is false, the stored state becomes
        // false and only the turned-off callback runs. A second identical broadcast then does
        // nothing.
        if (currentStateIsLocationEnabled != newSettingEnabled) {
            currentStateIsLocationEnabled = newSettingEnabled
            if (newSettingEnabled) {
                onLocationSettingTurnedOn()
            } else {
                onLocationSettingTurnedOff()
            }
        }
    }
}
