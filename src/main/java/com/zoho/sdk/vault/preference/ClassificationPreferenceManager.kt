/*
 * Backs Classification preferences with the same fallback for every property, ignoring the
 * property argument, unlike the Boolean manager.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.Classification

import kotlin.reflect.KProperty

class ClassificationPreferenceManager : AnyPreferenceManager<Classification>() {
    override fun getDefaultValue(property: KProperty<*>): Classification {
        // Personal is the default value.
        return Classification.PERSONAL
    }
}
