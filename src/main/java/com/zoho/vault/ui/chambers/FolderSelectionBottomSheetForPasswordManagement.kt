/*
 * Handles taps on folders the user may not select when choosing a folder for a password, and shows
 * a short toast with the reason. The checks run in a fixed order: the shared-folder restriction
 * first, then the modify-access requirement, then a generic denial.
 */
package com.zoho.vault.ui.chambers

import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.vault.R
import com.zoho.vault.extension.veryShortToast
import com.zoho.sdk.vault.extensions.isModifyAccessForMe

abstract class FolderSelectionBottomSheetForPasswordManagement : ChamberListBottomSheet() {
    override fun onSelectionOfFolderWithOutPermission(folder: CollapsibleFolder) {
        if(listAttributes.isFilterNonSharedChambersOnlyForSelection == true && folder.isShared) {
            getString(R.string.toast_error_cannot_add_personal_password_into_shared_folder).veryShortToast()
        } else {
            // The list's own minimum access level takes precedence over the entity's. When both
            // are null, the modify check is skipped.
            val minAccessLevel: AccessLevel? = listAttributes
                .minAccessLevelFilterForSelection ?: entityAttributes.minAccessLevelFilter
            // For example, with a minimum of MODIFY and a folder where currentUser lacks modify
            // access, the specific permission message is shown.
            if(minAccessLevel != null && minAccessLevel.hasAccessTo(AccessLevel.MODIFY) &&
                !folder.isModifyAccessForMe(currentUser)) {
                getString(R.string.toast_error_no_manage_permission_to_add_secret_to_a_folder_the_folder).veryShortToast()
            } else {
                getString(R.string.status_operation_denied).veryShortToast()
            }
        }
    }
}
