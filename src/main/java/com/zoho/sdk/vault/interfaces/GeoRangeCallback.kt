/*
 * Declares a callback that receives an integer geo-range action code.
 */
package com.zoho.sdk.vault.interfaces

internal interface GeoRangeCallback {
  fun onGeoRangeCallback(geoRangeActionCode: Int)
}
