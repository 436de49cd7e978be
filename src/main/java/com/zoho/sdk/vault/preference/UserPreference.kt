/*
 * Keeps a signed-in user's identity, organisation, plan, roles, sharing permissions and
 * offline-passphrase data as delegated properties on VaultBasePreference. Each property reads and
 * writes the key named in its PreferenceEntry through a manager matched to its type: string, long,
 * int, boolean, or one for roles, features, plans, policy usage or login type. The two overrides
 * return true for key and value encryption, and the KeyHandle goes to the base class with them.
 * Most setters are internal, so code outside the module can only read those values.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.model.LoginType
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.sdk.vault.model.UserRole
import com.zoho.sdk.vault.model.ZVFeature
import com.zoho.sdk.vault.model.ZVaultPlan
import com.zoho.sdk.vault.providers.KeyHandle
import java.util.HashSet

/**
 * Both constructor arguments go unchanged to VaultBasePreference, which supplies every delegate
 * manager used below.
 */
class UserPreference(preferenceName: String, keyHandle: KeyHandle) :
    VaultBasePreference(preferenceName, keyHandle) {

    /**
     * Both return true, telling the base class that stored keys and values are to be encrypted.
     */
    override fun isEncryptedKey() = true
    override fun isEncryptedValue() = true

    /**
     * Only some entries give an explicit default; the annotation's defaults cover the rest.
     */
    @PreferenceEntry(value = "zaaid", defaultSting = "")
    var zaaid: String by stringPreferenceManager
        internal set
    @PreferenceEntry("payment_owner_zuid")
    var paymentOwnerZUID: Long by longPreferenceManager
        internal set
    /**
     * The role set is stored as one entry through its own manager, so it is read and written as a
     * whole set.
     */
    @PreferenceEntry("roles")
    var userRoles: HashSet<UserRole> by userRolesPreferenceManager
        internal set

    /**
     * Unlike most fields here, orgName and wrongPassphraseAttemptsCount have public setters;
     * orgName reads "-" until a name is stored.
     */
    @PreferenceEntry(value = "org_name", defaultSting = "-")
    var orgName: String by stringPreferenceManager
    /**
     * Starts at 0, so a fresh preference shows no failed passphrase attempts.
     */
    @PreferenceEntry(value = "wrongPassphraseAttemptsCount", defaultInt = 0)
    var wrongPassphraseAttemptsCount: Int by integerPreferenceManager
    @PreferenceEntry(value = "vault_access_error", defaultSting = "")
    var vaultAccessError: String by stringPreferenceManager
        internal set
    @PreferenceEntry("user_auto_id")
    var userId: Long by longPreferenceManager
        internal set
    @PreferenceEntry("user_zu_id")
    var zuid: Long by longPreferenceManager
        internal set
    @PreferenceEntry("userName")
    var userName: String by stringPreferenceManager
        internal set
    @PreferenceEntry("user_email_id")
    var userEmailId: String by stringPreferenceManager
        internal set
    @PreferenceEntry("allow_add_secrets")
    var isAllowAddSecrets: Boolean by booleanPreferenceManager
        internal set
    @PreferenceEntry("allow_personal_secrets")
    var isAllowPersonalSecrets: Boolean by booleanPreferenceManager
        internal set
    @PreferenceEntry("allow_multiple_urls")
    var isAllowMultipleUrls: Boolean by booleanPreferenceManager
        internal set
    @PreferenceEntry("allow_sharing_secrets")
    var isAllowSharingSecrets: Boolean by booleanPreferenceManager
        internal set
    @PreferenceEntry("allow_sharing_secrets_with_outsiders")
    var isAllowSharingSecretsWithOutsiders: Boolean by booleanPreferenceManager
        internal set
    @PreferenceEntry("is_sharing_initiated")
    var isSharingInitiated: Boolean by booleanPreferenceManager
        internal set
    @PreferenceEntry("is_sharing_approved")
    var isSharingApproved: Boolean by booleanPreferenceManager
        internal set
    /**
     * The current and trial plans share one manager, which stores each as a ZVaultPlan under its
     * own key.
     */
    @PreferenceEntry("planId")
    var planId: ZVaultPlan by zVaultPlanPreferenceManager
        internal set
    @PreferenceEntry("currentPlanName")
    var planName: String by stringPreferenceManager
        internal set
    @PreferenceEntry("trialPlanId")
    var trialPlanId: ZVaultPlan by zVaultPlanPreferenceManager
        internal set
    /**
     * Defaults to true, so it reads as enabled until another value is written.
     */
    @PreferenceEntry(value = "assignParentAsOwnerOfSubFolders", defaultBoolean = true)
    var isAssignParentAsOwnerOfSubFolders: Boolean by booleanPreferenceManager
        internal set
    @PreferenceEntry("zvFeatures")
    var zvFeatures: HashSet<ZVFeature> by zvFeaturePreferenceManager
        internal set

    @PreferenceEntry("pii_field_control_enabled")
    internal var isPiiFieldControlEnabled:Boolean by booleanPreferenceManager
    /**
     * Offline access reads as allowed until it is set to false.
     */
    @PreferenceEntry(value = "allow_offline_access", defaultBoolean = true)
    internal var allowOfflineAccess: Boolean by booleanPreferenceManager
    @PreferenceEntry("policy_usage")
    internal var policyUsage: PolicyUsage by policyUsagePreferenceManager
    /**
     * The private and sharing keys are held as plain strings here and rely on the value encryption
     * enabled above.
     */
    @PreferenceEntry("private_key")
    internal var privateKey: String by stringPreferenceManager
    @PreferenceEntry("sharing_key")
    internal var sharingKey: String by stringPreferenceManager
    @PreferenceEntry("login_type")
    internal var loginType: LoginType by loginTypePreferenceManager
    @PreferenceEntry("salt_for_passphrase_offline")
    internal var saltForPassphraseOffline: String by stringPreferenceManager
    @PreferenceEntry("encrypted_passphrase_for_offline")
    internal var encryptedPassphraseForOffline: String by stringPreferenceManager

    /**
     * Only the offline iteration count is persisted; the field just below keeps its count only
     * while this instance lives.
     */
    @PreferenceEntry("iteration_for_passphrase_offline")
    internal var iterationForPassphraseOffline: Long by longPreferenceManager
    // Held in memory only; not persisted.
    internal var iterationForPassphrase = 0L
    @PreferenceEntry("sha256_offline_login_set_time")
    internal var sha256OfflineLoginSetTime: Long by longPreferenceManager
    @PreferenceEntry("passphrase_last_modified_time")
    internal var passphraseLastModifiedTime: Long by longPreferenceManager
    @PreferenceEntry("passphrase_creation_time")
    internal var passphraseCreationTime: Long by longPreferenceManager

    /**
     * Any non-empty stored text counts as an error, and since the default is empty, a fresh
     * preference reports none.
     */
    fun isVaultAccessError(): Boolean {
        return vaultAccessError.isNotEmpty()
    }

    // Held in memory only; not persisted.
    internal var encryptedPassphrase: String = ""
    internal var saltForPassphrase = ""

    companion object {
        /**
         * Builds a new UserPreference on every call; nothing is cached here.
         */
        fun getInstance(preferenceName: String, keyHandle: KeyHandle) = UserPreference(preferenceName, keyHandle)
    }

}
