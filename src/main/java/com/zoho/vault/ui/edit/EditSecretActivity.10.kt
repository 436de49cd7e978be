package com.zoho.vault.ui.edit

import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.disablePersonalizedLearning
import com.zoho.sdk.vault.extensions.setMultiLine
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.SecureData
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.moveCursorToEnd
import com.zoho.vault.extension.setEditable
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.extension.setMaxLength
import com.zoho.vault.extension.showNoAccessMessage
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.model.FileRequestType
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.scanner.activity.VaultSceneScannerActivity
import com.zoho.vault.ui.scanner.model.PreCaptureInfo
import com.zoho.vault.ui.secrets.viewholder.OnGeneratedPasswordSetListener
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.views.ZVTextInputEditText
import java.io.File

class EditSecretActivity : VaultBaseActivity(), FileTypeSelectionListener,
    FileFieldClickActionListener, TotpDispenser, OnStartDragListener, OnCustomFieldEditClickListener,
    GeneratedPasswordListener {

    private lateinit var mode: EditMode
    private lateinit var binding: ActivitySecretDetailsBinding

    private lateinit var documentScannerContract: ActivityResultLauncher<PreCaptureInfo>
    private lateinit var imageCaptureContract: ActivityResultLauncher<PreCaptureInfo>

    private val genericFileContract: ActivityResultLauncher<String>
    private val imageFileContract: ActivityResultLauncher<String>
    private val onFileAttachmentComplete: (NewFileInfo) -> Unit

    private var passwordItemPosition: Int = 0
    private var generatedPasswordFor: Int = 0

    private var recentlyAttachedFileFieldName: String? = null

    private var customFieldNameEntryDialog: AlertDialog? = null
    private var discardChangesConfirmationDialog: AlertDialog? = null
    private var urlDeletionConfirmationDialog: AlertDialog? = null

    private fun getChamberChip(chipText: String, chamberId: Long?, isAddChip: Boolean): Chip {
        val chamberChip =
            layoutInflater.inflate(R.layout.common_chip, rootView, false) as Chip
        chamberChip.text = chipText
        if (isAddChip) {
            chamberChip.setChipBackgroundColorResource(android.R.color.transparent)

            var drawable = AppCompatResources.getDrawable(chamberChip.context, R.drawable.ic_add)
            drawable?.setFilterColor(getThemeIconColor())

            chamberChip.closeIcon = drawable
            chamberChip.setOnClickListener {
                this@EditSecretActivity.currentFocus?.hideKeyboard()
                // Posting defers the chamber picker to the chip's next message-loop pass, after
                // hideKeyboard has been requested.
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

            chamberChip.setOnCloseIconClickListener {
                // Removes the chip view and drops every selected chamber whose id matches. With a
                // null chamberId only chambers whose id is also null match.
                binding.chamberChipGroup.removeView(it)
                getChamberViewModel().getSelectedChambers().removeAll { chamber ->
                    chamber.id == chamberId
                }
            }
        }

        return chamberChip
    }

    private fun saveTrailingChipText() {
        with(binding.tagChipsView) {
            if (this.isFocused) {
                this.clearFocus()
            }
        }
    }

    private fun ActivitySecretDetailsBinding.prepareMoreActions(secret: Secret) {
        // Clears earlier actions so repeated calls do not stack duplicate switch rows.
        operationContainer.removeAllViews()

        val showSwitchOption = getClassificationHandler().isShowClassificationSwitchOption()
        // INVISIBLE rather than GONE keeps the card's space in the layout when the switch option
        // is hidden.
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
        val isAllowed = getClassificationHandler().isClassificationSwitchingAllowed()

        title.text = this.getString(R.string.add_secret_mark_as_personal)
        switch.isChecked = secret.classification == Classification.PERSONAL

        title.isEnabled = isAllowed
        // A disallowed switch stays enabled at 25% opacity so taps still reach its listener and
        // show the restriction reason.
        switch.alpha = if (isAllowed) 1f else 0.25f

        if (isAllowed) {
            icon.setOnClickListener {
                // Tapping the icon passes the opposite of the switch's current state, giving the
                // same result as toggling the switch itself.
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
                    getClassificationHandler().getClassificationSwitchRestrictionReason().toString()
                )
            }
            switch.setOnCheckedChangeListener { _, isChecked ->
                VaultAlert.showSnackBar(
                    binding.mainView,
                    getClassificationHandler().getClassificationSwitchRestrictionReason().toString()
                )
                // Resets the switch to its state before the user's toggle, so a restricted
                // classification never changes here. The assignment fires this listener again with
                // the reverted value, which shows the snackbar a second time.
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
        if (mode == EditMode.ADD) {
            // Only a new secret has its shareability tied to the classification: personal means
            // not shareable, enterprise means shareable. An existing secret keeps its stored
            // isShareable.
            secret.isShareable = !isChecked
        }
        secret.classification =
            if (isChecked) Classification.PERSONAL else Classification.ENTERPRISE
        // isEnterpriseLive is the inverse of the switch, so marking a secret personal publishes
        // false to observers.
        isEnterpriseLive().value = !isChecked
        // Re-running the setup rebinds the icon and switch listeners to the updated secret, so
        // they read the new classification. Setting isChecked here again before the switch
        // listener is replaced can call back into this method with the same value.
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
        if (content != null) {
            fieldView.text = content
        } else {
            // With no plain content the field shows the secure data; on failure it displays a
            // no-access message only if toastVaultError returns one.
            fieldView.showSecureData(secureData, vault.secretProvider, false, onErrorListener = {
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
        // Error display is enabled up front so later validation messages have space without the
        // layout shifting.
        titleView.isHintAnimationEnabled = enableHintAnimation
        titleView.isErrorEnabled = true
        titleView.hint = title
        maxLength?.let {
            fieldView.setMaxLength(it)
        }
        // Fresh ids keep views reused from one layout from sharing an id, which would confuse
        // state saving and restoring between fields.
        fieldView.id = View.generateViewId()
        titleView.id = View.generateViewId()

        fieldView.isEnabled = true
        fieldView.setEditable(true)
        fieldView.disablePersonalizedLearning()
        if (isMultiLine) {
            fieldView.setMultiLine()
        }
        if (content != null) {
            fieldView.setText(content)
            // Places the cursor after the last character; an empty or null text puts it at 0.
            fieldView.setSelection(fieldView.text?.length ?: 0)
        } else {
            fieldView.showSecureData(secureData,
                vault.secretProvider,
                false,
                onCompleteListener = {
                    fieldView.moveCursorToEnd()
                },
                onErrorListener = {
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
            // 77 is the password field of the secret data list and 88 the one in the custom data
            // list. Any other value updates nothing but still resets the field info below.
            77 -> {
                // Returns null when the row at passwordItemPosition is not currently bound, so the
                // generated password is then dropped without error.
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
        // Clears the target so a later generated password is not applied to a stale row.
        resetPasswordFieldInfo()
    }

    override fun onDestroy() {
        // Showing dialogs are dismissed when the activity is destroyed so they do not leak its
        // window.
        super.onDestroy()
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
        imageCaptureContract = registerForActivityResult(
            VaultSceneScannerActivity.Contract(zuid)
        ) {
            when (it.isSuccessful) {
                true -> {
                    // The "!!" assumes a successful result always carries a path and a name;
                    // otherwise it throws a NullPointerException. The size is read from the file
                    // on disk, and a missing file gives 0.
                    onFileAttachmentComplete(
                        NewFileInfo(
                            path = it.imagePath!!,
                            fileUri = null,
                            fileType = "image/jpeg",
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
        documentScannerContract = registerForActivityResult(
            VaultSceneScannerActivity.Contract(zuid)
        ) {
            when (it.isSuccessful) {
                true -> {
                    onFileAttachmentComplete(
                        NewFileInfo(
                            path = it.imagePath!!,
                            fileUri = null,
                            fileType = "application/pdf",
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

    override fun onFileTypeSelected(fileType: FileRequestType) {
        // The remaining allowance is passed only to camera capture and document scan. The picker
        // launches for any file and for images get just a MIME filter.
        val maxFileSize = getFileAttachmentHandler().remainingSizeForFileAttachments()
        when (fileType) {
            FileRequestType.FILE_TYPE_ANY -> genericFileContract.launch("*/*")
            FileRequestType.FILE_TYPE_IMAGE -> imageFileContract.launch("image/*")
            // Capture skips the edit step, while document scanning below sets withEdit to true.
            // Any request type not listed here falls through to the document scanner.
            FileRequestType.FILE_TYPE_CAPTURE -> imageCaptureContract.launch(
                PreCaptureInfo(
                    maxFileSize = maxFileSize,
                    withEdit = false
                )
            )
            else -> documentScannerContract.launch(
                PreCaptureInfo(
                    maxFileSize = maxFileSize,
                    withEdit = true
                )
            )
        }
    }
}
