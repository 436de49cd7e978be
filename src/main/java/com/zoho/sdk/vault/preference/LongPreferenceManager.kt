/*
 * Delegate manager for Long preferences, with defaults from property.getDefaultLong().
 */
package com.zoho.sdk.vault.preference

import kotlin.reflect.KProperty

class LongPreferenceManager : AnyPreferenceManager<Long>() {

    override fun getDefaultValue(property: KProperty<*>): Long = property.getDefaultLong()
}
