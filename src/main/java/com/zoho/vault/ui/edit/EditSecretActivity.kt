package com.zoho.vault.ui.edit

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.extensions.Strings
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.ui.EditSecretViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setMaxLength
import com.zoho.vault.extension.showKeyBoard
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.scanner.model.PreCaptureInfo
import com.zoho.vault.ui.secrets.CustomColumnsAdapter
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.views.ZVTextInputEditText
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Pair

/**
 * Screen to add or edit a secret.
 *
 */
class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener,
    FileTypeSelectionListener, FileFieldClickActionListener, TotpDispenser, OnStartDragListener,
    OnCustomFieldEditClickListener {

    private val policyLiveData by lazy {
        PolicyLiveData.liveData
    }

    private val isEnterpriseLive by lazy {
        ZVaultUserLiveData(this.applicationContext).liveData
    }

    private val shake by lazy {
        Motions.performHorizontalShakeAnimation(
            binding.emptyMandatoryFieldTitle,
            binding.shakeLayout,
            2f
        )
    }

    private val passwordGeneratorDialog by lazy {
        PasswordGeneratorDialog(this@EditSecretActivity, this@EditSecretActivity)
    }

    private val fileTypeSelectionDialog by
        lazy<FileTypeSelectionDialog> { FileTypeSelectionDialog(this, this) }

    private var addViewModel: AddSecretViewModel? = null
    var editViewModel: EditSecretViewModel? = null

    var qrScannerLauncher: ActivityResultLauncher<Intent>? = null
    private var documentScannerContract: ActivityResultLauncher<PreCaptureInfo>? = null
    private var imageCaptureContract: ActivityResultLauncher<PreCaptureInfo>? = null
    var addManuallyLauncher: ActivityResultLauncher<TotpParams>? = null

    private lateinit var binding: ActivitySecretDetailsBinding
    private var mode: EditMode? = null
    private var toolbarTitle: String? = null
    private var secretId: Long? = null
    private var secretTypeId: Long? = null
    private var secretIconLiveData: LiveData<SecretIcon?>? = null
    private var bgColorFromSecret: Int? = null
    private var bgTextColorFromSecret: Int? = null
    var customFieldNameInEditDialog: String? = null
    private var preSelectedFolderIdForNewPassword: Long? = null
    private lateinit var selectedCustomFieldType: FieldType
    private var quickAddSecretName: String? = null
    private var quickAddUrl: String? = null
    private var quickAddDescription: String? = null
    private var isQuickAdd: Boolean = false
    private var basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null
    private var isEditable: Boolean = false
    private var isMarkAsPasswordChecked: Boolean? = null
    private var actionMenuItem: MenuItem? = null
    private var customFieldIdToEdit: String? = null
    private var customFieldNameEntryDialog: AlertDialog? = null
    private var descriptionField: Pair<TextInputLayout, EditText>? = null
    private var discardChangesConfirmationDialog: AlertDialog? = null
    private var fieldVisibility: FieldVisibilityForCategories? = null
    private var isDisplayedOverOtherApp: Boolean = false
    private var isShowFolderSelectionInShowLessView: Boolean = false
    private var isShowLess: Boolean = false
    private var itemTouchHelper: ItemTouchHelper? = null
    private var notesField: Pair<TextInputLayout, EditText>? = null
    private var notesTextWatchWatcherRemover: Closeable? = null
    private var secretNameField: Pair<TextInputLayout, EditText>? = null
    private var totpField: Pair<TextInputLayout, ZVTextInputEditText>? = null
    private var totpValueAnimator: ValueAnimator? = null
    private var urlDeletionConfirmationDialog: AlertDialog? = null
    /**
     * These flags record which dialogs are open, so they can be shown again after the screen is
     * recreated.
     */
    private val isCustomFieldTypeSelectionDialogShowing = AtomicBoolean(false)
    private val isCustomFieldNameEntryDialogShowing = AtomicBoolean(false)
    private val isMaximumNumberOfFilesAttachedDialogShowing = AtomicBoolean(false)
    private val isCustomFieldEditDialogShowing = AtomicBoolean(false)
    private var customFieldNameFromDialog = ""
    /**
     * Maps the chosen position in the type selection list to the custom field type it stands for.
     */
    private var customFieldTypesMap: Map<Int, FieldType> = mapOf(
        0 to FieldType.TEXT,
        1 to FieldType.PASSWORD,
        2 to FieldType.FILE
    )
    /**
     * -1 means no type has been chosen yet.
     */
    private var selectedCustomFieldTypeIndex = -1
    /**
     * -1 means no URL is waiting for deletion confirmation.
     */
    private var positionOfUrlToBeDeleted = -1
    private val emptyMandatoryFields = ArrayList<TextInputLayout>()
    private val fieldsWithInvalidCharacters = ArrayList<TextInputLayout>()
    private var passwordItemPosition: Int = 0
    private var generatedPasswordFor: Int = 0
    private var fileFieldPosition: Int = 0
    private var recentlyAttachedFileFieldName: String? = null
    private var currentTotp: String? = null


    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {

        // Assumes the caller passes a non-null holder; a null one throws here.
        itemTouchHelper?.startDrag(viewHolder!!)

    }

    private fun showCustomFieldNameEntryDialog() {
        val alertDialogContainerLayout =
            LayoutInflater.from(this).inflate(R.layout.custom_fields_title_entry_layout, null)

        val fieldNameInputLayout =
            alertDialogContainerLayout
                .findViewById<TextInputLayout>(R.id.customFieldNameTextLayout)

        // Counter and maximum length are both 100, so the counter can never go past its limit.
        fieldNameInputLayout.isCounterEnabled = true
        fieldNameInputLayout.counterMaxLength = 100

        val editText = fieldNameInputLayout.editText
        editText?.setMaxLength(100)
        editText?.imeOptions = EditorInfo.IME_ACTION_DONE

        val positiveButtonClickListener: () -> Unit = {
            currentFocus?.hideKeyboard()
            var clickHandled = false
            fieldNameInputLayout.editText?.text?.apply {
                // An empty name is neither trimmed nor added; the user only sees a toast.
                if (this.isNotEmpty()) {
                    clickHandled = true
                    // Line breaks become spaces and the ends are trimmed, so a pasted name stays
                    // on one line.
                    customFieldNameFromDialog =
                        Strings.trimAndReplaceNewLineWithSpaces(
                            fieldNameInputLayout.editText?.text.toString()
                        )
                    addCustomField(selectedCustomFieldType, customFieldNameFromDialog)
                }
            }
            if (!clickHandled) {
                // The toast is delayed by 200 ms so it shows after the keyboard has been hidden
                // just above.
                Handler(Looper.getMainLooper()).postDelayed({
                    this@EditSecretActivity.showToast(
                        R.string.custom_field_name_error_message_when_empty
                    )
                }, 200)
            }
        }

        customFieldNameEntryDialog = VaultAlert.getDialogBuilder(
            requireContext(),
            title = getString(R.string.custom_field_name_entry_dialog_title),
            positiveButtonText = getString(R.string.common_add),
            positiveButtonClickListener = positiveButtonClickListener,
            negativeButtonText = getString(R.string.common_cancel),
            negativeButtonCancel = {
                currentFocus?.hideKeyboard()
                currentFocus?.clearFocus()
                customFieldNameFromDialog = ""
            }
        ).apply {
            setView(alertDialogContainerLayout)
            // The flag is cleared on every dismiss, whether by add, cancel or touching outside.
            setOnDismissListener { isCustomFieldNameEntryDialogShowing.set(false) }

        }.create()

        // The keyboard's done action runs the same path as the add button, then closes the dialog,
        // since the dialog does not close itself here.
        fieldNameInputLayout.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                positiveButtonClickListener()
                customFieldNameEntryDialog?.dismiss()
                true
            } else {
                false
            }
        }


        // Shown before the buttons are read below, since getButton returns null until the dialog
        // is shown.
        customFieldNameEntryDialog?.show()

        fieldNameInputLayout.apply {
            hint = getString(R.string.custom_field_name_entry_dialog_hint)
            fieldNameInputLayout.editText?.apply {
                requestFocus()
                showKeyBoard(200, 1)
                setText(customFieldNameFromDialog)
                setSelection(length())
                // Run after setText so the add button starts disabled when the restored name is
                // empty; the watcher below is added afterwards and keeps it in step with typing.
                customFieldNameEntryDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                    text.isNotEmpty()
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        customFieldNameEntryDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                            !s.isNullOrEmpty()
                        // Keeps the typed text so the dialog can be refilled with it, while cancel
                        // resets it to an empty string.
                        customFieldNameFromDialog = s?.toString() ?: ""
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
            }
        }
        // Set last, once the dialog is built and shown.
        isCustomFieldNameEntryDialogShowing.set(true)
    }


    private fun showEditCustomFieldDialog() {
        currentFocus?.clearFocus()
        // Without a field id there is nothing to edit, so no dialog is built.
        customFieldIdToEdit ?: return
        val alertDialogContainerLayout: View =
            LayoutInflater.from(this).inflate(R.layout.custom_field_edit_dialog_layout, null)
        val fieldNameInputLayout =
            alertDialogContainerLayout.findViewById<TextInputLayout>(R.id.customFieldNameTextLayout)

        fieldNameInputLayout.isCounterEnabled = true
        fieldNameInputLayout.counterMaxLength = 100
        fieldNameInputLayout.editText?.setMaxLength(100)

        val customFieldNameSwitchView: SwitchMaterial =
            alertDialogContainerLayout.findViewById(R.id.markAsPasswordSwitch)
        val customData = getCustomFieldsHandler().getSecret().customData
        val fields = customData?.fields
        val customFieldToEdit = fields?.firstOrNull { it.id == customFieldIdToEdit }
        val fieldType = customFieldToEdit?.fieldType

        val editCustomFieldDialog = AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.custom_field_edit_dialog_title))
            setView(alertDialogContainerLayout)
            setPositiveButton(getString(R.string.common_save)) { _, _ ->
                showEditCustomFieldDialogPositiveClick(
                    customFieldToEdit,
                    fieldNameInputLayout,
                    fieldType,
                    this@EditSecretActivity
                )
            }
            setNegativeButton(getString(R.string.common_cancel))
            { dialog, _ ->
                currentFocus?.clearFocus()
                dialog.dismiss()
            }
            setNeutralButton(
                getString(R.string.common_delete)
            ) { dialog, _ ->
                getCustomFieldsHandler().deleteCustomField(
                    customFieldToEdit,
                    getFileAttachmentHandler().getDeletedFileFieldNames(),
                    getSecretValidationHandler().getEmptyMandatoryFieldsWithTypes()
                )
                dialog.dismiss()
                binding.customDataListView.adapter?.apply {
                    // The index is read after deleteCustomField has run, so it relies on the
                    // removed field still being found in this list; if it is gone, indexOf returns
                    // -1.
                    notifyItemRemoved(fields!!.indexOf(customFieldToEdit))

                    (this as CustomColumnsAdapter).setColumnIndex()
                    // Once the last field is removed the whole list is redrawn and the custom card
                    // is hidden, since no rows are left to show.
                    if (fields.isEmpty()) {
                        notifyDataSetChanged()
                        setCustomCardVisibility(false)
                    }
                }

                notifyFileFieldChangeOfSecretAndCustomData()
                customFieldToEdit?.apply {
                    showUndoDeleteCustomFieldSnackBar(this)
                }
            }
            // Resets the kept name and switch state only on a real dismiss, so a dialog rebuilt
            // after recreation can restore them while the flag says it was showing.
            setOnDismissListener {
                isMarkAsPasswordChecked = null
                isCustomFieldEditDialogShowing.set(false)
                customFieldNameInEditDialog = null
            }
        }.create().apply {

            show()
            // The neutral button exists only after show(), so its colour is set here; getButton
            // returns null before the dialog is shown.
            getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(
                ContextCompat.getColor(
                    this@EditSecretActivity,
                    R.color.color_error
                )
            )
            // Keeps a name already typed, restored after recreation, and falls back to the field's
            // label, then to an empty string, so the save button state below never reads null.
            customFieldNameInEditDialog = customFieldNameInEditDialog
                ?: (customFieldToEdit?.label ?: "")
            getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = customFieldNameInEditDialog!!.isNotEmpty()
        }


        fieldNameInputLayout.apply {
            hint = getString(R.string.custom_field_name_entry_dialog_hint)
            editText?.apply {
                setText(customFieldNameInEditDialog)
                requestFocus()
            }
        }



        // File fields cannot be turned into passwords, so the switch is hidden and
        // isMarkAsPasswordChecked stays untouched for them.
        if (fieldType == FieldType.FILE) {
            customFieldNameSwitchView.visibility = View.GONE
        } else {
            // A switch state kept from an earlier showing wins; otherwise it starts checked only
            // for password fields. The dismiss listener clears it to null so the next dialog
            // starts fresh.
            isMarkAsPasswordChecked = isMarkAsPasswordChecked ?: (fieldType == FieldType.PASSWORD)
            customFieldNameSwitchView.isChecked = isMarkAsPasswordChecked!!
            customFieldNameSwitchView.setOnCheckedChangeListener { _, isChecked ->
                this.isMarkAsPasswordChecked = isChecked
            }
        }

        // This listener is attached after setText above, so restoring the saved name does not fire
        // it; from here on every edit updates the save button and the kept name.
        fieldNameInputLayout.editText!!.doOnTextChanged { s, _, _, _ ->
            editCustomFieldDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled =
                !(s.isNullOrEmpty())

            customFieldNameInEditDialog = s.toString()
        }
        isCustomFieldEditDialogShowing.set(true)
    }

}
