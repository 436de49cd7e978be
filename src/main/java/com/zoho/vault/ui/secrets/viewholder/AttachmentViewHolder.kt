/*
 * Shows one file-attachment field of a secret as a list row, either read-only or editable
 * depending on the edit mode. bindTo lets the parent view holder bind first and then styles the
 * icons and the row background. showCurrentData then picks the read-only or edit layout. Each
 * layout finds the field's file by field name, checking newly added files before existing ones,
 * and that result decides the buttons, helper text and label visibility. Taps, attach requests and
 * removals go to the file-field listener, and a removal also invokes the refresh callback.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.view.View
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.hasViewAccessForFileOrPasswordField
import com.zoho.sdk.vault.extensions.isFileField
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FileMetaData
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.inMemoryUnitsOfSISystem
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.R
import com.zoho.vault.databinding.FileAttachmentFieldBinding
import com.zoho.vault.extension.getColorError
import com.zoho.vault.extension.getSelectableItemBackground
import com.zoho.vault.extension.getThemeHintTextColor
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setEndMargin
import com.zoho.vault.extension.setRelativeTopPadding
import com.zoho.vault.extension.setThemeIconColor
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.file.FileFieldClickActionListener
import java.util.LinkedHashSet

/**
 * The two file collections and the set of field names over the limit are kept as fields because
 * every bind, label update and tap looks them up again. The other arguments go straight to the
 * parent.
 */
class AttachmentViewHolder(	private val binding: FileAttachmentFieldBinding,
							private val existingFilesInfo: Set<FileInfo>?,
							private val newFilesInfo: ArrayList<NewFileInfo>?,
							mode: EditMode,
							isEnterpriseLiveData: LiveData<Boolean>,
							policyLiveData: LiveData<PasswordPolicy>?,
							isCustomData: Boolean,
							dragStartListener: OnStartDragListener?,
							customFieldEditClickListener: OnCustomFieldEditClickListener?,
							secretValidationHandler: SecretValidationHandler?,
							recyclerViewItemClickListener: RecyclerViewItemClickListener?,
							private val fileFieldClickActionListener: FileFieldClickActionListener,
							private val fileFieldNamesWithLimitError: LinkedHashSet<String>?,
							private val onFileFieldsRefreshed: (() -> Any),
							passwordPolicyProvider: PasswordPolicyProvider,
							secretProvider: SecretProvider) : EditableSecretFieldViewHolder(binding.root,
	binding.fieldValue, null, null, null, binding.reorderHandle,
	dragStartListener, editFieldButton = binding.moreOptions,
	customFieldEditClickListener = customFieldEditClickListener, isEnterpriseLiveData = isEnterpriseLiveData,
	policyLiveData = policyLiveData, mode = mode, isCustomData = isCustomData, secretValidationHandler = secretValidationHandler,
	recyclerViewItemClickListener = recyclerViewItemClickListener, passwordPolicyProvider = passwordPolicyProvider, secretProvider = secretProvider) {

	/* ------------------------ PUBLIC FUNCTIONS ------------------------ */

	override fun bindTo(secretField: SecretField, customFieldId: String?,
	                    isShowKeyboardOrFileSelector: Boolean, hasPasswordGenerator: Boolean,
	                    isFirstItem: Boolean, isLastElement: Boolean, totalFileSize: Long?) {
		secretField.isFileField()

		super.bindTo(secretField, customFieldId,
			isShowKeyboardOrFileSelector, hasPasswordGenerator, isFirstItem, isLastElement, totalFileSize)

		// This runs on every bind after the parent has bound, so a recycled row always gets its
		// icon tint and touch-feedback background back.
		setupButtons()
	}

	override fun showCurrentData(secretField: SecretField, props: BaseSecretFieldViewHolder.FieldProperties) {
		if (mode.isReadOnly()) {
			setupReadOnlyMode(secretField)
		} else {
			setupEditMode(secretField, props)
		}
	}

	override fun setupDragHandler(isOnlyItem: Boolean) {
		super.setupDragHandler(isOnlyItem)
		// After the parent sets up the drag handle, the end margin of the action buttons is reset
		// to zero.
		binding.multiActionsButtonLayout.setEndMargin((0).dpInPx)
	}

	/* ------------------------ PRIVATE FUNCTIONS ------------------------ */

	private fun setupButtons() {
		binding.openAttachmentButton.setThemeIconColor()
		binding.fileDetachButton.setThemeIconColor()
		itemView.setBackgroundResource(itemView.context.getSelectableItemBackground())
	}

	private fun setupReadOnlyMode(secretField: SecretField) {
		// The read-only row shows only the file name and the open button. The input-like
		// background and the helper or error text are removed.
		binding.fieldValue.text = secretField.fileName
		binding.openAttachmentButton.isVisible = true
		binding.textInputLikeBackgroundView.background = null
		binding.hintErrorTextView.isVisible = false

		if (secretField.hasViewAccessForFileOrPasswordField) {
			// Opening on tap is wired only when the field grants view access to its file. Without
			// that access, any earlier click handler is cleared here.
			itemView.setOnClickListener {
				// The file is looked up when the row is tapped, not when it is bound. A tap that
				// finds no matching file does nothing.
				getAttachedFile(secretField)?.let {
					fileFieldClickActionListener.onFileOpenAction(it)
				}
			}
		} else {
			itemView.setOnClickListener(null)
		}
	}

	private fun setupEditMode(secretField: SecretField, props: BaseSecretFieldViewHolder.FieldProperties) {
		itemView.setRelativeTopPadding((8).dpInPx)
		val attachedFile = getAttachedFile(secretField)
		// A null total is treated as nothing used yet.
		val remainingFileSize = calculateRemainingFileSize(props.totalFileSize)

		if (attachedFile == null) {
			setupNoFileAttached(remainingFileSize)
		} else {
			setupFileAttached(secretField, attachedFile)
		}

		setupClickListener(secretField)

		// When the field properties ask for it, the file picker is requested right away through
		// the attach callback, using the row's current adapter position.
		if (props.isShowKeyboardOrFileSelector) {
			fileFieldClickActionListener.onFileAttachButtonClicked(bindingAdapterPosition, secretField.fieldName)
		}
	}

	// Attached files are limited to 2 MB (2097152 bytes) in total.
	private fun calculateRemainingFileSize(totalFileSize: Long?): Long {
		// For example, a total of 1,500,000 leaves 597,152, and a null total leaves the full
		// 2097152. A total of 3,000,000 would give a negative number, which is clamped to 0.
		return (2097152L - (totalFileSize ?: 0L)).coerceAtLeast(0L)
	}

	private fun setupNoFileAttached(remainingFileSize: Long) {
		binding.fieldValue.text = null
		binding.openAttachmentButton.isVisible = true
		binding.fileDetachButton.isVisible = false
		val context = itemView.context
		binding.hintErrorTextView.setTextColor(context.getThemeHintTextColor())

		// A remaining size equal to the full limit means no space is used, so only the maximum is
		// shown. Any other value, including 0, is shown as available space out of the maximum.
		binding.hintErrorTextView.text = if (remainingFileSize == 2097152L) {
			context.getString(
				R.string.edit_secret_activity_item_secret_detail_max_file_limit_per_password_helper_text,
				(2097152L).inMemoryUnitsOfSISystem)
		} else {
			context.getString(
				R.string.edit_secret_activity_item_secret_detail_available_file_space_helper_text,
				remainingFileSize.inMemoryUnitsOfSISystem,
				(2097152L).inMemoryUnitsOfSISystem)
		}
	}

	private fun setupFileAttached(secretField: SecretField, attachedFile: FileMetaData) {
		binding.fieldValue.text = secretField.fileName
		// In edit mode an attached file replaces the open button with the detach button.
		binding.openAttachmentButton.isVisible = false
		binding.fileDetachButton.isVisible = true
		binding.fileDetachButton.setOnClickListener {
			// The removal is reported by field name, and then onFileFieldsRefreshed is invoked.
			fileFieldClickActionListener.onFileRemoveButtonClicked(secretField.fieldName)
			onFileFieldsRefreshed.invoke()
		}

		updateFileStatusText(secretField, attachedFile)
	}

	private fun updateFileStatusText(secretField: SecretField, attachedFile: FileMetaData) {
		val context = itemView.context
		val hintTextView = binding.hintErrorTextView

		// A null error set counts as no error.
		val hasSizeError = fileFieldNamesWithLimitError?.contains(secretField.fieldName) == true

		if (hasSizeError) {
			// For an oversized file, the error text shows the file's own size next to the limit.
			hintTextView.setTextColor(context.getColorError())
			hintTextView.text = context.getString(
				R.string.edit_secret_activity_item_secret_detail_file_size_exceeded_limit_error_text,
				attachedFile.fileSize.inMemoryUnitsOfSISystem,
				(2097152L).inMemoryUnitsOfSISystem)
		} else {
			hintTextView.setTextColor(context.getThemeHintTextColor())
			hintTextView.text = context.getString(
				R.string.edit_secret_activity_item_secret_detail_current_file_size_helper_text,
				attachedFile.fileSize.inMemoryUnitsOfSISystem)
		}
	}

	private fun setupClickListener(secretField: SecretField) {
		binding.root.setOnClickListener {
			val attachedFile = getAttachedFile(secretField)

			// With no file attached, the keyboard is hidden through the value field before the
			// picker is requested. With a file attached, it opens only if its size is within the
			// limit, so a tap on a 2,100,000-byte file does nothing.
			if (attachedFile == null) {
				valueTextField.hideKeyboard()
				fileFieldClickActionListener.onFileAttachButtonClicked(
					bindingAdapterPosition, secretField.fieldName)
			} else if (attachedFile.fileSize <= 2097152L) {
				fileFieldClickActionListener.onFileOpenAction(attachedFile)
			}
		}
	}

	/* ------------------------ VIEW HOLDER OVERRIDE FUNCTIONS ------------------------ */

	override fun showPiiShield(isShowNextToLabel: Boolean) {
		// The argument is ignored and the shield icon is always shown. The other showPiiShield
		// overload behaves the same way.
		binding.piiImageView.isVisible = true
	}

	override fun setErrorOrHelperText(errorMessage: String?, hintText: String?) {
		val context = itemView.context

		binding.hintErrorTextView.apply {
			when {
				// An error message wins over a hint, and empty strings count as absent. When both
				// are absent, the text is cleared and the hint colour is restored.
				errorMessage?.isNotEmpty() == true -> {
					text = errorMessage
					setTextColor(context.getColorError())
				}
				hintText?.isNotEmpty() == true -> {
					text = hintText
					setTextColor(context.getThemeHintTextColor())
				}
				else -> {
					text = null
					setTextColor(context.getThemeHintTextColor())
				}
			}
		}
	}

	override fun isShowingError(): Boolean {
		// Error state is read back from the text colour. Every path that shows an error must use
		// getColorError, and every other text must use the hint colour, or this check gives the
		// wrong answer.
		return binding.hintErrorTextView.text != null &&
			binding.hintErrorTextView.currentTextColor == binding.hintErrorTextView.context.getColorError()
	}

	override fun setLabel(label: String, secretField: SecretField) {
		binding.fieldLabel.text = label
		// The value view's hint is the field's own label, while the label view shows the label
		// that was passed in.
		binding.fieldValue.hint = secretField.label

		if(getAttachedFile(secretField) == null) {
			// With no file attached, the label is hidden but keeps its layout space, and the hint
			// in the value view shows the label instead.
			binding.fieldLabel.visibility = View.INVISIBLE
		} else {
			binding.fieldLabel.visibility = View.VISIBLE
		}
	}

	override fun showPiiShield(secretField: SecretField) {
		binding.piiImageView.isVisible = true
	}

	/* ------------------------ DATA FUNCTIONS ------------------------ */

	private fun getAttachedFile(secretField: SecretField): FileMetaData? {
		// New files are checked first, so a newly attached file hides an existing file with the
		// same field name. The first match wins, and a null collection is skipped.
		return newFilesInfo?.find { it.fieldName == secretField.fieldName }
			?: existingFilesInfo?.find { it.fieldName == secretField.fieldName }
	}
}
