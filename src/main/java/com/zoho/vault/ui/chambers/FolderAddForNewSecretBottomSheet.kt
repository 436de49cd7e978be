/*
 * Extends the folder-add sheet so that a successful add also selects the new folder in the
 * ChamberListViewModel found through getViewModelStoreOwner(). The parent's onChamberAdded runs
 * first and still sets the fragment result with the folder's id. The chamber's fields are then
 * copied one by one into a Folder, the type the selection is filled with.
 */
package com.zoho.vault.ui.chambers

import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.Folder

/**
 * Adds a folder from the add-password screen; the created folder is put straight into the
 * selected folders of the shared [ChamberListViewModel], so the new password goes into it.
 */
class FolderAddForNewSecretBottomSheet : FolderAddBottomSheet() {

    override val fragmentName: String
        get() = "FolderAddForNewSecretBottomSheet"

    override fun onChamberAdded(addedChamber: Chamber) {
        // Keeps the parent's fragment result before the selection changes.
        super.onChamberAdded(addedChamber)
        // Returns the instance already in that owner's store. The factory runs only when the store
        // holds none.
        val chamberListViewModel = ViewModelProvider(getViewModelStoreOwner(), ChamberListViewModelFactory(this))
            .get(ChamberListViewModel::class.java)
        chamberListViewModel.selectedChambers.add(
            Folder(
                chamberId = addedChamber.chamberId,
                name = addedChamber.name,
                nestedName = addedChamber.nestedName,
                nestedChamberId = addedChamber.nestedChamberId,
                description = addedChamber.description,
                ownerId = addedChamber.ownerId,
                isNotSharable = addedChamber.isNotSharable,
                isShared = addedChamber.isShared,
                accessLevel = addedChamber.accessLevel,
                sharingDirection = addedChamber.sharingDirection,
                secretCount = addedChamber.secretCount,
                chamberLevel = addedChamber.chamberLevel,
                isHaveSubChamber = addedChamber.isHaveSubChamber,
                parentChamberId = addedChamber.parentChamberId
            )
        )
    }

    companion object {
        fun getInstance(
            zuid: Long,
            sharedViewModelOwnerIdentifier: Int,
            isShowDescription: Boolean,
            isShowParentFolderSelection: Boolean,
            isShowSecretSelection: Boolean
        ): FolderAddForNewSecretBottomSheet = FolderAddForNewSecretBottomSheet().apply {
            // Uses the same argument layout as FolderAddFragment, so the inherited form reads the
            // same options.
            arguments = FolderManagementFragment.getArgument(
                zuid = zuid,
                sharedViewModelOwnerIdentifier = sharedViewModelOwnerIdentifier,
                isShowDescription = isShowDescription,
                isShowParentFolderSelection = isShowParentFolderSelection,
                isShowSecretSelection = isShowSecretSelection
            )
        }
    }
}
