/*
 * Keeps one account's vault information in an encrypted preference file: organisation and plan
 * details, sharing flags, vault and geo-range state, lock and error data, key material, and the
 * salts, iteration counts and encrypted payloads used for offline login. Each stored property
 * reads and writes through its own typed preference manager delegate from VaultBasePreference, and
 * its @PreferenceEntry names the stored key and, for some, a default. The companion names the file
 * after the zuid and writes that zuid into it when an instance is built. Two computed members
 * combine stored fields: isOfflineLoginDataAvailable picks which data counts by login type, and
 * masterPasswordSetTime falls back from one timestamp to another.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.interfaces.OrgInfo
import com.zoho.sdk.vault.interfaces.PassphraseCreationInfo
import com.zoho.sdk.vault.interfaces.PlanInfo
import com.zoho.sdk.vault.interfaces.VaultAccessState
import com.zoho.sdk.vault.model.LoginType
import com.zoho.sdk.vault.model.RsaKeyType
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.model.ZVaultPlan
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.providers.session.IVaultStatePersistence

/**
 * One object serves as the org, plan, passphrase creation and access state views and as the vault
 * state persistence, so all of them read and write the same stored entries.
 */
class VaultInfoPref(preferenceName: String, keyHandle: KeyHandle) :
    VaultBasePreference(preferenceName, keyHandle), OrgInfo, PlanInfo, PassphraseCreationInfo,
    VaultAccessState, IVaultStatePersistence {
    /**
     * Both flags return true, so this file asks its base for encrypted keys and for encrypted
     * values.
     */
    override fun isEncryptedKey(): Boolean = true
    override fun isEncryptedValue(): Boolean = true

    /**
     * Returns whatever fromPersistence builds; this class caches no VaultState, so each call
     * builds it again.
     */
    override fun getVaultState(): VaultState {
        return fromPersistence()
    }

    /**
     * There is one delegate field per stored property. They sit above the properties because a
     * `by` expression is evaluated when its property is initialised, in declaration order, so
     * moving them below would hand a null delegate to the property.
     */
    private val zuidDelegate = longPreferenceManager
    private val accountAutoIdDelegate = stringPreferenceManager
    private val orgNameDelegate = stringPreferenceManager
    private val planIdDelegate = zVaultPlanPreferenceManager
    private val planNameDelegate = stringPreferenceManager
    private val paymentOwnerZUIDDelegate = longPreferenceManager
    private val isSharingInitiatedDelegate = booleanPreferenceManager
    private val isSharingApprovedDelegate = booleanPreferenceManager
    private val wrongPassphraseAttemptsCountDelegate = integerPreferenceManager
    private val vaultStateCodeDelegate = stringPreferenceManager
    private val geoRangeStateCodeDelegate = integerPreferenceManager
    private val vaultStatusCommentDelegate = stringPreferenceManager
    private val vaultStatusErrorMessageDelegate = stringPreferenceManager
    private val geoRangeEventTimeStampDelegate = longPreferenceManager
    private val lockTimeStampDelegate = longPreferenceManager
    private val vaultErrorCodeDelegate = stringPreferenceManager

    private val privateKeyDelegate = stringPreferenceManager
    private val sharingKeyDelegate = stringPreferenceManager
    private val loginTypeDelegate = loginTypePreferenceManager
    private val rsaKeyTypeDelegate = rsaKeyTypePreferenceManager
    private val saltForAuthPassGenerationDelegate = stringPreferenceManager
    private val saltForPersonalDekPbkdfDelegate = stringPreferenceManager
    private val iterationForPersonalDekPbkdfDelegate = longPreferenceManager
    private val jsonEncryptedWithPersonalDekDelegate = stringPreferenceManager
    private val saltForLocalAuthSha256UserDelegate = stringPreferenceManager
    private val iterationForLocalAuthSha256UserDelegate = longPreferenceManager
    private val jsonEncryptedForLocalAuthSha256UserDelegate = stringPreferenceManager
    private val localAuthForSha256UserSetTimeDelegate = longPreferenceManager
    private val passphraseLastModifiedTimeDelegate = longPreferenceManager
    private val passphraseCreationTimeDelegate = longPreferenceManager

    @PreferenceEntry(value = "zaaid", defaultSting = "")
    override var accountAutoId: String by accountAutoIdDelegate
        /**
         * Readers outside the module see the value through OrgInfo, but only code in this module
         * can change it.
         */
        internal set

    @PreferenceEntry(value = "org_name", defaultSting = "-")
    override var orgName: String by orgNameDelegate
        internal set

    @PreferenceEntry("planId")
    override var planId: ZVaultPlan by planIdDelegate
        internal set

    @PreferenceEntry("currentPlanName")
    override var planName: String by planNameDelegate
        internal set

    @PreferenceEntry("payment_owner_zuid")
    var paymentOwnerZUID: Long by paymentOwnerZUIDDelegate
        internal set

    @PreferenceEntry("is_sharing_initiated")
    override var isSharingInitiated: Boolean by isSharingInitiatedDelegate
        internal set

    @PreferenceEntry("is_sharing_approved")
    override var isSharingApproved: Boolean by isSharingApprovedDelegate
        internal set

    /**
     * The count starts at 0 when nothing has been stored yet.
     */
    @PreferenceEntry(value = "wrongPassphraseAttemptsCount", defaultInt = 0)
    var wrongPassphraseAttemptsCount: Int by wrongPassphraseAttemptsCountDelegate
        internal set

    /**
     * The vault state, error and timestamp entries below have public setters, unlike the entries
     * above, so any holder of this object can overwrite them.
     */
    @PreferenceEntry(value = "vault_status_code", defaultSting = "")
    override var vaultStateCode: String by vaultStateCodeDelegate
    @PreferenceEntry(value = "geo_range_status_code", defaultInt = 128)
    override var geoRangeStateCode: Int by geoRangeStateCodeDelegate
    @PreferenceEntry(value = "vault_status_comment", defaultSting = "")
    override var vaultStatusComment: String by vaultStatusCommentDelegate
    @PreferenceEntry(value = "vault_error_message", defaultSting = "")
    override var vaultStatusErrorMessage: String by vaultStatusErrorMessageDelegate
    @PreferenceEntry(value = "geo_range_event_timeStamp", defaultLong = 0L)
    override var geoRangeEventTimeStamp: Long by geoRangeEventTimeStampDelegate
    @PreferenceEntry(value = "vault_lock_timeStamp", defaultLong = 0L)
    override var lockTimeStamp: Long by lockTimeStampDelegate
    @PreferenceEntry(value = "vault_error_code", defaultSting = "")
    override var vaultErrorCode: String by vaultErrorCodeDelegate

    /**
     * The key material is internal in both directions, so it cannot be read or written outside the
     * module.
     */
    @PreferenceEntry("private_key")
    internal var privateKey: String by privateKeyDelegate

    @PreferenceEntry("sharing_key")
    internal var sharingKey: String by sharingKeyDelegate

    @PreferenceEntry("login_type")
    internal var loginType: LoginType by loginTypeDelegate

    @PreferenceEntry("rsa_key_type")
    var rsaKeyType: RsaKeyType by rsaKeyTypeDelegate
        internal set


    /**
     * This salt is kept only for the older authentication path; its deprecation message points to
     * PBKDF2_AES based authentication instead.
     */
    @PreferenceEntry("salt_for_auth_pass_generation")
    @Deprecated(message = "Should migrate user to PBKDF2_AES based authentication")
    internal var saltForAuthPassGeneration: String by saltForAuthPassGenerationDelegate

    @PreferenceEntry("salt_for_personal_DEK_PBKDF")
    internal var saltForPersonalDekPbkdf: String by saltForPersonalDekPbkdfDelegate

    @PreferenceEntry("iteration_for_personal_DEK_PBKDF")
    internal var iterationForPersonalDekPbkdf: Long by iterationForPersonalDekPbkdfDelegate

    @PreferenceEntry("json_encrypted_with_personal_DEK")
    internal var jsonEncryptedWithPersonalDek: String by jsonEncryptedWithPersonalDekDelegate

    @PreferenceEntry("salt_for_local_auth_SHA256_user")
    internal var saltForLocalAuthSha256User: String by saltForLocalAuthSha256UserDelegate

    @PreferenceEntry("iteration_for_local_auth_SHA256_user")
    internal var iterationForLocalAuthSha256User: Long by iterationForLocalAuthSha256UserDelegate

    @PreferenceEntry("json_encrypted_for_local_auth_SHA256_user")
    internal var jsonEncryptedForLocalAuthSha256User: String by jsonEncryptedForLocalAuthSha256UserDelegate

    /**
     * The type is inferred from the long delegate. A value above 0 is what marks local auth as set
     * for a SHA256 user.
     */
    @PreferenceEntry("local_auth_for_SHA256_user_set_time")
    internal var localAuthForSha256UserSetTime by localAuthForSha256UserSetTimeDelegate


    @PreferenceEntry("passphrase_last_modified_time")
    override var passphraseLastModifiedTime: Long by passphraseLastModifiedTimeDelegate

    @PreferenceEntry("passphrase_creation_time")
    override var passphraseCreationTime: Long by passphraseCreationTimeDelegate


    @PreferenceEntry("user_zu_id")
    var zuid: Long by zuidDelegate
        internal set


    /**
     * With a set time of 0, or any negative value, this is false, and a SHA256 user then has no
     * offline login data.
     */
    private val isLocalAuthForSha256UserSet: Boolean
        get() {
            return this.localAuthForSha256UserSetTime > 0
        }


    // SHA256 users rely on the local auth setup; others need the personal DEK payload.
    fun isOfflineLoginDataAvailable(): Boolean {
        // For a SHA256 user with a set time of 0 the result is false, even if
        // jsonEncryptedWithPersonalDek holds data. For any other login type the result is true
        // only when that payload string is non-empty.
        val isAvailable: Boolean =
            if (loginType == LoginType.SHA256) isLocalAuthForSha256UserSet
            else jsonEncryptedWithPersonalDek.isNotEmpty()
        return isAvailable
    }

    /**
     * A last-modified time of 0 means the passphrase was never changed. For example, last modified
     * 0 and creation 1000 give 1000, while last modified 2000 gives 2000 whatever the creation
     * time is.
     */
    val masterPasswordSetTime: Long
        get() {
            return if (passphraseLastModifiedTime != 0L) passphraseLastModifiedTime else passphraseCreationTime
        }

    companion object {
        private const val PREFERENCE_NAME_SUFFIX = "_vault_info"
        /**
         * The zuid 42, for example, gives the file name "42_vault_info", so each account gets its
         * own file.
         */
        internal fun getPreferenceName(zuid: Long): String {
            return "${zuid}$PREFERENCE_NAME_SUFFIX"
        }

        /**
         * Each call builds a new instance rather than reusing one, and the zuid is written again
         * every time.
         */
        internal fun getInstance(zuid: Long, keyHandle: KeyHandle): VaultInfoPref {
            val pref = VaultInfoPref(getPreferenceName(zuid), keyHandle)
            // This store goes through the zuid delegate and so into the encrypted file, which lets
            // later readers get the zuid from the file itself.
            pref.zuid = zuid
            return pref
        }

    }

}
