package com.zoho.vault.ui.secrets.viewholder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.isPasswordField
import com.zoho.sdk.vault.extensions.isTextField
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.PasswordValidationResult
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.PasswordPolicyProvider.Companion.getErrorMessage
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.R
import com.zoho.vault.extension.moveCursorToEnd
import com.zoho.vault.extension.setColorizedPassword
import com.zoho.vault.extension.setRelativeTopPadding
import com.zoho.vault.extension.showNoAccessMessage
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener

abstract class EditableSecretFieldViewHolder(
    itemView: View,
    fieldValue: TextView,
    passwordGeneratorButton: ImageView?,
    togglePasswordButton: ImageView?,
    copyToClipboardButton: ImageView?,
    private val reorderHandle: View?,
    private val dragStartListener: OnStartDragListener?,
    private val editFieldButton: View?,
    private val customFieldEditClickListener: OnCustomFieldEditClickListener?,
    val isEnterpriseLiveData: LiveData<Boolean>,
    val policyLiveData: LiveData<PasswordPolicy>?,
    mode: EditMode,
    isCustomData: Boolean,
    secretValidationHandler: SecretValidationHandler?,
    recyclerViewItemClickListener: RecyclerViewItemClickListener?,
    passwordPolicyProvider: PasswordPolicyProvider,
    secretProvider: SecretProvider
) : BaseSecretFieldViewHolder(
    itemView,
    fieldValue,
    passwordGeneratorButton,
    togglePasswordButton,
    copyToClipboardButton,
    mode,
    isCustomData, secretValidationHandler, recyclerViewItemClickListener, passwordPolicyProvider, secretProvider
) {
    init {
        // Each holder keeps listeners and per-holder state tied to its own field, so it is not
        // handed back for reuse with a different field.
        setIsRecyclable(false)
    }

    private val debugColor by lazy { generateRandomSubtleColor() }

    private fun setupPiiShieldForOtherFields() {
        valueTextField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                showPiiShield(!text.isNullOrEmpty())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    override fun bindTo(
        secretField: SecretField,
        customFieldId: String?,
        isShowKeyboardOrFileSelector: Boolean,
        hasPasswordGenerator: Boolean,
        isFirstItem: Boolean,
        isLastElement: Boolean,
        totalFileSize: Long?
    ) {
        // Adds 8 dp of top padding.
        itemView.setRelativeTopPadding(8.dpInPx)

        // The top padding is applied before the base binding, so anything the base class sets
        // afterwards sees the padded view.
        super.bindTo(
            secretField,
            customFieldId,
            isShowKeyboardOrFileSelector,
            hasPasswordGenerator,
            isFirstItem,
            isLastElement,
            totalFileSize
        )

        if (isCustomData) {
            // A single custom field has nothing to reorder, so its drag handle is hidden.
            val isOnlyItem = isFirstItem && isLastElement
            setupDragHandler(isOnlyItem)
            // Custom fields are bound with a non-null id here; a null id throws.
            setupEditFieldButton(customFieldId!!)
        }
    }

    /**
     * Each channel falls in 200..255, e.g. 200 + 37 gives 237, so the colour is always light; it
     * is made once per holder on first use.
     */
    private fun generateRandomSubtleColor(): Int {
        // Subtle light pastel colors (high RGB values with slight variation)
        val r = (200 + (0..55).random())
        val g = (200 + (0..55).random())
        val b = (200 + (0..55).random())
        return Color.rgb(r, g, b)
    }

    override fun showCurrentData(secretField: SecretField, props: FieldProperties) {
        val noAccess: (VaultResponseException) -> Unit = {
            val noAccessMessage = it.toastVaultError()
            if (noAccessMessage != null)
                valueTextField.showNoAccessMessage(noAccessMessage)
        }

        fun onComplete() {
            // Colorizing runs only after the secure data has been written, since it reads the text
            // that the load just set.
            if (props.isMasked && secretField.isPasswordField()) {
                valueTextField.setColorizedPassword(valueTextField.text.toString())
            }

            (valueTextField as? EditText)?.moveCursorToEnd()
        }

        fun updateTextAreaUi() {
            adjustViewsForTextArea(!mode.isEditable(), secretProvider.clipboardHandler)
        }

        // Text-area layout is adjusted only when the value is shown unmasked.
        if (!props.isMasked && props.isTextArea)
            updateTextAreaUi()

        valueTextField.showSecureData(
            secretField.secureData,
            secretProvider,
            false,
            { onComplete() },
            OnErrorListener { noAccess(it) }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    protected open fun setupDragHandler(isOnlyItem: Boolean) {
        // Holders built without a handle or drag listener simply skip reordering.
        if (reorderHandle == null || dragStartListener == null)
            return

        reorderHandle.isVisible = !isOnlyItem

        reorderHandle.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN && view !is EditText) {
                dragStartListener.onStartDrag(this)
                return@setOnTouchListener true
            } else false
        }
    }

    private fun setupEditFieldButton(customFieldId: String) {
        // Without both a button and a listener the edit action is not offered.
        if (editFieldButton == null || customFieldEditClickListener == null)
            return

        showButton(editFieldButton)

        editFieldButton.setOnClickListener {
            customFieldEditClickListener.onCustomFieldEditClick(customFieldId)
        }
    }

    /**
     * Non-PII fields never show the shield or install shield listeners.
     */
    override fun checkAndShowPiiShield(secretField: SecretField) {
        if (!secretField.isPii)
            return

        val text = valueTextField.text?.toString().orEmpty()
        // The shield is shown while there is text or the field has focus, so an empty field the
        // user is typing into is still covered.
        showPiiShield(text.isNotEmpty() || valueTextField.hasFocus())

        // Text fields track focus changes, other fields track text changes; these listeners are
        // added each time this runs.
        if (secretField.isTextField())
            setupPiiShieldForTextField()
        else
            setupPiiShieldForOtherFields()
    }

    private fun setupPiiShieldForTextField() {
        // Focus keeps the shield visible while empty; losing focus on an empty field hides it.
        valueTextField.setOnFocusChangeListener { _, hasFocus ->
            showPiiShield(!valueTextField.text.isNullOrEmpty() || hasFocus)
        }
        // The PII hint replaces any helper text currently shown.
        setErrorOrHelperText(hintText = valueTextField.context.getString(R.string.pii_hint_toast_message))
    }

    /**
     * Enforcement needs all three: an enterprise account, the provider's enforce setting and a
     * mandatory field.
     */
    fun isPasswordPolicyEnforced(secretField: SecretField, isEnterprise: Boolean): Boolean {
        return isEnterprise && passwordPolicyProvider.isEnforcePolicy && secretField.isMandatory
    }

    /**
     * Validates the input and updates the UI.
     *
     * @param textView editing view for edit and un-masking it when it's view mode.
     * @param secretField SecretField
     * @param isShowErrorImmediately to show error immediately after validation irrespective of field interaction
     */
    open fun validateAndUpdateUI(
        textView: TextView,
        secretField: SecretField,
        isShowErrorImmediately: Boolean
    ) {
        // Validation runs synchronously here and its result is applied to the UI straight away.
        validate(textView, secretField) { isValid: Boolean, validationMessage: String? ->
            updateUiOnValidation(secretField, isValid, validationMessage, isShowErrorImmediately)
        }
    }

    /**
     * Validates the input and passes the validation result to a callback for further processing.
     *
     * @param textView view containing the input to validate
     * @param secretField SecretField
     * @param onValidationComplete callback function to handle the validation result
     */
    open fun validate(
        textView: TextView,
        secretField: SecretField,
        onValidationComplete: (Boolean, String?) -> Unit
    ) {
        // A missing enterprise value counts as non-enterprise, so policy enforcement stays off
        // until the LiveData has emitted true.
        val isEnterprise = isEnterpriseLiveData.value == true
        val isPasswordPolicyEnforced = isPasswordPolicyEnforced(secretField, isEnterprise)

        val validationData: PasswordValidationResult? =
            secretValidationHandler?.validateSecretField(
                textView.text?.toString().orEmpty(),
                secretField,
                isEnterprise,
                policyLiveData?.value,
                isPasswordPolicyEnforced,
                isCustomData
            )

        // With no validation handler there is no result, so the field counts as valid and no error
        // message is produced.
        val isValid = validationData?.isValid ?: true
        val errorMsg: String? =
            if (validationData != null) validationData.getErrorMessage(
                textView.context
            ) else null

        // The callback is always invoked, even when no handler is present.
        onValidationComplete(isValid, errorMsg)
    }

    /**
     * Updates the UI with the validation result.
     *
     * @param secretField SecretField
     * @param isValid Boolean indicating whether the validation passed
     * @param errorMessage String representing the error message if the validation failed
     * @param isShowErrorImmediately Boolean indicating whether to show the error message immediately after validation
     *                               irrespective of field interaction
     */
    open fun updateUiOnValidation(
        secretField: SecretField,
        isValid: Boolean,
        errorMessage: String?,
        isShowErrorImmediately: Boolean
    ) {
        // A failing field only shows its error when forced or when an error is already visible, so
        // a user is not flagged before touching the field; with no branch matching, the current
        // text is left as is.
        when {
            // Validation passed for a text field with no error message
            isValid && secretField.isTextField() && (errorMessage == null) -> setErrorOrHelperText(errorMessage = null)

            // Validation passed but there is an error message (e.g., non-error warning)
            isValid && (errorMessage != null) -> setErrorOrHelperText(errorMessage)

            // Validation failed and should display the error message immediately
            !isValid && (isShowErrorImmediately || isShowingError()) -> setErrorOrHelperText(errorMessage)
        }

        // Show or hide the PII (Personally Identifiable Information) shield based on the secret field
        checkAndShowPiiShield(secretField)
    }

    /**
     * Returns whether an error is currently being shown for the text field.
     *
     * @return Boolean indicating whether an error is being shown for the text field
     */
    abstract fun isShowingError(): Boolean

    /**
     * Sets the error or helper text for the text field.
     *
     * @param errorMessage String representing the error message to display
     * @param hintText String representing the helper text to display
     */
    abstract fun setErrorOrHelperText(errorMessage: String? = null, hintText: String? = null)

    /**
     * True means the shield is shown next to the label; false hides it.
     */
    abstract fun showPiiShield(isShowNextToLabel: Boolean)

    companion object {
    }
}
