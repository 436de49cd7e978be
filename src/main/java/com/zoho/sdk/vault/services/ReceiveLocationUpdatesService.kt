/*
 * A started, unbound service subscribes one callback to high-accuracy fused location updates and
 * forwards each latest fix to the shared location flow source. A process-wide AtomicBoolean
 * records whether a subscription is active. onStartCommand claims the flag before subscribing, and
 * every failure path and onDestroy release it. Callers start and stop the service through the
 * companion helpers and can read the flag through isReceivingLocationUpdates().
 */
package com.zoho.sdk.vault.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import com.zoho.sdk.vault.util.LocationAvailabilityChecker
import com.zoho.sdk.vault.util.Util
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Receives periodic location updates from the fused location provider while the vault is geo
 * restricted, and hands each fix to [Util.locationFlowSource].
 */
class ReceiveLocationUpdatesService : Service() {

    /**
     * Only the newest location in a result is forwarded; a result without one is ignored.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let { Util.locationFlowSource.updateLocation(it) }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Lint's missing-permission check is suppressed; the prerequisite check below runs before any
     * request is made.
     */
    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A second start while updates are coming in does not subscribe again.
        if (isReceivingLocationUpdates.compareAndSet(false, true)) {
            // A prerequisite error releases the flag and stops the service without subscribing,
            // and START_NOT_STICKY keeps the system from recreating it.
            if (Util.locationFlowSource.getLocationUpdatesPrerequisiteError() != null) {
                isReceivingLocationUpdates.set(false)
                stopSelf()
                return START_NOT_STICKY
            }
            val interval = LocationAvailabilityChecker.LOCATION_REQUEST_INTERVAL_IN_MILLIS
            val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval).build()
            // Callbacks arrive on the main looper. If the request fails, the flag is cleared and
            // the service stops, so a later start can subscribe again.
            Util.locationFlowSource.fusedLocationClient
                .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnFailureListener {
                    isReceivingLocationUpdates.set(false)
                    stopSelf()
                }
        }
        // START_STICKY lets the system recreate the service after it is killed; the restart calls
        // onStartCommand with a null intent and goes through the same flag check.
        return START_STICKY
    }

    override fun onDestroy() {
        // Removes the same callback instance that was registered, then clears the flag so the next
        // start subscribes afresh.
        Util.locationFlowSource.fusedLocationClient.removeLocationUpdates(locationCallback)
        isReceivingLocationUpdates.set(false)
        super.onDestroy()
    }

    companion object {
        /**
         * Held in the companion, so it outlives any one service instance within the process.
         */
        private val isReceivingLocationUpdates = AtomicBoolean(false)

        /**
         * Returns the live flag itself rather than a snapshot, so callers can both read and change
         * it.
         */
        @JvmStatic
        fun isReceivingLocationUpdates(): AtomicBoolean = isReceivingLocationUpdates

        @JvmStatic
        fun startService(context: Context) {
            context.startService(Intent(context, ReceiveLocationUpdatesService::class.java))
        }

        @JvmStatic
        fun stopService(context: Context) {
            context.stopService(Intent(context, ReceiveLocationUpdatesService::class.java))
        }
    }
}
