/*
 * Decides whether a password's classification can be switched between personal and enterprise, and
 * gives the message explaining why it cannot. Implementers supply the current user, edit mode,
 * initial classification and sharing direction, and the default methods combine these into
 * separate checks. isClassificationSwitchingAllowed is the combined gate.
 * classificationSwitchRestrictionReason should only be read once that gate returns false, because
 * it throws when no restriction applies.
 */
package com.zoho.sdk.vault.ui

import android.content.Context
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.util.Util

internal interface ClassificationHandler {

    /**
     * Checks run in the same order as isClassificationSwitchingAllowed: sharing, then admin
     * policy, then delete restriction. A shared password therefore reports the sharing message
     * even when admin restrictions also apply.
     */
    val classificationSwitchRestrictionReason: CharSequence
        get() {
            return when {
                isPasswordShared() -> {
                    requireContext().getString(R.string.shared_password_cannot_be_changed_to_personal_error_message)
                }

                isClassificationSwitchRestrictedByAdmin() -> {
                    when {
                        isSwitchToPersonalRestricted() -> {
                            requireContext().getString(R.string.personal_passwords_restricted_error_text)
                        }

                        isSwitchToEnterpriseRestricted() -> {
                            requireContext().getString(R.string.enterprise_passwords_restricted_error_text)
                        }

                        else -> {
                            requireContext().getString(R.string.status_operation_restricted_by_admin)
                        }
                    }
                }
                isClassificationSwitchRestrictedDueToDeleteRestriction() -> {
                    requireContext().getString(R.string.classification_switch_to_personal_restricted_due_to_delete_enterprise_password_restriction)
                }

                else -> throw IllegalStateException("Classification switch is not restricted")
            }
        }


    val currentUser: CurrentUser

    val mode: EditMode

    fun requireContext(): Context = Util.applicationContext

    val initialClassification: Classification

    fun getSecretSharingDirection(): SharingDirection

    fun isClassificationSwitchRestrictedByAdmin(): Boolean = isSwitchToPersonalRestricted() || isSwitchToEnterpriseRestricted()

    /**
     * True only when an org user edits an existing enterprise password and is not allowed to
     * delete enterprise passwords. Example: mode EDIT, initial ENTERPRISE and deletion disallowed
     * gives true, while the same case in another mode gives false.
     */
    fun isClassificationSwitchRestrictedDueToDeleteRestriction(): Boolean {
        return mode == EditMode.EDIT && currentUser.isOrgUser && initialClassification == Classification.ENTERPRISE && !currentUser.isAllowEnterprisePasswordDeletion
    }



    /**
     * Any direction other than UNSHARED counts as shared.
     */
    fun isPasswordShared(): Boolean = getSecretSharingDirection() != SharingDirection.UNSHARED

    fun isClassificationSwitchingAllowed(): Boolean {
        return !isPasswordShared() && !isClassificationSwitchRestrictedByAdmin()
                && !isClassificationSwitchRestrictedDueToDeleteRestriction()
    }

    fun getDefaultPasswordClassification(): Classification {
        return currentUser.defaultPasswordClassification
    }

    /**
     * The option is shown to every org user, and also to non-org users whose password started as
     * enterprise.
     */
    fun isShowClassificationSwitchOption(): Boolean {
        return currentUser.isOrgUser || initialClassification == Classification.ENTERPRISE
    }

     /**
      * The two restriction checks need opposite initial classifications, so at most one of them is
      * true for a given password.
      */
     fun isSwitchToPersonalRestricted(): Boolean {
          return currentUser.isOrgUser && initialClassification == Classification.ENTERPRISE && !currentUser.isAllowPersonalSecrets
      }

    fun isSwitchToEnterpriseRestricted(): Boolean {
        return currentUser.isOrgUser && initialClassification == Classification.PERSONAL && !currentUser.isAllowEnterpriseSecrets
    }

}
