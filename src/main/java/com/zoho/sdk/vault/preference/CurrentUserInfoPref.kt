/*
 * Holds one user's identity (zuid, internal id, name, email, accounts base URL, roles) as
 * preference-backed properties, with both keys and values marked encrypted. Callers get an
 * instance through getInstance, which derives the store name from the zuid and writes that zuid
 * in. Setters are internal.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.interfaces.CurrentUserInfo
import com.zoho.sdk.vault.model.UserRole
import com.zoho.sdk.vault.providers.KeyHandle

internal class CurrentUserInfoPref(preferenceName: String, keyHandle: KeyHandle) : VaultBasePreference(preferenceName, keyHandle), CurrentUserInfo {
    /**
     * Together with isEncryptedValue this marks keys and values of this store as encrypted, unlike
     * DbStatePref.
     */
    override fun isEncryptedKey(): Boolean
        = true
    override fun isEncryptedValue(): Boolean
        = true

    @PreferenceEntry(value = "user_zu_id")
    override var zuid: Long by longPreferenceManager
        internal set

    @PreferenceEntry(value = "user_auto_id")
    override var userId: Long by longPreferenceManager
        internal set

    @PreferenceEntry(value = "userName")
    override var userName: String by stringPreferenceManager
        internal set

    @PreferenceEntry("user_email_id")
    override var emailId: String by stringPreferenceManager
        internal set

    @PreferenceEntry("accounts_url")
    override var accountsBaseURL: String by stringPreferenceManager
        internal set

    @PreferenceEntry("roles")
    override var roles: HashSet<UserRole> by userRolesPreferenceManager
        internal set

    companion object {

        private const val PREFERENCE_NAME_SUFFIX = "_user_info"

        /**
         * Writes zuid right after construction, so an instance built here holds the same zuid its
         * store name carries.
         */
        internal fun getInstance(zuid: Long, keyHandle: KeyHandle): CurrentUserInfoPref {
            val pref = CurrentUserInfoPref(getPreferenceName(zuid), keyHandle)
            pref.zuid = zuid
            return pref
        }

        /**
         * Gives one store per zuid; e.g. 12345 yields "12345_user_info".
         */
        internal fun getPreferenceName(zuid: Long): String {
            return "$zuid$PREFERENCE_NAME_SUFFIX"
        }
    }
}
