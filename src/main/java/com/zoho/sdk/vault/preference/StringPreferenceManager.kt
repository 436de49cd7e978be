/*
 * Delegate manager for String preferences, with defaults taken from property.getDefaultString().
 */
package com.zoho.sdk.vault.preference

import kotlin.reflect.KProperty

class StringPreferenceManager : AnyPreferenceManager<String>() {

    override fun getDefaultValue(property: KProperty<*>): String = property.getDefaultString()
}
