/*
 * Reports geo restriction. A user is restricted only when restriction is enabled and ranges exist.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.model.GeoRange

interface LocationConfig {

  val isUserGeoRestricted : Boolean
    get() = isGeoRestrictionEnabled && allowedGeoRanges.isNotEmpty()

  val isGeoRestrictionEnabled : Boolean

  val allowedGeoRanges : List<GeoRange>
}
