/*
 * Describes a named geographic area by its shape values and type. Equality and hashing compare
 * these values rather than identity.
 */
package com.zoho.sdk.vault.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeoRange {

    @Expose
    @SerializedName("geoRangeName")
    lateinit var geoRangeName: String

    @Expose
    @SerializedName("geoRangeValues")
    lateinit var geoRangeValues: GeoRangeValue

    @Expose
    @SerializedName("type")
    lateinit var type: GeoRangeType

    /**
     * Two ranges are equal only when both are exactly GeoRange and their values, name and type all
     * match. Reading a lateinit field that was never set throws
     * UninitializedPropertyAccessException.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeoRange

        if (geoRangeValues != other.geoRangeValues) return false
        if (geoRangeName != other.geoRangeName) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Combines the same three fields as equals, with factor 31, so equal ranges give equal hashes.
     */
    override fun hashCode(): Int {
        var result = geoRangeValues.hashCode()
        result = 31 * result + geoRangeName.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "GeoRange(geoRangeValues=$geoRangeValues, geoRangeName=$geoRangeName, type=$type)"
    }

}
