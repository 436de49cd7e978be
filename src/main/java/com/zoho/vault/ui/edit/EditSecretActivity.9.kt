package com.zoho.vault.ui.edit

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.zoho.sdk.vault.db.ChamberAbstract
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.SecretIcons
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.chambers.ChamberListAttributes
import com.zoho.vault.ui.chambers.FolderSelectionForNewPasswordBottomSheet
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.RecyclerViewReorderCallback
import com.zoho.vault.ui.common.SecretUrlsAdapter
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.secrets.CustomColumnsAdapter
import com.zoho.vault.util.VaultAlert
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("TooManyFunctions")
class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener,FileTypeSelectionListener, FileFieldClickActionListener,TotpDispenser,
    OnStartDragListener, OnCustomFieldEditClickListener {

    private lateinit var binding: ActivitySecretDetailsBinding
    private lateinit var mode: EditMode
    private var itemTouchHelper : ItemTouchHelper? = null
    private var secretIconLiveData: LiveData<SecretIcon>? = null
    private var selectedCustomFieldType: FieldType? = null
    private var urlDeletionConfirmationDialog : AlertDialog? = null

    private val isCustomFieldTypeSelectionDialogShowing = AtomicBoolean(false)
    private val isMaximumNumberOfFilesAttachedDialogShowing = AtomicBoolean(false)
    private var customFieldTypesMap = mapOf(0 to FieldType.TEXT,
        1 to FieldType.PASSWORD,
        2 to FieldType.FILE)
    private var selectedCustomFieldTypeIndex = -1
    private var positionOfUrlToBeDeleted = -1
    private lateinit var customDataListClickListener: RecyclerViewItemClickListener

    @SuppressLint("NotifyDataSetChanged")
    private fun showUndoDeleteCustomFieldSnackBar(customFieldToEdit: CustomColumnField) {
        val snackBar = VaultAlert.showSnackBar(  binding.mainView,
            getString(R.string.custom_field_deleted_snack_bar_message,
                customFieldToEdit.label),
            Snackbar.LENGTH_SHORT)
        snackBar.setAction(R.string.common_undo) {
            // The deleted field is read before undo runs, because undoCustomFieldDeletion may
            // clear it. The list is refreshed only when there was something to restore.
            val recentlyDeletedCustomField = getCustomFieldsHandler().getRecentlyDeletedCustomField()
            getCustomFieldsHandler().undoCustomFieldDeletion(customFieldToEdit, getFileAttachmentHandler())
            recentlyDeletedCustomField?.let {
                setCustomCardVisibility(true)
                val customColumnsAdapter = binding.customDataListView.adapter as CustomColumnsAdapter
                customColumnsAdapter.notifyDataSetChanged()
                // Column indexes are recomputed after the full refresh so they follow the restored
                // order.
                customColumnsAdapter.setColumnIndex()
                // Restoring a file field changes the attachment state, so the secret and its
                // custom data are told about it.
                if (it.fieldType == FieldType.FILE) {
                    notifyFileFieldChangeOfSecretAndCustomData()
                }
            }
            snackBar.dismiss()
        }
        snackBar.show()
        // This callback runs on every dismissal, including the one after undo, so the pending
        // deleted field is always dropped once the snackbar closes.
        snackBar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                getCustomFieldsHandler().removeDeletedCustomField(customFieldToEdit.id)
                super.onDismissed(transientBottomBar, event)
            }
        })
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.let{
            // Dragging needs at least two custom fields. With zero or one, or when the custom data
            // is null, the drag is ignored.
            val customColumnListSize = getCustomFieldsHandler().getSecret().getCustomData()?.fields?.size ?: 0
            if(customColumnListSize > 1) {
                itemTouchHelper?.startDrag(viewHolder)
            }
        }
        // The keyboard is hidden and focus cleared even when no drag starts.
        currentFocus?.hideKeyboard()
        currentFocus?.clearFocus()
    }

    private fun prepareCustomColumnRecyclerView(
        customColumn: CustomData?,
        existingFilesInfo: HashSet<FileInfo>,
        newFilesInfo: ArrayList<NewFileInfo>
    ) {
        // The card is hidden when the custom data is null or has no fields. The line below still
        // requires customColumn to be non-null.
        setCustomCardVisibility(customColumn?.fields?.isNotEmpty() == true)
        val customDataAdapter = CustomColumnsAdapter(
            customColumn!!.fields,
            existingFilesInfo,
            newFilesInfo,
            mode, this, this,
            this,
            this@EditSecretActivity.isEnterpriseLive(),
            this@EditSecretActivity.getPolicyLiveData(),
            customDataListClickListener,
            this,
            { getFileAttachmentHandler().getFileFieldNamesWithLimitError() },
            getSecretValidationHandler(),
            { getFileAttachmentHandler().currentSizeOfAllFileAttachments() },
            getVault().getSecretProvider(),
            getVault().getPasswordPolicyProvider()
        )
        binding.customDataListView.apply {
            // Nested scrolling is off so the list scrolls with its parent instead of on its own.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@EditSecretActivity)
            adapter = customDataAdapter
        }
        // The ItemTouchHelper is rebuilt each time the list is prepared, so onStartDrag always
        // uses the helper attached to the current adapter.
        val callback: ItemTouchHelper.Callback = RecyclerViewReorderCallback(customDataAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(binding.customDataListView)
    }

    private fun showCustomFieldTypeSelectionDialog() {
        currentFocus?.clearFocus()
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(getString(R.string.custom_field_type_selection_dialog_title))
        dialog.setItems(resources.getStringArray(R.array.custom_field_type_entries)) { di, selectedIndex ->
            if (customFieldTypesMap[selectedIndex] == FieldType.FILE && (getFileAttachmentHandler().getNumberOfFilesAttached() >= 2 ||
                        getCustomFieldsHandler().getNoOfCustomFileFieldAttachable() == 0)) {
                showMaximumNumberOfFilesAttachedDialog()
                di.dismiss()
            } else {
                selectedCustomFieldTypeIndex = selectedIndex
                selectedCustomFieldType = customFieldTypesMap[selectedIndex]!!
                di.dismiss()
                // The flag is cleared here as well as in the dismiss listener, so it is already
                // false while the delayed name dialog is waiting.
                isCustomFieldTypeSelectionDialogShowing.set(false)
                // The name entry dialog opens 200 ms after this dialog is dismissed, so the two
                // dialogs never appear at the same time.
                Handler(Looper.getMainLooper()).postDelayed({
                    showCustomFieldNameEntryDialog()
                }, 200L)
            }
        }
        dialog.setOnDismissListener {
            isCustomFieldTypeSelectionDialogShowing.set(false)
        }
        dialog.create()
        dialog.show()
        // The flag is set only after show(), so it reads true only while the type list is actually
        // on screen.
        isCustomFieldTypeSelectionDialogShowing.set(true)
    }

    private fun showMaximumNumberOfFilesAttachedDialog() {
        // The limit dialog is posted 250 ms later so the type selection dialog can finish
        // dismissing first.
        Handler(Looper.getMainLooper()).postDelayed({
            showAlertDialog(
                title = null,
                message = getString(R.string.edit_secret_activity_max_no_of_files_exceeded_toast_message),
                negativeBtnText = "",
                positiveBtnListener = { di, _ ->
                    di.dismiss()
                    isMaximumNumberOfFilesAttachedDialogShowing.set(false)
                }).setOnDismissListener {
                isMaximumNumberOfFilesAttachedDialogShowing.set(false)
            }
        }, 250)
        // The flag is set right away, before the delayed dialog appears, so it also covers the 250
        // ms wait.
        isMaximumNumberOfFilesAttachedDialogShowing.set(true)
    }

    private fun showUrlDeleteConfirmation(urlPosition: Int) {
        // The position is kept while the dialog is open and reset to -1 on dismiss. -1 means no
        // URL deletion is pending.
        positionOfUrlToBeDeleted = urlPosition
        val alertDialog = VaultAlert.getDialogBuilder(
            this@EditSecretActivity,
            message = getString(R.string.edit_secret_activity_remove_url_warning_message),
            negativeBtnText = R.string.common_cancel, positiveBtnText = R.string.common_delete,
            positiveBtnListener = {
                val urlAdapter = binding.urlRecyclerView.adapter
                if (urlAdapter is SecretUrlsAdapter) {
                    // The removal happens only if the URL list currently uses SecretUrlsAdapter.
                    urlAdapter.removeUrlField(urlPosition)
                }
            }
        )
        alertDialog.setOnDismissListener {
            positionOfUrlToBeDeleted = -1
            urlDeletionConfirmationDialog = null
        }
        urlDeletionConfirmationDialog = alertDialog.show()
    }

    private fun setIconForAddSecret(secret : Secret){
        // Icon observation applies only in ADD mode. The old LiveData loses its observers first,
        // so only the latest secret's icon is shown.
        if(mode == EditMode.ADD) {
            secretIconLiveData?.removeObservers(this)
            secretIconLiveData = SecretIcons.secretIcon(secret, getVault().getWebsitesProvider())
            secretIconLiveData?.observe(this) {
                it?.let {secretIcon ->
                    binding.secretIconForAddSecret.setSecretIcon(secretIcon, getVault().getWebsitesProvider())
                    // The postponed enter transition resumes only after a non-null icon has been
                    // applied.
                    supportStartPostponedEnterTransition()
                }
            }
        }
    }

    private fun showChambersToSelect() {
        FolderSelectionForNewPasswordBottomSheet.getInstance(
            zuid = getZuid(), status = 0,
            chamberAttributes = ChamberAttributes(
                secretChosenFromSearch = true,
                isOnline = isOnline()),
            chamberListAttributes = ChamberListAttributes(
                recyclerViewSpanCount = 2, showActionMenu = true,
                showAdheres = isEnterpriseLive().value == false,
                minimumChamberAccessToShow = AccessLevel.MODIFY
            ),
            bottomSheetToolbarAttributes = BottomSheetToolbarAttributes(
                true,
                getString(R.string.common_term_folders),
                confirmBtnVisibility = true,
                confirmBtnText = getString(R.string.folder_management_add_to_new_folder_cta)
            )
        ).show(supportFragmentManager, "tag_chamber_list_bottom_sheet")
    }

    private fun prepareChambers(binding : ActivitySecretDetailsBinding, preSelectedFolderId : Long?) {
        // With a preselected folder, the chips are built in the callback after it has been added
        // to the selection. Without one, they are built right away.
        preSelectedFolderId?.let {
            getChamberViewModel().addToSelection(it) {
                prepareFolderChips(binding, this)
            }
        } ?: prepareFolderChips(binding, this)
    }

    internal fun addChambersToChipGroup(chamberChipGroup: ChipGroup, folderList: Iterable<ChamberAbstract>?) {
        // The group is cleared first, so calling this again replaces the chips instead of
        // duplicating them. A null list leaves the group empty.
        chamberChipGroup.removeAllViews()
        folderList?.forEach {chamber ->
            chamberChipGroup.addView(getChamberChip(chamber.name, chamber.chamberId, false))
        }
    }
}
