/*
 * Builds on FolderManagementFragment's form and adds the save step. The fragment-scoped
 * AddFolderViewModel creates the folder and a progress dialog covers the call. The reply then
 * leads either to a toast and closing the screen, or to an error alert. Subclasses can hook
 * onChamberAdded and the dialog background colour, and the screen works both embedded and shown as
 * a dialog.
 */
package com.zoho.vault.ui.chambers

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.R
import com.zoho.vault.extension.getThemeBackgroundColor
import com.zoho.vault.extension.longToast
import com.zoho.vault.extension.toastVaultError

/**
 * Screen for adding a folder, with optional description, parent folder and passwords. The id of
 * the created folder is handed back through the fragment result "created_folder_id_request_key".
 */
open class FolderAddFragment : FolderManagementFragment() {

    companion object {
        const val CREATED_FOLDER_ID_REQUEST_KEY = "created_folder_id_request_key"
        const val CREATED_FOLDER_ID = "created_folder_id"

        fun getInstance(
            zuid: Long,
            sharedViewModelOwnerIdentifier: Int,
            isShowDescription: Boolean,
            isShowParentFolderSelection: Boolean,
            isShowSecretSelection: Boolean
        ): FolderAddFragment = FolderAddFragment().apply {
            arguments = getArgument(
                zuid = zuid,
                sharedViewModelOwnerIdentifier = sharedViewModelOwnerIdentifier,
                isShowDescription = isShowDescription,
                isShowParentFolderSelection = isShowParentFolderSelection,
                isShowSecretSelection = isShowSecretSelection
            )
        }
    }

    /**
     * Scoped to this fragment and created on first use with the application and the vault's folder
     * provider, so the vault must be ready by then.
     */
    override val chamberManagementViewModel: AddFolderViewModel by viewModels(factoryProducer = {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AddFolderViewModel(requireActivity().application, vault.chamberProvider) as T
            }
        }
    })

    override val fragmentName: String
        get() = "FolderAddFragment"

    /**
     * No folder exists yet, so no folder is excluded from the parent folder choice.
     */
    override val currentlyManagedChamberId: Long
        get() = -1L

    override fun getScreenTitle(): String =
        "Add folder"

    /**
     * Returns the theme background by default, and subclasses may return another colour.
     */
    @ColorInt
    open fun getDialogBackgroundColor(): Int = requireContext().getThemeBackgroundColor()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a fragment shown as a dialog gets this background. Embedded, the view keeps
        // whatever lies behind it.
        if (showsDialog) {
            view.setBackgroundColor(getDialogBackgroundColor())
        }
    }

    override fun handleParentSectionVisibility(parentFolderChooserCard: View, isShowParentFolderSelection: Boolean) {
        // Shows the parent folder chooser exactly when the option asks for it.
        parentFolderChooserCard.isVisible = isShowParentFolderSelection
    }

    override fun getDoneButtonText(): String = getString(R.string.common_save)

    /**
     * Reports the created folder's id to whoever listens for the fragment result.
     */
    open fun onChamberAdded(addedChamber: Chamber) {
        // The id sent is addedChamber.id.
        setFragmentResult(CREATED_FOLDER_ID_REQUEST_KEY, bundleOf(CREATED_FOLDER_ID to addedChamber.id))
    }

    override fun onDoneClicked() {
        // A null result means nothing was sent, so no progress dialog is shown.
        val response = chamberManagementViewModel.addFolder() ?: return
        showProgressDialog(null, getString(R.string.folder_management_fragment_add_folder_progress_dialog_message))
        response.observe(viewLifecycleOwner) {
            // The dialog is dismissed on every reply, before the reply's type is checked.
            dismissProgressDialog()
            when (it) {
                is ApiSuccessResponse -> {
                    val message = it.message
                    // A blank message from the server falls back to the app's own success text.
                    if (message.isNullOrBlank()) {
                        getString(R.string.folder_management_fragment_folder_success_message_toast).longToast()
                    } else {
                        message.longToast()
                    }
                    // A success that carries no folder still closes the screen but sets no
                    // fragment result.
                    it.data?.let { chamber -> onChamberAdded(chamber) }
                    close(true)
                }
                is ApiErrorResponse -> it.toastVaultError()?.let { message -> showErrorAlert(message) }
            }
        }
    }
}
