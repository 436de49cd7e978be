/*
 * Keeps database bookkeeping in an unencrypted preference store: the version tied to stored data
 * and the times various data sets were last fetched or cached. Most timestamps are raw Longs. Two
 * are exposed as nullable wrappers over private entries, where zero or below reads as null and
 * null is written as 0; isWebsitesFetched relies on that null check.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.interfaces.DbState
import com.zoho.sdk.vault.providers.KeyHandle

class DbStatePref(preferenceName: String, keyHandle: KeyHandle) : VaultBasePreference(preferenceName, keyHandle),
    DbState {
    override fun isEncryptedKey(): Boolean
        = false
    override fun isEncryptedValue(): Boolean
        = false

    /**
     * The annotation names -1 as the default for this entry when nothing has been written.
     */
    @PreferenceEntry(value = "db_version", defaultInt = -1)
    var associatedDbVersion: Int by integerPreferenceManager



    @PreferenceEntry(value ="websiteIconLastFetchTime")
    private var _websiteIconLastFetchTime: Long by longPreferenceManager

    /**
     * Example: stored 0 reads null and stored 500 reads 500. Writing null stores 0, while a
     * negative value is stored as-is but still reads null.
     */
    override var websiteIconLastFetchTime: Long?
        get() = _websiteIconLastFetchTime.takeIf { it > 0 }
        set(value) {  _websiteIconLastFetchTime = value ?: 0 }

    @PreferenceEntry(value ="websitesLastFetchTime")
    private var _websitesLastFetchTime: Long by longPreferenceManager

    var websitesLastFetchTime: Long?
        get() = _websitesLastFetchTime.takeIf { it > 0 }
        set(value) {  _websitesLastFetchTime = value ?: 0 }

    /**
     * True only while the stored time is positive, so setting websitesLastFetchTime to null makes
     * this false again.
     */
    internal fun isWebsitesFetched(): Boolean {
        return websitesLastFetchTime != null
    }
    @PreferenceEntry(value ="passphrase_set_time")
    var passphraseSetTimeForSecretsInDb: Long by longPreferenceManager

    @PreferenceEntry(value ="passkey_fetch_time")
    var passkeysFetchTime: Long by longPreferenceManager

    @PreferenceEntry(value ="passkey_cache_time")
    var passkeysCacheTime: Long by longPreferenceManager

    @PreferenceEntry(value ="secrets_fetch_time")
    override var secretsFetchTime: Long by longPreferenceManager

    @PreferenceEntry(value ="chamber_fetch_time")
    override var chamberFetchTime: Long by longPreferenceManager

    @PreferenceEntry(value ="access_requests_fetch_time")
    override var accessRequestsFetchTime: Long by longPreferenceManager

    @PreferenceEntry(value ="secret_type_details_fetch_time")
    override var secretTypeDetailsFetchTime: Long by longPreferenceManager

    @PreferenceEntry(value ="password_policy_fetch_time")
    override var passwordPolicyFetchTime: Long by longPreferenceManager

    @PreferenceEntry(value ="org_users_fetched_time")
    override var orgUsersFetchTime: Long by longPreferenceManager

    @PreferenceEntry(value ="org_users_group_fetched_time")
    override var orgUsersGroupFetchTime: Long by longPreferenceManager

    companion object {
        /**
         * The caller supplies the store name, whereas CurrentUserInfoPref derives its name from a
         * zuid.
         */
        internal fun getInstance(preferenceName: String, keyHandle: KeyHandle): DbStatePref {
            return DbStatePref(preferenceName, keyHandle)
        }
    }
}
