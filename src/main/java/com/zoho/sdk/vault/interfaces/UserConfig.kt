/*
 * Declares a user's vault settings as read-only properties: sharing, folder and secret
 * permissions, password policies and offline access. Implementers supply only the stored values.
 * The one computed property combines the secret-type flags with the classification policy to pick
 * the default classification for a new password.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.model.AllowedNewPasswordsClassificationPolicy
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.sdk.vault.model.ZVaultPlan

interface UserConfig {

    val lastConfigUpdatedTime: Long
    val trialPlanId: ZVaultPlan
    val defaultNewPasswordClassificationUserChoice: Classification
    val allowedNewPasswordsClassificationPolicy: AllowedNewPasswordsClassificationPolicy
    val dataRetentionPeriodInDays: Int

    val defaultPasswordPolicyId: Long
    val masterPasswordPolicyId: Long
    val policyUsage: PolicyUsage

    // Add/Edit/Delete
    val isAllowSamePasswordName: Boolean
    val isAllowAddSecrets: Boolean
    val isAllowAddFolder: Boolean
    val isAllowFolderDeletion: Boolean

    val isAssignParentAsOwnerOfSubFolders: Boolean
    val isAllowEnterprisePasswordDeletion: Boolean
    val isAllowEnterpriseSecrets: Boolean
    val isAllowPersonalSecrets: Boolean

    // Share
    val isAllowSharingSecrets: Boolean
    val isAllowSharingSecretsWithOutsiders: Boolean
    val restrictPersonalAudit: Boolean

    val isAllowMultipleUrls: Boolean
    val isPasswordReuseRestricted: Boolean
    val passwordReuseRestrictLimit: Int
    val passwordHistoryLimit: Int

    val isAllowOfflineAccess: Boolean
    val isAllowPassphrasePaste: Boolean

    val showUserDefinedSecretTypes: Boolean
    val isGeoRestrictionEnabled: Boolean

    /**
     * The value is derived from other properties on every read and is never stored.
     */
    @Suppress("TestOnly")
    val defaultPasswordClassification: Classification
        get() = when {
            // The enterprise flag is checked first, so when both flags are false the result is
            // PERSONAL.
            !isAllowEnterpriseSecrets -> Classification.PERSONAL // User Must be allowed to use atleast one access type
            !isAllowPersonalSecrets -> Classification.ENTERPRISE
            else -> when (allowedNewPasswordsClassificationPolicy) {
                AllowedNewPasswordsClassificationPolicy.ENTERPRISE -> Classification.ENTERPRISE
                AllowedNewPasswordsClassificationPolicy.PERSONAL -> Classification.PERSONAL
                AllowedNewPasswordsClassificationPolicy.ALLOW_USER_TO_CONFIGURE -> defaultNewPasswordClassificationUserChoice
            }
        }
}
