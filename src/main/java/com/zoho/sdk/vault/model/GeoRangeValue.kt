/*
 * Holds the shape data for a geographic range: either a circle, given by a center point and a
 * radius in meters, or a polygon, given by a list of coordinates.
 */
package com.zoho.sdk.vault.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("unused")
sealed class GeoRangeValue {
    data class CircleGeoRangeValue(
        @Expose
        @SerializedName("center_point")
        val centerPoint: Coordinate,

        @Expose
        @SerializedName("radius")
        val radiusInMeters: Double
    ) : GeoRangeValue()

    data class PolygonGeoRangeValue(
        @Expose
        @SerializedName("coordinates")
        val coordinates: List<Coordinate>
    ) : GeoRangeValue()
}
