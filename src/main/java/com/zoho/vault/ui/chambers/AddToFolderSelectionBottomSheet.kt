/*
 * A folder-selection bottom sheet that gets its chambers from the vault's chamberProvider. When
 * Done is pressed, it opens FolderAddAndDisplayCreatedFolderBottomSheet with the same zuid and
 * shared view-model owner identifier, then closes itself. Instances are meant to be built through
 * getInstance, which routes construction through EntityListBottomSheet.newInstance.
 */
package com.zoho.vault.ui.chambers

import android.view.View
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.vault.extension.hideKeyboardAndDismiss
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.EntityListBottomSheet

class AddToFolderSelectionBottomSheet : FolderSelectionBottomSheetForPasswordManagement() {

    override val chamberProvider: ChamberProvider
        get() = vault.chamberProvider

    override fun onDoneButtonClicked(view: View) {
        // The next sheet is shown on the view-model owner's fragment manager rather than on this
        // sheet's own, because this sheet is dismissed right after.
        FolderAddAndDisplayCreatedFolderBottomSheet
            .getInstance(
                zuid,
                sharedViewModelOwnerIdentifier,
                false,
                true,
                true
            ).show(
                getViewModelOwnersFragmentManager(),
                "FolderAddBottomSheet",
                true
            )
        // This runs after show, so the new sheet is already queued when this one closes.
        hideKeyboardAndDismiss()
    }

    companion object {

        @JvmStatic
        fun getInstance(
            zuid: Long,
            sharedViewModelOwnerIdentifier: Int,
            chamberAttributes: ChamberAttributes,
            listAttributes: ChamberListAttributes,
            toolbarAttributes: BottomSheetToolbarAttributes
        ): AddToFolderSelectionBottomSheet {
            // newInstance receives the bare instance and returns it typed, with the arguments
            // attached.
            return EntityListBottomSheet.newInstance(
                zuid,
                sharedViewModelOwnerIdentifier,
                AddToFolderSelectionBottomSheet(),
                chamberAttributes,
                listAttributes,
                toolbarAttributes
            )
        }
    }

    override val fragmentName: String
        get() = "AddToFolderSelectionBottomSheet"
}
