/*
 * Holds one user's configuration flags, limits and policy IDs, and implements UserConfig. Gson
 * maps each JSON key to a property through @SerializedName, and @Keep stops shrinking from
 * removing the class that this reflection needs. The constructor defaults apply when the class is
 * built in Kotlin code. Four underscore-prefixed properties stay nullable so that a missing or
 * null value stays distinct from an explicit one, and the getters below turn them into non-null
 * values. lastConfigUpdatedTime has no JSON mapping and is stamped with the current epoch
 * milliseconds when the constructor runs.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.interfaces.UserConfig

/**
 * Represents the configuration of a specific user.
 */
@Keep
data class UserConfiguration(
    @SerializedName("ALLOW_ADD_SECRETS")
    @Expose
    override val isAllowAddSecrets: Boolean = true,
    @SerializedName("ADD_FOLDER")
    @Expose
    override val isAllowAddFolder: Boolean = true,
    @SerializedName("ALLOW_SAME_NAME")
    @Expose
    override val isAllowSamePasswordName: Boolean = false,
    @SerializedName("ALLOW_MULTIPLE_URL")
    @Expose
    override val isAllowMultipleUrls: Boolean = false,
    @SerializedName("ALLOW_SHARING_SECRETS")
    @Expose
    override val isAllowSharingSecrets: Boolean = true,
    @SerializedName("DATA_RETENTION_PERIOD")
    @Expose
    override val dataRetentionPeriodInDays: Int = Integer.MAX_VALUE,
    @SerializedName("DEFAULT_PASSWDPOLICY_ID")
    @Expose
    override val defaultPasswordPolicyId: Long = -1,
    @SerializedName("MASTER_PASSWDPOLICY_ID")
    @Expose
    override val masterPasswordPolicyId: Long = -1,
    @SerializedName("OFFLINE_ACCESS")
    @Expose
    override val isAllowOfflineAccess: Boolean = true,
    @SerializedName("PASSPHRASE_PASTE")
    @Expose
    override val isAllowPassphrasePaste: Boolean = true,
    @SerializedName("PERSONAL_SECRETS")
    @Expose
    override val isAllowPersonalSecrets: Boolean = true,
    @SerializedName("ENTERPRISE_SECRETS")
    @Expose
    override val isAllowEnterpriseSecrets: Boolean = true,
    @SerializedName("POLICY_USAGE")
    @Expose
    override val policyUsage: PolicyUsage = PolicyUsage.DEFAULT,
    @SerializedName("RESTRICT_PERSONAL_AUDIT")
    @Expose
    override val restrictPersonalAudit: Boolean = true,
    @SerializedName("SHARING_SECRETS_THIRD_PARTY")
    @Expose
    override val isAllowSharingSecretsWithOutsiders: Boolean = true,
    @SerializedName("SHOW_USER_DEFINED_SECRETTYPE")
    @Expose
    override val showUserDefinedSecretTypes: Boolean = true,
    @SerializedName("TRIAL_PLAN_ID")
    @Expose
    override val trialPlanId: ZVaultPlan = ZVaultPlan.UNKNOWN_PLAN,
    @SerializedName("ASSIGN_PARENT_AS_OWNER")
    @Expose
    override val isAssignParentAsOwnerOfSubFolders: Boolean = false,
    @SerializedName("GEO_RESTRICT")
    @Expose
    override val isGeoRestrictionEnabled: Boolean = false,
    @SerializedName("IS_PASSWORD_REUSE_RESTRICTED")
    @Expose
    override val isPasswordReuseRestricted: Boolean = false,
    @SerializedName("PASSWORD_REUSE_RESTRICT_LIMIT")
    @Expose
    override val passwordReuseRestrictLimit: Int = 0,
    @SerializedName("PASSWORD_HISTORY_LIMIT")
    @Expose
    override val passwordHistoryLimit: Int = 0,
    @SerializedName("ENTERPRISE_PASSWORDS_DELETION")
    @Expose
    val _isAllowEnterprisePasswordDeletion: Boolean? = null,
    @SerializedName("FOLDERS_DELETION")
    @Expose
    val _isAllowFolderDeletion: Boolean? = null,
    @SerializedName("DEFAULT_PASSWORD_ADD")
    @Expose
    val _defaultNewPasswordClassificationUserChoice: Classification? = null,
    @SerializedName("DEFAULT_PASSWORD_ADD_FOR_ORG")
    @Expose
    val _allowedNewPasswordsClassificationPolicy: AllowedNewPasswordsClassificationPolicy? = null,

    override val lastConfigUpdatedTime: Long = System.currentTimeMillis(),

    ) : UserConfig {

    // Treats a null backing value, meaning the ENTERPRISE_PASSWORDS_DELETION key was absent or
    // null, as permission to delete. For example, a payload without the key yields true, while an
    // explicit false stays false.
    override val isAllowEnterprisePasswordDeletion: Boolean
        get() = _isAllowEnterprisePasswordDeletion ?: true

    // Works the same way as enterprise password deletion: a null FOLDERS_DELETION value resolves
    // to true, so only an explicit false turns folder deletion off.
    override val isAllowFolderDeletion: Boolean
        get() = _isAllowFolderDeletion ?: true

    // Falls back to PERSONAL when DEFAULT_PASSWORD_ADD was not supplied, so callers always receive
    // a non-null classification for new passwords.
    override val defaultNewPasswordClassificationUserChoice: Classification
        get() = _defaultNewPasswordClassificationUserChoice
            ?: Classification.PERSONAL

    // Falls back to ALLOW_USER_TO_CONFIGURE when DEFAULT_PASSWORD_ADD_FOR_ORG is missing or null.
    // Any value that is present is passed through unchanged.
    override val allowedNewPasswordsClassificationPolicy: AllowedNewPasswordsClassificationPolicy
        get() = _allowedNewPasswordsClassificationPolicy
            ?: AllowedNewPasswordsClassificationPolicy.ALLOW_USER_TO_CONFIGURE
}
