/*
 * Drives a "valid thru" secret field in a list row. Binding shows the stored value, then either
 * ellipsizes it in read-only mode or turns the EditText into a numeric field limited to five
 * characters. While editing, a TextWatcher records the text before each change. For each change
 * the regex accepts, it picks a handler by the new length; the handler inserts, restores or
 * removes the '/' separator and moves the cursor. afterTextChanged then copies the text into the
 * secret's newValue and revalidates, and losing focus flags a rejected non-empty value as an
 * error.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.InputFilterForRegex
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.R
import com.zoho.vault.databinding.ItemSecretFieldInputLayoutBinding
import com.zoho.vault.extension.addCharAtIndex
import com.zoho.vault.extension.ellipsizedText
import com.zoho.vault.extension.moveCursorToEnd
import com.zoho.vault.extension.setMaxLength
import com.zoho.vault.extension.showKeyBoard
import com.zoho.vault.extension.showNoAccessMessage
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener

import java.io.Closeable
import java.util.regex.Pattern

class ValidThruViewHolder(
    private val validThruBinding: ItemSecretFieldInputLayoutBinding,
    mode: EditMode,
    isCustomData: Boolean,
    dragStartListener: OnStartDragListener?,
    customFieldEditClickListener: OnCustomFieldEditClickListener?,
    isEnterprise: LiveData<Boolean>,
    policyLiveData: LiveData<PasswordPolicy>?,
    lifecycleOwner: LifecycleOwner,
    secretValidationHandler: SecretValidationHandler?,
    recyclerViewItemClickListener: RecyclerViewItemClickListener?,
    passwordPolicyProvider: PasswordPolicyProvider,
    secretProvider: SecretProvider
) : SecretDataViewHolder(
    validThruBinding,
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

    override fun bindTo(
        secretField: SecretField,
        customFieldId: String?,
        isShowKeyboardOrFileSelector: Boolean,
        hasPasswordGenerator: Boolean,
        isFirstItem: Boolean,
        isLastElement: Boolean,
        totalFileSize: Long?
    ) {
        // Whatever the caller passes, customFieldId is replaced by null and hasPasswordGenerator
        // by false, so the base binding never sees either for this field.
        super.bindTo(secretField, null, isShowKeyboardOrFileSelector, false, isFirstItem, isLastElement, totalFileSize)
        setCurrentValue(secretField)
        if (mode.isReadOnly()) {
            validThruBinding.detailField.ellipsizedText()
        } else {
            validThruBinding.detailField.setupEditableField(secretField)
        }
    }

    private fun setCurrentValue(secretField: SecretField) {
        with(validThruBinding.detailField) {
            // The cursor moves to the end only in the completion callback, after the value is in
            // the field; on denied access a message appears only if toastVaultError yields one.
            showSecureData(secretField.secureData, secretProvider, false, onCompleteListener = {
                moveCursorToEnd()
            }, onNoAccess = { zsVaultError ->
                zsVaultError.toastVaultError()?.let {
                    showNoAccessMessage(it)
                }
            })
        }
    }

    private fun EditText.setupEditableField(secretField: SecretField) {
        filters = arrayOf(InputFilterForRegex(VALID_THRU_INPUT_FILTER_REGEX))
        inputType = InputType.TYPE_CLASS_NUMBER
        // Five is the longest text the regex accepts: two digits, '/', two digits.
        setMaxLength(5)
        setOnFocusChangeListener { _, hasFocus ->
            handleFocusChange(hasFocus, secretField, context)
        }
        // Validates once at setup, so an already stored value is checked before any edit.
        validateField(secretField)
    }

    override fun addSecureDataTextWatcher(secretField: SecretField, onTextChanged: (Editable) -> Unit) {
        super.addSecureDataTextWatcher(secretField, onTextChanged)
        // Closes whatever remover is held after the super call before adding a new watcher, so
        // rebinding a recycled row does not stack watchers on the same EditText.
        textWatchWatcherRemover?.close()
        val createTextWatcher = createTextWatcher(secretField)
        validThruBinding.detailField.addTextChangedListener(createTextWatcher)
        // The Closeable holds this exact watcher instance so the next bind can detach it.
        textWatchWatcherRemover = Closeable {
            validThruBinding.detailField.removeTextChangedListener(createTextWatcher)
        }
    }

    private fun EditText.validateField(secretField: SecretField) {
        // Uses empty text when the field has none, then calls showPiiShield for the field.
        val newValue: String = text?.toString().orEmpty()
        secretValidationHandler?.validateValidThruField(newValue, secretField)
        showPiiShield(secretField)
    }

    private fun EditText.handleFocusChange(hasFocus: Boolean, secretField: SecretField, context: Context) {
        val newValue = this.text?.toString().orEmpty()
        if (hasFocus.not()) {
            // An error is set only when the field loses focus with non-empty text the handler
            // rejects; with no handler the check is null == false, so no error appears.
            if (newValue.isNotEmpty() && secretValidationHandler?.isValidValidThru(newValue)?.first == false) {
                validThruBinding.detailInputLayout.error =
                    context.getString(R.string.common_input_validation_error_text, secretField.label)
            }
            this.hint = null
        } else {
            showKeyBoard()
            // The format hint shows only while the field is focused and is removed on blur.
            this.hint = context.getString(R.string.payment_category_valid_thru_format_hint)
        }
    }

    private fun createTextWatcher(secretField: SecretField): TextWatcher {
        return object : TextWatcher {
            /**
             * Text from just before the change; the handlers compare it with the new length to
             * tell typing from deleting.
             */
            private var previousLength: Int = 0
            private var previousText: String = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                s?.let {
                    previousLength = s.length
                    previousText = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // With anchors at both ends, find() needs the whole text to match, so any text the
                // regex rejects skips all slash handling.
                if (VALID_THRU_INPUT_FILTER_REGEX.matcher(s).find().not()) {
                    return
                }
                with(validThruBinding.detailField) {
                    // Each setText in a handler fires this watcher again, so before/onTextChanged
                    // rerun on the rewritten text with previousLength updated; length 0 falls
                    // through untouched.
                    when (s?.length ?: 0) {
                        1 -> handleSingleChar(s)
                        2 -> handleTwoChars(s)
                        3 -> handleThreeChars(s)
                        4 -> handleFourChars(s, start)
                        5 -> handleFiveChars(s)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val rawContent = validThruBinding.detailField.text?.toString().orEmpty()
                // secureData must be non-null here, or the !! throws; the whole text, slash
                // included, becomes the new value.
                secretField.secureData!!.newValue = rawContent
                validThruBinding.detailField.validateField(secretField)
                // Clearing the error on every change means a blur-time error lasts only until the
                // next edit.
                validThruBinding.detailInputLayout.error = null
            }

            // Handlers
            private fun EditText.handleSingleChar(s: CharSequence?) {
                // A lone '/' typed into an empty field is cleared.
                if (s?.first() == '/') {
                    setText("")
                }
            }

            private fun EditText.handleTwoChars(s: CharSequence?) {
                // Growing from 0 or 1 character (typing 2 after 1 gives 12), or shrinking from 4
                // or 5 to two characters, goes through addSlash with '/' at index 2 and the cursor
                // at the end.
                if (previousLength <= 1 || previousLength >= 4) {
                    this.addSlash(s)
                }
                if (previousLength == 3) {
                    when {
                        // Backspacing the trailing '/' of 12/ leaves 12, which is cut to 1, so the
                        // slash and the digit before it go together.
                        previousText.last() == '/' -> {
                            setText(s?.dropLast(1))
                            setSelection(text?.length ?: 1)
                        }

                        // Deleting the '/' from 1/2 leaves 12; addSlash puts '/' back at index 1
                        // and the cursor before it.
                        previousText[1] == '/' && s?.last() != '/' -> this.addSlash(s, 1, 1)
                        // Otherwise a slash-free result, e.g. 12 from 123, gets '/' after the two
                        // digits.
                        s.toString().contains('/').not() -> this.addSlash(s)
                    }
                }
            }

            private fun EditText.handleThreeChars(s: CharSequence?) {
                // A jump from 0 or 1 character straight to 3, such as a paste, also gets the
                // slash.
                if (previousLength <= 1) {
                    this.addSlash(s)
                }
                if (previousLength == 4) {
                    // Deleting the '/' of 12/3 gives 123; the slash is put back at index 2 and the
                    // cursor set to 2, just before it.
                    if (s.toString().contains('/').not()) {
                        this.addSlash(s, selectionIndex = 2)
                    }
                }
            }

            private fun EditText.handleFourChars(s: CharSequence?, start: Int) {
                if (previousLength <= 1) {
                    this.addSlash(s)
                }
                if (previousLength == 5) {
                    if (s.toString().contains('/').not()) {
                        // Deleting the '/' of 12/34 gives 1234; the slash is restored, and the
                        // cursor goes to the end when start is 4, otherwise to index 2.
                        this.addSlash(s, selectionIndex = if (start == 4) -1 else 2)
                    }
                }
                if (previousLength == 4) {
                    this.addSlash(s)
                }
                if (previousLength == 3) {
                    if (s?.first() == '/') {
                        // Growing from 3 to 4 characters when the text begins with '/' removes the
                        // one character just inserted at start and leaves the cursor there.
                        val slashRemovedString = s.subSequence(0, start).toString() + s.subSequence(start + 1, s.length).toString()
                        setText(slashRemovedString)
                        setSelection(start)
                    }
                }
            }

            private fun EditText.handleFiveChars(s: CharSequence?) {
                // Growing from 3 to 5 with a leading '/' keeps only the first three characters and
                // puts the cursor after them.
                if (previousLength == 3) {
                    if (s?.first() == '/') {
                        setText(s.dropLast(2))
                        setSelection(3)
                    }
                }
            }

            /**
             * index chooses where the '/' goes; a selectionIndex of -1 puts the cursor at the end
             * of the new text, and any other value is used as the cursor position.
             */
            private fun EditText.addSlash(currentText: CharSequence?, index: Int = 2, selectionIndex: Int = -1) {
                with(this) {
                    this.setText(currentText?.addCharAtIndex('/', index))
                    if (selectionIndex == -1) {
                        text?.let { setSelection(text.length) }
                    } else {
                        setSelection(selectionIndex)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Both digit groups and the slash are optional, so empty text and a slash-free 123 also
         * match; the handlers rely on this to see text whose slash is missing.
         */
        private val VALID_THRU_INPUT_FILTER_REGEX =
            Pattern.compile("^\\d{0,2}(/?)\\d{0,2}\$") // that matches: 01, 01/, 01/34
    }
}
