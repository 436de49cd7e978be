/*
 * Shows a file-type secret field as a read-only row: it binds through the view-only base class,
 * tints the open and detach buttons and gives the row a selectable background. The value shows the
 * file name, and the label is shown only when a matching file is found. Files are matched by field
 * name, first among newly added files and then among existing ones. A tap opens the match only
 * when the field grants view access.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.view.View

import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.hasViewAccessForFileOrPasswordField
import com.zoho.sdk.vault.extensions.isFileField
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.FileMetaData
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.databinding.FileAttachmentFieldBinding
import com.zoho.vault.extension.getSelectableItemBackground
import com.zoho.vault.extension.setThemeIconColor
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.file.FileFieldClickActionListener

class ViewAttachmentViewHolder(
    private val binding: FileAttachmentFieldBinding,
    private val existingFilesInfo: Set<FileInfo>?,
    private val newFilesInfo: ArrayList<NewFileInfo>?,
    isCustomData: Boolean,
    secretValidationHandler: SecretValidationHandler?,
    recyclerViewItemClickListener: RecyclerViewItemClickListener?,
    private val fileFieldClickActionListener: FileFieldClickActionListener,
    passwordPolicyProvider: PasswordPolicyProvider,
    secretProvider: SecretProvider
) : ViewOnlySecretFieldViewHolder(
    binding.root,
    binding.piiImageView,
    binding.fieldLabel,
    binding.fieldValue,
    null,
    null,
    null,
    isCustomData,
    secretValidationHandler,
    recyclerViewItemClickListener,
    passwordPolicyProvider,
    secretProvider
) {
    override fun bindTo(
        secretField: SecretField,
        customFieldId: String?,
        isShowKeyboardOrFileSelector: Boolean,
        hasPasswordGenerator: Boolean,
        isFirstItem: Boolean,
        isLastElement: Boolean,
        totalFileSize: Long?
    ) {
        // This check on the field type runs only when JVM assertions are enabled; otherwise a
        // non-file field is not rejected here.
        assert(secretField.isFileField())
        super.bindTo(secretField, customFieldId, isShowKeyboardOrFileSelector, hasPasswordGenerator, isFirstItem, isLastElement, totalFileSize)
        setupButtons()
    }

    private fun setupButtons() {
        with(binding) {
            openAttachmentButton.setThemeIconColor()
            fileDetachButton.setThemeIconColor()
            itemView.setBackgroundResource(itemView.context.getSelectableItemBackground())
        }
    }

    override fun showCurrentData(secretField: SecretField, props: FieldProperties) {
        with(binding) {
            fieldValue.text = secretField.fileName
            openAttachmentButton.isVisible = true
            textInputLikeBackgroundView.background = null
            hintErrorTextView.isVisible = false
            if (secretField.hasViewAccessForFileOrPasswordField) {
                // The file is looked up at tap time, so a file added to newFilesInfo after binding
                // is still found; a tap with no match does nothing.
                itemView.setOnClickListener {
                    getAttachedFile(secretField)?.let { attachedFile ->
                        fileFieldClickActionListener.onFileOpenAction(attachedFile)
                    }
                }
            }
        }
    }

    override fun setLabel(label: String, secretField: SecretField) {
        binding.fieldLabel.text = label
        binding.fieldValue.hint = secretField.label
        if (getAttachedFile(secretField) == null) {
            // INVISIBLE keeps the label's space in the layout, while the field's own label stays
            // visible as the value's hint.
            binding.fieldLabel.visibility = View.INVISIBLE
        } else binding.fieldLabel.visibility = View.VISIBLE
    }

    private fun getAttachedFile(secretField: SecretField): FileMetaData? {
        // A new file wins over an existing one with the same field name; the result is null when
        // neither collection is present or neither has a match.
        return newFilesInfo?.firstOrNull { it.fieldName == secretField.fieldName } ?: existingFilesInfo?.firstOrNull { it.fieldName == secretField.fieldName }
    }
}
