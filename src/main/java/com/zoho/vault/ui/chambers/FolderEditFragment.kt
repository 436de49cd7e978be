/*
 * Edits an existing folder on top of FolderManagementFragment. The folder id travels through the
 * fragment arguments and is copied into editChamberId in onCreate. The view model's factory reads
 * that field, so the view model must not be touched before onCreate. On a fresh view, the folder's
 * current secrets are loaded into the shared secretListViewModel before the edit button is
 * enabled. Done checks readiness, saves the edits, reports the outcome and closes the activity on
 * success.
 */
package com.zoho.vault.ui.chambers

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.R
import com.zoho.vault.extension.longToast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.util.VaultAlert
import com.zoho.sdk.vault.extensions.isVisible

class FolderEditFragment : FolderManagementFragment() {

    /**
     * Stays -1 until onCreate copies in the id from the arguments.
     */
    var editChamberId : Long = -1

    companion object {

        fun getInstance(zuid : Long, folderId : Long, isShowDescription: Boolean,
                        isShowSecretSelection: Boolean): FolderEditFragment {
            val fragment = FolderEditFragment()
            // Parent-folder selection is passed the same flag as secret selection. The folder id
            // is stored under the key that onCreate reads back.
            fragment.arguments = getArgument(zuid = zuid, sharedViewModelOwnerIdentifier = 1,
                isShowDescription = isShowDescription, isShowSecretSelection = isShowSecretSelection,
                isShowParentFolderSelection = isShowSecretSelection) {
                it.putLong("edit_chamber_id", folderId)
            }
            return fragment
        }
    }

    /**
     * The lazy factory reads editChamberId when the view model is first accessed, so an access
     * before onCreate would build it with -1.
     */
    override val chamberManagementViewModel: EditFolderViewModel by viewModels(factoryProducer = {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return EditFolderViewModel(requireActivity().application,
                    vault.chamberProvider, editChamberId) as T
            }
        }
    })

    override val fragmentName: String
        get() = "FolderEditFragment"

    override val currentlyManagedChamberId: Long
        get() = editChamberId

    override fun getScreenTitle(): String =
        getString(R.string.folder_management_fragment_title_edit_folder)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is absent, Bundle.getLong yields 0.
        editChamberId = requireArguments().getLong("edit_chamber_id")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved state decides whether the secrets are fetched again or left as restored.
        populateChamberSecretList(savedInstanceState)
    }

    override fun handleParentSectionVisibility(
        parentFolderChooserCard: View,
        isShowParentFolderSelection: Boolean
    ) {
        // The card starts hidden and only appears when the flag is set and isReParentingAllowed
        // emits true.
        parentFolderChooserCard.isVisible = false
        if (isShowParentFolderSelection) {
            chamberManagementViewModel.isReParentingAllowed.observe(viewLifecycleOwner) { showParentSelection ->
                parentFolderChooserCard.isVisible = showParentSelection
            }
        }
    }

    internal fun populateChamberSecretList(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            //fresh creation: load the secrets of the folder being edited
            binding.dataLoadingProgressBar.visibility = View.VISIBLE
            // Stays disabled until the fetch fills the selection, so the user cannot edit an empty
            // selection.
            binding.selectedPasswordsEditButton.isEnabled = false
            chamberManagementViewModel.fetchChamberSecrets({
                // postValue gets a fresh ArrayList copy of the fetched list.
                secretListViewModel.selectedSecrets.postValue(ArrayList(it))
                // The ids of the folder's existing secrets are added to
                // alwaysAllowToSelectSecretIds.
                secretListViewModel.alwaysAllowToSelectSecretIds.addAll(it.map { secret -> secret.id })
                binding.dataLoadingProgressBar.visibility = View.INVISIBLE
                binding.selectedPasswordsEditButton.isEnabled = true
            }, {
                // A dialog appears only when toastVaultError returns a message. It cannot be
                // cancelled, so the user must either close the activity or retry, and retry
                // re-runs the fresh-load path by passing null.
                it.toastVaultError()?.let { message -> VaultAlert.showDialog(requireContext(), message,
                    isCancelable = false,
                    negativeButtonResId = R.string.common_dialog_close_btn,
                    onNegativeButtonClickListener = { activity?.finish() },
                    positiveButtonResId = R.string.common_dialog_btn_retry,
                    onPositiveButtonClickListener = { populateChamberSecretList(null) }) }
            })
        } else {
            //recreated from saved state
            binding.dataLoadingProgressBar.visibility = View.INVISIBLE
            // No fetch happens after recreation; the controls are simply re-enabled.
            binding.selectedPasswordsEditButton.isEnabled = true
        }
    }

    override fun getDoneButtonText(): String  = getString(R.string.common_update)

    override fun onDoneClicked() {
        // If the folder is not ready to save, nothing happens.
        if(chamberManagementViewModel.isFolderReadyToSave()) {
            val loadingMessage = getString(R.string.folder_management_fragment_add_folder_progress_dialog_message)
            showProgressDialog(null, loadingMessage)
            // The !! assumes saveEdits returns a LiveData once isFolderReadyToSave has passed.
            chamberManagementViewModel.saveEdits()!!.observe(viewLifecycleOwner) {
                dismissProgressDialog()
                when (it) {
                    is ApiSuccessResponse -> {
                        val message = it.message
                        // The server's message is preferred, and a blank or null message falls
                        // back to the generic success string.
                        if (message.isNullOrBlank()
                        ) {
                            getString(R.string.folder_management_fragment_folder_success_message_toast).longToast()
                        } else
                            message.longToast()
                        activity?.finish()
                    }
                    is ApiErrorResponse -> it.toastVaultError()?.let { message -> showErrorAlert(message) }
                }
            }
        }
    }
}
