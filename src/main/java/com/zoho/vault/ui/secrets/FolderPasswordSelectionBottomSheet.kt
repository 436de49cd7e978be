/*
 * Lists secrets in a bottom sheet for selection, limiting which ones can be picked when the folder
 * is shared and showing a toast explaining why when a blocked one is tapped. newInstance builds
 * the sheet and writes the shared flag into its arguments. initListAttributes reads the flag back,
 * and onSaveListAttributes keeps it across recreation.
 */
package com.zoho.vault.ui.secrets

import android.content.Context
import android.os.Bundle
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.isManageableByMe
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.sdk.vault.ui.ChamberManagementViewModel
import com.zoho.vault.R
import com.zoho.vault.extension.veryShortToast
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.EntityListBottomSheet

class FolderPasswordSelectionBottomSheet : SecretListBottomSheet() {

    private var isFolderShared = false
    override val currentUser: CurrentUser
        get() = vault.currentUser

    override fun initListAttributes(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initListAttributes(savedInstanceState, arguments)
        // Saved state takes priority over arguments. arguments!! throws if the sheet was created
        // without arguments and has no saved state.
        isFolderShared = (savedInstanceState ?: arguments!!).getBoolean("is_folder_shared")
    }

    override fun onSaveListAttributes(outState: Bundle) {
        super.onSaveListAttributes(outState)
        outState.putBoolean("is_folder_shared", isFolderShared)
    }

    override fun isSelectableInSelectionMode(secretInfo: SecretInfo): Boolean {
        // In an unshared folder every secret is selectable. In a shared one, only secrets the
        // current user can manage or whose id is in alwaysAllowToSelectSecretIds are selectable.
        return !isFolderShared || secretInfo.isManageableByMe(currentUser) || viewModel.alwaysAllowToSelectSecretIds.contains(secretInfo.id)
    }

    override fun onSelectionOfNonSelectableSecretInSelectionMode(secretInfo: SecretInfo) {
        // A blocked S2U_MANAGE secret that the user cannot manage gets the checkout message. Every
        // other blocked secret gets the generic not-enough-access message.
        if (secretInfo.sharingLevel == SharingLevel.S2U_MANAGE && !secretInfo.isManageableByMe(currentUser)) {
            getString(R.string.folder_management_need_to_checkout_to_manage_this_access_control_enabled_password_toast_message).veryShortToast()
        } else {
            getString(R.string.folder_management_not_enough_access_to_manage_this_secret_toast_message).veryShortToast()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            zuid: Long,
            context: Context,
            sharedViewModelOwnerIdentifier: Int,
            isFolderShared: Boolean,
            isOnline: Boolean
        ): FolderPasswordSelectionBottomSheet {
            // The associated-secret attributes for this sharing state are taken from the view
            // model and adjusted for online state and search, with the checked-out requirement for
            // access-controlled secrets turned off.
            val associatedSecretAttributes =
                ChamberManagementViewModel.getAssociatedSecretAttributes(isFolderShared).also {
                    it.isOnline = isOnline
                    it.isSearch = true
                    it.isRequireCheckedOutIfAccessControlEnabled = false
                }
            // The trailing lambda puts is_folder_shared into the arguments under the same key that
            // initListAttributes reads.
            return EntityListBottomSheet.newInstance(
                zuid,
                sharedViewModelOwnerIdentifier,
                FolderPasswordSelectionBottomSheet(),
                associatedSecretAttributes,
                SecretListAttributes(2),
                BottomSheetToolbarAttributes(
                    true,
                    context.getString(R.string.folder_management_fragment_associated_secrets_selection_bottomsheet_title),
                    false,
                    true,
                    false,
                    context.getString(R.string.common_done),
                    false
                )
            ) { it.putBoolean("is_folder_shared", isFolderShared) }
        }
    }
}
