package com.zoho.sdk.vault.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.zoho.sdk.vault.services.ReceiveLocationUpdatesService
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds the latest known location in a replaying flow, fed by the updates service and by one-time
 * fetches.
 */
class LocationFlowManager : LocationAvailabilityChecker {

    companion object

    // This shared flow maintains a cache of 1 location value and is exposed read only for outside access
    private val _locationFlow = MutableSharedFlow<Location?>(replay = 1)
    val locationFlow= _locationFlow.asSharedFlow()

    internal val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(Util.applicationContext)

    private val defaultScope = CoroutineScope(Dispatchers.Default)

    /**
     * Reassigned after each cancel, so it cannot be a val.
     */
    private var cancellationTokenSource = CancellationTokenSource()

    // This initialization block emits a null value into this shared flow
    // This is needed in order to start the relevant flow combination operations in other places
    init {
        defaultScope.launch {
            // With replay = 1, late collectors receive this null at once instead of waiting for
            // the first real fix.
            _locationFlow.emit(null)
        }
    }

    internal fun updateLocation(location: Location) {
        defaultScope.launch {
            _locationFlow.emit(location)
        }
    }

    private fun clearLocation() {
        defaultScope.launch {
            _locationFlow.emit(null)
        }
    }

    // Call this method to start the location updates service
    internal fun startLocationUpdatesService(context: Context) {
        ReceiveLocationUpdatesService.startService(context)
    }

    // Call this method to gracefully stop the location updates service
    internal fun stopLocationUpdatesService(context: Context) {
        ReceiveLocationUpdatesService.stopService(context)
        // Emitting null keeps collectors from holding a stale location after updates stop.
        clearLocation()
    }

    // Call this method to make one time location update request
    @SuppressLint("MissingPermission")
    internal fun getCurrentLocation(
        cancellationToken: CancellationToken? = null,
        timeoutInMillis: Long = 15000L,
        onLocationFetched: (Location) -> Unit,
        onLocationFetchFailure: (Exception?) -> Unit) {

        // A max update age of 0 rejects cached fixes, so only a freshly computed location is
        // returned.
        val currentLocationRequest = CurrentLocationRequest.Builder()
            .setMaxUpdateAgeMillis(0)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setDurationMillis(LocationAvailabilityChecker.LOCATION_REQUEST_INTERVAL_IN_MILLIS)
            .build()

        val isLocationFetchCompleted = AtomicBoolean(false)

        // If a cancellation token is not passed, we use a customized timeout exception as the fallback error,
        // instead of null exception from Task, which is passed in onLocationFetchFailure callback.
        // If a cancellation token is passed, we leave that responsibility to the cancellation token creator.
        val shouldUseDefaultAutoCancellationMechanism = cancellationToken == null

        // If a cancellation token is not passed, we create a new one using this location flow manager's
        // internal cancellation token source.
        // If a cancellation token is passed, we use that instead to abort the fusedLocation request.
        val locationFetchCancellationToken = cancellationToken ?: cancellationTokenSource.token

        // If we are using the default auto cancellation mechanism, we start the timeout coroutine
        val autoCancellationJob =
            if (shouldUseDefaultAutoCancellationMechanism) defaultScope.launch {
                delay(timeoutInMillis)
                // Only the first of timeout, success and failure may flip this flag, so exactly
                // one callback runs and late results are ignored.
                if(isLocationFetchCompleted.compareAndSet(false, true)) {
                    // This cancels the shared internal token, which also aborts any other pending
                    // request that was started without its own token.
                    cancelCurrentLocationRequest()
                    onLocationFetchFailure(TimeoutException())
                }
            } else
                null

        fusedLocationClient.getCurrentLocation(currentLocationRequest, locationFetchCancellationToken)
            .addOnSuccessListener {
                // Clearing the timeout job here stops it from cancelling the shared token after
                // this request has already finished.
                if(isLocationFetchCompleted.compareAndSet(false, true)) {
                    autoCancellationJob?.cancel()
                    // A successful task can still yield a null location, which is reported as a
                    // failure with a null exception.
                    it?.let { location ->
                        updateLocation(location)
                        onLocationFetched(location)
                    } ?: onLocationFetchFailure(null)
                }
            }.addOnFailureListener {
                if(isLocationFetchCompleted.compareAndSet(false, true)) {
                    autoCancellationJob?.cancel()
                    onLocationFetchFailure(it)
                }
            }
    }

    // This method is used to abort the current one time fetch location request
    internal fun cancelCurrentLocationRequest() {
        cancellationTokenSource.cancel()
        // A cancelled source stays cancelled, so a fresh one is needed or every later request
        // without a token would be cancelled at once.
        cancellationTokenSource = CancellationTokenSource()
    }

    // This method triggers a one time location fetch when the user toggles the location switch on,
    // provided all location update prerequisites are met
    internal fun onLocationSettingToggledOn() {
        val shouldProceedLocationFetch = getLocationUpdatesPrerequisiteError() == null
        // Both callbacks do nothing, but a successful fetch still reaches locationFlow through
        // updateLocation.
        if(shouldProceedLocationFetch) getCurrentLocation(onLocationFetched = { /*DO NOTHING*/ }, onLocationFetchFailure = { /*DO NOTHING*/ })
    }
}
