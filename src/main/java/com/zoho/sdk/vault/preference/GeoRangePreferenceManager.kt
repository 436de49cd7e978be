/*
 * Delegate manager for lists of GeoRange values whose default is always an empty list.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.GeoRange
import kotlin.reflect.KProperty

class GeoRangePreferenceManager : AnyPreferenceManager<List<GeoRange>>() {

    override fun getDefaultValue(property: KProperty<*>): List<GeoRange> = emptyList()

}
