@file:JvmName("VaultBasePreferenceKt")

package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.util.GsonUtil
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaType

/**
 * Returns defaultValue when the key is absent; a stored JSON string is parsed as the property's
 * declared type.
 */
internal fun <T> getValueFormJson(
    thisRef: VaultBasePreference,
    property: KProperty<*>,
    defaultValue: T
): T {
    val key = property.getPreferenceKey()
    // Key encryption must match the one used in setValueAsJson, or the stored entry cannot be
    // found.
    val keyToQueryShp = if (thisRef.isEncryptedKey() || property.isForceEncryptKey()) thisRef.encryptKey(key) else key
    val planeText = thisRef.preference.getString(keyToQueryShp, null)
        ?: return defaultValue

    // The preference name is the associated data, so a value copied into another preference file
    // fails to decrypt.
    val value =
        if (thisRef.isEncryptedValue() || property.isForceEncryptValue()) thisRef.decryptValue(
            planeText,
            thisRef.preferenceName
        ) else planeText
    return GsonUtil.getPrimaryGson().fromJson<T>(value, property.returnType.javaType)
}

internal fun setValueAsJson(
    thisRef: VaultBasePreference,
    property: KProperty<*>,
    value: Any?
) {
    // Value is JSON-encoded first, so encryption always works on a string.
    var planeText = GsonUtil.getPrimaryGson().toJson(value)

    val key = property.getPreferenceKey()
    val keyToQueryShp = if (thisRef.isEncryptedKey() || property.isForceEncryptKey()) thisRef.encryptKey(key) else key
    if (thisRef.isEncryptedValue() || property.isForceEncryptValue())
        planeText = thisRef.encryptValue(planeText, thisRef.preferenceName)
    // apply writes asynchronously; the in-memory preference reflects the change immediately.
    thisRef.preference.edit().putString(keyToQueryShp, planeText).apply()
}

/**
 * With no annotations the fallback is used; with annotations but none a PreferenceEntry, first
 * throws NoSuchElementException.
 */
internal fun <R> KProperty<R?>.getDefaultBoolean(): Boolean = if (annotations.isEmpty()) {
    false
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultBoolean
}

internal fun <R> KProperty<R?>.getDefaultString(): String = if (annotations.isEmpty()) {
    ""
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultSting
}

internal fun <R> KProperty<R?>.getDefaultInt(): Int = if (annotations.isEmpty()) {
    0
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultInt
}

internal fun <R> KProperty<R?>.getDefaultFloat(): Float = if (annotations.isEmpty()) {
    0f
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultFloat
}

internal fun <R> KProperty<R?>.getDefaultLong(): Long = if (annotations.isEmpty()) {
    0L
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultLong
}

private fun <R> KProperty<R?>.getDefaultDouble(): Double = if (annotations.isEmpty()) {
    0.0
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultDouble
}

/**
 * Without annotations the property name is the stored key, so renaming the property orphans stored
 * data.
 */
internal fun <R> KProperty<R?>.getPreferenceKey(): String = if (annotations.isEmpty()) {
    name
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).value
}

private fun <R> KProperty<R?>.isForceEncryptKey(): Boolean =
    if (annotations.isEmpty()) {
        false
    } else {
        (annotations.first { it is PreferenceEntry } as PreferenceEntry).isForceEncryptKey
    }

private fun <R> KProperty<R?>.isForceEncryptValue(): Boolean =
    if (annotations.isEmpty()) {
        false
    } else {
        (annotations.first { it is PreferenceEntry } as PreferenceEntry).isForceEncryptValue
    }
