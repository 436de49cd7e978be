/*
 * Lets the user pick a folder from the vault's chamber provider while creating a new password.
 * Pressing Done hands off to FolderAddForNewSecretBottomSheet, shown through the view-model
 * owner's fragment manager rather than this sheet's own, and then closes this sheet.
 */
package com.zoho.vault.ui.chambers

import android.view.View
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.EntityListBottomSheet

class FolderSelectionForNewPasswordBottomSheet : FolderSelectionBottomSheetForPasswordManagement() {
    override val fragmentName: String get() = "FolderSelectionForNewPasswordBottomSheet"

    override val chamberProvider: ChamberProvider get() = vault.chamberProvider

    override fun onDoneButtonClicked(view: View) {
        // The next sheet is shown before dismiss(). Because it belongs to the owner's fragment
        // manager, removing this sheet does not take it down.
        FolderAddForNewSecretBottomSheet.getInstance(zuid, sharedViewModelOwnerIdentifier, false,
                true, false)
                .show(getViewModelOwnersFragmentManager(), "FolderAddBottomSheetForNewSecret", true)
        dismiss()
    }

    companion object {
        @JvmStatic
        fun getInstance(
                zuid: Long,
                sharedViewModelOwnerIdentifier: Int,
                chamberAttributes: ChamberAttributes,
                listAttributes: ChamberListAttributes,
                toolbarAttributes: BottomSheetToolbarAttributes,
        ): FolderSelectionForNewPasswordBottomSheet {
            // Construction goes through EntityListBottomSheet.newInstance with the fresh instance
            // and the attribute objects; no extra bundle entries are added here.
            return EntityListBottomSheet.newInstance(zuid, sharedViewModelOwnerIdentifier,
                    FolderSelectionForNewPasswordBottomSheet(), chamberAttributes, listAttributes,
                    toolbarAttributes)
        }
    }
}
