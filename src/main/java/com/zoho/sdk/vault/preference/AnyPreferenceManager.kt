/*
 * Backs preference properties as delegates, each with its own in-memory cache keyed by the
 * property's preference key. Reads go through to stored JSON on a miss, and sets write through to
 * storage.
 */
package com.zoho.sdk.vault.preference

import java.util.concurrent.ConcurrentHashMap

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

sealed class AnyPreferenceManager<T : Any> : ReadWriteProperty<VaultBasePreference, T> {

    @Transient
    private val cache: ConcurrentHashMap<String, T> = ConcurrentHashMap()

    internal fun resetCache() {
        cache.clear()
    }

    override fun getValue(thisRef: VaultBasePreference, property: KProperty<*>): T {
        val preferenceKey = property.getPreferenceKey()
        // A miss calls getValueFormJson with the subclass default and caches the result, so later
        // reads skip storage until resetCache clears the map.
        return if (cache.containsKey(preferenceKey)) {
            cache[preferenceKey]!!
        } else {
            val value = getValueFormJson(thisRef, property, getDefaultValue(property))
            cache[preferenceKey] = value
            value
        }
    }

    override fun setValue(thisRef: VaultBasePreference, property: KProperty<*>, value: T) {
        val preferenceKey = property.getPreferenceKey()
        cache[preferenceKey] = value
        setValueAsJson(thisRef, property, value)
    }

    abstract fun getDefaultValue(property: KProperty<*>): T
}
