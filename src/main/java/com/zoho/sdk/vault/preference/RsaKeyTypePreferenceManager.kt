/*
 * Delegate manager for RsaKeyType preferences whose default is always RSA_1024, whatever the
 * property.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.RsaKeyType
import kotlin.reflect.KProperty

class RsaKeyTypePreferenceManager : AnyPreferenceManager<RsaKeyType>() {

    override fun getDefaultValue(property: KProperty<*>): RsaKeyType = RsaKeyType.RSA_1024
}
