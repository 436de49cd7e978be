/*
 * Keeps one user's vault configuration in an encrypted preference store, with one store per
 * account id. Each property is delegated to a typed preference manager from VaultBasePreference,
 * and @PreferenceEntry gives its storage key and any default. persist copies a fetched UserConfig
 * into the store field by field. saveFeatures writes the feature set and its own timestamp
 * separately from that. getInstance builds the store name from the account id, so instances for
 * the same id are given the same preference name.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.interfaces.FeatureConfig
import com.zoho.sdk.vault.interfaces.LocationConfig
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.model.AllowedNewPasswordsClassificationPolicy
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.GeoRange
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.sdk.vault.model.ZVFeature
import com.zoho.sdk.vault.model.ZVaultPlan
import com.zoho.sdk.vault.providers.KeyHandle

/**
 * Implements UserConfig, FeatureConfig and LocationConfig over one store, so callers can hold it
 * under any of those interfaces. Most setters are private, which leaves persist and saveFeatures
 * as the main write paths.
 */
internal class UserConfigPref(preferenceName: String, keyHandle: KeyHandle) :
    VaultBasePreference(preferenceName, keyHandle), UserConfig, FeatureConfig, LocationConfig {

    /**
     * Both flags return true, so the base class is told to treat keys as well as values as
     * encrypted.
     */
    override fun isEncryptedKey(): Boolean
        = true

    override fun isEncryptedValue(): Boolean
        = true

    /**
     * This is one of the few entries that names true as its default. Its setter is internal, so
     * code elsewhere in the module can change it without going through persist.
     */
    @PreferenceEntry(value = "allow_add_folder",
        defaultBoolean = true)
    override var isAllowAddFolder: Boolean by booleanPreferenceManager
        internal set

    @PreferenceEntry(value = "allow_add_secrets")
    override var isAllowAddSecrets: Boolean by booleanPreferenceManager
        private set


    @PreferenceEntry(value = "allow_same_password_name")
    override var isAllowSamePasswordName: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "allow_personal_secrets")
    override var isAllowPersonalSecrets: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "allow_enterprise_secrets")
    override var isAllowEnterpriseSecrets: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "allow_multiple_urls")
    override var isAllowMultipleUrls: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "allow_sharing_secrets")
    override var isAllowSharingSecrets: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "allow_passphrase_paste",
                     defaultBoolean = false)
    override var isAllowPassphrasePaste: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "allow_sharing_secrets_with_outsiders")
    override var isAllowSharingSecretsWithOutsiders: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "trialPlanId")
    override var trialPlanId: ZVaultPlan by zVaultPlanPreferenceManager
        private set

    @PreferenceEntry(value = "assignParentAsOwnerOfSubFolders",
                     defaultBoolean = false)
    override var isAssignParentAsOwnerOfSubFolders: Boolean by booleanPreferenceManager
        private set

    /**
     * Int.MAX_VALUE is the default until persist stores a value taken from a UserConfig.
     */
    @PreferenceEntry(value = "dataRetentionPeriodInDays",
                     defaultInt = Int.MAX_VALUE)
    override var dataRetentionPeriodInDays: Int by integerPreferenceManager
        private set

    @PreferenceEntry(value = "restrictPersonalAudit",
                     defaultBoolean = false)
    override var restrictPersonalAudit: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "showUserDefinedSecretTypes",
                     defaultBoolean = true)
    override var showUserDefinedSecretTypes: Boolean by booleanPreferenceManager
        private set

    @PreferenceEntry(value = "zvFeatures")
    override var zvFeatures: HashSet<ZVFeature> by zvFeaturePreferenceManager
        private set

    @PreferenceEntry(value = "allow_offline_access", defaultBoolean = true)
    override var isAllowOfflineAccess: Boolean by booleanPreferenceManager
        private set

    /**
     * Both policy ids default to -1 until stored. masterPasswordPolicyId has an internal setter,
     * so it can be updated on its own.
     */
    @PreferenceEntry(value = "defaultPasswordPolicyId", defaultLong = -1)
    override var defaultPasswordPolicyId: Long by longPreferenceManager
        private set

    @PreferenceEntry(value = "masterPasswordPolicyId", defaultLong = -1)
    override var masterPasswordPolicyId: Long by longPreferenceManager
        internal set

    @PreferenceEntry(value = "policy_usage")
    override var policyUsage: PolicyUsage by policyUsagePreferenceManager
        internal set

    /**
     * persist copies this from the incoming config rather than stamping it locally.
     * lastFeaturesUpdatedTime differs: saveFeatures sets it from the device clock.
     */
    @PreferenceEntry(value = "user_config_update_time")
    override var lastConfigUpdatedTime: Long by longPreferenceManager
        private set

    /**
     * No interface implemented here declares it, so it is reached only through UserConfigPref
     * itself.
     */
    @PreferenceEntry(value = "features_update_time")
    var lastFeaturesUpdatedTime: Long by longPreferenceManager
        private set

    /**
     * From here on the setters are public, so callers holding this class can write these entries
     * directly.
     */
    @PreferenceEntry(value = "is_geo_restriction_enabled")
    override var isGeoRestrictionEnabled: Boolean by booleanPreferenceManager

    /**
     * persist does not copy allowedGeoRanges, so the list only changes through this setter.
     */
    @PreferenceEntry(value = "allowed_geo_ranges")
    override var allowedGeoRanges: List<GeoRange> by geoRangePreferenceManager

    @PreferenceEntry(value = "is_password_reuse_restricted")
    override var isPasswordReuseRestricted: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "password_reuse_restrict_limit")
    override var passwordReuseRestrictLimit: Int by integerPreferenceManager

    @PreferenceEntry(value = "password_history_limit")
    override var passwordHistoryLimit: Int by integerPreferenceManager

    @PreferenceEntry(value = "is_allow_enterprise_password_deletion")
    override var isAllowEnterprisePasswordDeletion: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "is_allow_folder_deletion")
    override var isAllowFolderDeletion: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "default_new_password_classification_user_choice")
    override var defaultNewPasswordClassificationUserChoice: Classification by classificationPreferenceManager

    @PreferenceEntry(value = "allowed_new_passwords_classification_policy")
    override var allowedNewPasswordsClassificationPolicy: AllowedNewPasswordsClassificationPolicy by allowedNewPasswordsClassificationPolicyPreferenceManager

    /**
     * Copies the input into a fresh HashSet, which drops duplicates, then removes ZVF_UNKNOWN
     * before storing. For example, [A, ZVF_UNKNOWN, A] is stored as {A}. The timestamp is written
     * after the set, so it marks when the features were last saved.
     */
    fun saveFeatures(features: Collection<ZVFeature>) {
        val hashSet = features.toHashSet()
        hashSet.remove(ZVFeature.ZVF_UNKNOWN)
        zvFeatures = hashSet
        lastFeaturesUpdatedTime = System.currentTimeMillis()
    }

    /**
     * Overwrites every entry that UserConfig exposes except zvFeatures, which saveFeatures
     * handles, and allowedGeoRanges. lastFeaturesUpdatedTime is left as it was. When a field is
     * added to UserConfig, it has to be added here as well, or it will never be stored.
     */
    fun persist(config: UserConfig) {
        isAllowAddFolder = config.isAllowAddFolder
        isAllowAddSecrets = config.isAllowAddSecrets
        isAllowSamePasswordName = config.isAllowSamePasswordName
        isAllowMultipleUrls = config.isAllowMultipleUrls
        isAllowSharingSecrets = config.isAllowSharingSecrets
        dataRetentionPeriodInDays = config.dataRetentionPeriodInDays
        isAllowOfflineAccess = config.isAllowOfflineAccess
        defaultPasswordPolicyId = config.defaultPasswordPolicyId
        masterPasswordPolicyId = config.masterPasswordPolicyId
        isAllowPassphrasePaste = config.isAllowPassphrasePaste
        isAllowPersonalSecrets = config.isAllowPersonalSecrets
        isAllowEnterpriseSecrets = config.isAllowEnterpriseSecrets
        policyUsage = config.policyUsage
        restrictPersonalAudit = config.restrictPersonalAudit
        isAllowSharingSecretsWithOutsiders = config.isAllowSharingSecretsWithOutsiders
        showUserDefinedSecretTypes = config.showUserDefinedSecretTypes
        trialPlanId = config.trialPlanId
        isAssignParentAsOwnerOfSubFolders = config.isAssignParentAsOwnerOfSubFolders
        lastConfigUpdatedTime = config.lastConfigUpdatedTime
        isGeoRestrictionEnabled = config.isGeoRestrictionEnabled
        isPasswordReuseRestricted = config.isPasswordReuseRestricted
        passwordReuseRestrictLimit = config.passwordReuseRestrictLimit
        passwordHistoryLimit = config.passwordHistoryLimit
        isAllowEnterprisePasswordDeletion = config.isAllowEnterprisePasswordDeletion
        isAllowFolderDeletion = config.isAllowFolderDeletion
        defaultNewPasswordClassificationUserChoice = config.defaultNewPasswordClassificationUserChoice
        allowedNewPasswordsClassificationPolicy = config.allowedNewPasswordsClassificationPolicy
    }

    companion object {
        private const val PREFERENCE_NAME_SUFFIX = "_vaultUserPref"
        /**
         * Creates a new instance on each call rather than caching one.
         */
        internal fun getInstance(zuid: Long, keyHandle: KeyHandle) : UserConfigPref {
            return UserConfigPref(getPreferenceName(zuid), keyHandle)
        }

        /**
         * Appends the suffix to the decimal account id, so zuid 12345 gives the name
         * 12345_vaultUserPref and each account gets its own store.
         */
        internal fun getPreferenceName(zuid: Long) : String {
            return zuid.toString() + PREFERENCE_NAME_SUFFIX
        }
    }
}
