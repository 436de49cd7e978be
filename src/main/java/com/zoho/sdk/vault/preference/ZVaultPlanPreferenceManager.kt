/*
 * Supplies ZVaultPlan.FREE from getDefaultValue for any property handled by this
 * AnyPreferenceManager.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.ZVaultPlan
import kotlin.reflect.KProperty

class ZVaultPlanPreferenceManager :
    AnyPreferenceManager<ZVaultPlan>() {

    override fun getDefaultValue(property: KProperty<*>): ZVaultPlan = ZVaultPlan.FREE
}
