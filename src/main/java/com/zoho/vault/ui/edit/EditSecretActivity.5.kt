package com.zoho.vault.ui.edit

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.extensions.allowCopyPaste
import com.zoho.sdk.vault.extensions.isNotEmpty
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.ui.EditSecretViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.addMandatoryStar
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setColor
import com.zoho.vault.extension.setEditable
import com.zoho.vault.extension.toDetailedTimeStamp
import com.zoho.vault.extension.zvTextColorHint
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.secrets.SecretDataAdapter
import com.zoho.vault.views.ZVTextInputEditText
import java.io.Closeable

class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener,
    FileTypeSelectionListener,
    FileFieldClickActionListener, TotpDispenser, OnStartDragListener,
    OnCustomFieldEditClickListener {

    var editViewModel: EditSecretViewModel? = null
    private lateinit var binding: ActivitySecretDetailsBinding
    private lateinit var mode: EditMode
    private var secretNameField: Pair<TextInputLayout, EditText>? = null
    private var descriptionField: Pair<TextInputLayout, EditText>? = null
    private var notesField: Pair<TextInputLayout, EditText>? = null
    private lateinit var fieldVisibility: FieldVisibilityForCategories
    private var isEditable = false
    private var isShowLess = false
    private var notesTextWatchWatcherRemover: Closeable? = null
    private val secretDataListClickListener: RecyclerViewItemClickListener

    private fun prepareMetadata(binding: ActivitySecretDetailsBinding, secret: Secret) {
        binding.metadataContainer.visibility = View.VISIBLE
        binding.secretIconForAddSecret.visibility = if (mode == EditMode.ADD) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Clearing the container first lets this method run again without stacking a second name
        // field under the first, because inflate attaches the new layout to it.
        binding.includeSecretName.removeAllViews()

        val v = layoutInflater.inflate(
            R.layout.item_secret_field_input_layout,
            binding.includeSecretName, true
        )
        val secretNameLayout: TextInputLayout = v.findViewById(R.id.detailInputLayout)
        val secretName: ZVTextInputEditText = v.findViewById(R.id.detailField)

        val newSecretNameField = prepareTextField(
            secretNameLayout,
            secretName,
            getString(R.string.secret_name_field_title).addMandatoryStar,
            secret.name,
            requestFocus = true,
            maxCharLength = 250
        )
        secretNameField = newSecretNameField
        // Each keystroke writes straight into the Secret and clears any validation error already
        // shown on the layout, so the error goes away as soon as the user edits.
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
            requestFocus = true,
            maxCharLength = 250,
            isMultiLine = true
        )
        descriptionField = newSecretDescriptionField
        newSecretDescriptionField.second.setEditable(true)
        newSecretDescriptionField.second.addTextChangedWatcher { text ->
            secret.secretDescription = text.toString()
            newSecretDescriptionField.first.error = null
        }

        binding.includeSecretName.visibility = View.VISIBLE
        // With show-less on, the description stays hidden unless this category asks for it to be
        // shown from the start; with show-less off it is always visible.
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
            // The notes watcher and prepareTextField both need a non-null secure note, so one is
            // created before the field is built; this is what makes the later secretNote!! hold.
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
            requestFocus = true,
            isMultiLine = true,
            secureData = secret.secretNote
        )
        // The last allowCopyPaste flags keep the notes field out of the editable copy/paste mode
        // while still offering copy and paste in the toolbar.
        newNotesField.second.allowCopyPaste(true, true, editable = false, appearInToolbar = true)
        // Only one watcher may push notes edits into the secure note; closing the previous remover
        // first stops a rebuilt field from leaving the old EditText still writing into it.
        notesTextWatchWatcherRemover?.close()
        notesTextWatchWatcherRemover =
            newNotesField.second.addTextChangedWatcher(
                secret.secretNote!!,
            )
        notesField = newNotesField

        // Notes appear only when the category allows notes at all, and then, under show-less, only
        // if notes are meant to be shown from the start.
        binding.notesCard.visibility =
            if (fieldVisibility.isShowNotes && (fieldVisibility.isShowNotesInitially || !isShowLess)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun prepareRpidAndUsername(passkey: Passkey?) {
        // A passkey the user has marked as deleted in the view model is hidden just like a missing
        // one, so rebuilding the screen does not bring it back before saving.
        if (passkey == null || editViewModel?.isPasskeyDeleted() == true) {
            binding.passkeyCard.visibility = View.GONE
        } else {
            binding.passkeyCard.visibility = View.VISIBLE
            binding.passkeyHeader.setAllCaps(true)
            binding.passkeyCard.isClickable = false

            binding.addCustomFieldsButtonEmptyPasskeyState.setOnClickListener {
                this.currentFocus?.hideKeyboard()
                showCustomFieldTypeSelectionDialog()
            }

            val newRpidField = prepareViewOnlyTextField(
                binding.passkeyRpid.fieldLabel,
                binding.passkeyRpid.fieldValue,
                getString(R.string.passkey_rpid_title),
                passkey.rpId.setColor(zvTextColorHint)
            )
            // Each passkey value is display-only: the label and the value are both made
            // unclickable and disabled, and the text is drawn in the hint colour.
            isEditable = false
            newRpidField.first.isClickable = false
            newRpidField.second.isClickable = false
            newRpidField.second.isEnabled = false
            newRpidField.first.isEnabled = false

            val newUserNameField = prepareViewOnlyTextField(
                binding.passkeyUserName.fieldLabel,
                binding.passkeyUserName.fieldValue,
                getString(R.string.passkey_username_title),
                passkey.username.setColor(zvTextColorHint)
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
                passkey.passkeyCreationTime.toDetailedTimeStamp.setColor(zvTextColorHint)
            )
            isEditable = false
            newPasskeyCreationTimeField.first.isClickable = false
            newPasskeyCreationTimeField.second.isClickable = false
            newPasskeyCreationTimeField.second.isEnabled = false
            newPasskeyCreationTimeField.first.isEnabled = false

            // Removing the passkey is not offered when the category itself is the passkey
            // category; for any other category it can be removed.
            binding.deletePasskeyButton.visibility = if (editViewModel!!.isPasskeyCategory()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            binding.deletePasskeyButton.setOnClickListener {
                // Removal only sets a flag in the view model and hides the card, so the undo
                // snackbar can bring it back.
                editViewModel!!.setPasskeyDeleted(true)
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


        // The adapter receives the opposite of this flag, so attachments start collapsed only when
        // show-less is on and the category does not show attachments from the start.
        val showAttachmentInitially =
            fieldVisibility.isShowAttachmentsInitially || !isShowLess

        // The list is measured inside the outer scrolling layout, so its own nested scrolling is
        // turned off and scrolling is left to the parent.
        binding.secretDataListView.isNestedScrollingEnabled = false
        binding.secretDataListView.layoutManager = LinearLayoutManager(this)
        val isEnterpriseLive = isEnterpriseLive()
        val policyLiveData = getPolicyLiveData()
        // The limit errors and the total attachment size are passed as lambdas, so the adapter
        // reads their current values each time instead of a copy taken when it was created.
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
            { getFileAttachmentHandler().getFileFieldNamesWithLimitError() },
            getSecretValidationHandler(),
            { getFileAttachmentHandler().currentSizeOfAllFileAttachments() },
            vault.secretProvider,
            vault.passwordPolicyProvider
        )
        binding.addCustomFieldsButtonEmptyState.setOnClickListener {
            this.currentFocus?.hideKeyboard()
            showCustomFieldTypeSelectionDialog()
        }
    }
}
