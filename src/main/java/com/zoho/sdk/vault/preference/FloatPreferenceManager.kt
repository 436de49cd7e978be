/*
 * Delegate manager for Float preferences, with defaults from property.getDefaultFloat().
 */
package com.zoho.sdk.vault.preference

import kotlin.reflect.KProperty

class FloatPreferenceManager : AnyPreferenceManager<Float>() {

    override fun getDefaultValue(property: KProperty<*>): Float = property.getDefaultFloat()
}
