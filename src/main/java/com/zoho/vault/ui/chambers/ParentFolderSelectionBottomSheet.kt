/*
 * A chamber list for choosing a new parent folder for a managed folder. It blocks picking the
 * managed folder itself or anything nested under it, which would put a folder beneath itself. The
 * managed id arrives in the arguments, is read in initListAttributes and is written back to saved
 * state so it survives recreation. When a folder cannot be chosen,
 * onSelectionOfFolderWithOutPermission picks which toast to show.
 */
package com.zoho.vault.ui.chambers

import android.os.Bundle
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.extensions.isChildAtSomeLevelOf
import com.zoho.sdk.vault.extensions.isModifyAccessForMe
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.vault.R
import com.zoho.vault.extension.veryShortToast
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.EntityListBottomSheet

class ParentFolderSelectionBottomSheet : ChamberListBottomSheet() {
    /**
     * -1 means there is no managed folder, and any value of 0 or below turns off the exclusion
     * check.
     */
    private var managedFolderId = -1L

    override val fragmentName: String get() = "ParentFolderSelectionBottomSheet"

    override val chamberProvider: ChamberProvider get() = vault.chamberProvider

    override fun initListAttributes(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initListAttributes(savedInstanceState, arguments)
        // Saved state wins over the original arguments, so a recreated sheet keeps the saved id.
        // The !! assumes one of the two bundles exists. A missing key returns getLong's default of
        // 0, which disables the exclusion.
        val args = savedInstanceState ?: arguments
        managedFolderId = args!!.getLong("managed_chamber_id_extra")
    }

    override fun onSaveListAttributes(outState: Bundle) {
        super.onSaveListAttributes(outState)
        // This uses the same key as the arguments, so initListAttributes can read from either
        // bundle.
        outState.putLong("managed_chamber_id_extra", managedFolderId)
    }

    /**
     * A folder is selectable only when the base rules allow it and it is neither the managed
     * folder nor one of its descendants.
     */
    override fun isSelectableInActionMode(folder: CollapsibleFolder): Boolean =
            super.isSelectableInActionMode(folder) && !isCurrentlyManagedChamberOrItsSubChamber(folder)

    /**
     * Example: with managedFolderId 5, folder 5 and any folder nested under it at any depth give
     * true. With -1, every folder gives false.
     */
    private fun isCurrentlyManagedChamberOrItsSubChamber(folder: CollapsibleFolder) =
            managedFolderId > 0 && (folder.chamberId == managedFolderId
                    || folder.isChildAtSomeLevelOf(managedFolderId))

    override fun onSelectionOfFolderWithOutPermission(folder: CollapsibleFolder) {
        // The managed folder and its sub-folders are rejected silently, with no toast.
        if (!isCurrentlyManagedChamberOrItsSubChamber(folder)) {
            // The selection-specific minimum access level overrides the entity-wide filter. If
            // neither is set, the generic denial toast is shown.
            val minAccessLevel = listAttributes.minAccessLevelFilterForSelection
                    ?: entityAttributes.minAccessLevelFilter

            // The sub-folder access message appears only when MODIFY-level access is required and
            // the current user lacks modify access on this folder.
            if (minAccessLevel != null && minAccessLevel.hasAccessTo(AccessLevel.MODIFY)
                    && !folder.isModifyAccessForMe(currentUser)) {
                getString(R.string
                        .folder_management_fragment_not_enough_access_to_create_subfolder_under_this_folder_toast_message)
                        .veryShortToast()
            } else {
                getString(R.string.status_operation_denied).veryShortToast()
            }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(
                zuid: Long,
                sharedViewModelOwnerIdentifier: Int,
                currentlyManagedChamberId: Long,
                chamberAttributes: ChamberAttributes,
                listAttributes: ChamberListAttributes,
                toolbarAttributes: BottomSheetToolbarAttributes,
        ): ChamberListBottomSheet {
            return EntityListBottomSheet.newInstance(zuid, sharedViewModelOwnerIdentifier,
                    ParentFolderSelectionBottomSheet(), chamberAttributes, listAttributes,
                    toolbarAttributes) {
                // The id is stored under the key that initListAttributes reads back.
                it.putLong("managed_chamber_id_extra", currentlyManagedChamberId)
            }
        }
    }
}
