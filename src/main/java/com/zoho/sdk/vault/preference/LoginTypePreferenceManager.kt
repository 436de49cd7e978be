/*
 * Delegate manager for LoginType preferences whose default is always PBKDF2_AES, whatever the
 * property.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.LoginType
import kotlin.reflect.KProperty

class LoginTypePreferenceManager : AnyPreferenceManager<LoginType>() {

    override fun getDefaultValue(property: KProperty<*>): LoginType = LoginType.PBKDF2_AES
}
