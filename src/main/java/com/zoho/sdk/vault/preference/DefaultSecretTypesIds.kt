/*
 * Stores the ids of the built-in secret types as long values in an unencrypted preference file,
 * with one key per type. Any caller that can see the class can read these ids, but only code in
 * the same module can write them.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry

/**
 * Unlike the other preference classes here, this one has no getInstance factory, so callers use
 * the constructor directly.
 */
internal class DefaultSecretTypesIds(
    preferenceName: String
) : VaultBasePreference(preferenceName) {

    override fun isEncryptedKey(): Boolean = false

    override fun isEncryptedValue(): Boolean = false

    @PreferenceEntry("web_secret_id")
    var webSecretId by longPreferenceManager
        internal set

    @PreferenceEntry("health_care_id")
    var healthCareId by longPreferenceManager
        internal set

    @PreferenceEntry("file_store_id")
    var fileStoreId by longPreferenceManager
        internal set

    @PreferenceEntry("unix_id")
    var unixId by longPreferenceManager
        internal set

    @PreferenceEntry("bank_account_id")
    var bankAccountId by longPreferenceManager
        internal set

    @PreferenceEntry("windows_id")
    var windowsId by longPreferenceManager
        internal set

    @PreferenceEntry("social_security_number_id")
    var socialSecurityNumberId by longPreferenceManager
        internal set

}
