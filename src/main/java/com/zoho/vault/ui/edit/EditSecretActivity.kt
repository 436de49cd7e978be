/*
 * Runs the screen that creates a new secret or edits an existing one. From the intent's mode extra
 * it builds either an add view model or an edit view model, and the handler properties
 * (validation, files, TOTP, custom fields, classification, change tracking) all resolve to
 * whichever one exists. onCreate first restores dialog flags from saved state, then reads the
 * intent extras, creates the view model, and registers result launchers; it reopens any dialog
 * that was showing only at the end. initAdapters observes the secret and calls show, which fills
 * every card, and text watchers and adapters write edits straight into that Secret object. The
 * save action therefore only validates and hands off to the view model, and the result LiveData
 * observed in initObservers closes the screen. The companion's three public launchers all go
 * through one private start that packs the extras onCreate reads back.
 */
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.chambers.ChamberListViewModel
import com.zoho.vault.ui.file.FileRequesterBottomSheet
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorFragment
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.core.view.updatePadding
import com.zoho.sdk.vault.interfaces.FileAttachmentOperations
import com.zoho.sdk.vault.interfaces.TotpUpdateHandler
import com.zoho.sdk.vault.ui.ClassificationHandler
import com.zoho.sdk.vault.ui.CustomFieldsHandler
import com.zoho.sdk.vault.ui.SecretChangeListener
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.ui.common.Inset
import java.util.Locale
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.layoutInflater
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.vault.extension.CUSTOM_POLICY_PROXY_ID
import com.zoho.vault.extension.DEFAULT_POLICY_PROXY_ID
import com.zoho.vault.extension.changeStatusBarColor
import com.zoho.vault.extension.setRelativeStartPadding
import com.zoho.vault.extension.setStartMargin
import com.zoho.vault.ui.common.IntentHandlingScreen
import com.zoho.vault.ui.passwordgenerator.PasswordPolicyBottomSheetDialog
import com.zoho.vault.util.VaultUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.extensions.allowCopyPaste
import com.zoho.sdk.vault.extensions.isNotEmpty
import com.zoho.vault.extension.getAddMandatoryStar
import com.zoho.vault.extension.setColor
import com.zoho.vault.extension.setEditable
import com.zoho.vault.extension.getToDetailedTimeStamp
import com.zoho.vault.ui.secrets.SecretDataAdapter
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import com.zoho.sdk.vault.model.CSVString
import com.zoho.vault.extension.ellipsizedText
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getZvTextColorHint
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.ui.common.SecretUrlsAdapter
import com.zoho.vault.views.ChipsView
import com.zoho.vault.views.MultiDrawableTextInputLayout
import android.graphics.PorterDuff
import android.view.Menu
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.setMenuItemTitleColor
import com.zoho.vault.extension.setThemeIconColor
import android.content.DialogInterface
import android.text.Html
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.getIllegalCharacters
import com.zoho.sdk.vault.extensions.totpParams
import com.zoho.sdk.vault.extensions.isEditableByMe
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces
import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import java.util.ArrayList
import java.util.HashSet
import com.google.android.material.chip.ChipGroup
import com.zoho.sdk.vault.db.ChamberAbstract
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.vault.ui.chambers.ChamberListAttributes
import com.zoho.vault.ui.chambers.FolderSelectionForNewPasswordBottomSheet
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.RecyclerViewReorderCallback
import com.google.android.material.chip.Chip
import com.zoho.sdk.vault.extensions.disablePersonalizedLearning
import com.zoho.sdk.vault.extensions.setMultiLine
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.model.SecureData
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.moveCursorToEnd
import com.zoho.vault.extension.showNoAccessMessage
import com.zoho.vault.model.FileRequestType
import com.zoho.vault.ui.scanner.activity.VaultSceneScannerActivity
import com.zoho.vault.ui.secrets.viewholder.OnGeneratedPasswordSetListener
import java.io.File
import android.content.Context
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.util.VaultDelegate
import com.zoho.sdk.vault.extensions.secretIcon

/**
 * Screen to add or edit a secret.
 *
 */
@Suppress("TooManyFunctions")
class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener,
    FileTypeSelectionListener, FileFieldClickActionListener, TotpDispenser, OnStartDragListener,
    OnCustomFieldEditClickListener {
    /**
     * Resolved once, on first use, from whichever view model matches the mode. It must not be read
     * before onCreate has created that view model, or the !! throws. Both data adapters receive
     * it, and the policy picker in initPasswordPolicySelector posts new policies into it.
     */
    private val policyLiveData: MutableLiveData<PasswordPolicy> by lazy {
        if (mode == EditMode.ADD){
            addViewModel!!.policyLiveData
        } else {
            editViewModel!!.policyLiveData
        }
    }

    /**
     * Resolved lazily from the active view model. onClassificationChecked writes it, and the
     * observer in onCreate empties the folder selection when it turns false. Both field adapters
     * receive it so they can react to the classification.
     */
    private val isEnterpriseLive: MutableLiveData<Boolean> by lazy {
        if (mode==EditMode.ADD)
            addViewModel!!.isEnterprise
        else
            editViewModel!!.isEnterprise
    }

    /**
     * Played on the first field in error when validateEdit fails.
     */
    private val shake: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.shake)
    }

    /**
     * Created once and reused for both lists. Each click listener checks isAdded before showing
     * it, so the same fragment is never added twice.
     */
    private val passwordGeneratorDialog: PasswordGeneratorFragment by lazy {
        PasswordGeneratorFragment.getInstance(zuid,0,true,true,false, false)
    }

    /**
     * Bottom sheet for choosing how to attach a file. The user's choice comes back through
     * onFileTypeSelected.
     */
    private val fileTypeSelectionDialog: FileRequesterBottomSheet by lazy {
        FileRequesterBottomSheet.getInstance(zuid)
    }

    /**
     * onCreate creates only one of the two view models: the add one when no secret id was read,
     * otherwise the edit one. The handler getters below pick between them by mode.
     */
    private var addViewModel: AddSecretViewModel? = null

    /**
     * Created by getViewModel when a secret id was passed, and null in ADD mode.
     */
    internal var editViewModel: EditSecretViewModel? = null

    /**
     * Registered in onCreate and launched from onScanQrClicked. The result handler parses the
     * scanned text into TotpParams.
     */
    internal lateinit var qrScannerLauncher: ActivityResultLauncher<Intent>

    /**
     * Registered in initDocumentScannerContract and launched from onFileTypeSelected for any
     * request type that isn't one of the three explicit ones.
     */
    private lateinit var documentScannerContract: ActivityResultLauncher<PreCaptureInfo>

    /**
     * Registered in initImageCaptureContract and launched for FILE_TYPE_CAPTURE. It is given the
     * remaining attachment size.
     */
    private lateinit var imageCaptureContract: ActivityResultLauncher<PreCaptureInfo>

    /**
     * Launched when the TOTP field is tapped, with the handler's newTotpParams as input. A
     * non-null result is applied as a manually added TOTP.
     */
    internal lateinit var addManuallyLauncher: ActivityResultLauncher<TotpParams?>

    private lateinit var binding: ActivitySecretDetailsBinding

    /**
     * Parsed with EditMode.valueOf from the "current_mode_extras" extra. Every handler getter and
     * both lazy LiveData read it, so it must be set before any of them is touched.
     */
    private lateinit var mode: EditMode

    private var toolbarTitle: String? = null

    /**
     * Non-null only when mode is not ADD. Whether it is null decides which view model onCreate
     * builds.
     */
    private var secretId: Long? = null

    private var secretTypeId: Long? = null

    /**
     * Kept so setIconForAddSecret can remove its observers before switching to a new icon source.
     */
    private var secretIconLiveData: LiveData<SecretIcon>? = null

    /**
     * Toolbar background taken from the intent. 0, which is also what getInt returns when the
     * extra is absent, means the theme color is kept.
     */
    private var bgColorFromSecret: Int? = null

    /**
     * Toolbar text and icon tint taken from the intent. As with the background, 0 means the theme
     * color.
     */
    private var bgTextColorFromSecret: Int? = null

    /**
     * Name typed in the edit dialog. It survives recreation through saved state and is reset to
     * null when the dialog is dismissed, so the next opening starts from the field's label.
     */
    internal var customFieldNameInEditDialog: String? = null

    // Folder id passed in ADD mode; pre-selected for the new password.
    private var preSelectedFolderIdForNewPassword: Long? = null

    /**
     * Set when a type is picked in the type selection dialog, or restored from
     * selectedCustomFieldTypeIndex. The name dialog's Add button reads it, so that dialog must
     * only open after one of these has happened.
     */
    private lateinit var selectedCustomFieldType: FieldType

    // Quick add value: secret name pre-filled in ADD mode
    private var quickAddSecretName: String? = null

    // Quick add value: secret url pre-filled in ADD mode
    private var quickAddUrl: String? = null

    // Quick add value: secret description pre-filled in ADD mode
    private var quickAddDescription: String? = null

    // Whether the screen was opened as a quick add in ADD mode
    private var isQuickAdd = false

    /**
     * Read from the "client_views_pii_for_autosave" extra and passed to both view model factories.
     * When it is present, success also logs the autosave analytics events.
     */
    private var basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null

    /**
     * For checking whether secret fields are editable or not
     */
    private var isEditable: Boolean = false

    /**
     * Tri-state switch value for the edit dialog. null means no value has been settled yet, so
     * showEditCustomFieldDialog falls back to the field's current type. It is written to saved
     * state only when it is non-null.
     */
    private var isMarkAsPasswordChecked: Boolean ? = null

    /**
     * Captured in onPrepareOptionsMenu so that show can change its visibility once editability is
     * known. It stays null until the menu has been prepared.
     */
    private var actionMenuItem: MenuItem? = null

    /**
     * Id of the custom field the edit dialog works on. showEditCustomFieldDialog returns early
     * while it is null. It is saved and restored with the other dialog state.
     */
    private var customFieldIdToEdit: String? = null

    private var customFieldNameEntryDialog: AlertDialog? = null

    /**
     * Set by prepareMetadata. validateEdit reads it, so validation assumes show has already run.
     */
    private lateinit var descriptionField: Pair<TextInputLayout, EditText>

    /**
     * Non-null exactly while the discard dialog is up, because its dismiss listener clears it.
     * onSaveInstanceState records whether it is non-null.
     */
    private var discardChangesConfirmationDialog: AlertDialog? = null

    /**
     * Assigned in the secret observer just before show runs. It decides which cards start visible
     * in the show-less layout.
     */
    private lateinit var fieldVisibility: FieldVisibilityForCategories

    /**
     * For checking whether the activity mode is Lite or normal
     */
    private var isDisplayedOverOtherApp: Boolean = false

    /**
     * Set in ADD mode when a non-zero folder id was passed, so the folder chips stay visible even
     * in the show-less layout.
     */
    private var isShowFolderSelectionInShowLessView = false

    /**
     * Whether the compact layout is active. It is taken from saved state, or else from the intent,
     * and showMore clears it.
     */
    private var isShowLess = false

    /**
     * Attached to the custom field list in prepareCustomColumnRecyclerView. onStartDrag uses it to
     * begin a row drag.
     */
    private var itemTouchHelper : ItemTouchHelper? = null

    private lateinit var notesField: Pair<TextInputLayout, EditText>

    /**
     * Handle returned by addTextChangedWatcher for the notes field. prepareNotes closes it before
     * attaching a new watcher, so repeated calls don't stack watchers on the same view.
     */
    private var notesTextWatchWatcherRemover: Closeable? = null

    private lateinit var secretNameField: Pair<TextInputLayout, EditText>

    /**
     * Created on the first prepareTotpField call from the TOTP include's layout and edit text,
     * then reused on every redraw.
     */
    private var totpField: Pair<TextInputLayout, ZVTextInputEditText>? = null

    override var totpValueAnimator: ValueAnimator? = null

    /**
     * Non-null while the URL delete dialog is showing. Its dismiss listener clears it, and saved
     * state stores whether it is set.
     */
    private var urlDeletionConfirmationDialog : AlertDialog? = null

    /**
     * Each of these four flags is set when its dialog is shown and cleared when it is dismissed.
     * onSaveInstanceState stores them and onCreate reopens any dialog whose flag was true.
     */
    private val isCustomFieldTypeSelectionDialogShowing = AtomicBoolean(false)

    private val isCustomFieldNameEntryDialogShowing = AtomicBoolean(false)

    private val isMaximumNumberOfFilesAttachedDialogShowing = AtomicBoolean(false)

    private val isCustomFieldEditDialogShowing = AtomicBoolean(false)

    /**
     * Text typed in the name entry dialog. It is kept across recreation and reset to empty after a
     * field is added or when Cancel is pressed.
     */
    private var customFieldNameFromDialog = ""

    /**
     * Maps a row index of the type selection list to a field type. setItems passes the tapped
     * index of R.array.custom_field_type_entries, so the order of that array must match: 0 text, 1
     * password, 2 file.
     */
    private var customFieldTypesMap: Map<Int, FieldType> = mapOf(
        0 to FieldType.TEXT,
        1 to FieldType.PASSWORD,
        2 to FieldType.FILE
    )

    /**
     * -1 means no type is picked. Only other values are written to saved state, and onCreate looks
     * up the type only when the restored value isn't -1.
     */
    private var selectedCustomFieldTypeIndex = -1

    /**
     * Position shown in the URL delete dialog. It is -1 when no deletion is pending, and the
     * dialog's dismiss listener resets it to -1.
     */
    private var positionOfUrlToBeDeleted = -1

    /**
     * Layouts that validateField found empty while mandatory. Each layout is added at most once.
     */
    private val emptyMandatoryFields = ArrayList<TextInputLayout>()

    /**
     * Layouts whose value validateField found to hold illegal characters. Each layout is listed at
     * most once and is removed once its value is clean.
     */
    private val fieldsWithInvalidCharacters = ArrayList<TextInputLayout>()

    /**
     * Adapter position of the row whose password field gets the next generated password.
     * resetPasswordFieldInfo sets it back to RecyclerView.NO_POSITION after delivery.
     */
    private var passwordItemPosition = -1

    /**
     * Stays -1 when no generator request is pending. onPasswordGenerated acts only on the two
     * values set by the list click listeners.
     */
    private var generatedPasswordFor = -1

    /**
     * Written only when a file attach button is pressed, and saved and restored with the instance
     * state.
     */
    private var fileFieldPosition = -1

    /**
     * Field that the next attachment belongs to. It is set before the file picker opens and read
     * when the result comes back, so it is saved in instance state in case the activity is
     * recreated while the picker is open.
     */
    private var recentlyAttachedFileFieldName = ""

    override var currentTotp: String = ""

    /**
     * Starts a drag only when there are at least two custom fields, since a single row has nothing
     * to swap with. The keyboard is hidden and focus cleared in every case.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        viewHolder?.let{
            val customColumnListSize = customFieldsHandler.secret.customData?.fields?.size ?: 0
            if(customColumnListSize > 1) {
                itemTouchHelper?.startDrag(viewHolder)
            }
        }
        currentFocus?.hideKeyboard()
        currentFocus?.clearFocus()
    }

    /**
     * Builds the dialog that asks for a new custom field's name. Accepting a non-empty name trims
     * it, replaces newlines with spaces, and passes it to addCustomField together with
     * selectedCustomFieldType.
     */
    private fun showCustomFieldNameEntryDialog() {
        val alertDialogContainerLayout =
            LayoutInflater.from(this).inflate(R.layout.custom_fields_title_entry_layout, null)

        val fieldNameInputLayout =
            alertDialogContainerLayout
                .findViewById<TextInputLayout>(R.id.customFieldNameTextLayout)

        // The counter limit matches the 100-character input limit set on the edit text just below.
        fieldNameInputLayout.isCounterEnabled = true
        fieldNameInputLayout.counterMaxLength = 100

        val editText = fieldNameInputLayout.editText
        editText?.setMaxLength(100)
        editText?.imeOptions = EditorInfo.IME_ACTION_DONE

        // One handler shared by the Add button and the keyboard's Done action, so both paths add
        // the field the same way.
        val positiveButtonClickListener: () -> Unit = {
            currentFocus?.hideKeyboard()
            var clickHandled = false
            fieldNameInputLayout.editText?.text?.apply {
                // Only a non-empty text adds the field and marks the click as handled. An empty
                // text falls through to the error toast.
                if (this.isNotEmpty()) {
                    clickHandled = true
                    customFieldNameFromDialog =
                        fieldNameInputLayout.editText?.text.toString().trimAndReplaceNewLineWithSpaces()
                    addCustomField(selectedCustomFieldType, customFieldNameFromDialog)
                }
            }
            if (!clickHandled) {
                // Reached only when the text was empty. The error toast is posted to the main
                // thread 200 ms later instead of being shown at once.
                Handler(Looper.getMainLooper()).postDelayed({
                    this@EditSecretActivity.showToast(
                        R.string.custom_field_name_error_message_when_empty
                    )
                }, 200)
            }
        }

        // Cancel hides the keyboard, clears focus and forgets the typed name, so the next time the
        // dialog opens it starts empty.
        customFieldNameEntryDialog = VaultAlert.getDialogBuilder(
            requireContext(),
            title = getString(R.string.custom_field_name_entry_dialog_title),
            positiveButtonText = getString(R.string.common_add),
            onPositiveButtonClickListener = positiveButtonClickListener,
            negativeButtonText = getString(R.string.common_cancel),
            onNegativeButtonClickListener = {
                currentFocus?.hideKeyboard()
                currentFocus?.clearFocus()
                customFieldNameFromDialog = ""
            }
        ).apply {
            setView(alertDialogContainerLayout)
            // Clearing the flag on dismiss stops onSaveInstanceState from asking for the dialog to
            // be reopened.
            setOnDismissListener { isCustomFieldNameEntryDialogShowing.set(false) }

        }.create()

        // The Done key does not go through the dialog's buttons, so it runs the same handler and
        // then dismisses the dialog itself. Other editor actions are not consumed.
        fieldNameInputLayout.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                positiveButtonClickListener()
                customFieldNameEntryDialog?.dismiss()
                true
            } else {
                false
            }
        }


        // Shown before the input is set up, because getButton below returns the positive button
        // only once the dialog is showing.
        customFieldNameEntryDialog?.show()

        fieldNameInputLayout.apply {
            hint = getString(R.string.custom_field_name_entry_dialog_hint)
            fieldNameInputLayout.editText?.apply {
                requestFocus()
                showKeyBoard(200, 1)
                // Puts back the name kept in customFieldNameFromDialog, for example after
                // recreation, and moves the cursor to the end.
                setText(customFieldNameFromDialog)
                setSelection(length())
                // The Add button starts enabled only when the restored text is non-empty.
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
                        // Each keystroke updates the Add button's enabled state and the remembered
                        // name, so a recreation at any moment keeps what was typed.
                        customFieldNameEntryDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                            !s.isNullOrEmpty()
                        customFieldNameFromDialog = s?.toString() ?: ""
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
            }
        }
        // Set after the dialog is shown. The dismiss listener clears it again.
        isCustomFieldNameEntryDialogShowing.set(true)
    }

    /**
     * Opens the rename and delete dialog for the custom field whose id is in customFieldIdToEdit.
     * Save goes to showEditCustomFieldDialogPositiveClick, and Delete removes the field through
     * the handler and offers an undo snack bar.
     */
    private fun showEditCustomFieldDialog() {
        currentFocus?.clearFocus()
        // Nothing to edit without a chosen field id.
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
        val customData = customFieldsHandler.secret.customData
        val fields = customData?.fields
        // The field is looked up by id in the handler's secret. If no field matches, Save does
        // nothing and Delete passes null to the handler.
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
            // Delete hands the field to the handler along with the view model's deleted file field
            // names and its empty mandatory field map, then updates the list.
            setNeutralButton(
                getString(R.string.common_delete)
            ) { dialog, _ ->
                customFieldsHandler.deleteCustomField(
                    customFieldToEdit,
                    fileAttachmentHandler.deletedFileFieldNames,
                    secretValidationHandler.emptyMandatoryFieldsWithTypes
                )
                dialog.dismiss()
                binding.customDataListView.adapter?.apply {
                    notifyItemRemoved(fields!!.indexOf(customFieldToEdit))

                    (this as CustomColumnsAdapter).setColumnIndex()
                    if (fields.isEmpty()) {
                        notifyDataSetChanged()
                        setCustomCardVisibility(false)
                    }
                }

                // Both lists redraw their file fields, since the removed field may have been one.
                notifyFileFieldChangeOfSecretAndCustomData()
                // The undo snack bar is offered only when a field was actually found.
                customFieldToEdit?.apply {
                    showUndoDeleteCustomFieldSnackBar(this)
                }
            }
            // On any dismissal the switch state, the flag and the typed name are reset, so the
            // next dialog starts from the field's own values.
            setOnDismissListener {
                isMarkAsPasswordChecked = null
                isCustomFieldEditDialogShowing.set(false)
                customFieldNameInEditDialog = null
            }
        }.create().apply {

            show()
            // Delete is tinted with the error color. This happens after show, because the button
            // exists only then.
            getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(
                ContextCompat.getColor(
                    this@EditSecretActivity,
                    R.color.color_error
                )
            )
            // A name restored from saved state wins. Otherwise the field's label is used, or an
            // empty string when no field matched.
            customFieldNameInEditDialog = customFieldNameInEditDialog
                ?: (customFieldToEdit?.label ?: "")
            // Save is enabled only for a non-empty name. For example, a field with an empty label
            // opens with Save disabled.
            getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = customFieldNameInEditDialog!!.isNotEmpty()
        }


        fieldNameInputLayout.apply {
            hint = getString(R.string.custom_field_name_entry_dialog_hint)
            editText?.apply {
                setText(customFieldNameInEditDialog)
                requestFocus()
            }
        }



        // File fields can't become password fields, so their switch is hidden. For other fields a
        // restored switch value wins, and otherwise the switch starts checked only when the field
        // is already a password.
        if (fieldType == FieldType.FILE) {
            customFieldNameSwitchView.visibility = View.GONE
        } else {
            isMarkAsPasswordChecked = isMarkAsPasswordChecked ?: (fieldType == FieldType.PASSWORD)
            customFieldNameSwitchView.isChecked = isMarkAsPasswordChecked!!
            // Each toggle is stored, so Save and a recreation both see the current switch value.
            customFieldNameSwitchView.setOnCheckedChangeListener { _, isChecked ->
                this.isMarkAsPasswordChecked = isChecked
            }
        }

        // Keeps Save's enabled state and the remembered name in step with every edit of the name.
        fieldNameInputLayout.editText!!.doOnTextChanged { s, _, _, _ ->
            editCustomFieldDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled =
                !(s.isNullOrEmpty())

            customFieldNameInEditDialog = s.toString()
        }
        // Set last, after the dialog is fully built. The dismiss listener clears it.
        isCustomFieldEditDialogShowing.set(true)
    }

    /**
     * Save of the edit dialog: renames the field and, for non-file fields, turns it into a
     * password field or back into a text field as the switch says.
     */
    private fun showEditCustomFieldDialogPositiveClick(
        customFieldToEdit: CustomColumnField?,
        fieldNameInputLayout: TextInputLayout,
        fieldType: FieldType?,
        context: Context
    ) {
        currentFocus?.hideKeyboard()
        currentFocus?.clearFocus()
        // Nothing changes when the dialog was opened for an id that matched no field.
        customFieldToEdit ?: return
        val newName = fieldNameInputLayout.editText?.text.toString().trimAndReplaceNewLineWithSpaces()
        // The name is checked after trimming, so a name made only of spaces is refused with a
        // toast and the field keeps its old label.
        if (newName.isEmpty()) {
            showToast(R.string.custom_field_name_error_message_when_empty)
            return
        }
        customFieldToEdit.label = newName
        // Type changes apply only to non-file fields. For example, a TEXT field with the switch on
        // becomes PASSWORD, a PASSWORD field with the switch off becomes TEXT, and a TEXT field
        // with the switch off stays TEXT.
        if (fieldType != FieldType.FILE) {
            if (isMarkAsPasswordChecked == true) {
                customFieldToEdit.fieldType = FieldType.PASSWORD
            } else if (fieldType == FieldType.PASSWORD) {
                customFieldToEdit.fieldType = FieldType.TEXT
            }
        }
        val fields = customFieldsHandler.secret.customData?.fields
        // Only the edited row is redrawn. Position 0 is used when the field list is absent.
        binding.customDataListView.adapter?.notifyItemChanged(fields?.indexOf(customFieldToEdit) ?: 0)
    }

    /**
     * Scoped to this activity through its own factory. It holds the current policy id and the
     * policy usage mode read by initPasswordPolicySelector and showMore.
     */
    private val passwordGeneratorViewModel: PasswordGeneratorViewModel by viewModels(
        factoryProducer = {
            EditSecretActivityPasswordGeneratorFactory(this)
        })

    /**
     * Holds the folders chosen for a new secret. addNewSecret sends their ids, and the enterprise
     * observer empties the selection.
     */
    private val chamberViewModel: ChamberListViewModel by viewModels(
        factoryProducer = {
            EditSecretActivityChamberFactory(this)
        })

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the activity is started. A picked uri is prepared as an attachment for
     * recentlyAttachedFileFieldName within the remaining size allowance. It differs from
     * imageFileContract only in the true passed as the second argument and in the MIME filter
     * chosen in onFileTypeSelected.
     */
    private val genericFileContract = registerForActivityResult(ActivityResultContracts.GetContent()){
        if (it!=null){
            vault.offlineFilesHandler.prepareFileAttachment(recentlyAttachedFileFieldName, true, it,contentResolver, onImageCompressionInProgress,onFileAttachmentComplete,executeOnFileNotFound,fileAttachmentHandler.remainingSizeForFileAttachments())
        } else {
            d {
                "No file selected"
            }
        }
    }

    /**
     * Same flow as genericFileContract, but passes false as the second argument and is launched
     * with the image MIME filter.
     */
    private val imageFileContract = registerForActivityResult(ActivityResultContracts.GetContent()){
        if (it!=null){
            vault.offlineFilesHandler.prepareFileAttachment(recentlyAttachedFileFieldName, false,it,contentResolver,onImageCompressionInProgress,onFileAttachmentComplete,executeOnFileNotFound,fileAttachmentHandler.remainingSizeForFileAttachments())
        } else {
            d {
                "No image selected"
            }
        }
    }

    // 77 and 88 tell which list the generated password is meant for
    private val secretDataListClickListener = object : RecyclerViewItemClickListener {
        // Records the row and the secret data list as the target before showing the generator, so
        // onPasswordGenerated can find the right view holder when the password comes back.
        override fun onItemClick(itemPosition: Int) {
            passwordItemPosition = itemPosition
            generatedPasswordFor = 77
            if (!passwordGeneratorDialog.isAdded) {
                passwordGeneratorDialog.show(supportFragmentManager, "tag_password_generator_dialog")
            }
        }
    }

    private val customDataListClickListener = object : RecyclerViewItemClickListener {
        // Same as the secret data listener, but marks the custom field list as the target.
        override fun onItemClick(itemPosition: Int) {
            passwordItemPosition = itemPosition
            generatedPasswordFor = 88
            if (!passwordGeneratorDialog.isAdded) {
                passwordGeneratorDialog.show(supportFragmentManager, "tag_password_generator_dialog")
            }
        }

    }

    /**
     * Shown while an attachment is being prepared. onFileAttachmentComplete dismisses it.
     */
    private val onImageCompressionInProgress :()->Unit = {
        showProgressDialog(null , getString(R.string.edit_secret_activity_image_compression_progress_message))
    }

    /**
     * Moves to the UI thread before touching dialogs and adapters. The file info is copied with
     * the field name captured when the picker opened, so the attachment lands on the field that
     * asked for it. The two scanner contracts also deliver their results here.
     */
    private val onFileAttachmentComplete : (NewFileInfo) -> Unit = { attachedFile ->
        Util.uiThread {
            dismissProgressDialog()
            fileAttachmentHandler.addAttachment(attachedFile.copy(fieldName = recentlyAttachedFileFieldName))
            notifyFileFieldChangeOfSecretAndCustomData()
        }
    }

    /**
     * Reported by prepareFileAttachment when the picked uri can't be read as a file.
     */
    private val executeOnFileNotFound : () -> Unit = {
        showToast(R.string.edit_secret_activity_file_not_found_message)
    }

    /**
     * Each handler getter is evaluated on every access. It returns the edit view model in EDIT
     * mode and the add view model in any other mode, so both view models must implement all six
     * interfaces. The !! throws if the matching view model was never created.
     */
    private val classificationHandler: ClassificationHandler
        get() = (mode == EditMode.EDIT).let {
            (if (it) editViewModel else addViewModel)!!
        }

    internal val fileAttachmentHandler: FileAttachmentOperations
        get() = (mode == EditMode.EDIT).let {
            (if (it) editViewModel else addViewModel)!!
        }

    private val secretValidationHandler: SecretValidationHandler
        get() = (mode == EditMode.EDIT).let {
            (if (it) editViewModel else addViewModel)!!
        }

    internal val totpUpdateHandler: TotpUpdateHandler
        get() = (mode == EditMode.EDIT).let {
            (if (it) editViewModel else addViewModel)!!
        }

    private val customFieldsHandler: CustomFieldsHandler
        get() = (mode == EditMode.EDIT).let {
            (if (it) editViewModel else addViewModel)!!
        }

    private val secretChangeListener: SecretChangeListener
        get() = (mode == EditMode.EDIT).let {
            (if (it) editViewModel else addViewModel)!!
        }

    /**
     * The order matters. Saved fields are read first, then the layout, intent extras and view
     * model are set up, then observers and result launchers are registered. Dialogs are reopened
     * last because they read handlers and views prepared above.
     */
    @SuppressLint("UseSparseArrays")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Local flags, because these two dialogs are reopened only at the end of this method.
        var isUrlDeleteConfirmationFromDetailsPage = false
        var isDiscardChangesConfirmationShowing = false
        if (savedInstanceState != null) {

            // Each key read here mirrors one written in onSaveInstanceState.
            passwordItemPosition = savedInstanceState.getInt("saved_state_password_view_adpater_position")
            generatedPasswordFor = savedInstanceState.getInt("saved_state_password_generated_for")
            fileFieldPosition = savedInstanceState.getInt("saved_state_file_view_adapter_position")
            recentlyAttachedFileFieldName = savedInstanceState.getString("saved_state_file_field_column_name")
                ?: ""

            // Dialog persistence logic
            isCustomFieldTypeSelectionDialogShowing.set(
                savedInstanceState.getBoolean(
                    "is_custom_field_type_selection_dialog_showing",
                    false
                )
            )
            isCustomFieldNameEntryDialogShowing.set(
                savedInstanceState.getBoolean(
                    "is_custom_field_title_entry_dialog_showing",
                    false
                )
            )
            isMaximumNumberOfFilesAttachedDialogShowing.set(
                savedInstanceState.getBoolean(
                    "is_maximum_number_of_files_attached_dialog_showing",
                    false
                )
            )
            isCustomFieldEditDialogShowing.set(
                savedInstanceState.getBoolean(
                    "is_custom_field_edit_dialog_showing",
                    false
                )
            )

            // containsKey separates a value that was never saved (null) from a saved false, which
            // keeps the switch's tri-state across recreation.
            isMarkAsPasswordChecked =
                if (savedInstanceState.containsKey("saved_state_custom_field_mark_as_password_switch_in_dialog")) savedInstanceState.getBoolean("saved_state_custom_field_mark_as_password_switch_in_dialog") else null
            // The typed name is restored only when the edit dialog was open. Otherwise it stays
            // null and the dialog would start from the field's label.
            if (isCustomFieldEditDialogShowing.get()) {
                customFieldNameInEditDialog = savedInstanceState.getString(
                    "custom_field_name_in_edit_dialog",
                    ""
                )
            }
            selectedCustomFieldTypeIndex = savedInstanceState.getInt("selected_custom_field_type", -1)
            customFieldIdToEdit = savedInstanceState.getString("index_of_custom_field_to_edit", null)
            // onSaveInstanceState stores the index only when it isn't -1, and it is always one of
            // the map's keys, so this lookup finds a type.
            if (selectedCustomFieldTypeIndex != -1) {
                selectedCustomFieldType = customFieldTypesMap[selectedCustomFieldTypeIndex]!!
            }
            customFieldNameFromDialog = savedInstanceState.getString("saved_state_custom_field_name_from_dialog", "")

            isUrlDeleteConfirmationFromDetailsPage =
                savedInstanceState.getBoolean("is_url_delete_confirmation_showing", false)
            positionOfUrlToBeDeleted =
                savedInstanceState.getInt("position_of_url_to_be_deleted", -1)

            // Both URL dialog keys default to "not showing", so a bundle without them reopens
            // nothing.
            isDiscardChangesConfirmationShowing =
                savedInstanceState.getBoolean("is_discard_changes_confirmation_showing", false)
        }

        // The enter transition waits until setIconForAddSecret has received the first icon.
        supportPostponeEnterTransition()
        binding = ActivitySecretDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pull to refresh is disabled on this screen.
        binding.swipeToRefreshSecretDetail.isEnabled = false
        // The saved value wins over the intent, so expanding the layout with Show more survives
        // recreation. Reading the intent requires its extras to be present.
        isShowLess = savedInstanceState?.getBoolean("is_show_less") ?: intent.extras!!.getBoolean(
            "is_show_less"
        )
        isDisplayedOverOtherApp = savedInstanceState?.getBoolean(
            "is_displayed_over_other_app"
        ) ?: intent.extras!!.getBoolean("is_displayed_over_other_app")
        // Extras are read in the format that the companion's start method writes them.
        intent.extras!!.apply {
            // getInt returns 0 when the extra is absent, and initActionBar and
            // onPrepareOptionsMenu treat 0 as "no color".
            bgColorFromSecret = getInt("bg_color_from_secret")
            bgTextColorFromSecret = getInt("bg_text_color_from_secret")
            toolbarTitle = getString("toolbar_title_extra")
            basicSecretDetailsParcelable =
                getParcelable("client_views_pii_for_autosave") as BasicSecretDetailsParcelable?
            mode = EditMode.valueOf(getString("current_mode_extras")!!)
            // Every mode other than ADD needs a secret id. ADD reads the folder, type and quick
            // add values instead.
            if (mode != EditMode.ADD) {
                secretId = getLong("secret_id_extras")
            } else {
                // 0 means no folder was passed
                getLong("default_folder_id_extras", 0L).let { temp ->
                    if (temp != 0L) temp else null
                }?.let { folderId ->
                    if (savedInstanceState == null) {
                        preSelectedFolderIdForNewPassword = folderId
                    }
                    // A passed folder keeps the folder chips visible in the show-less layout.
                    isShowFolderSelectionInShowLessView = true
                }

                // getLong returns 0 when no type id was passed, so in ADD mode secretTypeId is
                // never null.
                secretTypeId = getLong("secret_type_id_extras")
                quickAddSecretName = getString("secret_name_extras")
                quickAddDescription = getString("secret_description_extras")
                quickAddUrl = getString("secret_url_extras")
                isQuickAdd = getBoolean("is_quick_add")
            }
        }

        // secretId is null only in ADD mode, so this condition picks the add view model there and
        // the edit view model otherwise.
        val isAddPasswordMode = secretId == null
        if (isAddPasswordMode) {
            addViewModel = getAddViewModel(secretTypeId!!)
        } else {
            editViewModel = getViewModel(secretId!!)
        }
        // When the enterprise flag turns false, every selected folder is dropped, because
        // removeAll with a predicate that is always true empties the selection.
        isEnterpriseLive.observe(this) {
            if (it.not()) {
                // Drop the selected chambers when the account is not an enterprise one
                chamberViewModel.selectedChambers.removeAll { true }
            }
        }
        initActionBar()
        // The app bar starts collapsed without animation, and disableScrolling at the end of this
        // document stops the scroll view from expanding it.
        binding.appbar.setExpanded(false, false)
        binding.appbar.disableScrolling(binding.scrollView)
        binding.secretIcon.visibility = View.GONE
        binding.secretLockImageView.visibility = View.GONE
        // Observes the secret and builds the cards once it arrives. The main view stays invisible
        // until then.
        initAdapters(savedInstanceState)
        initObservers()
        initImageCaptureContract(zuid)
        initDocumentScannerContract(zuid)
        // The scanner is expected to return the scanned text under "scanned_qr". fromUrl throws
        // IllegalArgumentException for text that isn't a TOTP url, and that case shows the "not a
        // TOTP code" error. Cancelled scans and results without text only log.
        qrScannerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val scannedQr = result.data?.extras?.getString("scanned_qr")
                if (scannedQr != null) {
                    try {
                        val totpParams = TotpParams.fromUrl(scannedQr, false)
                        // The key is upper-cased with a fixed locale, so the result doesn't depend
                        // on the device language. A lowercase key from the QR therefore passes the
                        // character check below.
                        totpParams.secretInBase32 = totpParams.secretInBase32.uppercase(Locale.ENGLISH)
                        // A null result means the key has no invalid characters. Otherwise the
                        // scan is rejected with the invalid key error and nothing is stored.
                        if (totpParams.getInvalidSecretKeyCharacters() == null) {
                            // The scanner can report that the user chose manual entry instead of
                            // scanning. Without that extra the TOTP counts as scanned.
                            val isTotpAddedManually = result.data?.extras?.getBoolean("is_manual_add") ?: false
                            updateTotpParams(totpParams, isTotpAddedManually)
                        } else {
                            showErrorAlert(getString(R.string.totp_qr_scanner_invalid_totp_qr_key_scanned_error_message))
                        }
                    } catch (e: IllegalArgumentException) {
                        showErrorAlert(getString(R.string.totp_qr_scanner_non_totp_qr_scanned_error_message))
                    }
                } else {
                    d { "No scanned QR in the scanner result" }
                }
            } else {
                d { "QR scan was cancelled" }
            }
        }

        // The contract returns null when the user leaves without entering a key, in which case
        // nothing changes.
        addManuallyLauncher =
            registerForActivityResult(ManualTotpSecretAddActivity.Contract(zuid)) {
                if (it != null) {
                    updateTotpParams(it, true)
                }
            }

        // Each dialog whose flag or local value was restored from saved state is shown again here,
        // now that views and handlers exist.
        if (isCustomFieldTypeSelectionDialogShowing.get()) {
            showCustomFieldTypeSelectionDialog()
        }
        if (isCustomFieldNameEntryDialogShowing.get()) {
            showCustomFieldNameEntryDialog()
        }
        if (isMaximumNumberOfFilesAttachedDialogShowing.get()) {
            showMaximumNumberOfFilesAttachedDialog()
        }
        if (isCustomFieldEditDialogShowing.get()) {
            showEditCustomFieldDialog()
        }
        if (isUrlDeleteConfirmationFromDetailsPage) {
            showUrlDeleteConfirmation(positionOfUrlToBeDeleted)
        }
        if (isDiscardChangesConfirmationShowing) {
            showDiscardChangesConfirmationDialog()
        }
    }

    override fun getTotpChunkSize(digitsCount: Int): Int {
        return super.getTotpChunkSize(digitsCount)
    }

    override val totpChunksSeparator: String
        get() = super.totpChunksSeparator

    /**
     * Splits the consumed insets: the toolbar takes the top and side insets, and the main content
     * takes the bottom and side insets. Nothing changes when no inset was consumed.
     */
    override fun adjustDisplayForEdgeToEdge(view: View) {
        insetConsumedInActivity?.apply {
            binding.toolbar.updatePadding(left = left, right = right, top = top)
            // The main content takes the bottom inset.
            binding.mainView.updatePadding(left = left, right = right, bottom = bottom)
        }
    }

    /**
     * addCustomField is used to add new custom field to the list
     * @param customFieldType type of the new custom field
     * @param customFieldName name of the new custom field
     */
    private fun addCustomField(customFieldType: FieldType, customFieldName: String) {
        // The handler adds the field to the secret first. If the custom field adapter already
        // exists it is told about the new row; otherwise the adapter is built the first time here,
        // inside an open vault session, because prepareCustomColumn skipped it when the secret had
        // no custom data.
        customFieldsHandler.addNewCustomField(customFieldType, customFieldName)
        if (binding.customDataListView.adapter is CustomColumnsAdapter) {
            // The card may be hidden when the secret had no custom fields before, so it is
            // revealed before the adapter reacts.
            if (binding.customDataCard.visibility != View.VISIBLE)
                setCustomCardVisibility(true)
            (binding.customDataListView.adapter as CustomColumnsAdapter).doOnCustomFieldAdded()
        } else {
            vault.sessionManager.withVaultOpen(this, this) {
                val secret = customFieldsHandler.secret
                prepareCustomColumnRecyclerView(secret.customData, secret.filesInfo ?: hashSetOf(), secret.newFilesInfo)
                (binding.customDataListView.adapter as CustomColumnsAdapter).doOnCustomFieldAdded(false)
            }
        }

        // For non-file fields the view scrolls down by one row height. The scroll is posted so it
        // runs after layout, and it assumes the list has at least one child.
        if (customFieldType != FieldType.FILE) {
            //Scroll down by the height of a custom field row
            binding.scrollView.post {
                binding.scrollView.smoothScrollBy(
                    0,
                    binding.customDataListView.getChildAt(0).measuredHeight
                )
            }
        }
        // Resets the dialog state so the next add starts with an empty name and no chosen type.
        customFieldNameFromDialog = ""
        selectedCustomFieldTypeIndex = -1
    }

    /**
     * Called to switch on and off the add custom field button based on different card states
     * note : 1. if card is shown, 2. if passkey empty state card, 3. if normal empty state card.
     */
    private fun checkAndShowAddCustomFieldButton() {
        when {
            // A visible custom card means its own add button is used and both empty-state buttons
            // are hidden.
            binding.customDataCard.visibility == View.VISIBLE -> {
                binding.addCustomFieldsButton.visibility = View.VISIBLE
                binding.addCustomFieldsButtonEmptyPasskeyState.visibility = View.GONE
                binding.addCustomFieldsButtonEmptyState.visibility = View.GONE
            }

            // Passkey secrets without custom fields show the passkey empty-state button, which
            // prepareRpidAndUsername wires.
            editViewModel?.isPasskeyCategory == true -> {
                binding.addCustomFieldsButtonEmptyPasskeyState.visibility = View.VISIBLE
            }

            else -> {
                // The plain empty-state button is hidden in the show-less layout. showMore calls
                // this method again after changing isShowLess.
                binding.addCustomFieldsButtonEmptyState.visibility = if (isShowLess) View.GONE else View.VISIBLE
            }
        }

    }

    /**
     * Inflates one switch row into this layout, attaches it, and hands its parts to callback in
     * the order row, text, switch, separator.
     */
    private fun LinearLayout.addActionSwitchField(
        callback: (actionLayout: View, actionText: TextView, actionIcon: SwitchCompat, separator: View) -> Unit
    ) {
        val actionLayout =
            context.layoutInflater.inflate(R.layout.action_field_layout, this, false)
        addView(actionLayout)
        val actionIcon: SwitchCompat = actionLayout.findViewById(R.id.onOffSwitch)
        actionIcon.visibility = View.VISIBLE
        val actionText: TextView = actionLayout.findViewById(R.id.actionTextView)
        val separator: View = actionLayout.findViewById(R.id.separator)
        callback(actionLayout, actionText, actionIcon, separator)
    }

    /**
     * Applies the title and the colors passed in the intent. A color of 0 leaves the theme colors
     * in place.
     */
    private fun initActionBar() {
        binding.toolbarTitle.apply {
            text = toolbarTitle
            visibility = View.VISIBLE
            setRelativeStartPadding(0)
            setStartMargin(0)
            bgTextColorFromSecret?.let {
                if (it != 0)
                    setTextColor(it)
            }
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        bgColorFromSecret?.let {
            if (it != 0) {
                binding.toolbar.setBackgroundColor(it)
                // With edge-to-edge handling the status bar appearance follows the toolbar color.
                // Otherwise the status bar is painted with a darker shade of it (factor 0.8).
                if (IntentHandlingScreen.shouldHandleEdgeToEdge) {
                    updateStatusBarAppearance(it, window)
                } else {
                    window.changeStatusBarColor(VaultUtil.darkenColor(it, 0.8f))
                }
            }
        }
    }

    /**
     * Chooses the starting password policy and wires the policy picker. The caller passes true
     * after recreation, so a policy already chosen in the surviving generator view model is not
     * reset.
     */
    private fun ActivitySecretDetailsBinding.initPasswordPolicySelector(
        secret: Secret,
        isSkipPasswordGeneration: Boolean
    ) {
        // Read-only mode gets neither a policy nor a picker.
        if (mode == EditMode.READ_ONLY) return
        if (!isSkipPasswordGeneration) {
            // For example, a personal secret without a policy starts on the custom proxy policy.
            // Under LET_CHOOSE_AND_ENFORCE, an enterprise secret without a policy takes the last
            // used one, or the default if the last used one was the custom proxy.
            val policyId = if (secret.classification == Classification.PERSONAL) {
                // Set the already set policy if it's a Personal Secret
                secret.policyId ?: PasswordPolicy.CUSTOM_POLICY_PROXY_ID
            } else {
                when (vault.passwordPolicyProvider.getPolicyUsage()) {
                    PolicyUsage.DEFAULT, PolicyUsage.ENFORCE_DEFAULT -> PasswordPolicy.DEFAULT_POLICY_PROXY_ID

                    PolicyUsage.LET_CHOOSE_AND_ENFORCE -> {
                        // If the secret already has a Policy, set it as the current
                        secret.policyId ?: VaultUtil.getPasswordPolicyPreferences(zuid)
                            .lastUsedPolicyInAddEditForm
                                // If last used is CUSTOM_POLICY_PROXY_ID set current policy as DEFAULT
                                .takeIf { it != PasswordPolicy.CUSTOM_POLICY_PROXY_ID }
                                ?: PasswordPolicy.DEFAULT_POLICY_PROXY_ID
                    }
                }
            }
            passwordGeneratorViewModel.setCurrentPolicyId(policyId)
        }

        // The picker row exists only under LET_CHOOSE_AND_ENFORCE, and it starts hidden in the
        // show-less layout. showMore applies the same condition.
        if (passwordGeneratorViewModel.policyUsage == PolicyUsage.LET_CHOOSE_AND_ENFORCE) {
            passwordPolicyContainer.visibility = if (isShowLess) View.GONE else View.VISIBLE
            passwordPolicyContainer.setOnClickListener {
                // The bottom sheet opens on the policy currently in policyLiveData, or on the
                // default proxy when none is set.
                val currPolicyId = policyLiveData.value?.id ?: PasswordPolicy.DEFAULT_POLICY_PROXY_ID
                PasswordPolicyBottomSheetDialog.getInstance(zuid, 0, false, currPolicyId)
                    .show(supportFragmentManager, "tag_password_policy_dialog")
            }
            // A policy with an empty name is labelled as the custom policy. Only non-custom
            // policies are pushed to policyLiveData and remembered as last used, which matches the
            // filter on the last used value above.
            passwordGeneratorViewModel.selectedPasswordPolicy.observe(this@EditSecretActivity) { policy ->
                policy?.let {
                    passwordPolicyName.text = if (policy.name.isNotEmpty()) policy.name else
                        getString(R.string.password_generator_custom_policy_name)
                    if (policy.id != PasswordPolicy.CUSTOM_POLICY_PROXY_ID) {
                        policyLiveData.postValue(policy)
                        VaultUtil.getPasswordPolicyPreferences(zuid).lastUsedPolicyInAddEditForm = it.id
                    }
                }
            }
        } else {
            passwordPolicyContainer.visibility = View.GONE
        }
    }

    /**
     * Adds the chip that opens the folder picker, then observes the selected folders through
     * PrepareFolderChipsObserver. The folder section is visible in the full layout or when a
     * folder was pre-selected.
     */
    private fun prepareFolderChips(binding: ActivitySecretDetailsBinding, activity: EditSecretActivity) {
        binding.chamberChipGroup.addView(
            activity.getChamberChip(
                activity.getString(R.string.secret_creation_page_associated_chamber_selection_button_txt),
                null,
                true
            )
        )
        activity.chamberViewModel.selectedChambers.observe(activity, PrepareFolderChipsObserver(activity, binding)::onChanged)
        binding.chambersContainer.visibility =
            if (activity.isShowFolderSelectionInShowLessView || !activity.isShowLess) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Rebuilds the name and description inputs from scratch, removing old views before inflating,
     * so repeated show calls don't stack copies. The secret icon appears only in ADD mode.
     */
    private fun prepareMetadata(binding: ActivitySecretDetailsBinding, secret: Secret) {
        binding.metadataContainer.visibility = View.VISIBLE
        binding.secretIconForAddSecret.visibility = if (mode == EditMode.ADD) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.includeSecretName.removeAllViews()

        val v = layoutInflater.inflate(
            R.layout.item_secret_field_input_layout,
            binding.includeSecretName, true
        )
        val secretNameLayout: TextInputLayout = v.findViewById(R.id.detailInputLayout)
        val secretName: ZVTextInputEditText = v.findViewById(R.id.detailField)

        // The name is marked mandatory with a star and limited to 250 characters.
        val newSecretNameField = prepareTextField(
            secretNameLayout,
            secretName,
            getString(R.string.secret_name_field_title).getAddMandatoryStar(),
            secret.name,
            maxLength = 250
        )
        secretNameField = newSecretNameField
        // Every keystroke writes into secret.name and clears the error that validateEdit may have
        // set.
        newSecretNameField.second.addTextChangedWatcher { text ->
            secret.name = text.toString()
            newSecretNameField.first.error = null
        }

        binding.includeDescription.removeAllViews()

        val v1 = layoutInflater.inflate(
            R.layout.item_secret_field_input_layout,
            binding.includeDescription, true
        )
        val secretDescriptionLayout: TextInputLayout = v1.findViewById(R.id.detailInputLayout)
        val secretDescription: ZVTextInputEditText = v1.findViewById(R.id.detailField)


        val newSecretDescriptionField = prepareTextField(
            secretDescriptionLayout,
            secretDescription,
            getString(R.string.secret_description_field_title),
            secret.secretDescription,
            maxLength = 250,
            isMultiLine = true
        )
        descriptionField = newSecretDescriptionField
        // The description stays editable whatever the secret's editability.
        newSecretDescriptionField.second.setEditable(true)
        // Every keystroke writes into secretDescription and clears the field's error, just like
        // the name.
        newSecretDescriptionField.second.addTextChangedWatcher { text ->
            secret.secretDescription = text.toString()
            newSecretDescriptionField.first.error = null
        }

        binding.includeSecretName.visibility = View.VISIBLE
        // The description starts visible in the full layout, or in the show-less layout when the
        // category asks for it.
        binding.includeDescription.visibility =
            if (fieldVisibility.isShowDescriptionInitially || !isShowLess) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    // this function prepares the notes field.
    private fun prepareNotes(binding: ActivitySecretDetailsBinding, secret: Secret) {
        // Create a secure note when the secret has none yet.
        if (secret.secretNote == null) {
            // A secure note is created so the watcher below always has a target, which the !!
            // relies on.
            secret.secretNote = secret.newSecureNote()
        }

        binding.includeNotes.removeAllViews()

        val v2 = layoutInflater.inflate(
            R.layout.item_secret_field_input_layout,
            binding.includeNotes, true
        )
        val secretNotesLayout: TextInputLayout = v2.findViewById(R.id.detailInputLayout)
        val secretNotes: ZVTextInputEditText = v2.findViewById(R.id.detailField)

        val newNotesField = prepareTextField(
            secretNotesLayout,
            secretNotes,
            getString(R.string.secret_notes_title),
            isMultiLine = true,
            secureData = secret.secretNote
        )
        // Copy and paste are explicitly allowed on the notes field.
        newNotesField.second.allowCopyPaste(true, true)
        // Removes the watcher from any earlier call before attaching one to the current note.
        notesTextWatchWatcherRemover?.close()
        notesTextWatchWatcherRemover =
            newNotesField.second.addTextChangedWatcher(
                secret.secretNote!!,
            )
        notesField = newNotesField

        // The notes card needs the category to allow notes at all, and then either the full layout
        // or the category's initial visibility.
        binding.notesCard.visibility =
            if (fieldVisibility.isShowNotes && (fieldVisibility.isShowNotesInitially || !isShowLess)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Shows the passkey attached to the secret as read-only rows. The card is hidden when there is
     * no passkey or it has already been marked deleted.
     */
    private fun prepareRpidAndUsername(passkey: Passkey?) {
        if (passkey == null || editViewModel?.isPasskeyDeleted == true) {
            binding.passkeyCard.visibility = View.GONE
        } else {
            binding.passkeyCard.visibility = View.VISIBLE
            binding.passkeyHeader.setAllCaps(true)
            binding.passkeyCard.isClickable = false

            // The empty passkey state has its own add button, which opens the same type selection
            // dialog as the other add buttons.
            binding.addCustomFieldsButtonEmptyPasskeyState.setOnClickListener {
                this.currentFocus?.hideKeyboard()
                showCustomFieldTypeSelectionDialog()
            }

            // Each passkey row is a disabled, non-clickable label and value pair tinted with the
            // hint color.
            val newRpidField = prepareViewOnlyTextField(
                binding.passkeyRpid.fieldLabel,
                binding.passkeyRpid.fieldValue,
                getString(R.string.passkey_rpid_title),
                passkey.rpId.setColor(getZvTextColorHint())
            )
            isEditable = false
            newRpidField.first.isClickable = false
            newRpidField.second.isClickable = false
            newRpidField.second.isEnabled = false
            newRpidField.first.isEnabled = false

            val newUserNameField = prepareViewOnlyTextField(
                binding.passkeyUserName.fieldLabel,
                binding.passkeyUserName.fieldValue,
                getString(R.string.passkey_username_title),
                passkey.username.setColor(getZvTextColorHint())
            )
            isEditable = false
            newUserNameField.first.isClickable = false
            newUserNameField.second.isClickable = false
            newUserNameField.second.isEnabled = false
            newUserNameField.first.isEnabled = false

            val newPasskeyCreationTimeField = prepareViewOnlyTextField(
                binding.passkeyCreationTime.fieldLabel,
                binding.passkeyCreationTime.fieldValue,
                getString(R.string.passkey_creation_time_title),
                passkey.passkeyCreationTime.getToDetailedTimeStamp().setColor(getZvTextColorHint())
            )
            isEditable = false
            newPasskeyCreationTimeField.first.isClickable = false
            newPasskeyCreationTimeField.second.isClickable = false
            newPasskeyCreationTimeField.second.isEnabled = false
            newPasskeyCreationTimeField.first.isEnabled = false

            binding.deletePasskeyButton.visibility = if (editViewModel!!.isPasskeyCategory) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // Deleting only sets isPasskeyDeleted and hides the card. The snack bar's undo sets
            // the flag back and shows the card again.
            binding.deletePasskeyButton.setOnClickListener {
                editViewModel!!.isPasskeyDeleted = true
                binding.passkeyCard.visibility = View.GONE
                showUndoPasskeyRemoveSnackBar()
            }
        }
    }

    // this function is used to prepare all the secret data field.
    private fun prepareSecretData(
        binding: ActivitySecretDetailsBinding,
        existingSecretFields: ArrayList<SecretField>,
        existingFilesInfo: Set<FileInfo>,
        newFilesInfo: ArrayList<com.zoho.sdk.vault.model.NewFileInfo>,
        secretTypeId: Long
    ) {
        // Keep the fields that are not deleted or still hold a value.
        val secretData = ArrayList<SecretField>(existingSecretFields.toList().filter {
            (!it.isDeleted || it.isNotEmpty)
        })

        // Show the secret data card only when there is data to list.
        binding.secretDataCard.visibility = if (secretData.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }


        // Attachments start visible in the full layout or when the category shows them initially.
        // The adapter takes the opposite flag, meaning "hide them".
        val showAttachmentInitially =
            fieldVisibility.isShowAttachmentsInitially || !isShowLess

        binding.secretDataListView.isNestedScrollingEnabled = false
        binding.secretDataListView.layoutManager = LinearLayoutManager(this)
        val isEnterpriseLive = this.isEnterpriseLive
        val policyLiveData = this.policyLiveData
        // The adapter receives lambdas for the limit errors and the total attachment size, so it
        // reads current values each time rather than a snapshot taken here.
        binding.secretDataListView.adapter = SecretDataAdapter(
            secretData,
            secretTypeId,
            existingFilesInfo,
            mode,
            this,
            isEnterpriseLive,
            !showAttachmentInitially,
            policyLiveData,
            newFilesInfo,
            secretDataListClickListener,
            this,
            { fileAttachmentHandler.getFileFieldNamesWithLimitError() },
            secretValidationHandler,
            { fileAttachmentHandler.currentSizeOfAllFileAttachments() },
            vault.secretProvider,
            vault.passwordPolicyProvider
        )
        // The empty-state button opens the custom field type selection with the keyboard hidden.
        binding.addCustomFieldsButtonEmptyState.setOnClickListener {
            this.currentFocus?.hideKeyboard()
            showCustomFieldTypeSelectionDialog()
        }
    }

    private fun prepareTags(detailsBinding: ActivitySecretDetailsBinding, secret: Secret) {

        // The tags card starts visible in the full layout or when the category shows tags
        // initially.
        detailsBinding.tagsCard.isVisible = (fieldVisibility.isShowTagsInitially || !isShowLess)

        // A secret without tags gets an empty tag set so the chip watcher's !! holds. Existing
        // tags are shown as chips in sorted order.
        if (secret.tags == null) {
            secret.tags = CSVString()
        } else {
            detailsBinding.tagChipsView.clearChips()
            val chipsList = secret.tags!!.toSortedArray()
            detailsBinding.tagChipsView.setChips(chipsList)
        }
        detailsBinding.tagChipsView.isEnabled = true
        // Each tag is limited to 250 characters.
        detailsBinding.tagChipsView.setMaxLength(250)
        detailsBinding.tagChipsView.mChipWatcher = object : ChipsView.ChipsWatcher {
            // No offending characters clears the error. Otherwise the plural message lists them;
            // for example, two characters give the plural form with both listed. validateEdit
            // reads isErrorEnabled.
            override fun onChipError(errorChars: HashSet<Char>) {
                detailsBinding.tagsInputLayout.error = if (errorChars.isEmpty()) null else
                    resources.getQuantityString(R.plurals.common_error_not_allowed_characters, errorChars.size, errorChars.asCSV)
                detailsBinding.tagsInputLayout.isErrorEnabled = errorChars.isNotEmpty()
            }

            override fun onChipAdded(addedChipString: String) {
                // keeps the secret's tags in step with the chips shown
                secret.tags!!.value.add(addedChipString)
            }

            override fun onChipRemoved(removedChipString: String) {
                // Removing a chip removes the matching tag from the secret.
                secret.tags!!.value.remove(removedChipString)
            }
        }
    }

    /**
     * Redraws the TOTP card for totpParams, where null means none. show calls it with isUpdate
     * false, a scan or manual entry calls it with true, and removal calls it with null.
     */
    private fun prepareTotpField(
        detailsBinding: ActivitySecretDetailsBinding,
        totpParams: TotpParams?,
        isUpdate: Boolean,
        isTotpAddedManually: Boolean = false
    ) {
        detailsBinding.totpCard.isVisible = true
        detailsBinding.totpInputField.root.isVisible = true

        run {
            if (totpField == null) {
                totpField = Pair(
                    detailsBinding.totpInputField.detailInputLayout,
                    detailsBinding.totpInputField.detailField
                )
            }
            // Without a label, the tip text comes from getDefaultPlaceHolder. Without params at
            // all, the field shows nothing.
            val hint = totpParams?.getCustomisedLabel() ?: ""
            val tipText: CharSequence = totpParams?.run {
                (if (hint.isBlank()) getDefaultPlaceHolder(isUpdate, this@EditSecretActivity, this) else hint).setColor(
                    this@EditSecretActivity.getZvTextColorHint()
                )
            } ?: ""
            // The field title depends on whether the TOTP has a label.
            val fieldHint = if (hint.isBlank())
                getString(R.string.edit_secret_activity_totp_field_title_for_key)
            else
                getString(R.string.edit_secret_activity_totp_field_title_for_account)
            val (totpDetailInputLayout, totpDetailInputField) = totpField!!
            prepareTextField(
                totpDetailInputLayout,
                totpDetailInputField,
                fieldHint,
                tipText
            )

            totpDetailInputField.run {
                // The value can't be typed into; it changes only through scanning, manual entry or
                // removal.
                setEditable(false)
                ellipsizedText()
            }

            // The include's copy button is reused as the scan button, and its detach button as the
            // remove button.
            val scanQrCodeButton = detailsBinding.totpInputField.copyToClipboardButton
            val removeButton = detailsBinding.totpInputField.fileDetachButton
            val totpLayout = totpDetailInputLayout as MultiDrawableTextInputLayout

            removeButton.contentDescription =
                getString(R.string.edit_secret_activity_totp_remove_button_content_description)

            totpLayout.run {
                val scanQrClicked = {
                    totpUpdateHandler.onScanQrClicked(totpParams, isTotpAddedManually)
                }
                // For example, a new TOTP that was scanned (not entered manually) ignores taps.
                // Otherwise a tap opens manual entry, prefilled with the handler's newTotpParams.
                totpDetailInputField.setOnClickListener {
                    val addNonDeviceTotpAllowed =
                        totpUpdateHandler.hasNewTotpAdded && !isTotpAddedManually
                    if (addNonDeviceTotpAllowed) {
                        return@setOnClickListener
                    }
                    addManuallyLauncher.launch(totpUpdateHandler.newTotpParams)
                }
                scanQrCodeButton.setOnClickListener {
                    scanQrClicked.invoke()
                }
                totpDetailInputField.isLongClickable = false
                // With a TOTP present only the remove button shows, and the field is clickable
                // only if the TOTP was entered manually. Without one, the scan button shows and
                // the field is always clickable.
                if (totpParams != null) {
                    totpDetailInputField.isClickable = isTotpAddedManually
                    hideAndUpdateMargins(scanQrCodeButton)
                    showAndUpdateMargins(removeButton)
                    removeButton.setOnClickListener {
                        showTotpRemoveWarningAndRemove()
                    }
                } else {
                    totpDetailInputField.isClickable = true
                    hideAndUpdateMargins(removeButton)
                    scanQrCodeButton.apply {
                        setImageResource(R.drawable.ic_qr_scanner)
                        contentDescription =
                            getString(R.string.edit_secret_activity_totp_scan_qr_code_button_content_description)
                    }
                    showAndUpdateMargins(scanQrCodeButton)
                }
            }
        }
        // The separate value row stays hidden while editing.
        detailsBinding.totpValueField.root.isVisible = false
        detailsBinding.totpCard.apply {
            // The card starts visible in the full layout or when the category shows TOTP
            // initially.
            isVisible = (fieldVisibility.isShowTotpInitially || !isShowLess)
        }
    }

    /**
     * Opens the QR scanner; its result (scanned url and whether the user chose manual entry) comes
     * back to qrScannerLauncher.
     */
    private fun TotpUpdateHandler.onScanQrClicked(totpParams: TotpParams?, isTotpAddedManually: Boolean) {
        qrScannerLauncher.launch(TotpQrScanningActivity.getIntent(this@EditSecretActivity, zuid))
    }

    private fun prepareUrls(detailsBinding: ActivitySecretDetailsBinding, secret: Secret) {

        // The URL list is created if absent and always gets at least one entry, so there is a row
        // to type into.
        if (secret.urls == null) {
            secret.urls = ArrayList()
        }

        val urls = secret.urls!!
        if (urls.isEmpty()) {
            urls.add("https://")
        }
        detailsBinding.urlsCard.isVisible = (fieldVisibility.isShowUrlInitially || !isShowLess)
        detailsBinding.urlRecyclerView.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@EditSecretActivity)
            // The adapter reports URL edits, which refresh the add-mode icon. Its delete callback
            // removes a row still holding only the prefix, or a blank row, at once; any other row
            // asks for confirmation first.
            adapter = SecretUrlsAdapter(
                urls,
                mode,
                { setIconForAddSecret(secret) },
                { },
                vault.clipboardHandler,
                { url, position ->
                    if (url == getString(R.string.add_secret_url_field_prefix) || url.isBlank()) {
                        (binding.urlRecyclerView.adapter as? SecretUrlsAdapter)?.removeUrlField(
                            position
                        )
                    } else {
                        showUrlDeleteConfirmation(position)
                    }
                }
            )
        }

        setIconForAddSecret(secret)
        // Users who may not hold multiple URLs get no add button.
        if (!currentUser.isAllowMultipleUrls) {
            detailsBinding.addUrlsButton.isVisible = false
        } else {
            detailsBinding.addUrlsButton.isVisible = true
            detailsBinding.addUrlsButton.setOnClickListener {
                val adapter = detailsBinding.urlRecyclerView.adapter!!
                // Ten rows is the limit. For example, with ten rows shown a tap only shows the
                // error toast.
                if (adapter.itemCount == 10) {
                    showToast(getString(R.string.error_max_10_urls_only_allowed))
                    return@setOnClickListener
                } else {
                    val urlAdapter = detailsBinding.urlRecyclerView.adapter
                    (urlAdapter as SecretUrlsAdapter).addEmptyUrlField()
                }
                // After adding a row the view scrolls down by one row height, posted so it runs
                // after layout.
                val height = detailsBinding.urlRecyclerView.getChildAt(0).measuredHeight
                detailsBinding.scrollView.post {
                    detailsBinding.scrollView.smoothScrollBy(0, height)
                }
            }
        }
    }

    /**
     * Every change to the card's visibility re-evaluates which add button shows.
     */
    private fun setCustomCardVisibility(isVisible: Boolean) {
        binding.customDataCard.isVisible = isVisible
        checkAndShowAddCustomFieldButton()
    }

    private fun show(detailsBinding: ActivitySecretDetailsBinding, secret: Secret) {
        // Nothing is built once the activity is finishing.
        if (isFinishing)
            return
        // Editability comes from whether the current user may edit the secret, and it controls the
        // Save/Update item.
        isEditable = secret.isEditableByMe(currentUserId)
        actionMenuItem?.isVisible = isEditable

        run zone@{
            prepareMetadata(detailsBinding, secret)
            prepareRpidAndUsername(secret.passkey)
            prepareSecretData(
                detailsBinding,
                secret.secretFields!!,
                secret.filesInfo ?: hashSetOf(),
                secret.newFilesInfo,
                secret.secretTypeId
            )
            detailsBinding.prepareCustomColumn(
                secret.customData,
                secret.filesInfo ?: hashSetOf(),
                secret.newFilesInfo
            )
            prepareTotpField(
                detailsBinding,
                totpParams = secret.totpParams,
                isUpdate = false
            )
            prepareUrls(detailsBinding, secret)
            prepareNotes(detailsBinding, secret)
            // The pre-selected folder is applied once and then cleared, so a later show call
            // doesn't add it again.
            if (mode == EditMode.ADD) {
                prepareChambers(detailsBinding, preSelectedFolderIdForNewPassword)
                preSelectedFolderIdForNewPassword = null
            }
            prepareTags(detailsBinding, secret)
            detailsBinding.prepareMoreActions(secret)
            detailsBinding.sharingDetailsCard.visibility = View.GONE
        }

        // The Show more button exists only in the show-less layout. One tap expands every section
        // and hides the button.
        detailsBinding.showMoreButton.run {
            val drawableUp = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.ic_chevron_down
            )
            drawableUp?.setFilterColor(this@EditSecretActivity.getColorAccent())
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableUp, null)
            isVisible = isShowLess
            setOnClickListener {
                showMore(detailsBinding)
                isVisible = false
            }
        }

        // The main view was made invisible by initAdapters and is revealed once every card is
        // built.
        detailsBinding.mainView.isVisible = true
    }

    /**
     * Sets each optional section to isShowMore, tells the secret data adapter the opposite, and
     * re-evaluates the add buttons. The policy row is touched only under LET_CHOOSE_AND_ENFORCE,
     * matching initPasswordPolicySelector.
     */
    private fun showMore(detailsBinding: ActivitySecretDetailsBinding, isShowMore: Boolean = true) {
        currentFocus?.clearFocus()

        if (passwordGeneratorViewModel.policyUsage == PolicyUsage.LET_CHOOSE_AND_ENFORCE)
            detailsBinding.passwordPolicyContainer.isVisible = isShowMore
        detailsBinding.includeDescription.isVisible = isShowMore
        detailsBinding.urlsCard.isVisible = isShowMore
        detailsBinding.tagsCard.isVisible = isShowMore
        detailsBinding.notesCard.isVisible = (fieldVisibility.isShowNotes && isShowMore)
        detailsBinding.chambersContainer.isVisible = isShowMore
        detailsBinding.totpCard.isVisible = isShowMore
        detailsBinding.secretDataListView.run {
            (adapter as SecretDataAdapter).setShowLess(!isShowMore)
        }
        detailsBinding.operationsCard.isVisible = isShowMore
        isShowLess = !isShowMore
        checkAndShowAddCustomFieldButton()
    }

    override fun isLiteScreen(): Boolean = isDisplayedOverOtherApp

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.secret_details_menu, menu)
        return true
    }

    /**
     * Invoked whenever the options menu is prepared or invalidated
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // In ADD mode the navigation icon becomes a close icon. The action item reads Save in ADD
        // mode, Update in EDIT mode and nothing otherwise, and it is visible only when editable.
        super.onPrepareOptionsMenu(menu)

        if (mode == EditMode.ADD)
            activityToolbar?.navigationIcon = AppCompatResources.getDrawable(this@EditSecretActivity, R.drawable.ic_close)

        val actionItem = menu.findItem(R.id.actionEdit)
        actionItem.apply {
            title = when (mode) {
                EditMode.ADD -> getString(R.string.common_save)
                EditMode.EDIT -> getString(R.string.common_update)
                else -> ""
            }
            isVisible = isEditable
            val textColor = bgTextColorFromSecret
            // The passed text color tints the action title and navigation icon; without one both
            // use the theme color.
            if (textColor != null && textColor != 0) {
                actionItem.setMenuItemTitleColor(textColor, binding.toolbar)
                binding.toolbar.navigationIcon?.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
            } else {
                binding.toolbar.navigationIcon?.setColorFilter(this@EditSecretActivity.getThemeIconColor(), PorterDuff.Mode.SRC_IN)
                actionItem.setThemeIconColor(this@EditSecretActivity)
            }
            // Kept so that show can toggle visibility after the secret loads.
            actionMenuItem = this
        }

        return true
    }

    /**
     * Invoked whenever an item on a options menu in a [VaultBaseActivity] is selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
                // The toolbar's up button takes the same path as the back key, including the
                // discard confirmation.
                android.R.id.home -> {
                    currentFocus?.hideKeyboard()
                    onBackPressed()
                    true
                }
                R.id.actionEdit -> {
                    // Focus leaves the tags view before validation.
                    saveTrailingChipText()
                    // Offline, nothing is validated or sent; only a toast is shown.
                    if (!Util.isAppOnline()) {
                        showNotOnlineToast()
                        return true
                    }
                    when (mode) {
                        EditMode.EDIT -> saveEditChanges()
                        EditMode.ADD -> addNewSecret()
                        else -> { }
                    }
                    true
                }
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }
    }

    /**
     * Validates edit and if validation succeeds, shows a progress dialog and saves the edit.
     */
    private fun saveEditChanges() {
        if (validateEdit()) {
            val message = resources.getString(R.string.edited_secret_progress_dialog_message)
            showProgressDialog(null, message)
            // The saveEditResult observer in initObservers receives the result and dismisses this
            // progress dialog.
            editViewModel!!.saveEdit(true)
        }
    }

    /**
     * Shows progress dialog and calls add secret api
     */
    private fun addNewSecret() {
        currentFocus?.hideKeyboard()
        if (validateEdit()) {
            val title = null
            val message = getString(R.string.add_secret_progess_message)
            showProgressDialog(title, message)
            // The ids of the selected folders are sent with the new secret. addSecretResult
            // carries the outcome.
            addViewModel!!.addSecret(chamberViewModel.selectedChambers.map { it.chamberId })
        }
    }

    /**
     * Validates edit fields.
     * @return true if valid, false otherwise
     */
    private fun validateEdit(): Boolean {
        // Checks every section in screen order. firstErrorView is the first layout in error, and
        // lastErrorView prefers an erroneous field that has focus. At the end focus goes to
        // lastErrorView, or to firstErrorView if there is none.
        var firstErrorView: TextInputLayout? = null
        var lastErrorView: TextInputLayout? = null
        var isValid = true

        // Local helper: for a layout in error it records the first such layout, records it as the
        // focused error when it has focus, and marks the form invalid.
        fun finaliseErrorView(
            viewHasError: Boolean,
            viewItem: TextInputLayout,
            isFieldFocused: Boolean
        ) {
            if (viewHasError) {
                if (null == firstErrorView) {
                    firstErrorView = viewItem
                }
                if (isFieldFocused) {
                    lastErrorView = viewItem
                }
                isValid = false
            }
        }

        secretNameField.run {
            // A blank name sets the mandatory error here. The helper call below then also catches
            // any error set earlier on the name, such as one from a text watcher.
            if (second.text.isBlank()) {
                first.error = getString(R.string.inline_error_mandatory_field_empty, getString(R.string.secret_name_field_title))
                firstErrorView = first
                if (second.isFocused) {
                    lastErrorView = first
                }
                isValid = false
            }
            finaliseErrorView(first.error != null, first, second.isFocused)
        }

        descriptionField.run {
            // The description only fails when some earlier check already left an error on it.
            finaliseErrorView(first.error != null, first, second.isFocused)
        }

        /* loop through the secret data field list and find the false ones */
        val adapter = binding.secretDataListView.adapter as SecretDataAdapter
        // The first key of the empty mandatory map is looked up among the secret data rows. The
        // adapter then shows the errors and returns a layout for focus, if any.
        if (secretValidationHandler.emptyMandatoryFieldsWithTypes.isNotEmpty()) {
            firstErrorView = firstErrorView ?: adapter.getTextInputLayoutByFieldName(secretValidationHandler.emptyMandatoryFieldsWithTypes.entries.iterator().next().key)
            adapter.displayMandatoryFieldsError()?.let { lastErrorView = it }
            isValid = false
        }
        // Payment card fields with disallowed characters count as errors in the same way.
        if (secretValidationHandler.fieldsWithInvalidCharacters.isNotEmpty()) {
            firstErrorView = firstErrorView ?: adapter.getTextInputLayoutByFieldName(secretValidationHandler.fieldsWithInvalidCharacters.first())
            adapter.displayInvalidCharacterErrorForPaymentCardFields()?.let { lastErrorView = it }
            isValid = false
        }
        // Fields over the attachment limit make the form invalid without any extra message here.
        if (fileAttachmentHandler.getFileFieldNamesWithLimitError().isNotEmpty()) {
            firstErrorView = firstErrorView ?: adapter.getTextInputLayoutByFieldName(fileAttachmentHandler.getFileFieldNamesWithLimitError().first())
            isValid = false
        }

        /* loop through the custom column fields list to check the false ones */
        val customFieldAdapter =  binding.customDataListView.adapter as CustomColumnsAdapter?
        customFieldAdapter?.run {
            // The same empty mandatory map is checked against the custom field adapter, which
            // looks up the first key among its own rows.
            if (this@EditSecretActivity.secretValidationHandler.emptyMandatoryFieldsWithTypes.isNotEmpty()) {
                firstErrorView = firstErrorView ?: customFieldAdapter.getTextInputLayoutByFieldName(this@EditSecretActivity.secretValidationHandler.emptyMandatoryFieldsWithTypes.entries.iterator().next().key)
                customFieldAdapter.displayMandatoryFieldsError()?.let { lastErrorView = it }
                isValid = false
            }
        }

        /* loop through the url fields list to check the false ones */
        val urlAdapter = binding.urlRecyclerView.adapter as SecretUrlsAdapter
        // For URLs the first invalid row is the fallback, and an invalid row that has focus
        // becomes the focus target.
        if (urlAdapter.invalidUrlFields.isNotEmpty()) {
            firstErrorView = firstErrorView ?: urlAdapter.invalidUrlFields.first()
            lastErrorView = lastErrorView ?: urlAdapter.invalidUrlFields.firstOrNull { it.isFocused }
            isValid = false
        }

        /* check for an error in Notes field */
        notesField.run {
            // Notes and tags count as the focused error only when no focused error was found
            // earlier.
            finaliseErrorView(first.error != null, first, lastErrorView == null && first.isFocused)
        }

        finaliseErrorView(
            binding.tagsInputLayout.isErrorEnabled,
            binding.tagsInputLayout,
            lastErrorView == null && binding.tagChipsView.isFocused
        )

        //Focus to the first error field if no focused error fields available
        val errorField = lastErrorView ?: firstErrorView
        errorField?.let { errorTextInputLayout ->
            errorTextInputLayout.let { layoutTextInputLayout ->
                layoutTextInputLayout.clearFocus()
                // Scrolls to 60 dp below the layout's top, then shakes the layout's first child
                // and moves focus to it.
                binding.scrollView.scrollTo(0, layoutTextInputLayout.top + (60).dpInPx)
                layoutTextInputLayout.getChildAt(0)?.let { errorView ->
                    errorView.startAnimation(shake)
                    errorView.requestFocus()
                }
            }
        }
        return isValid
    }

    /**
     * Get an instance of [EditSecretViewModel].
     */
    private fun getViewModel(secretId: Long): EditSecretViewModel =
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                // ViewModelProviders returns the existing instance after recreation, so this
                // factory runs only when the view model is first created.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    with(vault) {
                        return EditSecretViewModel(secretProvider, accessControlProvider, passwordPolicyProvider, secretId, basicSecretDetailsParcelable) as T
                    }
                }
            }).get(EditSecretViewModel::class.java)

    private fun getAddViewModel(secretTypeId: Long): AddSecretViewModel {
        val factory = object : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Like getViewModel, the factory is used only when no AddSecretViewModel exists
                // yet for this activity.
                return AddSecretViewModel(vault, secretTypeId,isQuickAdd,basicSecretDetailsParcelable) as T
            }
        }

        return ViewModelProviders.of(this, factory).get(AddSecretViewModel::class.java)
    }

    private fun initAdapters(savedInstanceState: Bundle?) {
        binding.mainView.visibility = View.INVISIBLE

        // The secret is read only while the vault session is open.
        vault.sessionManager.withVaultOpen(this, this){

            // EDIT mode observes the stored secret. Any other mode asks the add view model for a
            // fresh secret prefilled with the quick add values.
            val liveSecret = if (mode == EditMode.EDIT) {
                editViewModel!!.secretToEdit
            } else {
                addViewModel!!.getFreshSecret(quickAddSecretName,quickAddDescription,quickAddUrl)
            }

            liveSecret.observe(this@EditSecretActivity, Observer<Secret> { secret ->
                val isSecretNull = secret == null

                // A null emission is ignored, and the screen stays invisible until a secret
                // arrives.
                if (isSecretNull){
                    return@Observer
                }

                if (mode == EditMode.EDIT) {
                    // An edit the user isn't allowed to make, or an add restricted by the
                    // administrator, closes the screen with a toast.
                    if (!secret.isEditableByMe(currentUserId)) {
                        getString(R.string.something_went_wrong).toast()
                        finish()
                        return@Observer
                    }
                } else {
                    if (!currentUser.isAllowAddSecrets) {
                        getString(R.string.error_add_new_secret_restricted_by_admin).toast()
                        finish()
                        return@Observer
                    }
                }

                val categoryName = vault.secretTypeProvider.getSecretTypeNameFromId(secret.secretTypeId)

                // An unknown or empty category name falls back to showing every section.
                fieldVisibility = if (categoryName.isNullOrEmpty()) {
                    FieldVisibilityForCategories("", true, true, true, true, true, isShowAttachmentsInitially = true)
                } else {
                    FieldVisibilityForCategories.getFieldVisibilityByCategoryName(categoryName)
                }

                show(binding, secret)
                // After recreation the policy is not chosen again, which keeps the earlier choice.
                binding.initPasswordPolicySelector(secret, savedInstanceState != null)
            })
        }
    }

    private fun initObservers(){
        val passwordPolicyLiveData = vault.passwordPolicyProvider.fetchPasswordPolicy()
        // Observed only to trigger the fetch
        passwordPolicyLiveData.observe(this, Observer { })

        // On a successful edit, analytics are logged (plus passkey removal and autosave events
        // when they apply), the progress dialog closes, a toast is shown and the screen finishes.
        val onEditSecretSuccess = fun () {
            analytics.addEvent(VaultEvent.SECRET_EDITED)
            if (editViewModel?.isPasskeyDeleted == true) {
                analytics.addEvent(VaultEvent.PASSKEY_ASSOCIATED_WITH_PASSWORD_DELETED)
            }
            if (basicSecretDetailsParcelable != null) {
                analytics.addEvent(VaultEvent.AUTO_SAVE_EDIT_DONE)
            }
            dismissProgressDialog()

            val msg = getString(R.string.edited_secret_success_message)
            msg.toast()

            finish()
        }

        // Errors dismiss the progress dialog. If toastVaultError returns an error, an alert closes
        // the screen when tapped; a null return shows nothing further.
        editViewModel?.saveEditResult?.observe(this, Observer { response ->
            if (response is ApiSuccessResponse<*>) {
                onEditSecretSuccess()
            } else if (response is ApiErrorResponse) {
                dismissProgressDialog()
                response.toastVaultError()?.let { vaultError ->
                    showErrorAlert(vaultError, onClick = { finish() })
                }
            }
        })

        // On a successful add, the new secret's id is returned as an OK result under
        // "created_secret_id_extras". Finishing waits until the icon view reports its colors.
        val onAddSecretSuccess = fun (response: ApiSuccessResponse<SecretInfo>) {
            analytics.addEvent(VaultEvent.SECRET_ADDED)
            if(basicSecretDetailsParcelable != null){
                analytics.addEvent(VaultEvent.AUTO_SAVE_ADD_DONE)
            }
            dismissProgressDialog()
            showToast(R.string.add_secret_new_secret_added_success_toast)
            val resultIntent = Intent()
            resultIntent.putExtra("created_secret_id_extras", response.data!!.secretId)
            setResult(Activity.RESULT_OK, resultIntent)
            binding.secretIconForAddSecret.getBgAndTextColor(object : com.zoho.vault.views.SecretIconView.OnImageChangeListener {
                override fun onChange(bgColor: Int?, textColor: Int?) {
                    finish()
                }
            })
        }

        // Handles add results like edit results: an error dismisses the progress dialog and may
        // show an alert that closes the screen.
        addViewModel?.addSecretResult?.observe(this, Observer { response ->
            if (response is ApiSuccessResponse<*>) {
                onAddSecretSuccess(response as ApiSuccessResponse<SecretInfo>)
            } else if (response is ApiErrorResponse) {
                dismissProgressDialog()
                response.toastVaultError()?.let { vaultError ->
                    showErrorAlert(vaultError, onClick = { finish() })
                }
            }
        })
    }

    /**
     * An empty mandatory value is recorded and returns early, leaving the error text as it was.
     * Otherwise the value is checked for illegal characters: a clean value clears the error and
     * its list entry, and a value with, say, two disallowed characters gets the plural message
     * listing both.
     */
    internal fun validateField(titleView: TextInputLayout, newValue: String, isMandatory: Boolean) {
        var illegalCharacters: HashSet<Char>
        if(isMandatory){
            if (newValue.isEmpty()) {
                if (!emptyMandatoryFields.contains(titleView)) {
                    emptyMandatoryFields.add(titleView)
                }
                return
            } else {
                emptyMandatoryFields.remove(titleView)
            }
        }

        illegalCharacters = newValue.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
        if (illegalCharacters.isEmpty()) {
            titleView.error = null
            fieldsWithInvalidCharacters.remove(titleView)
        } else {
            val illegalCharsStringValue = illegalCharacters.asCSV
            val content = resources.getQuantityString(R.plurals.common_error_not_allowed_characters, illegalCharacters.size, illegalCharsStringValue)
            titleView.error = content
            if (!fieldsWithInvalidCharacters.contains(titleView)) {
                fieldsWithInvalidCharacters.add(titleView)
            }
        }
    }

    /**
     * Removes the totp. Asks for confirmation first, unless a new totp has been added.
     */
    private fun showTotpRemoveWarningAndRemove() {
        // Removing clears the handler's TOTP and redraws the card as empty.
        val deleteAction = {
            totpUpdateHandler.removeTotp()
            prepareTotpField(binding, null, true)
        }
        // A TOTP added in this session is removed without asking. An existing one asks for
        // confirmation first.
        if (totpUpdateHandler.hasNewTotpAdded) {
            deleteAction()
        } else {
            val title = getString(R.string.edit_secret_activity_remove_totp_waring_title)
            // This branch runs only for a TOTP stored on the secret, so both values are expected
            // to be present.
            val secret = totpUpdateHandler.secret!!
            val totpParams = secret.totpParams!!
            // The confirmation names the TOTP's issuer, falling back to its label without the user
            // name, then to the secret's name when the label is blank.
            val name = totpParams.issuer ?: totpParams.getLabelSansUserName().ifBlank { secret.name }
            val message = Html.fromHtml(getString(R.string.edit_secret_activity_remove_totp_warning_message_html_string, name))
            showConfirmationAlert(title, message, true, R.string.common_remove, deleteAction)
        }
    }

    /**
     * The caller passes its isUpdate flag as useTotpFromManual. An updated TOTP shows its base32
     * key; otherwise a fixed "unchanged" placeholder is shown.
     */
    private fun getDefaultPlaceHolder(useTotpFromManual: Boolean, activity: EditSecretActivity, totpParams: TotpParams): CharSequence {
        return if (useTotpFromManual) {
            totpParams.secretInBase32
        } else {
            activity.getString(R.string.edit_secret_activity_totp_unchanged_placeholder_text)
        }
    }

    /**
     * Stores the new TOTP in the handler first, then redraws the card as an update.
     */
    private fun updateTotpParams(totpParams: TotpParams, isTotpAddedManually: Boolean) {
        totpUpdateHandler.updateNewTotpParams(totpParams, isTotpAddedManually)
        prepareTotpField(binding, totpParams,true, isTotpAddedManually)
    }

    private fun ActivitySecretDetailsBinding.prepareCustomColumn(
        customColumn: CustomData?,
        existingFilesInfo: HashSet<FileInfo>,
        newFilesInfo: ArrayList<NewFileInfo>
    ) {
        // The header add button hides the keyboard and opens the type selection dialog.
        addCustomFieldsButton.setOnClickListener {
            currentFocus?.hideKeyboard()
            showCustomFieldTypeSelectionDialog()
        }

        customFieldHeader.isAllCaps = true

        // The card shows only when the secret already has custom fields. The adapter is built only
        // when custom data exists; otherwise addCustomField builds it later.
        val toggleCustomCardVisibility = customColumn?.fields?.isNotEmpty() == true

        setCustomCardVisibility(toggleCustomCardVisibility)

        customColumn?.let { prepareCustomColumnRecyclerView(customColumn, existingFilesInfo, newFilesInfo) }
    }

    override fun onCustomFieldEditClick(customFieldId: String) {
        // The id is stored before the dialog opens, because showEditCustomFieldDialog reads it.
        customFieldIdToEdit = customFieldId
        showEditCustomFieldDialog()
        currentFocus?.clearFocus()
    }

    // Applies the edited label and type to the custom field and refreshes the custom field list
    private fun applyCustomFieldEdit(
        customField: CustomColumnField?,
        titleEditText: TextInputLayout,
        customColumnFieldType: FieldType,
        activity: EditSecretActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        customField?.label = titleEditText.editText?.text.toString().trimAndReplaceNewLineWithSpaces()
        if (customColumnFieldType != FieldType.FILE) {
            customField?.fieldType = if (activity.isMarkAsPasswordChecked!!) {
                FieldType.PASSWORD
            } else {
                FieldType.TEXT
            }
        }

        activity.binding.customDataListView.adapter?.notifyDataSetChanged()
        dialog.dismiss()
    }

    /**
     * The secret data adapter must exist (hard cast). The custom field adapter is optional, since
     * it is built only once custom data exists.
     */
    internal fun notifyFileFieldChangeOfSecretAndCustomData() {
        (binding.secretDataListView.adapter as SecretDataAdapter).also {
            it.notifyFileFieldsChanged()
        }

        (binding.customDataListView.adapter as? CustomColumnsAdapter)?.also {
            it.notifyFileFieldsChanged()
        }
    }

    /**
     * Undo clears the passkey deletion flag, shows the card again and logs the undo.
     */
    private fun showUndoPasskeyRemoveSnackBar() {
        VaultAlert.showSnackBar(
            binding.mainView,
            getString(R.string.passkey_removed_snack_bar_message,getString(R.string.common_update)),
            Snackbar.LENGTH_SHORT
        ).let { snackbar ->
            snackbar.setAction(R.string.common_undo) {
                editViewModel!!.isPasskeyDeleted = false
                binding.passkeyCard.visibility = View.VISIBLE
                analytics.addEvent(VaultEvent.PASSKEY_DELETION_UNDO)
            }
            snackbar.show()
        }
    }

    /**
     * Offers undo for a deleted custom field. Undo restores it through the handler, and for file
     * fields both lists are refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showUndoDeleteCustomFieldSnackBar(customFieldToEdit: CustomColumnField) {
        val snackBar = VaultAlert.showSnackBar(  binding.mainView,
            getString(R.string.custom_field_deleted_snack_bar_message,
                customFieldToEdit.label),
            Snackbar.LENGTH_SHORT)
        snackBar.setAction(R.string.common_undo) {
            // Captured before undoCustomFieldDeletion runs. The refresh below happens only when a
            // deleted field was held.
            val recentlyDeletedCustomField = customFieldsHandler.recentlyDeletedCustomField
            customFieldsHandler.undoCustomFieldDeletion(customFieldToEdit, fileAttachmentHandler)
            recentlyDeletedCustomField?.let {
                setCustomCardVisibility(true)
                val customColumnsAdapter = binding.customDataListView.adapter as CustomColumnsAdapter
                customColumnsAdapter.notifyDataSetChanged()
                customColumnsAdapter.setColumnIndex()
                if (it.fieldType == FieldType.FILE) {
                    notifyFileFieldChangeOfSecretAndCustomData()
                }
            }
            snackBar.dismiss()
        }
        snackBar.show()
        // On every dismissal, including one after undo, the handler is told to drop its record of
        // the deleted field.
        snackBar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                customFieldsHandler.removeDeletedCustomField(customFieldToEdit.id)
                super.onDismissed(transientBottomBar, event)
            }
        })
    }

    private fun prepareCustomColumnRecyclerView(
        customColumn: CustomData?,
        existingFilesInfo: HashSet<FileInfo>,
        newFilesInfo: ArrayList<NewFileInfo>
    ) {
        // customColumn must not be null. The adapter edits its fields list directly, and a new
        // ItemTouchHelper with the reorder callback is attached on every call.
        setCustomCardVisibility(customColumn?.fields?.isNotEmpty() == true)
        val customDataAdapter = CustomColumnsAdapter(
            customColumn!!.fields,
            existingFilesInfo,
            newFilesInfo,
            mode, this, this,
            this,
            this@EditSecretActivity.isEnterpriseLive,
            this@EditSecretActivity.policyLiveData,
            customDataListClickListener,
            this,
            { fileAttachmentHandler.getFileFieldNamesWithLimitError() },
            secretValidationHandler,
            { fileAttachmentHandler.currentSizeOfAllFileAttachments() },
            vault.secretProvider,
            vault.passwordPolicyProvider
        )
        binding.customDataListView.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@EditSecretActivity)
            adapter = customDataAdapter
        }
        val callback: ItemTouchHelper.Callback = RecyclerViewReorderCallback(customDataAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(binding.customDataListView)
    }

    private fun showCustomFieldTypeSelectionDialog() {
        currentFocus?.clearFocus()
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(getString(R.string.custom_field_type_selection_dialog_title))
        // The file type is refused when two files are already attached or no more custom file
        // fields can be added; for example, with two attachments the limit dialog opens instead.
        // Other choices store the index and type and open the name dialog 200 ms later.
        dialog.setItems(resources.getStringArray(R.array.custom_field_type_entries)) { di, selectedIndex ->
            if (customFieldTypesMap[selectedIndex] == FieldType.FILE && (fileAttachmentHandler.numberOfFilesAttached >= 2 ||
                        customFieldsHandler.getNoOfCustomFileFieldAttachable() == 0)) {
                showMaximumNumberOfFilesAttachedDialog()
                di.dismiss()
            } else {
                selectedCustomFieldTypeIndex = selectedIndex
                selectedCustomFieldType = customFieldTypesMap[selectedIndex]!!
                di.dismiss()
                // The flag is cleared before the delay, so saving state during that window doesn't
                // bring the type dialog back.
                isCustomFieldTypeSelectionDialogShowing.set(false)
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
        isCustomFieldTypeSelectionDialogShowing.set(true)
    }

    private fun showMaximumNumberOfFilesAttachedDialog() {
        // The alert appears 250 ms later. Its OK button and dismiss listener both clear the flag.
        Handler(Looper.getMainLooper()).postDelayed({
            showAlertDialog(
                title = null,
                message = getString(R.string.edit_secret_activity_max_no_of_files_exceeded_toast_message),
                negativeButtonText = "",
                positiveClickListener = { di, _ ->
                    di.dismiss()
                    isMaximumNumberOfFilesAttachedDialogShowing.set(false)
                }).setOnDismissListener {
                isMaximumNumberOfFilesAttachedDialogShowing.set(false)
            }
        }, 250)
        // The flag is set at once even though the alert shows later, so a recreation within the
        // delay still reopens it.
        isMaximumNumberOfFilesAttachedDialogShowing.set(true)
    }

    private fun showUrlDeleteConfirmation(urlPosition: Int) {
        // Stored for saved state and reset to -1, together with the dialog reference, on dismiss.
        positionOfUrlToBeDeleted = urlPosition
        val alertDialog = VaultAlert.getDialogBuilder(
            this@EditSecretActivity,
            message = getString(R.string.edit_secret_activity_remove_url_warning_message),
            negativeButtonResId = R.string.common_cancel, positiveButtonResId = R.string.common_delete,
            onPositiveButtonClickListener = {
                val urlAdapter = binding.urlRecyclerView.adapter
                if (urlAdapter is SecretUrlsAdapter) {
                    // Confirming removes the row at the position captured when the dialog opened.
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

    /**
     * Only ADD mode shows an icon. Old observers are removed before observing the new source, so
     * only the latest URLs drive the icon. The first icon received resumes the postponed enter
     * transition.
     */
    private fun setIconForAddSecret(secret : Secret){
        if(mode == EditMode.ADD) {
            secretIconLiveData?.removeObservers(this)
            secretIconLiveData = secret.secretIcon(vault.websitesProvider)
            secretIconLiveData?.observe(this) {
                it?.let {secretIcon ->
                    binding.secretIconForAddSecret.setSecretIcon(secretIcon, vault.websitesProvider)
                    supportStartPostponedEnterTransition()
                }
            }
        }
    }

    private fun showChambersToSelect() {
        // Only folders the user can modify can be selected, and the sheet offers an action to add
        // to a new folder.
        FolderSelectionForNewPasswordBottomSheet.getInstance(
            zuid = zuid, sharedViewModelOwnerIdentifier = 0,
            chamberAttributes = ChamberAttributes(
                isOnline = isOnline()),
            listAttributes = ChamberListAttributes(
                minAccessLevelFilterForSelection = AccessLevel.MODIFY
            ),
            toolbarAttributes = BottomSheetToolbarAttributes(
                true,
                getString(R.string.common_term_folders),
                isShowActionButton = true,
                actionButtonText = getString(R.string.folder_management_add_to_new_folder_cta)
            )
        ).show(supportFragmentManager, "tag_chamber_list_bottom_sheet")
    }

    private fun prepareChambers(binding : ActivitySecretDetailsBinding, preSelectedFolderId : Long?) {
        // With a pre-selected folder, the chips are built only after it has been added to the
        // selection. Otherwise they are built at once.
        preSelectedFolderId?.let {
            chamberViewModel.addToSelection(it) {
                prepareFolderChips(binding, this)
            }
        } ?: prepareFolderChips(binding, this)
    }

    internal fun addChambersToChipGroup(chamberChipGroup: ChipGroup, folderList: Iterable<ChamberAbstract>?) {
        // Replaces every chip with one chip per folder. A null list leaves the group empty.
        chamberChipGroup.removeAllViews()
        folderList?.forEach {chamber ->
            chamberChipGroup.addView(getChamberChip(chamber.name, chamber.chamberId, false))
        }
    }

    private fun getChamberChip(chipText: String, chamberId: Long?, isAddChip: Boolean): Chip {
        val chamberChip =
            layoutInflater.inflate(R.layout.common_chip, getRootView(), false) as Chip
        chamberChip.text = chipText
        // The add chip has a transparent background and a plus close icon. Tapping either the chip
        // or its icon opens the folder picker, posted after the keyboard is hidden.
        if (isAddChip) {
            chamberChip.setChipBackgroundColorResource(android.R.color.transparent)

            var drawable = AppCompatResources.getDrawable(chamberChip.context, R.drawable.ic_add)
            drawable?.setFilterColor(getThemeIconColor())

            chamberChip.closeIcon = drawable
            chamberChip.setOnClickListener {
                this@EditSecretActivity.currentFocus?.hideKeyboard()
                chamberChip.post {
                    showChambersToSelect()
                }
            }
            chamberChip.setOnCloseIconClickListener {
                this@EditSecretActivity.currentFocus?.hideKeyboard()
                chamberChip.post {
                    showChambersToSelect()
                }
            }
        } else {
            chamberChip.setTextColor(chamberChip.context.getThemeTextColor())

            var drawable = AppCompatResources.getDrawable(chamberChip.context, R.drawable.ic_close)
            drawable?.setFilterColor(getThemeIconColor())

            chamberChip.closeIcon = drawable
            chamberChip.chipStrokeWidth = 0f

            // A folder chip's close icon removes the chip and drops any selected folder whose id
            // equals chamberId.
            chamberChip.setOnCloseIconClickListener {
                binding.chamberChipGroup.removeView(it)
                chamberViewModel.selectedChambers.removeAll { chamber ->
                    chamber.id == chamberId
                }
            }
        }

        return chamberChip
    }

    private fun saveTrailingChipText() {
        with(binding.tagChipsView) {
            // Focus is cleared only when the tags view holds it.
            if (this.isFocused) {
                this.clearFocus()
            }
        }
    }

    private fun ActivitySecretDetailsBinding.prepareMoreActions(secret: Secret) {
        // Rebuilds the operations card. It stays INVISIBLE, keeping its space, when no
        // classification switch is offered.
        operationContainer.removeAllViews()

        val showSwitchOption = classificationHandler.isShowClassificationSwitchOption()
        operationsCard.visibility = if (showSwitchOption) View.VISIBLE else View.INVISIBLE

        when (secret.classification) {
            else -> {
            }
        }

        if (showSwitchOption) {
            operationContainer.addActionSwitchField { icon, title, switch, _ ->
                handleClassificationSwitchState(secret, title, switch, icon)
            }
        }
    }

    private fun handleClassificationSwitchState(
        secret: Secret,
        title: TextView,
        switch: SwitchCompat,
        icon: View
    ) {
        // Shows the personal switch checked for personal secrets. When switching is allowed,
        // tapping the row or the switch applies the change. Otherwise the switch is dimmed to 25 %
        // and any tap shows the restriction reason in a snack bar.
        val isAllowed = classificationHandler.isClassificationSwitchingAllowed()

        title.text = this.getString(R.string.add_secret_mark_as_personal)
        switch.isChecked = secret.classification == Classification.PERSONAL

        title.isEnabled = isAllowed
        switch.alpha = if (isAllowed) 1f else 0.25f

        if (isAllowed) {
            icon.setOnClickListener {
                onClassificationChecked(
                    secret,
                    title,
                    switch,
                    icon,
                    !switch.isChecked
                )
            }
            switch.setOnCheckedChangeListener { _, isChecked ->
                onClassificationChecked(
                    secret,
                    title,
                    switch,
                    icon,
                    isChecked
                )
            }
        } else {
            icon.setOnClickListener {
                VaultAlert.showSnackBar(
                    binding.mainView,
                    classificationHandler.classificationSwitchRestrictionReason.toString()
                )
            }
            switch.setOnCheckedChangeListener { _, isChecked ->
                VaultAlert.showSnackBar(
                    binding.mainView,
                    classificationHandler.classificationSwitchRestrictionReason.toString()
                )
                // A blocked toggle is flipped straight back, so the switch keeps showing the
                // stored classification.
                switch.isChecked = !isChecked
            }
        }
    }

    private fun onClassificationChecked(
        secret: Secret,
        title: TextView,
        switch: SwitchCompat,
        icon: View,
        isChecked: Boolean
    ) {
        // In ADD mode a personal secret is marked not shareable, and an enterprise one shareable.
        if (mode == EditMode.ADD) {
            secret.isShareable = !isChecked
        }
        secret.classification =
            if (isChecked) Classification.PERSONAL else Classification.ENTERPRISE
        // Turning the switch on makes the flag false, which clears the folder selection through
        // the observer in onCreate. The row is then redrawn.
        isEnterpriseLive.value = !isChecked
        handleClassificationSwitchState(secret, title, switch, icon)
    }

    private fun prepareViewOnlyTextField(
        titleView: TextView,
        fieldView: TextView,
        title: String,
        content: CharSequence? = null,
        secureData: SecureData? = null,
        isMultiLine: Boolean = false
    ): Pair<TextView, TextView> {
        titleView.text = title
        if (isMultiLine) {
            fieldView.setMultiLine()
        }
        // Plain content wins. Without it the secure data is loaded, and a no-access error replaces
        // the text.
        if (content != null) {
            fieldView.text = content
        } else {
            fieldView.showSecureData(secureData, vault.secretProvider, false, onNoAccess = {
                it.toastVaultError()?.let {
                    fieldView.showNoAccessMessage(it)
                }
            })
        }
        return Pair(titleView, fieldView)
    }

    private fun prepareTextField(
        titleView: TextInputLayout,
        fieldView: ZVTextInputEditText,
        title: CharSequence,
        content: CharSequence? = null,
        secureData: SecureData? = null,
        enableHintAnimation: Boolean = false,
        maxLength: Int? = null,
        isMultiLine: Boolean = false
    ): Pair<TextInputLayout, ZVTextInputEditText> {
        titleView.isHintAnimationEnabled = enableHintAnimation
        titleView.isErrorEnabled = true
        titleView.hint = title
        maxLength?.let {
            fieldView.setMaxLength(it)
        }
        // The name, description and notes layouts are inflated from the same resource, so fresh
        // ids keep the copies from sharing one id.
        fieldView.id = View.generateViewId()
        titleView.id = View.generateViewId()

        fieldView.isEnabled = true
        fieldView.setEditable(true)
        fieldView.disablePersonalizedLearning()
        if (isMultiLine) {
            fieldView.setMultiLine()
        }
        // Plain content is set with the cursor at the end. Otherwise the secure data loads and the
        // cursor moves to the end once it has arrived.
        if (content != null) {
            fieldView.setText(content)
            fieldView.setSelection(fieldView.text?.length ?: 0)
        } else {
            fieldView.showSecureData(secureData,
                vault.secretProvider,
                false,
                onCompleteListener = {
                    fieldView.moveCursorToEnd()
                },
                onNoAccess = {
                    it.toastVaultError()?.let {
                        fieldView.showNoAccessMessage(it)
                    }
                }
            )
        }
        return Pair(titleView, fieldView)
    }

    override fun onPasswordGenerated(generatedPassword: String) {
        // 77: password field of the secret data list, 88: password field of the custom data list
        when (generatedPasswordFor) {
            77 -> {
                // If the target row's view holder isn't bound, nothing is set. The pending request
                // is reset in either case.
                binding.secretDataListView.findViewHolderForAdapterPosition(passwordItemPosition)
                    ?.let {
                        (it as OnGeneratedPasswordSetListener).setGeneratedPassword(
                            generatedPassword
                        )
                    }
            }
            88 -> {
                binding.customDataListView.findViewHolderForAdapterPosition(passwordItemPosition)
                    ?.let {
                        (it as OnGeneratedPasswordSetListener).setGeneratedPassword(
                            generatedPassword
                        )
                    }
            }
        }
        resetPasswordFieldInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any of these three dialogs that is still showing, so none outlives the
        // activity's window.
        if (customFieldNameEntryDialog != null) {
            if (customFieldNameEntryDialog?.isShowing == true) {
                customFieldNameEntryDialog?.dismiss()
            }
        }
        if (urlDeletionConfirmationDialog != null) {
            if (urlDeletionConfirmationDialog?.isShowing == true) {
                urlDeletionConfirmationDialog?.dismiss()
            }
        }
        if (discardChangesConfirmationDialog != null) {
            if (discardChangesConfirmationDialog?.isShowing == true) {
                discardChangesConfirmationDialog?.dismiss()
            }
        }
    }

    private fun initImageCaptureContract(zuid: Long) {
        // A successful capture is passed to onFileAttachmentComplete as a JPEG, with its size read
        // from the file on disk. A failed capture only logs.
        imageCaptureContract = registerForActivityResult(
            VaultSceneScannerActivity.Contract(zuid)
        ) {
            when (it.isSuccessful) {
                true -> {
                    onFileAttachmentComplete(
                        NewFileInfo(
                            filePath = it.imagePath!!,
                            fileContentURI = null,
                            fileMimeType = "image/jpeg",
                            fileName = it.imageName!!,
                            fieldName = recentlyAttachedFileFieldName,
                            fileSize = File(it.imagePath).length()
                        )
                    )
                }
                else -> {
                    d { "Image capture was not successful" }
                }
            }
        }
    }

    private fun initDocumentScannerContract(zuid: Long) {
        // Same flow as image capture, but the scanned document is recorded as a PDF.
        documentScannerContract = registerForActivityResult(
            VaultSceneScannerActivity.Contract(zuid)
        ) {
            when (it.isSuccessful) {
                true -> {
                    onFileAttachmentComplete(
                        NewFileInfo(
                            filePath = it.imagePath!!,
                            fileContentURI = null,
                            fileMimeType = "application/pdf",
                            fileName = it.imageName!!,
                            fieldName = recentlyAttachedFileFieldName,
                            fileSize = File(it.imagePath).length()
                        )
                    )
                }
                else -> d { "Document scan was not successful" }
            }
        }
    }

    /**
     * "Any file" and "image" open the system content picker with the matching MIME filter. Capture
     * opens the camera scanner, and any other type opens the document scanner; both are given the
     * remaining size allowance.
     */
    override fun onFileTypeSelected(fileType: FileRequestType) {
        val maxFileSize = fileAttachmentHandler.remainingSizeForFileAttachments()
        when (fileType) {
            FileRequestType.FILE_TYPE_ANY -> genericFileContract.launch("*/*")
            FileRequestType.FILE_TYPE_IMAGE -> imageFileContract.launch("image/*")
            FileRequestType.FILE_TYPE_CAPTURE -> imageCaptureContract.launch(
                PreCaptureInfo(
                    remainingFileSize = maxFileSize,
                    isDocumentScan = false
                )
            )
            else -> documentScannerContract.launch(
                PreCaptureInfo(
                    remainingFileSize = maxFileSize,
                    isDocumentScan = true
                )
            )
        }
    }

    private fun resetPasswordFieldInfo() {
        passwordItemPosition = RecyclerView.NO_POSITION
        generatedPasswordFor = -1
    }

    override fun onFileAttachButtonClicked(fieldPosition: Int, fieldName: String) {
        // At most two files can be attached. The target position and field name are stored before
        // the sheet opens, so the result callbacks know where the file belongs.
        if (fileAttachmentHandler.numberOfFilesAttached < 2) {
            if (!fileTypeSelectionDialog.isAdded) {
                fileFieldPosition = fieldPosition
                recentlyAttachedFileFieldName = fieldName
                fileTypeSelectionDialog.show(supportFragmentManager, "tag_file_request_type_bottom_sheet")
            }
        } else {
            showMaximumNumberOfFilesAttachedDialog()
        }
    }

    override fun onFileRemoveButtonClicked(fieldName: String) {
        // Removing an attachment by field name refreshes the file fields in both lists.
        fileAttachmentHandler.removeAttachment(fieldName)
        notifyFileFieldChangeOfSecretAndCustomData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys mirror the reads in onCreate; changing one side requires changing the other.
        outState.putInt("saved_state_password_view_adpater_position", passwordItemPosition)
        outState.putInt("saved_state_password_generated_for", generatedPasswordFor)
        outState.putInt("saved_state_file_view_adapter_position", fileFieldPosition)
        outState.putString("saved_state_file_field_column_name", recentlyAttachedFileFieldName)
        outState.putBoolean("is_show_less", isShowLess)
        outState.putBoolean("is_displayed_over_other_app", isDisplayedOverOtherApp)
        outState.putBoolean(
            "is_custom_field_type_selection_dialog_showing",
            isCustomFieldTypeSelectionDialogShowing.get()
        )
        outState.putBoolean(
            "is_custom_field_title_entry_dialog_showing",
            isCustomFieldNameEntryDialogShowing.get()
        )
        outState.putBoolean(
            "is_maximum_number_of_files_attached_dialog_showing",
            isMaximumNumberOfFilesAttachedDialogShowing.get()
        )
        outState.putBoolean(
            "is_custom_field_edit_dialog_showing",
            isCustomFieldEditDialogShowing.get()
        )
        // Written only when set, so onCreate's containsKey check can restore null.
        isMarkAsPasswordChecked?.let {
            outState.putBoolean("saved_state_custom_field_mark_as_password_switch_in_dialog", it)
        }
        customFieldNameInEditDialog?.let {
            outState.putString("custom_field_name_in_edit_dialog", it)
        }
        outState.putString("index_of_custom_field_to_edit", customFieldIdToEdit)

        // -1 is never written, so onCreate falls back to its own -1 default.
        if(selectedCustomFieldTypeIndex != -1) {
            outState.putInt("selected_custom_field_type", selectedCustomFieldTypeIndex)
        }
        // The typed name is read from the live dialog while it is showing.
        customFieldNameEntryDialog?.let {
            if (it.isShowing) {
                val customFieldNameTextLayout: TextInputLayout? = it.findViewById(R.id.customFieldNameTextLayout)
                outState.putString("saved_state_custom_field_name_from_dialog", customFieldNameTextLayout?.editText?.text.toString())
            }
        }
        // The dialog references are non-null only while showing, so this records whether to reopen
        // them.
        outState.putBoolean("is_url_delete_confirmation_showing", urlDeletionConfirmationDialog!=null)
        outState.putInt("position_of_url_to_be_deleted", positionOfUrlToBeDeleted)
        outState.putBoolean("is_discard_changes_confirmation_showing", discardChangesConfirmationDialog!=null)
    }

    private fun finishActivity() {
        finish()
        // ADD mode closes with the modal exit transition.
        if(mode == EditMode.ADD){
            VaultUtil.setExitModalTransition(this)
        }
    }

    private fun showDiscardChangesConfirmationDialog() {
        // Discard, the negative button, closes the screen. Cancel, the positive button, keeps
        // editing. The reference is cleared on dismiss.
        discardChangesConfirmationDialog = VaultAlert.getDialogBuilder(
            this,
            getString(R.string.edit_secret_activity_exit_confirmation_message),
            negativeButtonResId = R.string.common_discard,
            onNegativeButtonClickListener = { finishActivity() },
            positiveButtonResId = R.string.common_cancel
        )
            .setOnDismissListener { discardChangesConfirmationDialog = null }
            .show()
    }

    /**
     * super is not called; the screen closes only through finishActivity, either directly or from
     * the discard dialog.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (secretChangeListener.isSecretChanged()) {
            showDiscardChangesConfirmationDialog()
        } else {
            finishActivity()
        }
        return
    }

    override fun isOptionMenuIconCustomColored(): Boolean {
        return true
    }

    companion object {
        /**
         * Packs every extra that onCreate reads. The folder id is added only when it is non-null,
         * so onCreate's 0 default means no folder. Without a request code the screen is simply
         * started. With one, it is started for a result from the fragment or the activity, and a
         * context that is neither starts it without a result.
         */
        private fun start(zuid : Long, context: Context, fragment : Fragment?, mode : EditMode, preSelectedFolderIdForNewPassword: Long?, title: String, secretId: Long? = null, secretTypeId: Long? = null, secretName:String? = null, secretDescription:String? = null, secretUrl: String? = null, isQuickAdd: Boolean = false, isShowLess: Boolean = false, requestCode: Int? = null, activityOptions: ActivityOptionsCompat? = null, bgColorFromSecret: Int? = null, bgTextColorFromSecret: Int? = null, basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null, isTriggeredThroughAutoSave : Boolean = false, isDisplayedOverOtherApp: Boolean = false) {
            val intent = Intent(context, EditSecretActivity::class.java)
            intent.addZuid(zuid)
            intent.putExtra("secret_id_extras", secretId)
            intent.putExtra("secret_type_id_extras", secretTypeId)
            intent.putExtra("current_mode_extras", mode.name)
            preSelectedFolderIdForNewPassword?.let {
                intent.putExtra("default_folder_id_extras", it)
            }
            intent.putExtra("bg_color_from_secret", bgColorFromSecret)
            intent.putExtra("bg_text_color_from_secret", bgTextColorFromSecret)
            intent.putExtra("toolbar_title_extra", title)
            intent.putExtra("secret_name_extras", secretName)
            intent.putExtra("secret_description_extras", secretDescription)
            intent.putExtra("secret_url_extras", secretUrl)
            intent.putExtra("is_quick_add", isQuickAdd)
            intent.putExtra("is_show_less", isShowLess)
            intent.putExtra("is_displayed_over_other_app", isDisplayedOverOtherApp)

            basicSecretDetailsParcelable?.let {
                intent.putExtra("client_views_pii_for_autosave", it)
                // An autosave-triggered launch opens in a fresh task without animation and is kept
                // out of recents.
                if(isTriggeredThroughAutoSave) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }

            val options = activityOptions?.toBundle()

            if(requestCode==null) {
                context.startActivity(intent, options)
            } else {
                if(fragment!=null) {
                    fragment.startActivityForResult(intent,requestCode,options)
                } else if(context is Activity) {
                    context.startActivityForResult(intent,requestCode,options)
                } else {
                    context.startActivity(intent, options)
                }
            }
        }

        fun editSecret(zuid : Long, context: Context, fragment: Fragment? = null, secretId: Long, bgColorFromSecret: Int?, bgTextColorFromSecret: Int?, isDisplayedOverOtherApp: Boolean = false) {
            // Opens an existing secret in EDIT mode with the standard title.
            start(zuid,context,fragment,EditMode.EDIT,preSelectedFolderIdForNewPassword = null,title = VaultDelegate.INSTANCE.getString(R.string.edit_secret_activity_edit_secret_title)!!, secretId = secretId, bgColorFromSecret = bgColorFromSecret, bgTextColorFromSecret = bgTextColorFromSecret, isDisplayedOverOtherApp = isDisplayedOverOtherApp)
        }

        fun editSecretWithPrefilledPasswordUpdates(zuid : Long, context: Context ,fragment: Fragment?, secretId: Long, requestCode: Int?, activityOptions: ActivityOptionsCompat?, basicSecretDetailsParcelable: BasicSecretDetailsParcelable, isTriggeredThroughAutoSave : Boolean, isDisplayedOverOtherApp: Boolean) {
            // EDIT mode with quick add set and the autosave details attached, and optionally
            // started for a result.
            start(zuid, context,fragment,EditMode.EDIT, preSelectedFolderIdForNewPassword = null, title = VaultDelegate.INSTANCE.getString(R.string.edit_secret_activity_edit_secret_title)!!, secretId = secretId, isQuickAdd = true, requestCode = requestCode, activityOptions = activityOptions, basicSecretDetailsParcelable = basicSecretDetailsParcelable, isTriggeredThroughAutoSave = isTriggeredThroughAutoSave, isDisplayedOverOtherApp = isDisplayedOverOtherApp)
        }

        fun addSecret(zuid : Long, context: Context , fragment: Fragment? = null, secretTypeId: Long, preSelectedFolderId: Long?, secretName:String? = null, secretDescription:String? = null, title: String, secretUrl: String? = null, isShowLess: Boolean, isQuickAdd: Boolean = false, requestCode: Int?, activityOptions: ActivityOptionsCompat? = null, basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null, isTriggeredThroughAutoSave : Boolean = false, isDisplayedOverOtherApp: Boolean = false) {
            // Opens ADD mode for a secret type, with optional prefilled values and a pre-selected
            // folder.
            start(zuid=zuid, context=context, fragment = fragment, mode = EditMode.ADD, preSelectedFolderIdForNewPassword = preSelectedFolderId, title = title, secretTypeId = secretTypeId, secretName = secretName, secretDescription = secretDescription, secretUrl = secretUrl, isQuickAdd = isQuickAdd, isShowLess  = isShowLess, requestCode = requestCode, activityOptions = activityOptions,  basicSecretDetailsParcelable = basicSecretDetailsParcelable, isTriggeredThroughAutoSave = isTriggeredThroughAutoSave, isDisplayedOverOtherApp = isDisplayedOverOtherApp)
        }
    }
}

/**
 * Keeps the app bar where it is: the scroll view no longer drives it and it cannot be dragged.
 */
private fun com.google.android.material.appbar.AppBarLayout.disableScrolling(scrollView: androidx.core.widget.NestedScrollView) {
    scrollView.isNestedScrollingEnabled = false
    // When the bar isn't inside a CoordinatorLayout there is no behavior to change, and only
    // nested scrolling is turned off.
    val params = layoutParams as? androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams ?: return
    // A Behavior is installed if the bar has none, so the drag callback can be set on it.
    val behavior = params.behavior as? com.google.android.material.appbar.AppBarLayout.Behavior
        ?: com.google.android.material.appbar.AppBarLayout.Behavior().also { params.behavior = it }
    // Refusing every drag keeps the bar from being pulled open by touch.
    behavior.setDragCallback(object : com.google.android.material.appbar.AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: com.google.android.material.appbar.AppBarLayout): Boolean = false
    })
}
