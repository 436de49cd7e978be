/*
 * Binds one editable text-input secret field in a list and adds live validation to the base view
 * holder. Each bindTo call runs the base binding first, then may focus the field and open the
 * keyboard, then replaces the password-policy observer, the enterprise-flag observer and the text
 * watcher left from the previous bind. All three triggers call validateAndUpdateUI. Policy and
 * enterprise changes always show errors, while typing shows them only when isShowErrorOnType is
 * true. Subclasses supply the storage for the watcher handle and for that flag.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.text.Editable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.extension.showKeyBoard
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.views.ZVTextInputEditText
import java.io.Closeable
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.extensions.isFileField
import com.zoho.sdk.vault.extensions.isPasswordField

abstract class EditableTextInputSecretFieldViewHolder(
    itemView: View,
    passwordGeneratorButton: ImageView?,
    togglePasswordButton: ImageView?,
    copyToClipboardButton: ImageView?,
    reorderHandle: View?,
    dragStartListener: OnStartDragListener?,
    editFieldButton: View?,
    customFieldEditClickListener: OnCustomFieldEditClickListener?,
    editText: ZVTextInputEditText,
    mode: EditMode,
    isCustomData: Boolean,
    isEnterpriseLiveData: LiveData<Boolean>,
    policyLiveData: LiveData<PasswordPolicy>?,
    lifecycleOwner: LifecycleOwner,
    secretValidationHandler: SecretValidationHandler?,
    recyclerViewItemClickListener: RecyclerViewItemClickListener?,
    passwordPolicyProvider: PasswordPolicyProvider,
    secretProvider: SecretProvider
) : EditableSecretFieldViewHolder(
    itemView,
    editText,
    passwordGeneratorButton,
    togglePasswordButton,
    copyToClipboardButton,
    reorderHandle,
    dragStartListener,
    editFieldButton,
    customFieldEditClickListener,
    isEnterpriseLiveData,
    policyLiveData,
    mode,
    isCustomData,
    secretValidationHandler,
    recyclerViewItemClickListener,
    passwordPolicyProvider,
    secretProvider
), OnGeneratedPasswordSetListener {

    /**
     * The constructor parameter is otherwise only handed to the superclass, so it is kept here to
     * fill in generated passwords.
     */
    private val editText: ZVTextInputEditText = editText

    /**
     * Handle for the current text watcher; closing it detaches that watcher, so each bind closes
     * the old handle before storing a new one.
     */
    abstract var textWatchWatcherRemover: Closeable?

    private val lifecycleOwner: LifecycleOwner = lifecycleOwner

    /**
     * Holds the observer registered for the current bind, or null when the bound field is not a
     * password field or no policy is enforced.
     */
    private var policyObserver: Observer<PasswordPolicy>? = null

    /**
     * Replaced on every bind, whatever the field type, so it is non-null after the first bind.
     */
    private var enterpriseObserver: Observer<Boolean>? = null

    /**
     * Controls error display only for validation caused by typing; the policy and enterprise
     * observers pass true regardless.
     */
    abstract val isShowErrorOnType: Boolean

    /**
     * Puts the cursor after the last character: for example, a 16-character password gives
     * selection 16, and a null text length counts as 0.
     */
    override fun setGeneratedPassword(generatedPassword: String) {
        editText.setText(generatedPassword)
        editText.requestFocus()
        val textSize = if (editText.text?.length == null) 0 else editText.text?.length
        editText.setSelection(textSize!!)
    }

    /**
     * Every observer and the watcher capture this secretField, so later callbacks validate against
     * the field that is currently shown rather than one bound earlier to this reused holder.
     */
    override fun bindTo(
        secretField: SecretField,
        customFieldId: String?,
        isShowKeyboardOrFileSelector: Boolean,
        hasPasswordGenerator: Boolean,
        isFirstItem: Boolean,
        isLastElement: Boolean,
        totalFileSize: Long?
    ) {
        secretField.isFileField()
        super.bindTo(
            secretField,
            customFieldId,
            isShowKeyboardOrFileSelector,
            hasPasswordGenerator,
            isFirstItem,
            isLastElement,
            totalFileSize
        )
        if (isShowKeyboardOrFileSelector) {
            editText.requestFocus()
            editText.showKeyBoard()
        }
        // Policy and enterprise observers from the previous bind are removed before new ones are
        // registered with the same owner.
        setupPasswordPolicyValidation(secretField)
        setupEnterpriseValidation(secretField)

        addSecureDataTextWatcher(secretField) {
            validateAndUpdateUI(valueTextField, secretField, isShowErrorOnType)
        }
    }

    // File fields are watched without secure data; any previous watcher is closed first.
    open fun addSecureDataTextWatcher(secretField: SecretField, onTextChanged: (Editable) -> Unit) {
        if (!secretField.isFileField()) {
            textWatchWatcherRemover?.close()
            // Non-file fields must carry secureData; a null value here throws a
            // NullPointerException during bind.
            val secretValue = secretField.secureData!!
            textWatchWatcherRemover =
                valueTextField.addTextChangedWatcher(secretValue, onTextChanged)
        } else {
            textWatchWatcherRemover?.close()
            textWatchWatcherRemover =
                valueTextField.addTextChangedWatcher(null, onTextChanged)
        }
    }

    private fun setupPasswordPolicyValidation(secretField: SecretField) {
        // Unregistering first matters because a stale observer would keep validating the
        // previously bound field.
        policyObserver?.let { policyLiveData?.removeObserver(it) }
        policyObserver = null
        val isApplyPolicy =
            isPasswordPolicyEnforced(secretField, isEnterpriseLiveData.value == true)
        if (secretField.isPasswordField() && isApplyPolicy) {
            val observer = Observer<PasswordPolicy> {
                validateAndUpdateUI(valueTextField, secretField, true)
            }
            policyObserver = observer
            // If policyLiveData is null, nothing is observed. Otherwise LiveData delivers its
            // current value to the new observer once the owner is active, so validation can run
            // right away.
            policyLiveData?.observe(lifecycleOwner, observer)
        }
    }

    private fun setupEnterpriseValidation(secretField: SecretField) {
        enterpriseObserver?.let { isEnterpriseLiveData.removeObserver(it) }
        // Registered for every field type, so any change to the enterprise flag revalidates the
        // field with errors shown.
        val observer = Observer<Boolean> {
            validateAndUpdateUI(valueTextField, secretField, true)
        }
        enterpriseObserver = observer
        isEnterpriseLiveData.observe(lifecycleOwner, observer)
    }
}
