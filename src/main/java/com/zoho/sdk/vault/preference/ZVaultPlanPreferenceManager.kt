package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.ZVaultPlan
import kotlin.reflect.KProperty

/**
 * Missing entries read as the FREE plan.
 */
internal class ZVaultPlanPreferenceManager :
    AnyPreferenceManager<ZVaultPlan>(null) {

    override fun getDefaultValue(property: KProperty<*>): ZVaultPlan = ZVaultPlan.FREE
}
