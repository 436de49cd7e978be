/*
 * Suspend function object that can be used as a collect lambda. For each state it looks up
 * GeoRangeManager's comment for the action code and passes the code and comment to
 * handleGeoRangeEvent.
 */
package com.zoho.sdk.vault.providers.session

import com.zoho.sdk.vault.providers.GeoRangeManager
import com.zoho.sdk.vault.providers.GeoRangeState

/**
 * Collects the geo range states and hands each one to the session, which locks the vault on an
 * out-of-range (error) code and records the others.
 */
internal class ObserveGeoRangeStateCollector(private val sessionManager: SessionManager) :
    suspend (GeoRangeState) -> Unit {

    override suspend fun invoke(geoRangeState: GeoRangeState) {
        sessionManager.handleGeoRangeEvent(
            geoRangeState.actionCode,
            GeoRangeManager.getComment(geoRangeState.actionCode)
        )
    }
}
