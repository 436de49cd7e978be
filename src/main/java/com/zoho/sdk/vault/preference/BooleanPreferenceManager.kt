/*
 * Uses the property's own default Boolean, from getDefaultBoolean, as its fallback value.
 */
package com.zoho.sdk.vault.preference

import kotlin.reflect.KProperty

class BooleanPreferenceManager : AnyPreferenceManager<Boolean>() {
    override fun getDefaultValue(property: KProperty<*>): Boolean {
        return property.getDefaultBoolean()
    }
}
