/*
 * Holds the latest geo-range state in a read-only StateFlow. Each update stamps the current time,
 * so repeating a code still emits, because equal StateFlow values are conflated.
 */
package com.zoho.sdk.vault.providers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class GeoRangeStateHandle(initialGeoRangeState: Int) {

    /**
     * The initial state uses timestamp 0.
     */
    private val _geoRangeStateFlow = MutableStateFlow(GeoRangeState(initialGeoRangeState, 0L))

    val geoRangeStateFlow: StateFlow<GeoRangeState> = _geoRangeStateFlow.asStateFlow()

    fun updateGeoRangeState(newState: Int) {
        _geoRangeStateFlow.value = GeoRangeState(newState, System.currentTimeMillis())
    }
}
