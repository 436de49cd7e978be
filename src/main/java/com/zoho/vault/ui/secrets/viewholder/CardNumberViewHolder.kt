/*
 * Binds a card-number secret field in a list item. Read-only modes show the value masked and
 * ellipsized. Editable modes load the stored value into the input, check it when focus leaves, and
 * restrict typing to digits, spaces and hyphens once the text fits that pattern. The base bindTo
 * runs first, and the class then adjusts the shared detailField binding. Validation goes through
 * the optional SecretValidationHandler, and no error is set when it is absent.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.text.InputType
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.InputFilterForRegex
import com.zoho.sdk.vault.extensions.disablePersonalizedLearning
import com.zoho.sdk.vault.extensions.hidePassword
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.R
import com.zoho.vault.databinding.ItemSecretFieldInputLayoutBinding
import com.zoho.vault.extension.ellipsizedText
import com.zoho.vault.extension.moveCursorToEnd
import com.zoho.vault.extension.showNoAccessMessage
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import java.util.regex.Pattern

/**
 * All constructor arguments are forwarded unchanged to SecretDataViewHolder; this class overrides
 * only display flags, input type, binding and validation.
 */
class CardNumberViewHolder(
    binding: ItemSecretFieldInputLayoutBinding,
    mode: EditMode,
    isCustomData: Boolean,
    dragStartListener: OnStartDragListener?,
    customFieldEditClickListener: OnCustomFieldEditClickListener?,
    lifecycleOwner: LifecycleOwner,
    isEnterprise: LiveData<Boolean>,
    policyLiveData: LiveData<PasswordPolicy>?,
    secretValidationHandler: SecretValidationHandler?,
    recyclerViewItemClickListener: RecyclerViewItemClickListener?,
    passwordPolicyProvider: PasswordPolicyProvider,
    secretProvider: SecretProvider
) : SecretDataViewHolder(
    binding,
    mode,
    isCustomData,
    dragStartListener,
    customFieldEditClickListener,
    lifecycleOwner,
    isEnterprise,
    policyLiveData,
    secretValidationHandler,
    recyclerViewItemClickListener,
    passwordPolicyProvider,
    secretProvider
) {


    override val shouldColorPasswordField: Boolean = false

    /**
     * Set to false; errors for this field are set here only when focus leaves, in
     * validateOnFocusLost.
     */
    override var isShowErrorOnType: Boolean = false

    /**
     * Passed to hidePassword and disablePersonalizedLearning so both treat the field as
     * phone-class input.
     */
    override val customInputType: Int? = InputType.TYPE_CLASS_PHONE

    companion object {
        /**
         * Matches a whole string made only of digits, spaces and hyphens, including the empty
         * string; e.g. "4111 1111-1111" matches, "4111a" does not.
         */
        private val CARD_NUMBER_INPUT_FILTER_REGEX: Pattern = "^[\\d -]*$".toPattern()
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

        // The hasPasswordGenerator argument is ignored and false is passed instead.
        super.bindTo(
            secretField, customFieldId, isShowKeyboardOrFileSelector,
            false, isFirstItem, isLastElement, totalFileSize
        )

        // Read-only modes keep the value masked and shortened; only editable modes load the real
        // value and attach the focus check.
        if (!mode.isEditable()) {
            val detailField = binding.detailField
            detailField.hidePassword(mode, customInputType)
            detailField.ellipsizedText()
        } else {
            setupEditableField(secretField)
            // setOnFocusChangeListener replaces any listener set earlier on detailField, so each
            // bind leaves exactly one focus check.
            binding.detailField.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validateOnFocusLost(secretField)
                }
            }
        }
    }

    private fun setupEditableField(secretField: SecretField) {
        val detailField = binding.detailField
        // Loads the secret value through secretProvider; on success the cursor moves to the end,
        // and on failure a message derived from the error, if there is one, is shown in the field.
        detailField.showSecureData(
            secretField.secureData,
            secretProvider,
            false,
            {
                detailField.moveCursorToEnd()
            },
            { error ->
                error.toastVaultError()?.let { detailField.showNoAccessMessage(it) }
            }
        )
        detailField.disablePersonalizedLearning(customInputType = customInputType)
    }

    override fun validateAndUpdateUI(
        textView: TextView,
        secretField: SecretField,
        isShowErrorImmediately: Boolean
    ) {
        // Missing text is treated as empty, which still matches the filter pattern.
        val input = binding.detailField.text?.toString() ?: ""

        // The handler is called with true as its third argument and its result is not read here.
        secretValidationHandler?.validateCardNumberField(input, secretField, true)

        // The filter is installed only when the current text already fits the pattern, so text
        // with other characters leaves the filters unchanged. When it is installed, it replaces
        // the whole filter array, dropping any filters set before.
        val noSpaceFilter = InputFilterForRegex(CARD_NUMBER_INPUT_FILTER_REGEX)
        if (CARD_NUMBER_INPUT_FILTER_REGEX.matcher(input).find()) {
            if (!binding.detailField.filters.contains(noSpaceFilter))
                binding.detailField.filters = arrayOf(noSpaceFilter)
        }
    }

    private fun validateOnFocusLost(secretField: SecretField) {
        val input = binding.detailField.text?.toString() ?: ""
        // Empty input is skipped and leaves any existing error as it is; a missing handler returns
        // without setting an error.
        if (input.isNotEmpty()) {
            val (isValid, _) = secretValidationHandler?.isValidCardNumber(input, true) ?: return
            if (!isValid) {
                // The field's label fills the format argument of
                // common_input_validation_error_text.
                binding.detailInputLayout.error = binding.detailField.context.getString(
                    R.string.common_input_validation_error_text,
                    secretField.label
                )
            }
        }
    }
}
