package com.zoho.vault.ui.secrets

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.sdk.vault.util.Constants.FieldTypes
import com.zoho.vault.R
import com.zoho.vault.databinding.FileAttachmentFieldBinding
import com.zoho.vault.databinding.ItemSecretFieldInputLayoutBinding
import com.zoho.vault.databinding.SecretDetailsListItemBinding
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.secrets.viewholder.AttachmentViewHolder
import com.zoho.vault.ui.secrets.viewholder.BaseSecretFieldViewHolder
import com.zoho.vault.ui.secrets.viewholder.CardNumberViewHolder
import com.zoho.vault.ui.secrets.viewholder.CvvViewHolder
import com.zoho.vault.ui.secrets.viewholder.SecretDataViewHolder
import com.zoho.vault.ui.secrets.viewholder.ValidThruViewHolder
import com.zoho.vault.ui.secrets.viewholder.ViewAttachmentViewHolder
import com.zoho.vault.ui.secrets.viewholder.ViewOnlySecretFieldViewHolder
import com.zoho.vault.views.MultiDrawableTextInputLayout
import com.zoho.sdk.vault.extensions.layoutInflater

/**
 * Base adapter for displaying and managing secret fields.
 * 
 * This abstract adapter provides the foundation for displaying secret fields
 * in RecyclerViews, supporting various field types including:
 * - Text input fields
 * - File attachments
 * - Password fields with policy validation
 * - Custom fields
 * - Payment card-specific fields
 * 
 * The adapter handles view type determination, ViewHolder creation, data binding,
 * and field validation.
 */
abstract class BaseSecretFieldAdapter : RecyclerView.Adapter<BaseSecretFieldViewHolder>() {

    protected open var recyclerView: RecyclerView? = null

    // ========== Abstract Methods (Subclass must implement) ==========

    /**
     * Get the secret field at the specified position.
     * 
     * @param position The position in the list
     * @return The SecretField at that position
     */
    protected abstract fun getSecretField(position: Int): SecretField

    /**
     * Get the custom field ID at the specified position.
     * 
     * @param position The position in the list
     * @return The custom field ID
     */
    protected abstract fun getCustomFieldId(position: Int): String?

    /**
     * Get the current edit mode.
     * 
     * @return The EditMode
     */
    abstract val mode: EditMode

    /**
     * Check if this adapter is used for custom data display.
     * 
     * @return True if for custom data, false otherwise
     */
    abstract val isCustomData: Boolean

    /**
     * Get the drag start listener for drag-and-drop operations.
     * 
     * @return OnStartDragListener or null if not supported
     */
    abstract val dragStartListener: OnStartDragListener?

    /**
     * Get the secret type ID for the current secret.
     * 
     * @return The secret type ID, or null if not available
     */
    abstract val secretTypeId: Long?

    /**
     * Get the secret provider for accessing secret data.
     * 
     * @return The SecretProvider instance
     */
    abstract val secretProvider: SecretProvider

    /**
     * Check if the account is an Enterprise one.
     * 
     * @return LiveData containing true if Enterprise, false otherwise
     */
    abstract val isEnterpriseLiveData: LiveData<Boolean>

    /**
     * Check if this is the last element in the list.
     * 
     * @param position The position to check
     * @return True if this is the last element
     */
    protected abstract fun isLastElement(position: Int): Boolean

    /**
     * Get the set of file information objects from existing files.
     * 
     * @return Set of FileInfo objects
     */
    abstract val existingFilesInfo: Set<FileInfo>?

    /**
     * Get the list of new file information objects added by the user.
     * 
     * @return ArrayList of NewFileInfo objects
     */
    abstract val newFilesInfo: ArrayList<NewFileInfo>?

    /**
     * Get the password policy provider.
     * 
     * @return PasswordPolicyProvider or null if not available
     */
    abstract val passwordPolicyProvider: PasswordPolicyProvider

    /**
     * Get the secret validation handler.
     * 
     * @return SecretValidationHandler or null if not available
     */
    abstract val secretValidationHandler: SecretValidationHandler?

    /**
     * Get the lifecycle owner for observers.
     * 
     * @return LifecycleOwner or null if not available
     */
    abstract val lifecycleOwner: LifecycleOwner

    /**
     * Get the password policy LiveData.
     * 
     * @return LiveData containing PasswordPolicy or null if not available
     */
    abstract val policyLiveData: LiveData<PasswordPolicy>?

    /**
     * Get the custom field edit click listener.
     * 
     * @return OnCustomFieldEditClickListener or null if not supported
     */
    abstract val customFieldEditClickListener: OnCustomFieldEditClickListener?

    /**
     * Get the RecyclerView item click listener.
     * 
     * @return RecyclerViewItemClickListener or null if not available
     */
    abstract val recyclerViewItemClickListener: RecyclerViewItemClickListener?

    /**
     * Get the file field click action listener.
     * 
     * @return FileFieldClickActionListener or null if not supported
     */
    abstract val fileFieldClickActionListener: FileFieldClickActionListener

    /**
     * Get the total file size provider function.
     * 
     * @return Function that returns total file size, or null if not available
     */
    abstract val totalFileSizeProvider: (() -> Long)?

    /**
     * Get the set of file field names that exceeded size limits.
     * 
     * @return Function that returns set of field names, or null if not available
     */
    abstract val fileFieldNamesWithLimitError: (() -> LinkedHashSet<String>)?

    /**
     * Get the display label for a field name.
     * Used for generating user-friendly error messages.
     * 
     * @param fieldName The field name
     * @return Display label for the field
     */
    protected abstract fun getLabelForFieldName(fieldName: String): String

    // ========== Optional Override Methods ==========

    /**
     * Check if keyboard or file selector should be shown for this position.
     * Override if subclass needs custom logic.
     * 
     * @param position The position in the list
     * @param field The SecretField at that position
     * @return True if keyboard or file selector should be shown
     */
    protected open fun shouldShowKeyboardOrFileSelector(position: Int, field: SecretField): Boolean = false

    // ========== Concrete Implementation Methods ==========

    override fun getItemViewType(position: Int): Int {
        val secretField = getSecretField(position)
        val mode = this.mode

        // FILE is checked before read-only mode, so file fields get an attachment holder even in
        // read-only mode. Every other read-only field collapses to VIEW_ONLY_TEXT.
        if (secretField.fieldType == FieldType.FILE) {
            return if (mode.isReadOnly()) ATTACHMENT_VIEW_HOLDER else EDITABLE_ATTACHMENT_VIEW_HOLDER
        }

        if (mode.isReadOnly())
            return FieldTypes.VIEW_ONLY_TEXT.ordinal // text display without an edit text

        // Payment card fields get dedicated view types
        val secretTypeId = this.secretTypeId
        val paymentCardType = secretProvider.secretTypeProvider.paymentCardId

        // Card-specific view types apply only when the secret's type matches the provider's
        // payment card id. A null type id never matches, so every field then falls through to
        // TEXT_INPUT.
        if (secretTypeId != null && secretTypeId == paymentCardType) {
            val fieldName = secretField.fieldName
            return when {
                fieldName == FieldTypes.CARD_NUMBER.fieldName -> FieldTypes.CARD_NUMBER.ordinal
                fieldName == FieldTypes.CVV.fieldName -> FieldTypes.CVV.ordinal
                fieldName == FieldTypes.VALID_THRU.fieldName -> FieldTypes.VALID_THRU.ordinal
                else -> FieldTypes.TEXT_INPUT.ordinal
            }
        }
        return FieldTypes.TEXT_INPUT.ordinal
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The reference is kept so that view holders and a context can be found later. It is
        // cleared on detach so the adapter does not hold the view.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSecretFieldViewHolder {
        // Branches must mirror getItemViewType. Any value not matched here, including TEXT_INPUT,
        // falls to the else branch and gets a SecretDataViewHolder.
        return when (viewType) {
            ATTACHMENT_VIEW_HOLDER -> {
                val binding =
                    FileAttachmentFieldBinding.inflate(parent.context.layoutInflater, parent, false)
                ViewAttachmentViewHolder(
                    binding,
                    existingFilesInfo,
                    newFilesInfo,
                    isCustomData,
                    secretValidationHandler,
                    recyclerViewItemClickListener,
                    fileFieldClickActionListener,
                    passwordPolicyProvider,
                    secretProvider
                )

            }

            EDITABLE_ATTACHMENT_VIEW_HOLDER -> {
                val binding =
                    FileAttachmentFieldBinding.inflate(parent.context.layoutInflater, parent, false)
                AttachmentViewHolder(
                    binding,
                    existingFilesInfo,
                    newFilesInfo,
                    mode,
                    isEnterpriseLiveData,
                    policyLiveData,
                    isCustomData,
                    dragStartListener,
                    customFieldEditClickListener,
                    secretValidationHandler,
                    recyclerViewItemClickListener,
                    fileFieldClickActionListener,
                    fileFieldNamesWithLimitError?.invoke(),
                    { notifyFileFieldsChanged() },
                    passwordPolicyProvider,
                    secretProvider
                )
            }

            FieldTypes.VIEW_ONLY_TEXT.ordinal -> {
                val binding =
                    SecretDetailsListItemBinding.inflate(parent.context.layoutInflater, parent, false)
                ViewOnlySecretFieldViewHolder(
                    binding,
                    isCustomData,
                    secretValidationHandler,
                    recyclerViewItemClickListener,
                    passwordPolicyProvider,
                    secretProvider,
                )
            }

            // Card Number ViewHolder
            FieldTypes.CARD_NUMBER.ordinal -> {
                val binding = ItemSecretFieldInputLayoutBinding.inflate(
                    parent.context.layoutInflater, parent, false
                )
                CardNumberViewHolder(
                    binding,
                    mode,
                    isCustomData,
                    dragStartListener,
                    customFieldEditClickListener,
                    lifecycleOwner,
                    isEnterpriseLiveData,
                    policyLiveData,
                    secretValidationHandler,
                    recyclerViewItemClickListener,
                    passwordPolicyProvider,
                    secretProvider
                    )
            }

            // CVV ViewHolder
            FieldTypes.CVV.ordinal -> {
                val binding = ItemSecretFieldInputLayoutBinding.inflate(
                    parent.context.layoutInflater, parent, false
                )
                CvvViewHolder(
                    binding,
                    mode,
                    isCustomData,
                    dragStartListener,
                    customFieldEditClickListener,
                    lifecycleOwner,
                    isEnterpriseLiveData,
                    policyLiveData,
                    secretValidationHandler,
                    recyclerViewItemClickListener,
                    passwordPolicyProvider,
                    secretProvider
                )
            }

            // Valid Thru ViewHolder
            FieldTypes.VALID_THRU.ordinal -> {
                val binding = ItemSecretFieldInputLayoutBinding.inflate(
                    parent.context.layoutInflater, parent, false
                )
                ValidThruViewHolder(
                    binding,
                    mode,
                    isCustomData,
                    dragStartListener,
                    customFieldEditClickListener,
                    isEnterpriseLiveData,
                    policyLiveData,
                    lifecycleOwner,
                    secretValidationHandler,
                    recyclerViewItemClickListener,
                    passwordPolicyProvider,
                    secretProvider
                )
            }

            else -> {
                // Default text input field.
                val binding = ItemSecretFieldInputLayoutBinding.inflate(
                    parent.context.layoutInflater, parent, false
                )
                SecretDataViewHolder(
                    binding,
                    mode,
                    isCustomData,
                    dragStartListener,
                    customFieldEditClickListener,
                    lifecycleOwner,
                    isEnterpriseLiveData,
                    policyLiveData,
                    secretValidationHandler,
                    recyclerViewItemClickListener,
                    passwordPolicyProvider,
                    secretProvider
                )
            }
        }
    }

    override fun onBindViewHolder(holder: BaseSecretFieldViewHolder, position: Int) {
        val secretField = getSecretField(position)
        val customFieldId = getCustomFieldId(position)

        // For isPasswordEditable, check mode and fieldType
        val mode = this.mode
        // Password editing needs both conditions. A password field in a non-editable mode, or an
        // editable non-password field, passes false.
        val isPasswordEditable = mode.isEditable() && secretField.fieldType == FieldType.PASSWORD

        // Call appropriate bindTo method that is matching with the particular fieldType
        holder.bindTo(
            secretField = secretField,
            customFieldId = customFieldId,
            isShowKeyboardOrFileSelector = shouldShowKeyboardOrFileSelector(position, secretField),
            hasPasswordGenerator = isPasswordEditable,
            isFirstItem = position == 0,
            isLastElement = isLastElement(position),
            totalFileSize = totalFileSizeProvider?.invoke()
        )

        // Adjust margins for read-only items in read-only mode
        if (mode.isReadOnly()) {
            adjustReadOnlyMargins(holder)
        }
    }


    /**
     * Adjust margins for read-only mode items.
     * 
     * @param holder The ViewHolder to adjust margins for
     */
    private fun adjustReadOnlyMargins(holder: BaseSecretFieldViewHolder) {
        // Only MarginLayoutParams carry a top margin. Any other params type is left untouched.
        val params = holder.itemView.layoutParams
        
        (params as? ViewGroup.MarginLayoutParams)?.let { marginParams ->
            // Only the top margin is applied
            marginParams.topMargin = holder.itemView.context.resources.getDimension(
                R.dimen.password_details_list_item_top_margin
            ).toInt()
            // Reassigning layoutParams makes the view request a new layout, so the changed margin
            // takes effect.
            holder.itemView.layoutParams = marginParams
        }
    }

    /**
     * Notify that file fields have changed and the list should be refreshed.
     */
    fun notifyFileFieldsChanged() {
        // A whole-list refresh is used because a file change can affect size-limit errors on other
        // file fields, not just the row that changed.
        notifyDataSetChanged()
    }

    /**
     * Get TextInputLayout by field name for error display and focus management.
     * This is used to show inline errors on specific fields.
     * 
     * @param fieldName The field name to find the TextInputLayout for
     * @return The TextInputLayout if found, null otherwise
     */
    fun getTextInputLayoutByFieldName(fieldName: String): TextInputLayout? {
        // Walks positions in order and stops at the first field with a matching name, so on
        // duplicate names only the first is found.
        for (position in 0 until itemCount) {
            val secretField = getSecretField(position)
            if (secretField.fieldName == fieldName) {
                // Use findViewHolderForAdapterPosition to get the actual ViewHolder
                val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position) as? BaseSecretFieldViewHolder
                // Looks up R.id.detailInputLayout, so this returns null for rows whose layout
                // lacks that id. Attachment and view-only layouts may not have it.
                return viewHolder?.itemView?.findViewById<TextInputLayout>(R.id.detailInputLayout)
            }
        }
        return null
    }

    /**
     * Build mandatory field error message based on field type.
     * Falls back to the field name when no context is available.
     * 
     * @param fieldName The field name
     * @param fieldType The field type
     * @return The error message string
     */
    private fun buildMandatoryErrorMessage(fieldName: String, fieldType: FieldType): String {
        // The context comes from the attached RecyclerView. When the adapter is detached, every
        // branch falls back to the raw field name.
        val context = recyclerView?.context
        return if (isCustomData) {
            // Custom field error message
            context?.getString(R.string.custom_field_empty_inline_error_message) 
                ?: fieldName
        } else {
            // Standard field error message based on type
            if (fieldType == FieldType.FILE) {
                // File field requires at least one file
                context?.getString(
                    R.string.edit_secret_activity_empty_mandatory_file_field_error_text,
                    getLabelForFieldName(fieldName)
                ) ?: fieldName
            } else {
                // Any other field type
                context?.getString(
                    R.string.inline_error_mandatory_field_empty,
                    getLabelForFieldName(fieldName)
                ) ?: fieldName
            }
        }
    }

    /**
     * Display inline errors for mandatory fields that are empty when saving.
     * This method should be called before the save operation to show validation errors.
     * 
     * @return The error layout that currently has focus, or null
     */
    fun displayMandatoryFieldsError(): TextInputLayout? {
        // Without a validation handler nothing is marked and null is returned.
        val secretValidationHandler = this.secretValidationHandler ?: return null
        var firstFieldToFocus: TextInputLayout? = null
        
        // Get all mandatory fields that are empty with their field types
        val emptyMandatoryFieldsWithTypes = secretValidationHandler.emptyMandatoryFieldsWithTypes

        // Every empty mandatory field is marked, not just the first. firstFieldToFocus ends up as
        // the last marked layout whose EditText has focus.
        emptyMandatoryFieldsWithTypes.forEach { (fieldName, fieldType) ->
            // Get the TextInputLayout for the field
            val textInputLayout = getTextInputLayoutByFieldName(fieldName)

            // Build and set the error message, remembering the field that has focus
            if (textInputLayout is MultiDrawableTextInputLayout) {
                textInputLayout.error = buildMandatoryErrorMessage(fieldName, fieldType)
                if (textInputLayout.editText?.isFocused == true) {
                    firstFieldToFocus = textInputLayout
                }
            }

        }
        return firstFieldToFocus
    }

    /**
     * Display inline errors for invalid payment card fields.
     * This method should be called before the save operation to show validation errors.
     * 
     * @return The error layout that currently has focus, or null
     */
    fun displayInvalidCharacterErrorForPaymentCardFields(): TextInputLayout? {
        // These checks apply only to payment card secrets. Other secret types return null before
        // the handler is consulted.
        if (!isPaymentCard()) return null

        val secretValidationHandler = this.secretValidationHandler ?: return null
        
        // Get all fields with invalid characters
        val fieldsWithInvalidCharacters = secretValidationHandler.fieldsWithInvalidCharacters
        // Unlike the mandatory check, a field is marked only when its current text fails
        // validation again. Being listed in fieldsWithInvalidCharacters is not enough.
        var firstFieldToFocus: MultiDrawableTextInputLayout? = null

        // Only validate fields that have invalid characters
        fieldsWithInvalidCharacters.forEach { fieldName ->
            val textInputLayout = getTextInputLayoutByFieldName(fieldName)
            if (textInputLayout is MultiDrawableTextInputLayout) {
                // A layout without an EditText is validated as an empty string.
                val fieldValue = textInputLayout.editText?.text?.toString() ?: ""

                val hasInvalidContent = when (fieldName) {
                    FieldTypes.CARD_NUMBER.fieldName -> {
                        // Card number uses strict validation here. Only the Boolean in .first
                        // decides the error; the second value of the pair is ignored.
                        !secretValidationHandler.isValidCardNumber(fieldValue, isValidateWithoutSeparators = true).first
                    }
                    FieldTypes.CVV.fieldName -> {
                        !secretValidationHandler.isValidCvv(fieldValue).first
                    }
                    FieldTypes.VALID_THRU.fieldName -> {
                        !secretValidationHandler.isValidValidThru(fieldValue).first
                    }
                    else -> false
                }

                if (hasInvalidContent) {
                    // The message is built from the layout's hint. A null hint is passed to the
                    // format string as-is.
                    val errorMessage = textInputLayout.resources.getString(
                        R.string.common_input_validation_error_text,
                        textInputLayout.hint
                    )
                    textInputLayout.error = errorMessage

                    // If this field has focus, track it for focus management
                    if (textInputLayout.editText?.isFocused == true) {
                        // Overwritten on each match, so the result is the last invalid field that
                        // has focus, in handler order.
                        firstFieldToFocus = textInputLayout
                    }
                }
            }
        }
        
        return firstFieldToFocus
    }

    /**
     * Check if this adapter is for payment card secret type.
     * 
     * @return True if this is a payment card adapter
     */
    fun isPaymentCard(): Boolean {
        val secretTypeId = this.secretTypeId
        // Matches the check in getItemViewType. A null type id is never a payment card.
        return secretTypeId != null && secretTypeId == secretProvider.secretTypeProvider.paymentCardId
    }

    companion object {
        // View types for file fields, outside the range of FieldTypes ordinals
        private const val ATTACHMENT_VIEW_HOLDER = 100
        private const val EDITABLE_ATTACHMENT_VIEW_HOLDER = 101
    }
}
