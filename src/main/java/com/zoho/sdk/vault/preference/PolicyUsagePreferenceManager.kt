/*
 * Delegate manager for PolicyUsage preferences whose default is always PolicyUsage.DEFAULT,
 * whatever the property.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.PolicyUsage
import kotlin.reflect.KProperty

class PolicyUsagePreferenceManager : AnyPreferenceManager<PolicyUsage>() {

    override fun getDefaultValue(property: KProperty<*>): PolicyUsage = PolicyUsage.DEFAULT
}
