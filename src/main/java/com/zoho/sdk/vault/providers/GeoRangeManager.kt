/*
 * Decides whether the device location lies inside any allowed geo-range and reports the outcome as
 * an integer action code. Background checks come from a coroutine collecting
 * locationFlowManager.locationFlow, while retryGeoRangeVerification walks the prerequisites and
 * then asks for one fresh location. Both paths end in handleGeoRangeEvent, which records the code
 * and sends it either to a caller's callback or to GeoRangeStateHandle. The shared
 * shouldSkipLocationChangeCallbacks flag keeps background results out of the state handle while a
 * callback-based retry is pending, and the companion object holds the circle and polygon geometry.
 */
package com.zoho.sdk.vault.providers

import android.location.Location
import android.os.Build
import com.google.android.gms.tasks.CancellationToken
import com.zoho.sdk.vault.interfaces.GeoRangeCallback
import com.zoho.sdk.vault.interfaces.LocationConfig
import com.zoho.sdk.vault.model.Coordinate
import com.zoho.sdk.vault.model.GeoRange
import com.zoho.sdk.vault.model.GeoRangeValue
import com.zoho.sdk.vault.util.LocationAvailabilityChecker
import com.zoho.sdk.vault.util.LocationFlowManager
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class GeoRangeManager(
    private val locationConfig: LocationConfig,
    private val geoRangeStateHandle: GeoRangeStateHandle,
    private val locationFlowManager: LocationFlowManager
) : LocationAvailabilityChecker {
    /**
     * Null until the first event; it is updated for every code, including ones whose delivery to
     * the state handle is skipped.
     */
    var mostRecentGeoRangeEvent: Int? = null
        private set
    internal fun isUserGeoRestricted(): Boolean = locationConfig.isUserGeoRestricted
    private var locationUpdatesCollectionJob: Job? = null
    /**
     * Atomic because it is set by retries and reset from callbacks that may run on other threads;
     * while true, codes without a callback are not pushed to the state handle.
     */
    private val shouldSkipLocationChangeCallbacks = AtomicBoolean(false)

    /**
     * Subscribes before starting the service so no emitted location is missed, then reports any
     * prerequisite error code through the state handle, since no callback is passed.
     */
    internal fun initGeoRestriction() {
        if (isUserGeoRestricted()) {
            subscribeToLocationUpdates()
            locationFlowManager.startLocationUpdatesService(Util.applicationContext)
            val code = getLocationUpdatesPrerequisiteError()
            if (code != null) {
                handleGeoRangeEvent(code)
            }
        }
    }

    private fun subscribeToLocationUpdates() {
        // The job check keeps a second call from launching a duplicate collector on the same flow.
        if (isUserGeoRestricted() && locationUpdatesCollectionJob == null) {
            locationUpdatesCollectionJob = CoroutineScope(Dispatchers.Default).launch {
                // Null locations are dropped, and results carry no callback, so they reach the
                // state handle unless a retry is pending.
                locationFlowManager.locationFlow.collect { newLocation ->
                    newLocation?.let {
                        checkIfLocationIsWithinGeoRange(it)
                    }
                }
            }
        }
    }

    internal fun unSubscribeToLocationUpdates() {
        // Acts only once the user is no longer geo-restricted; the skip flag is cleared so later
        // events are not silently suppressed.
        if (!isUserGeoRestricted()) {
            shouldSkipLocationChangeCallbacks.set(false)
            locationUpdatesCollectionJob?.let {
                it.cancel()
                // Runs after cancel so the re-check sees this collector already stopped; the job
                // is then nulled so a later subscribe can launch again.
                Vault.reCheckIfLocationUpdatesServiceNeeded()
                locationUpdatesCollectionJob = null
            }
        }
    }

    internal fun retryGeoRangeVerification(geoRangeCallback: GeoRangeCallback? = null, cancellationToken: CancellationToken? = null) {
        // With a callback, background updates are muted until the wrapper delivers the result and
        // clears the flag; without one, the flag is left untouched and the result goes to the
        // state handle.
        val wrappedCallback: GeoRangeCallback? = geoRangeCallback?.let { callback ->
            shouldSkipLocationChangeCallbacks.set(true)
            object : GeoRangeCallback {
                override fun onGeoRangeCallback(code: Int) {
                    shouldSkipLocationChangeCallbacks.set(false)
                    callback.onGeoRangeCallback(code)
                }
            }
        }
        // Prerequisites are checked in a fixed order and the first failure wins, so for example a
        // device missing both permission and location setting reports 125, not 120.
        if (!isUserGeoRestricted()) {
            handleGeoRangeEvent(128, wrappedCallback) // user is not geo-restricted
            return
        }
        if (!isPlayServicesAvailable()) {
            handleGeoRangeEvent(127, wrappedCallback) // Google Play service unavailable
            return
        }
        if (!isPreciseLocationPermissionGranted()) {
            handleGeoRangeEvent(125, wrappedCallback) // location permission not granted
            return
        }
        if (!isLocationSettingEnabled()) {
            handleGeoRangeEvent(120, wrappedCallback) // device location turned off
            return
        }
        // All prerequisites satisfied. Check with fresh location.
        checkIfLocationIsWithinGeoRangeWithFreshLocation(wrappedCallback, cancellationToken)
    }

    internal fun handleGeoRangeEvent(geoRangeActionCode: Int, geoRangeCallback: GeoRangeCallback? = null) {
        mostRecentGeoRangeEvent = geoRangeActionCode
        // A callback takes priority and bypasses the skip flag, so a retry's own result is always
        // delivered even while background results are muted.
        if (geoRangeCallback != null) {
            geoRangeCallback.onGeoRangeCallback(geoRangeActionCode)
        }else if (!shouldSkipLocationChangeCallbacks.get()) {
            geoRangeStateHandle.updateGeoRangeState(geoRangeActionCode)
        }
    }

    /**
     * Success goes through the same range check as background updates; any fetch failure maps to
     * code 121 regardless of its cause.
     */
    private fun checkIfLocationIsWithinGeoRangeWithFreshLocation(geoRangeCallback: GeoRangeCallback?, cancellationToken: CancellationToken?) {
        locationFlowManager.getCurrentLocation(
            cancellationToken = cancellationToken,
            onLocationFetched = { location ->
                checkIfLocationIsWithinGeoRange(location, geoRangeCallback)
            },
            onLocationFetchFailure = { _ ->
                handleGeoRangeEvent(121, geoRangeCallback) // failed to fetch current location
            }
        )
    }

    private fun checkIfLocationIsWithinGeoRange(location: Location, geoRangeCallback: GeoRangeCallback? = null) {
        if(isUserGeoRestricted()){
            // Mock detection uses isMock on API 31 and later and the deprecated isFromMockProvider
            // below that; a mocked location is rejected before any geometry runs.
            val isMocked = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { location.isMock } else { @Suppress("DEPRECATION") location.isFromMockProvider }
            if (isMocked) {
                handleGeoRangeEvent(126, geoRangeCallback) // location is mocked
                return
            }
            val coordinate = Coordinate(latitude = location.latitude, longitude = location.longitude)
            // With an empty allowed list this is true, so the user is reported as inside (124).
            val isCoordinateWithinAtLeaseOneAllowedGeoRange = isCoordinateWithinAtLeaseOneAllowedGeoRange(coordinate, locationConfig.allowedGeoRanges)
            // 124: inside a geo-range, 122: outside allowed geo-ranges
            handleGeoRangeEvent(if(isCoordinateWithinAtLeaseOneAllowedGeoRange) 124 else 122, geoRangeCallback)
        }else {
            handleGeoRangeEvent(128, geoRangeCallback) // user is not geo-restricted
        }
    }

    companion object {

        private fun isCoordinateWithinAtLeaseOneAllowedGeoRange(coordinate: Coordinate, allowedGeoRange: List<GeoRange>): Boolean {
            // No configured ranges means no restriction on position, so any coordinate passes.
            if (allowedGeoRange.isEmpty()) {
                return true
            }
            // Returns on the first matching range; order only affects how many ranges are tested,
            // not the result.
            allowedGeoRange.forEach {
                if (isCoordinateWithinGeoRange(coordinate, it.geoRangeValues)) {
                    return true
                }
            }
            return false
        }

        private fun isCoordinateWithinGeoRange(coordinate: Coordinate, geoRangeValue: GeoRangeValue): Boolean {
            return when (geoRangeValue) {
                is GeoRangeValue.CircleGeoRangeValue -> {
                    isCoordinateWithinCircle(coordinate, geoRangeValue.centerPoint, geoRangeValue.radiusInMeters)
                }
                is GeoRangeValue.PolygonGeoRangeValue -> {
                    isCoordinateWithinPolygon(coordinate, geoRangeValue.coordinates)
                }
            }
        }


        // Checks whether point p lies within the bounding box of the segment 'line'
        // (used for points already known to be collinear with it)
        private fun onLine(line: Pair<Coordinate,Coordinate>, p: Coordinate): Boolean {
            if (p.latitude <= max(line.first.latitude, line.second.latitude) && p.latitude >= min(line.first.latitude, line.second.latitude) &&
                p.longitude <= max(line.first.longitude, line.second.longitude) && p.longitude >= min(line.first.longitude, line.second.longitude)
            ) {
                return true
            }
            return false
        }

        // To find the direction(clockwise/anticlockwise) of ordered triplet
        // p, q, r. The function returns following values
        // 0 –> p, q and r are collinear
        // 2 –> Counterclockwise
        // 1 –> Clockwise
        private fun getDirection(p: Coordinate, q: Coordinate, r: Coordinate): Int {
            // Cross product with longitude as x and latitude as y; for p=(0,0), q=(0,1), r=(1,1)
            // as (lat,lng) it gives 1*1-0*0=1, so 1 is returned. Callers only test for equality
            // and for 0, so which of 1 and 2 means which turn does not change their result.
            val value = (q.longitude - p.longitude) * (r.latitude - q.latitude) - (q.latitude - p.latitude) * (r.longitude - q.longitude)
            return when {
                value == 0.0 -> 0 // "Collinear"
                else -> if (value < 0) 2 else 1
            }
        }

        // The function returns true if line segment ‘p1q1’
        // and ‘p2q2’ intersect.
        private fun isIntersect(l1: Pair<Coordinate, Coordinate>, l2: Pair<Coordinate, Coordinate>): Boolean {
            // Find the four direction required for segments
            val d1 = getDirection(l1.first, l1.second, l2.first)
            val d2 = getDirection(l1.first, l1.second, l2.second)
            val d3 = getDirection(l2.first, l2.second, l1.first)
            val d4 = getDirection(l2.first, l2.second, l1.second)

            // Segments cross when each straddles the other; the collinear cases cover touching
            // endpoints or overlap that the general test misses.
            return (d1 != d2 && d3 != d4) ||
                    (d1 == 0 && onLine(l1, l2.first)) || // l1.first, l1.second and l2.first are collinear
                    (d2 == 0 && onLine(l1, l2.second)) || // l1.first, l1.second and l2.second are collinear
                    (d3 == 0 && onLine(l2, l1.first)) || // l2.first, l2.second and l1.first are collinear
                    (d4 == 0 && onLine(l2, l1.second))  // l2.first, l2.second and l1.second are collinear
        }

        private fun isCoordinateWithinPolygon(coordinate: Coordinate, polygon: List<Coordinate>): Boolean {
            // Lists of three points or fewer are never treated as containing the coordinate.
            if (polygon.size < 4) return false

            // Create a point for line segment from given coordinate to
            // extreme outside point
            val extreme = Coordinate(latitude = Double.MAX_VALUE, longitude = coordinate.longitude)
            val line1 = Pair(coordinate, extreme)

            var count = 0
            var i = 0

            // Only consecutive pairs form sides; no side joins the last point back to the first,
            // so the ring is closed only if the list ends with its starting point. Example: a
            // square given as five points with the first repeated, and a point at its centre,
            // crosses only the top side, so count is 1 and the point is inside.
            polygon.forEach {
                if (i != polygon.size - 1) {
                    val side = Pair(it, polygon[i + 1])

                    // Count the sides crossed by the line from the given point
                    if (isIntersect(side, line1)) {
                        count++
                    }
                }

                i++
            }

            // When count is odd return true
            return count % 2 != 0
        }

        private fun distanceBetweenTwoCoordinates(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {

            // Validate coordinates
            // Throw an IllegalArgumentException if the coordinates are invalid.
            // This ensures that the distance calculation is only performed with valid input data.
            if (!(-90 <= lat1 && lat1 <= 90) || !(-180 <= lng1 && lng1 <= 180) || !(-90 <= lat2 && lat2 <= 90) || !(-180 <= lng2 && lng2 <= 180)) {
                throw IllegalArgumentException("Invalid latitude or longitude values. Latitudes must be between -90 and 90 degrees, and longitudes must be between -180 and 180 degrees.")
            }

            val earthRadius = 6371000 // meters
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val sindLat = sin(dLat / 2)
            val sindLng = sin(dLng / 2)
            // Haversine formula; for two points one degree of latitude apart on the same
            // longitude, a is about 7.615e-5, c about 0.017453, and the distance about 111195
            // meters.
            val a = (sindLat
                    * sindLat) + (cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sindLng
                    * sindLng)
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            val dist = earthRadius * c

            return dist
        }

        private fun isCoordinateWithinCircle(coordinate: Coordinate, center: Coordinate, radiusInMeters: Double): Boolean {
            // The boundary counts as inside because the comparison uses <=.
            return distanceBetweenTwoCoordinates(
                coordinate.latitude,
                coordinate.longitude,
                center.latitude,
                center.longitude) <= radiusInMeters
        }

        /**
         * Gives readable text for action codes; any unlisted code yields an empty string.
         */
        internal fun getComment(geoRangeActionCode: Int): String {
            return when (geoRangeActionCode) {
                120 -> "Device location turned off"
                121 -> "Failed to fetch current location"
                122 -> "Current location outside allowed geo-ranges"
                123 -> "Location setting turned on"
                124 -> "Location inside a geo-range"
                125 -> "Location permission not granted"
                126 -> "Location is mocked"
                127 -> "Google Play service unavailable"
                128 -> "User is not geo-restricted"
                else -> ""
            }
        }
    }
}
