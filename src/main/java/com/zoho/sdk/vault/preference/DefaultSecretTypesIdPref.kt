/*
 * Keeps one long id for each built-in secret type of a single user, each stored as a property of a
 * preference whose name comes from that user's zuid. Callers get an instance through getInstance,
 * which builds the name. They can read the ids anywhere but write them only from inside the
 * module. Every property is tied to its own delegate field, taken from longPreferenceManager and
 * tagged with a distinct entry name.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.providers.KeyHandle

internal class DefaultSecretTypesIdPref(
    preferenceName: String, keyHandle: KeyHandle
) : VaultBasePreference(preferenceName, keyHandle) {

    /**
     * Both encryption flags are fixed to false for this preference.
     */
    override fun isEncryptedKey(): Boolean = false
    override fun isEncryptedValue(): Boolean = false

    companion object {
        private const val PREFERENCE_NAME_SUFFIX = "_default_secret_types_ids"
        internal fun getInstance(zuid: Long, keyHandle: KeyHandle) =
            DefaultSecretTypesIdPref(getPreferenceName(zuid), keyHandle)

        /**
         * Appends the suffix to the zuid's digits, so zuid 42 gives "42_default_secret_types_ids"
         * and each user gets a separate name.
         */
        internal fun getPreferenceName(
            zuid: Long
        ) = "${zuid}${PREFERENCE_NAME_SUFFIX}"
    }

    /**
     * Each id pairs a private delegate field with a public property, and all eleven entry names
     * differ, so no two ids overwrite each other.
     */
    private val webSecretIdDelegate = longPreferenceManager
    @PreferenceEntry("web_secret_id")
    var webSecretId by webSecretIdDelegate
        internal set

    private val healthCareIdDelegate = longPreferenceManager
    @PreferenceEntry("health_care_id")
    var healthCareId by healthCareIdDelegate
        internal set

    private val fileStoreIdDelegate = longPreferenceManager
    @PreferenceEntry("file_store_id")
    var fileStoreId by fileStoreIdDelegate
        internal set

    private val unixIdDelegate = longPreferenceManager
    @PreferenceEntry("unix_id")
    var unixId by unixIdDelegate
        internal set

    private val bankAccountIdDelegate = longPreferenceManager
    @PreferenceEntry("bank_account_id")
    var bankAccountId by bankAccountIdDelegate
        internal set

    private val windowsIdDelegate = longPreferenceManager
    @PreferenceEntry("windows_id")
    var windowsId by windowsIdDelegate
        internal set

    private val socialSecurityNumberIdDelegate = longPreferenceManager
    @PreferenceEntry("social_security_number_id")
    var socialSecurityNumberId by socialSecurityNumberIdDelegate
        internal set

    private val paymentCardIdDelegate = longPreferenceManager
    @PreferenceEntry("payment_card_id")
    var paymentCardId by paymentCardIdDelegate
        internal set

    private val secureNoteIdDelegate = longPreferenceManager
    @PreferenceEntry("secure_note_id")
    var secureNoteId by secureNoteIdDelegate
        internal set

    private val addressIdDelegate = longPreferenceManager
    @PreferenceEntry("address_id")
    var addressId by addressIdDelegate
        internal set

    private val passkeyIdDelegate = longPreferenceManager
    @PreferenceEntry("passkey_id")
    var passkeyId by passkeyIdDelegate
        internal set

}
