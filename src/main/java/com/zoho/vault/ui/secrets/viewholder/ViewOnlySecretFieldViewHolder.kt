/*
 * A read-only row that renders one secret field for a list, built on BaseSecretFieldViewHolder
 * with the edit mode fixed to READ_ONLY. It overrides the base hooks for configuring the text
 * view, showing the value, setting the label and showing the PII marker. The view it shows depends
 * on the field: a masked value is hidden, a file field shows its file name or a no-access message,
 * and any other field loads its secure data through the SecretProvider.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.hasViewAccessForFileOrPasswordField
import com.zoho.sdk.vault.extensions.hidePassword
import com.zoho.sdk.vault.extensions.isFileField
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.R
import com.zoho.vault.databinding.SecretDetailsListItemBinding
import com.zoho.vault.extension.ellipsizedText
import com.zoho.vault.extension.showNoAccessMessage
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.RecyclerViewItemClickListener

open class ViewOnlySecretFieldViewHolder : BaseSecretFieldViewHolder {

    /**
     * Nullable because some layouts have no PII icon, in which case showPiiShield does nothing.
     */
    private val piiImageView: ImageView?
    private val fieldLabel: TextView

    /**
     * Every instance is built with EditMode.READ_ONLY; the label and PII views are kept here, and
     * the value-related views go to the base class.
     */
    constructor(
        itemView: View,
        piiImageView: ImageView?,
        fieldLabel: TextView,
        valueTextField: TextView,
        passwordGeneratorButton: ImageView?,
        togglePasswordButton: ImageView?,
        copyToClipboardButton: ImageView?,
        isCustomData: Boolean,
        secretValidationHandler: SecretValidationHandler?,
        recyclerViewItemClickListener: RecyclerViewItemClickListener?,
        passwordPolicyProvider: PasswordPolicyProvider,
        secretProvider: SecretProvider
    ) : super(
        itemView, valueTextField, passwordGeneratorButton, togglePasswordButton,
        copyToClipboardButton, EditMode.READ_ONLY, isCustomData,
        secretValidationHandler, recyclerViewItemClickListener, passwordPolicyProvider,
        secretProvider
    ) {
        this.piiImageView = piiImageView
        this.fieldLabel = fieldLabel
    }

    /**
     * Convenience constructor that takes each view from the data-binding layout and delegates to
     * the constructor above.
     */
    constructor(
        binding: SecretDetailsListItemBinding,
        isCustomData: Boolean,
        secretValidationHandler: SecretValidationHandler?,
        recyclerViewItemClickListener: RecyclerViewItemClickListener?,
        passwordPolicyProvider: PasswordPolicyProvider,
        secretProvider: SecretProvider
    ) : this(
        binding.root,
        binding.piiImageView,
        binding.fieldLabel,
        binding.fieldValue,
        binding.passwordGeneratorButton,
        binding.togglePasswordButton,
        binding.copyToClipboardButton,
        isCustomData, secretValidationHandler, recyclerViewItemClickListener,
        passwordPolicyProvider, secretProvider
    )

    override fun configureTextField(props: FieldProperties) {
        super.configureTextField(props)
        // Only single-line fields are ellipsized, so text areas keep their full multi-line text.
        if (!props.isTextArea) {
            valueTextField.ellipsizedText()
        }
    }

    override fun showCurrentData(secretField: SecretField, props: FieldProperties) {
        val context = valueTextField.context
        // Masking is applied only when the field also grants view access; otherwise the file and
        // plain branches below decide what is shown.
        if (props.isMasked && secretField.hasViewAccessForFileOrPasswordField) {
            //passworditem
            valueTextField.hidePassword(EditMode.READ_ONLY, customInputType)
        } else if (secretField.isFileField()) {
            if (secretField.hasViewAccessForFileOrPasswordField) {
                //fileItem
                valueTextField.text = secretField.fileName
            } else {
                // A file field without view access shows the localized no-access message in place
                // of its file name.
                valueTextField.showNoAccessMessage(context.getString(R.string.security_exception_no_view_access))
            }
        } else {
            //normalItem
            if (props.isTextArea) {
                // Text areas get their layout adjusted and are given the provider's clipboard
                // handler.
                adjustViewsForTextArea(true, secretProvider.clipboardHandler)
            }
            // The secure data is loaded through the provider; on failure the error is toasted, and
            // if toastVaultError returns a message, that message is also shown in the field as a
            // no-access notice.
            valueTextField.showSecureData(
                secretField.secureData, secretProvider, false
            ) { vaultResponseException: VaultResponseException ->
                vaultResponseException.toastVaultError()
                    ?.let { valueTextField.showNoAccessMessage(errorMessage = it) }
            }
        }
    }

    override fun setLabel(label: String, secretField: SecretField) {
        fieldLabel.text = label
    }

    override fun showPiiShield(secretField: SecretField) {
        // The marker is only ever made visible here, never hidden again.
        piiImageView?.let {
            it.isVisible = true
        }
    }
}
