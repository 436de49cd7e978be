/*
 * Records which remote data sets have already been fetched, along with the associated database
 * version, in an unencrypted preference file. Some data sets are flagged directly with booleans.
 * Others are marked by stored times, where only a positive value counts as fetched. The two
 * website times are exposed as nullable values over private stored longs, mapping null to 0 and
 * back, so callers see null for not fetched.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry

internal class DbStatePreference(
    preferenceName: String
) : VaultBasePreference(preferenceName) {

    companion object {

        /**
         * This is the annotation default for associatedDbVersion, so it is read back until a real
         * version has been stored.
         */
        const val DEFAULT_DB_VERSION = -1

        fun getInstance(
            preferenceName: String
        ): DbStatePreference {
            return DbStatePreference(preferenceName)
        }

    }

    override fun isEncryptedKey(): Boolean = false
    override fun isEncryptedValue(): Boolean = false

    @PreferenceEntry("passphrase_detail_fetch_time")
    internal var passphraseDetailFetchTime by longPreferenceManager

    @PreferenceEntry("is_open_vault_details_fetched", defaultBoolean = false)
    var isOpenVaultDetailsFetched by booleanPreferenceManager
        internal set

    @PreferenceEntry("is_license_details_fetched", defaultBoolean = false)
    var isLicenseDetailsFetched by booleanPreferenceManager
        internal set

    @PreferenceEntry("is_secret_type_details_fetched", defaultBoolean = false)
    var isSecretTypeDetailsFetched by booleanPreferenceManager
        internal set

    @PreferenceEntry("is_offline_login_data_available", defaultBoolean = false)
    internal var isOfflineLoginDataAvailable by booleanPreferenceManager

    @PreferenceEntry("password_policy_fetch_time")
    internal var passwordPolicyFetchTime by longPreferenceManager

    //secrets
    @PreferenceEntry("is_secrets_fetched")
    internal var isSecretsFetched by booleanPreferenceManager

    @PreferenceEntry("is_chambers_fetched")
    internal var isChambersFetched by booleanPreferenceManager

    @PreferenceEntry("db_version", defaultInt = DEFAULT_DB_VERSION)
    internal var associatedDbVersion by integerPreferenceManager

    /**
     * This is true only for a positive stored time. A zero or negative value reads as not fetched.
     */
    val isPassphraseDetailsFetched: Boolean
        get() = passphraseDetailFetchTime > 0

    val isPasswordPolicyFetched: Boolean
        get() = passwordPolicyFetchTime > 0

    @PreferenceEntry("passphrase_set_time")
    internal var passphraseSetTime by longPreferenceManager

    // A stored value of 0 means not fetched yet
    internal var websiteIconLastFetchTime: Long?
        set(value) {
            // Storing null writes 0, which clears the fetched state. For example, setting 5000
            // reads back as 5000, while setting null or -5 reads back as null.
            _websiteIconLastFetchTime = value ?: 0
        }
        get() {
            return if (_websiteIconLastFetchTime > 0) _websiteIconLastFetchTime else null
        }

    @PreferenceEntry("websiteIconLastFetchTime")
    private var _websiteIconLastFetchTime by longPreferenceManager

    /**
     * This uses the same null-to-0 mapping as websiteIconLastFetchTime, over its own stored key.
     */
    internal var websitesLastFetchTime: Long?
        set(value) {
            _websitesLastFetchTime = value ?: 0
        }
        get() {
            return if (_websitesLastFetchTime > 0) _websitesLastFetchTime else null
        }

    @PreferenceEntry("websitesLastFetchTime")
    private var _websitesLastFetchTime by longPreferenceManager

    /**
     * This is derived from the stored time and has no key of its own, so setting
     * websitesLastFetchTime to null also makes it false.
     */
    internal val isWebsitesFetched: Boolean
        get() {
            return websitesLastFetchTime != null
        }

    internal val isWebsitesIconsFetched: Boolean
        get() {
            return websiteIconLastFetchTime != null
        }

    @PreferenceEntry("is_chambers_expanded_by_default", defaultBoolean = true)
    internal var isChambersExpandedByDefault by booleanPreferenceManager

    @PreferenceEntry("is_org_users_fetched")
    internal var isOrgUsersFetched by booleanPreferenceManager

}
