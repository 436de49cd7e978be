/*
 * Supplies a new empty HashSet of ZVFeature from getDefaultValue for any property handled by this
 * AnyPreferenceManager.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.ZVFeature
import java.util.HashSet
import kotlin.reflect.KProperty

class ZVFeaturePreferenceManager :
    AnyPreferenceManager<HashSet<ZVFeature>>() {

    override fun getDefaultValue(property: KProperty<*>): HashSet<ZVFeature> = HashSet()
}
