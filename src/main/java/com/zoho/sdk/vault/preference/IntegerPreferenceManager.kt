/*
 * Delegate manager for Int preferences, with defaults from property.getDefaultInt().
 */
package com.zoho.sdk.vault.preference

import kotlin.reflect.KProperty

class IntegerPreferenceManager : AnyPreferenceManager<Int>() {

    override fun getDefaultValue(property: KProperty<*>): Int = property.getDefaultInt()
}
