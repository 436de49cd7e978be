/*
 * Extends the folder add bottom sheet so that, after the parent's own handling of a newly added
 * chamber, the secret list screen opens for that chamber.
 */
package com.zoho.vault.ui.chambers

import com.zoho.sdk.vault.db.Chamber

/**
 * Adds a chamber like [FolderAddBottomSheet] and then opens the list of secrets
 * of the newly created chamber.
 */
class FolderAddAndDisplayCreatedFolderBottomSheet : FolderAddBottomSheet() {
    override fun onChamberAdded(addedChamber: Chamber) {
        super.onChamberAdded(addedChamber)
        // This runs after super, so the parent's handling comes first; the new chamber's id
        // selects which secrets are listed.
        ChamberSecretListActivity.showChambersSecrets(zuid, requireContext(), addedChamber.id)
    }

    companion object {
        fun getInstance(
            zuid: Long,
            sharedViewModelOwnerIdentifier: Int,
            isShowDescription: Boolean,
            isShowParentFolderSelection: Boolean,
            isShowSecretSelection: Boolean
        ): FolderAddAndDisplayCreatedFolderBottomSheet = FolderAddAndDisplayCreatedFolderBottomSheet().apply {
            // Each parameter is passed by name to FolderManagementFragment.getArgument, so the
            // sheet is configured the way that helper lays out its arguments.
            arguments =
                FolderManagementFragment.getArgument(
                    zuid = zuid,
                    sharedViewModelOwnerIdentifier = sharedViewModelOwnerIdentifier,
                    isShowDescription = isShowDescription,
                    isShowParentFolderSelection = isShowParentFolderSelection,
                    isShowSecretSelection = isShowSecretSelection
                )
        }
    }

}
