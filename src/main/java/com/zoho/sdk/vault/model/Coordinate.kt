package com.zoho.sdk.vault.model

import androidx.annotation.Keep

/**
 * A point on the earth in degrees.
 */
@Keep
data class Coordinate(
    val latitude: Double,
    val longitude: Double
)
