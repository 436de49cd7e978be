/*
 * Passes ALLOW_USER_TO_CONFIGURE to getValueFormJson as the default for every property this
 * delegate backs.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.AllowedNewPasswordsClassificationPolicy

import kotlin.reflect.KProperty

class AllowedNewPasswordsClassificationPolicyPreferenceManager : AnyPreferenceManager<AllowedNewPasswordsClassificationPolicy>() {
    override fun getDefaultValue(property: KProperty<*>): AllowedNewPasswordsClassificationPolicy {
        return AllowedNewPasswordsClassificationPolicy.ALLOW_USER_TO_CONFIGURE
    }
}
