/*
 * Concrete row view holder built from ItemSecretFieldInputLayoutBinding, which wires the binding's
 * views into the editable text-input base class. It stores the watcher handle and turns on error
 * display while typing. It also draws the base class's error, helper text, label, PII and
 * button-visibility requests onto detailInputLayout and the two PII icons.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.hasViewAccessForFileOrPasswordField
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
import com.zoho.sdk.vault.extensions.isTextField
import com.zoho.sdk.vault.extensions.isVisible

/**
 * The binding's moreOptions view acts as the edit-field button and detailField acts as the edit
 * text that takes typed and generated values.
 */
open class SecretDataViewHolder(
    val binding: ItemSecretFieldInputLayoutBinding,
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
) : EditableTextInputSecretFieldViewHolder(
    binding.root,
    binding.passwordGeneratorButton,
    binding.togglePasswordButton,
    binding.copyToClipboardButton,
    binding.reorderHandle,
    dragStartListener,
    binding.moreOptions,
    customFieldEditClickListener,
    binding.detailField,
    mode,
    isCustomData,
    isEnterprise,
    policyLiveData,
    lifecycleOwner,
    secretValidationHandler,
    recyclerViewItemClickListener,
    passwordPolicyProvider,
    secretProvider
) {

    /**
     * Backing storage for the handle that the base class closes and replaces on each bind.
     */
    override var textWatchWatcherRemover: Closeable? = null

    /**
     * Errors appear while the user types, not only when policy or enterprise changes come in.
     */
    override val isShowErrorOnType: Boolean = true

    override fun bindTo(
        secretField: SecretField,
        customFieldId: String?,
        isShowKeyboardOrFileSelector: Boolean,
        hasPasswordGenerator: Boolean,
        isFirstItem: Boolean,
        isLastElement: Boolean,
        totalFileSize: Long?
    ) {
        secretField.hasViewAccessForFileOrPasswordField
        super.bindTo(
            secretField,
            customFieldId,
            isShowKeyboardOrFileSelector,
            hasPasswordGenerator,
            isFirstItem,
            isLastElement,
            totalFileSize
        )
        // Runs after super.bindTo, so any error set during binding, including one from an observer
        // that fires on registration, is cleared; helper text is left as it was.
        val layout = binding.detailInputLayout
        layout.isHelperTextEnabled = true
        layout.isHintAnimationEnabled = true
        layout.error = null
    }

    /**
     * An error takes precedence over helper text, and empty strings count as absent. For example,
     * ("Too short", "Hint") shows only the error, while ("", "Hint") shows only the hint.
     */
    override fun setErrorOrHelperText(errorMessage: String?, helperText: String?) {
        val layout = binding.detailInputLayout
        if (!errorMessage.isNullOrEmpty()) {
            layout.helperText = null
            layout.error = errorMessage
        } else if (!helperText.isNullOrEmpty()) {
            layout.error = null
            layout.helperText = helperText
        } else {
            layout.error = null
            layout.helperText = null
        }
    }

    /**
     * Reliable because this class clears errors with null rather than an empty string.
     */
    override fun isShowingError(): Boolean {
        return binding.detailInputLayout.error != null
    }

    /**
     * The label goes into the floating hint, which animates because bindTo enables hint animation.
     */
    override fun setLabel(label: String, secretField: SecretField) {
        binding.detailInputLayout.hint = label
    }

    override fun showPiiShield(secretField: SecretField) {
        binding.piiImageView.isVisible = true

        // Non-text fields get only the icon.
        if (!secretField.isTextField()) return

        val layout = binding.detailInputLayout
        // The PII message is written only while helper text is disabled, so existing helper text
        // is not overwritten.
        if (!layout.isHelperTextEnabled) {
            layout.helperText = itemView.context.getString(R.string.pii_hint_toast_message)
        }
    }

    /**
     * Delegates to the layout extensions that also adjust margins for the shown or hidden button.
     */
    override fun toggleButtonVisibility(button: View, isShow: Boolean) {
        if (isShow) {
            binding.detailInputLayout.showAndUpdateMargins(button)
        } else {
            binding.detailInputLayout.hideAndUpdateMargins(button)
        }
    }

    /**
     * Exactly one of the two PII icons is visible: the one next to the label or the one for an
     * empty field.
     */
    override fun showPiiShield(isShowNextToLabel: Boolean) {
        binding.piiImageView.isVisible = isShowNextToLabel
        binding.piiImageViewForEmptyEditText.isVisible = !isShowNextToLabel
    }
}
