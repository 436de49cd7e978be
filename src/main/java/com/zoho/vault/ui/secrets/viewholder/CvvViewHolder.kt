/*
 * Binds a CVV secret field whose input is numeric. Each validation pass checks the value through
 * SecretValidationHandler and adds a 4-character length filter and a digits-only filter when the
 * current text permits. It then reports the result with no message. bindTo runs the base binding
 * first, with the generator flag forced to false, then attaches a focus listener that sets or
 * clears the input layout's error when focus leaves a non-empty field. A missing handler makes
 * every value count as valid.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.text.InputFilter
import android.text.InputType
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.InputFilterForRegex
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.R
import com.zoho.vault.databinding.ItemSecretFieldInputLayoutBinding
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import java.io.Closeable
import java.util.regex.Pattern

class CvvViewHolder(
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

    companion object {
        /**
         * Matches 0 to 4 digits and nothing else; e.g. "123" and "" match, while "12345" and "12a"
         * do not.
         */
        private val CVV_INPUT_FILTER_REGEX: Pattern = "^\\d{0,4}$".toPattern()
    }

    override fun validate(
        textView: TextView,
        secretField: SecretField,
        onValidationComplete: (
            isValid: Boolean,
            errorMessage: String?
        ) -> Unit
    ) {
        val input = binding.detailField.text?.toString() ?: ""

        // Missing text counts as empty, and with no handler the value is taken as valid.
        val isValid = secretValidationHandler?.validateCvvField(input, secretField) ?: true

        val noSpaceFilter = InputFilterForRegex(CVV_INPUT_FILTER_REGEX)

        val maxLengthInputFilter = InputFilter.LengthFilter(4)

        // Works on a copy of the existing filters so earlier ones are kept; new filters are
        // inserted at index 0.
        val inputFilters = binding.detailField.filters.toMutableList()
        // For "123" the length cap is added, then the regex filter goes in front of it, giving
        // regex, length, then the earlier filters. For "12345" neither is added, and for "12a"
        // only the length cap is added.
        if (input.length <= 4 && !inputFilters.contains(maxLengthInputFilter)) {
            inputFilters.add(0, maxLengthInputFilter)
        }

        if (CVV_INPUT_FILTER_REGEX.matcher(input).find()) {
            if (!inputFilters.contains(noSpaceFilter))
                inputFilters.add(0, noSpaceFilter)
        }
        // Assigning the array is what makes the added filters take effect on the field.
        binding.detailField.filters = inputFilters.toTypedArray()

        // No error message is passed, even when the value is invalid.
        onValidationComplete(isValid, null)
    }

    override val customInputType: Int? = InputType.TYPE_CLASS_NUMBER

    override val shouldColorPasswordField: Boolean = false

    override var textWatchWatcherRemover: Closeable? = null


    /**
     * Errors are not shown while typing; the focus listener sets or clears them when focus leaves.
     */
    override var isShowErrorOnType: Boolean = false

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

        setupFocusListener(secretField)
    }

    override fun configureTextField(props: FieldProperties) {
        super.configureTextField(props)
        // Set after the base configuration, so the field ends up numeric whatever type the base
        // class applied.
        binding.detailField.inputType = InputType.TYPE_CLASS_NUMBER
    }

    private fun setupFocusListener(secretField: SecretField) {
        // Replaces any earlier focus listener on detailField.
        binding.detailField.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val input = binding.detailField.text?.toString() ?: ""
                // Empty text is skipped, so an earlier error stays in place.
                if (input.isNotEmpty()) {
                    // Only the first element of the pair is used; with no handler the default pair
                    // makes the value valid, which clears the error.
                    val (isValid) = secretValidationHandler?.isValidCvv(input) ?: Pair(true, "")
                    if (!isValid) {
                        binding.detailInputLayout.error = binding.detailField.context.getString(
                            R.string.common_input_validation_error_text,
                            secretField.label
                        )
                    } else {
                        binding.detailInputLayout.error = null
                    }
                }
            }
        }
    }
}
