/*
 * Delegate manager for sets of UserRole values, where each default call builds a new empty
 * HashSet.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.model.UserRole
import kotlin.reflect.KProperty

class UserRolesPreferenceManager : AnyPreferenceManager<HashSet<UserRole>>() {

    override fun getDefaultValue(property: KProperty<*>): HashSet<UserRole> = hashSetOf()
}
