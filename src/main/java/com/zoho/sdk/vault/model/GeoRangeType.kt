/*
 * Lists the shape kinds a geographic range can have, each tied to the lowercase code used on the
 * wire.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmStatic

@Keep
enum class GeoRangeType(val code: String) {
    @SerializedName("polygon")
    POLYGON("polygon"),
    @SerializedName("circle")
    CIRCLE("circle"),
    @SerializedName("rectangle")
    RECTANGLE("rectangle"),
    @SerializedName("square")
    SQUARE("square");

    companion object {
        @JvmStatic
        fun getFromCode(code: String): GeoRangeType? {
            for (type in values()) {
                if (type.code == code) {
                    return type
                }
            }
            return null
        }
    }
}
