package com.zoho.vault.ui.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.updatePadding
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.interfaces.FileAttachmentOperations
import com.zoho.sdk.vault.interfaces.TotpUpdateHandler
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.ui.ClassificationHandler
import com.zoho.sdk.vault.ui.CustomFieldsHandler
import com.zoho.sdk.vault.ui.EditSecretViewModel
import com.zoho.sdk.vault.ui.SecretChangeListener
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.ui.chambers.ChamberListViewModel
import com.zoho.vault.ui.common.Inset
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener, FileTypeSelectionListener, FileFieldClickActionListener, TotpDispenser, OnStartDragListener, OnCustomFieldEditClickListener {

    private lateinit var binding: ActivitySecretDetailsBinding
    internal var editViewModel: EditSecretViewModel? = null
    private var addViewModel: AddSecretViewModel? = null
    private var isShowLess = false
    private var bgColorFromSecret: Int? = null
    private var bgTextColorFromSecret: Int? = null
    private var basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null // For launching autofill auto save dialog
    private var isDisplayedOverOtherApp = false

    private var secretId: Long? = null  //secret id of the secret to be edited.
    // Folder id passed in ADD mode; pre-selected for the new password.
    private var preSelectedFolderIdForNewPassword: Long? = null
    private var secretTypeId: Long? = null

    // Quick add value: secret name pre-filled in ADD mode
    private var quickAddSecretName: String? = null

    // Quick add value: secret description pre-filled in ADD mode
    private var quickAddDescription: String? = null

    // Quick add value: secret url pre-filled in ADD mode
    private var quickAddUrl: String? = null

    // Whether the screen was opened as a quick add in ADD mode
    private var isQuickAdd = false

    private var toolbarTitle: String? = null
    private lateinit var mode: EditMode
    private var isShowFolderSelectionInShowLessView = false
    /**
     * Atomic flags record which dialog is open so it can be saved in onSaveInstanceState and
     * reopened after recreation.
     */
    private val isCustomFieldTypeSelectionDialogShowing = AtomicBoolean(false)
    private val isCustomFieldNameEntryDialogShowing = AtomicBoolean(false)
    private val isMaximumNumberOfFilesAttachedDialogShowing = AtomicBoolean(false)
    private val isCustomFieldEditDialogShowing = AtomicBoolean(false)
    private var customFieldNameFromDialog = ""
    private var customFieldTypesMap: Map<Int, FieldType> =
        mapOf(
            0 to FieldType.TEXT,
            1 to FieldType.PASSWORD,
            2 to FieldType.FILE
        )
    private var selectedCustomFieldType: FieldType? = null
    private var selectedCustomFieldTypeIndex = -1
    private var isMarkAsPasswordChecked: Boolean? = null
    private var positionOfUrlToBeDeleted = -1
    internal lateinit var addManuallyLauncher: ActivityResultLauncher<TotpParams?>
    internal var customFieldNameInEditDialog: String? = null
    private var customFieldIdToEdit: String? = null
    internal lateinit var qrScannerLauncher: ActivityResultLauncher<Intent>
    private val passwordGeneratorViewModel: PasswordGeneratorViewModel by viewModels()
    private val chamberViewModel: ChamberListViewModel by viewModels()

    /**
     * Each handler getter picks the view model matching mode; only one of editViewModel and
     * addViewModel is created in onCreate, so reading a handler before that point, or with a mode
     * that disagrees with the created model, throws on the non-null assertion.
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

    private var passwordItemPosition = 0
    private var generatedPasswordFor = 0
    private var fileFieldPosition = 0
    private var recentlyAttachedFileFieldName: String? = null

    @SuppressLint("UseSparseArrays")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These two flags are only needed until the dialogs are re-shown at the end of onCreate,
        // so they stay local rather than fields.
        var isUrlDeleteConfirmationFromDetailsPage = false
        var isDiscardChangesConfirmationShowing = false
        if (savedInstanceState != null) {

            passwordItemPosition = savedInstanceState.getInt("saved_state_password_view_adpater_position")
            generatedPasswordFor = savedInstanceState.getInt("saved_state_password_generated_for")
            fileFieldPosition = savedInstanceState.getInt("saved_state_file_view_adapter_position")
            // A missing saved name becomes an empty string, not null.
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

            isMarkAsPasswordChecked =
                savedInstanceState.getBoolean("saved_state_custom_field_mark_as_password_switch_in_dialog", false)
            // The edit dialog's name is only restored when that dialog was open, so a stale name
            // is not carried into a later edit.
            if (isCustomFieldEditDialogShowing.get()) {
                customFieldNameInEditDialog = savedInstanceState.getString(
                    "custom_field_name_in_edit_dialog",
                    ""
                )
            }
            selectedCustomFieldTypeIndex = savedInstanceState.getInt("selected_custom_field_type", -1)
            customFieldIdToEdit = savedInstanceState.getString("index_of_custom_field_to_edit", null)
            if (selectedCustomFieldTypeIndex != -1) {
                // Index restored from saved state; only -1 means no type chosen, so any other
                // value must be a key of customFieldTypesMap (0 TEXT, 1 PASSWORD, 2 FILE) or the
                // non-null assertion throws.
                selectedCustomFieldType = customFieldTypesMap[selectedCustomFieldTypeIndex]!!
            }
            customFieldNameFromDialog = savedInstanceState.getString("saved_state_custom_field_name_from_dialog", "")

            isUrlDeleteConfirmationFromDetailsPage =
                savedInstanceState.getBoolean("is_url_delete_confirmation_showing", false)
            positionOfUrlToBeDeleted =
                savedInstanceState.getInt("position_of_url_to_be_deleted", -1)

            isDiscardChangesConfirmationShowing =
                savedInstanceState.getBoolean("is_discard_changes_confirmation_showing", false)
        }

        // The enter transition is held back until the content is ready; the matching start call is
        // not in this method.
        supportPostponeEnterTransition()
        binding = ActivitySecretDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.swipeToRefreshSecretDetail.isEnabled = false
        // Saved state wins over the launching intent, so a toggle made by the user survives
        // recreation; intent extras are required here and the assertion throws if the activity is
        // started without any.
        isShowLess = savedInstanceState?.getBoolean("is_show_less") ?: intent.extras!!.getBoolean(
            "is_show_less"
        )
        isDisplayedOverOtherApp = savedInstanceState?.getBoolean(
            "is_displayed_over_other_app"
        ) ?: intent.extras!!.getBoolean("is_displayed_over_other_app")
        intent.extras!!.apply {
            bgColorFromSecret = getInt("bg_color_from_secret")
            bgTextColorFromSecret = getInt("bg_text_color_from_secret")
            toolbarTitle = getString("toolbar_title_extra")
            basicSecretDetailsParcelable =
                getParcelable("client_views_pii_for_autosave") as BasicSecretDetailsParcelable?
            mode = EditMode.valueOf(getString("current_mode_extras")!!)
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
                    isShowFolderSelectionInShowLessView = true
                }

                secretTypeId = getLong("secret_type_id_extras")
                quickAddSecretName = getString("secret_name_extras")
                quickAddDescription = getString("secret_description_extras")
                quickAddUrl = getString("secret_url_extras")
                isQuickAdd = getBoolean("is_quick_add")
            }
        }

        // Add vs edit is decided by whether a secret id was read, not by mode itself: any mode
        // other than ADD sets secretId, so only ADD reaches the add view model.
        val isAddPasswordMode = secretId == null
        if (isAddPasswordMode) {
            // In ADD mode secretTypeId is read with getLong, which yields 0 when the extra is
            // absent, so the assertion never fails here.
            addViewModel = getAddViewModel(secretTypeId!!)
        } else {
            editViewModel = getViewModel(secretId!!)
        }
        isEnterpriseLive().observe(this) {
            // Clearing the list keeps the same selectedChambers instance that other observers may
            // hold, rather than replacing it.
            if (it.not()) {
                // Drop the selected chambers when the account is not an enterprise one
                chamberViewModel.selectedChambers.removeAll { true }
            }
        }
        initActionBar()
        binding.appbar.setExpanded(false, false)
        binding.appbar.disableScrolling(binding.scrollView)
        binding.secretIcon.visibility = View.GONE
        binding.secretLockImageView.visibility = View.GONE
        initAdapters(savedInstanceState)
        initObservers()
        initImageCaptureContract(getZuid())
        initDocumentScannerContract(getZuid())
        // Result launchers are registered inside onCreate because the activity result API needs
        // them registered before the activity is started.
        qrScannerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val scannedQr = result.data?.extras?.getString("scanned_qr")
                if (scannedQr != null) {
                    try {
                        val totpParams = TotpParams.fromUrl(scannedQr, false)
                        // The secret is upper-cased with a fixed locale so case mapping does not
                        // depend on the device language; base32 secrets are then checked for
                        // invalid characters.
                        totpParams.secretInBase32 = totpParams.secretInBase32.uppercase(Locale.ENGLISH)
                        // A QR that parses as TOTP but carries bad key characters gets its own
                        // error; a QR that is not TOTP at all makes fromUrl throw
                        // IllegalArgumentException and shows the other message.
                        if (totpParams.invalidSecretKeyCharacters == null) {
                            // The scanner can report that the user chose manual entry instead; the
                            // flag defaults to false when absent.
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

        addManuallyLauncher =
            registerForActivityResult(ManualTotpSecretAddActivity.Contract(getZuid())) {
                // A null result means the manual entry screen returned nothing, so the current
                // TOTP values are kept.
                if (it != null) {
                    updateTotpParams(it, true)
                }
            }

        // Dialogs are reopened only after view models, adapters and launchers exist, since their
        // actions go through those handlers.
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

    override fun getTotpChunksSeparator(): String {
        return super.getTotpChunksSeparator()
    }

    override fun adjustDisplayForEdgeToEdge(view: View) {
        getInsetConsumedInActivity()?.apply {
            binding.toolbar.updatePadding(left = left, right = right, top = top)
            // The main content takes the bottom inset.
            binding.mainView.updatePadding(left = left, right = right, bottom = bottom)
        }
    }
}
