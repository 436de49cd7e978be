/*
 * Checks whether location updates can be requested on the device: Play services status, the
 * fine-location permission and whether a network or GPS provider is on. It also builds
 * LocationRequest objects and asks the Play services settings client to check device location
 * settings against them. Checks that take no parameters use Util.applicationContext. Requested
 * intervals are clamped to between 20 and 60 seconds.
 */
package com.zoho.sdk.vault.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.model.TimeInSeconds

internal interface LocationAvailabilityChecker {

    /**
     * Play services are queried on every call, so each check reflects the current state.
     */
    fun getPlayServicesAvailabilityCode() =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Util.applicationContext)

    /**
     * [com.google.android.gms.common.ConnectionResult.SUCCESS]
     */
    fun isPlayServicesAvailable() = getPlayServicesAvailabilityCode() == ConnectionResult.SUCCESS

    /**
     * [com.google.android.gms.common.ConnectionResult.SERVICE_INVALID]
     */
    fun isGooglePlayServiceValid() =
        getPlayServicesAvailabilityCode() != ConnectionResult.SERVICE_INVALID

    /**
     * Only the fine permission counts, so a grant of coarse location alone returns false.
     */
    fun isPreciseLocationPermissionGranted() =
        ContextCompat.checkSelfPermission(Util.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun isLocationSettingEnabled(): Boolean {
        with(
            Util.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        ) {
            val isNetworkLocationEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            val isGpsLocationEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER)
            // Either provider is enough; network location on with GPS off still returns true.
            return isNetworkLocationEnabled || isGpsLocationEnabled
        }
    }

    /**
     * The interval is clamped before the request is built: a value under 20 seconds is raised to
     * 20 seconds and one over 60 seconds is lowered to 60 seconds.
     */
    fun getLocationRequest(
        priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY,
        intervalInMillis: Long = LOCATION_REQUEST_INTERVAL_IN_MILLIS
    ): LocationRequest =
        LocationRequest.Builder(priority, getCoercedInterval(intervalInMillis)).build()

    fun requestToTurnOnDeviceLocation(
        context: Context,
        onSuccess: () -> Unit,
        onFailure: (Exception) -> Unit,
        priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY,
        intervalInMillis: Long = LOCATION_REQUEST_INTERVAL_IN_MILLIS
    ): Task<LocationSettingsResponse> {
        // The interval is clamped again inside getLocationRequest, which gives the same value
        // because clamping twice changes nothing.
        val locationRequest = getLocationRequest(priority, getCoercedInterval(intervalInMillis))
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client = LocationServices.getSettingsClient(context)
        // The task is returned as well as wired to the callbacks, so the caller can attach more
        // listeners; onFailure receives the task's exception.
        val task = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener { onSuccess() }
        task.addOnFailureListener { onFailure(it) }

        return task
    }

    /**
     * @param activity to be an [Activity] context whenever you try to display the error dialog, since the error is a UI event.
     */
    fun tryReconnectingToPlayService(activity: Activity, onCompleteListener: OnCompleteListener<Void>) {
        // Needs an Activity because Play services may show a resolution dialog; the listener runs
        // when the returned task completes.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity)
            .addOnCompleteListener(onCompleteListener)
    }

    // Error code of the first unmet prerequisite, or null when location updates can be requested
    fun getLocationUpdatesPrerequisiteError(): Int? = when {
        // The order matters because only the first failing check is reported; for example, with
        // the permission missing and location off, 125 is returned.
        !isPlayServicesAvailable() -> 127
        !isPreciseLocationPermissionGranted() -> 125
        !isLocationSettingEnabled() -> 120
        else -> null
    }

    private fun getCoercedInterval(intervalInMillis: Long) =
        intervalInMillis.coerceIn(MINIMUM_INTERVAL_TO_REQUEST_LOCATION_IN_MILLISECONDS, MAXIMUM_INTERVAL_TO_REQUEST_LOCATION_IN_MILLISECONDS)

    companion object {
        // Read from resources when the companion is first initialised, so Util.applicationContext
        // must be set before then.
        val LOCATION_REQUEST_INTERVAL_IN_MILLIS = TimeInSeconds(
            Util.applicationContext.resources.getInteger(R.integer.location_request_interval_in_seconds).toLong()
        ).timeInMilliseconds

        private val MINIMUM_INTERVAL_TO_REQUEST_LOCATION_IN_MILLISECONDS = TimeInSeconds(20L).timeInMilliseconds

        private val MAXIMUM_INTERVAL_TO_REQUEST_LOCATION_IN_MILLISECONDS = TimeInSeconds(60L).timeInMilliseconds
    }
}
