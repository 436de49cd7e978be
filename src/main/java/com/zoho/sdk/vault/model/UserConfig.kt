/*
 * Holds per-user vault settings read from JSON, with one immutable property for each upper-case
 * key and nested PolicyUsage and ZVaultPlan values for two of those keys. Every constructor
 * parameter has a default, so Kotlin gives the class a no-argument constructor; Gson can build it
 * through that constructor, and any key missing from the payload keeps its default. To change
 * settings, use the generated copy() rather than mutating the object.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UserConfig (

    @Expose
    @SerializedName("ACQUIRE_SECRETS")
    val acquireSecrets: Boolean = false,

    @Expose
    @SerializedName("ALLOW_ADD_SECRETS")
    val allowAddSecrets: Boolean = true,

    @Expose
    @SerializedName("ALLOW_MULTIPLE_URL")
    val allowMultipleUrls: Boolean = false,

    @Expose
    @SerializedName("ALLOW_SHARING_SECRETS")
    val allowSharingSecrets: Boolean = true,

    @Expose
    @SerializedName("BACKUP_EXEMPTION")
    val backupExemption: Boolean = false,

    @Expose
    @SerializedName("BACKUP_INCLUDE_OWNED_SECRETS_ONLY")
    val backupIncludesOwnedSecretsOnly: Boolean = false,

    @Expose
    @SerializedName("BACKUP_JOB_ID")
    val backupJobId: Long = -1L,

    @Expose
    @SerializedName("BACKUP_STATUS")
    val backupStatus: Boolean = false,

    @Expose
    @SerializedName("BACKUP_TYPE")
    val backupType: String = "" ,

    @Expose
    @SerializedName("BACKUP_WEEKDAY")
    val backupWeekday: String = "",

    @Expose
    @SerializedName("CLICK_TO_LOGIN")
    val clickToLogin: String = "",

    @Expose
    @SerializedName("DATA_RETENTION_PERIOD")
    val dataRetentionPeriod: String = "",

    @Expose
    @SerializedName("DEFAULT_FAVORITE_TAB")
    val defaultFavouriteTab: Boolean = false,

    @Expose
    @SerializedName("DEFAULT_PASSWDPOLICY_ID")
    val defaultPasswordPolicyId: String = "",

    @Expose
    @SerializedName("EXPIRY_NOTIFICATIONS")
    val expiryNotification: Boolean = false,

    @Expose
    @SerializedName("EXPORT_PASSWORD")
    val exportPassword: Boolean = false,

    @Expose
    @SerializedName("EXPORT_PASSWORD_OPTION")
    val exportPasswordOption: String = "",

    @Expose
    @SerializedName("INACTIVE_TIMEOUT")
    val inactiveTimeout: String = "",

    @Expose
    @SerializedName("LIMIT")
    val limit: String = "",

    @Expose
    @SerializedName("OFFLINE_ACCESS")
    val allowOfflineAccess: Boolean = true,

    @Expose
    @SerializedName("PASSPHRASE_PASTE")
    val allowPassphrasePaste: Boolean = true,

    @Expose
    @SerializedName("PERSONAL_SECRETS")
    val allowPersonalSecrets: Boolean = true,

    @Expose
    @SerializedName("PII_FIELD_CONTROL")
    val isPiiFieldControlEnabled: Boolean = false,

    @Expose
    @SerializedName("POLICY_USAGE")
    val policyUsage: PolicyUsage = PolicyUsage.DEFAULT,

    @Expose
    @SerializedName("RESTRICT_PERSONAL_AUDIT")
    val restrictPersonalAudit: Boolean = true,

    @Expose
    @SerializedName("SHARING_SECRETS_THIRD_PARTY")
    val allowSharingSecretsWithOutsiders: Boolean = true,

    @Expose
    @SerializedName("SHOW_USER_DEFINED_SECRETTYPE")
    val showUserDefinedSecretTypes: Boolean = true,

    @Expose
    @SerializedName("TRIAL_PLAN_ID")
    val trialPlanId: ZVaultPlan = ZVaultPlan.UNKNOWN_PLAN,

    @Expose
    @SerializedName("ASSIGN_PARENT_AS_OWNER")
    val isAssignParentAsOwnerOfSubFolders: Boolean = true,

    )
