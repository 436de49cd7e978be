/*
 * Binds one SecretField into a RecyclerView row. bindTo clears the field's old validation errors,
 * then builds a FieldProperties snapshot from the edit mode and the field type. That snapshot
 * decides the masking, the data display, the label, the PII shield and which of the copy,
 * reveal-toggle and generator buttons appear. Whether the value is hidden is known only from the
 * TextView's current transformation method, so the click and long-press handlers both flip that
 * one state. Revealing goes through revealSecureData, whose callbacks restyle the text and swap
 * the toggle icon. Copying goes through copyToClipBoardAndClear or, in text areas, a filtered
 * selection action mode.
 */
package com.zoho.vault.ui.secrets.viewholder

import android.content.Context
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.extensions.allowCopyPaste
import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.hasViewAccessForFileOrPasswordField
import com.zoho.sdk.vault.extensions.hidePassword
import com.zoho.sdk.vault.extensions.isMasked
import com.zoho.sdk.vault.extensions.isPasswordField
import com.zoho.sdk.vault.extensions.isTextAreaField
import com.zoho.sdk.vault.extensions.isTextField
import com.zoho.sdk.vault.extensions.maskWithStars
import com.zoho.sdk.vault.extensions.revealSecureData
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.addDisplayWithLargeTextOption
import com.zoho.vault.extension.ellipsizedText
import com.zoho.vault.extension.getAddMandatoryStar
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.selectedText
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setColorizedPassword
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.extension.setLongPressAndHoldListener
import com.zoho.vault.extension.setThemeIconColor
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastIf
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.RecyclerViewItemClickListener

/**
 * Abstract base class for secret field ViewHolders that provides common functionality for displaying and
 * interacting with secret field values.
 *
 * Abstract methods that subclasses must implement:
 * - setLabel(label: String, secretField: SecretField) - Sets the field label
 * - showCurrentData(secretField: SecretField, props: FieldProperties) - Displays the field data
 * - showPiiShield(secretField: SecretField) - Shows the PII shield if applicable
 *
 * Subclasses can override:
 * - configureTextField(props: FieldProperties) - Configures text field display properties (default: masks and disallows copy)
 * - getCustomInputType(): Int? - Returns custom input type for special field types (default: null)
 * - getShouldColorPasswordField(): Boolean - Whether to apply colorization (default: true)
 * - toggleButtonVisibility(button: View, isShow: Boolean) - Custom button visibility logic (default: setVisible)
 * - checkAndShowPiiShield(secretField: SecretField) - Custom PII handling (default: calls showPiiShield if field.isPii)
 * - setupDisplayWithLargeText(secretField: SecretField, fragmentManager: FragmentManager, props: FieldProperties) - Custom large text display
 * - clearValidationErrors(secretField: SecretField) - Custom validation error handling (default: removes from secretValidationHandler maps/sets)
 *
 * FieldProperties data class externalizes field configuration (isReadOnlyMode, isMasked, isTextArea, hasCopyButton, hasToggleButton).
 */
abstract class BaseSecretFieldViewHolder(
    itemView: View,
    valueTextField: TextView,
    private val passwordGeneratorButton: ImageView?,
    private val togglePasswordButton: ImageView?,
    private val copyToClipboardButton: ImageView?,
    protected val mode: EditMode,
    protected val isCustomData: Boolean,
    protected val secretValidationHandler: SecretValidationHandler?,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener?,
    protected val passwordPolicyProvider: PasswordPolicyProvider,
    protected val secretProvider: SecretProvider
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Public so code holding the holder can reach the value view; every masking, reveal, hide and
     * selection step in this class acts on this one TextView.
     */
    val valueTextField: TextView = valueTextField

    companion object {

        /**
         * A getter rather than a stored value, so each access builds a fresh LayoutParams object.
         */
        val layoutParamsOfIconsInTextAreaField: LinearLayout.LayoutParams
            get() = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Pins the icons to the top of a multi-line text area, 8 dp below the top, instead
                // of letting them follow the gravity of the row.
                gravity = Gravity.TOP
                topMargin = 8.dpInPx
            }

    }

    /**
     * The order matters: configureTextField installs the masking before showCurrentData writes the
     * value, and the toggle handlers set up later read that masking state to decide between reveal
     * and hide.
     */
    open fun bindTo(
        secretField: SecretField,
        customFieldId: String?,
        isShowKeyboardOrFileSelector: Boolean,
        hasPasswordGenerator: Boolean,
        isFirstItem: Boolean,
        isLastElement: Boolean,
        totalFileSize: Long?
    ) {
        val context = itemView.context

        // Runs first so that a rebound row starts without stale mandatory or invalid-character
        // entries for this field in the shared validation handler.
        clearValidationErrors(secretField)

        val props = calculateFieldProperties(secretField, isShowKeyboardOrFileSelector, totalFileSize)

        configureTextField(props)

        showCurrentData(secretField, props)

        setupTitle(secretField)

        checkAndShowPiiShield(secretField)

        setupTogglePasswordButton(secretField, props)

        setupCopyButton(secretField, context, props)

        setupPasswordGenerator(hasPasswordGenerator)

        (context as AppCompatActivity).supportFragmentManager.let {

            // The cast just above requires the row's context to be an AppCompatActivity; any other
            // context throws ClassCastException before this step runs.
            setupDisplayWithLargeText(secretField, it, props)

        }
    }

    /**
     * Both removals are keyed by fieldName, and both are no-ops when the handler is null.
     */
    open fun clearValidationErrors(secretField: SecretField) {
        secretValidationHandler?.emptyMandatoryFieldsWithTypes?.remove(secretField.fieldName)
        secretValidationHandler?.fieldsWithInvalidCharacters?.remove(secretField.fieldName)
    }

    /**
     * Worked case: in read-only mode, a masked text field that is not a password without view
     * access gets both buttons. In edit mode hasCopyButton is false for every field, while
     * hasToggleButton still follows isMasked and the access check.
     */
    private fun calculateFieldProperties(
        fieldItem: SecretField,
        isShowKeyboardView: Boolean,
        fileSize: Long?
    ): FieldProperties {
        val isEditable = mode.isEditable()
        val isReadOnly = !isEditable
        val isMasked = fieldItem.isMasked(mode)
        val hasViewAccess = fieldItem.hasViewAccessForFileOrPasswordField
        val isTextField = fieldItem.isTextField()
        // Password fields the user may not view get neither copy nor toggle button
        val isPasswordWithoutAccess = fieldItem.isPasswordField() && !hasViewAccess

        return FieldProperties(
            isReadOnlyMode = isReadOnly,
            isMasked = isMasked,
            hasCopyButton = isReadOnly && isTextField && !isPasswordWithoutAccess,
            hasToggleButton = isMasked && isTextField && !isPasswordWithoutAccess,
            isTextArea = fieldItem.isTextAreaField(),
            isShowKeyboardOrFileSelector = isShowKeyboardView,
            totalFileSize = fileSize
        )
    }

    private fun setupTitle(fieldItem: SecretField) {
        // The mandatory star is added only in edit mode, only for mandatory fields, and never for
        // custom data.
        val label =
            if (mode.isEditable() && fieldItem.isMandatory && !isCustomData) fieldItem.label.getAddMandatoryStar(
            ) else fieldItem.label
        setLabel(label, fieldItem)
    }

    private fun setupCopyButton(
        fieldItem: SecretField,
        context: Context,
        props: FieldProperties
    ) {
        // let on the nullable button plus return@let skips the whole setup when this row layout
        // has no copy button.
        copyToClipboardButton.let {

            if (it == null)
                return@let

            if (props.hasCopyButton) {

                showButton(it)

                it.setThemeIconColor()

                it.setOnClickListener {

                    copyFieldToClipboard(fieldItem, context)

                }

                val contentDescription = it.contentDescription

                val label = fieldItem.label

                // The accessibility description becomes the view's current description, a space,
                // and the field label, so it names the field being copied.
                it.contentDescription = "$contentDescription $label"

            } else {
                hideButton(it)
            }

        }
    }

    private fun copyFieldToClipboard(
        fieldItem: SecretField,
        context: Context
    ) {
        // Does nothing when secureData is null. Otherwise the copy goes through secretProvider,
        // and the callback shows the copied toast only when Util.isSystemToastsOnCopy is false.
        fieldItem.secureData?.let { secureData ->
            secureData.copyToClipBoardAndClear(secretProvider) {
                context.getString(R.string.common_copied_to_clipboard).toastIf {
                    !Util.isSystemToastsOnCopy
                }
            }
        }
    }

    private fun setupPasswordGenerator(isPasswordGeneratorVisible: Boolean) {
        passwordGeneratorButton?.let {

            if (isPasswordGeneratorVisible) {

                showButton(it)

                // The generator icon takes the accent color, whereas the copy and toggle icons use
                // the theme icon color.
                it.setFilterColor(itemView.context.getColorAccent())

                it.setOnClickListener {

                    handlePasswordGeneratorClick()

                }
            } else {
                hideButton(it)
            }
        }
    }

    private fun handlePasswordGeneratorClick() {
        valueTextField.hideKeyboard()
        // The position is captured at click time and may be RecyclerView.NO_POSITION (-1) if the
        // holder is no longer bound; post defers the listener call until after the current UI
        // message, following the keyboard hide request.
        val position = bindingAdapterPosition
        valueTextField.post {
            recyclerViewItemClickListener?.onItemClick(position)
        }
    }

    private fun setupTogglePasswordButton(
        fieldItem: SecretField,
        props: FieldProperties
    ) {
        togglePasswordButton.let {

            if (it == null)
                return@let

            // The tint and listeners are set even when the button ends up hidden, so a later show
            // needs no rebinding.
            it.setThemeIconColor()

            it.setOnClickListener {

                toggleSecretVisibility(fieldItem)

            }

            setupToggleButtonLongPress(fieldItem)

            if (props.hasToggleButton) {
                showButton(it)
            } else
                hideButton(it)
        }
    }

    private fun setupToggleButtonLongPress(fieldItem: SecretField) {
        togglePasswordButton?.let { button ->
            button.setLongPressAndHoldListener(
                {
                    // Press-and-hold reveals only a hidden value and returns true; on a visible
                    // value it returns false. The second lambda hides the value again and resets
                    // the icon.
                    if (isPasswordHidden()) {
                        toggleSecretVisibility(fieldItem)
                        true
                    } else false
                },
                {
                    hidePasswordField()
                }
            )
        }
    }

    open fun setupDisplayWithLargeText(
        secretField: SecretField,
        fragmentManager: FragmentManager,
        props: FieldProperties
    ) {
        // Offered only where the copy button is, so only in read-only mode for viewable text
        // fields; the last argument is false for text areas.
        if (props.hasCopyButton) {
            valueTextField.addDisplayWithLargeTextOption(
                passwordPolicyProvider.zuid,
                itemView,
                fragmentManager,
                secretField,
                shouldColorPasswordField,
                !secretField.isTextAreaField()
            )
        }
    }

    open fun configureTextField(props: FieldProperties) {
        // A text area passes false for the second flag, and customInputType is handed through
        // unchanged.
        valueTextField.maskWithStars(
            props.hasToggleButton,
            !props.isTextArea,
            customInputType
        )

        // The default blocks copy and paste on the value view; text areas get their own rules in
        // adjustViewsForTextArea.
        valueTextField.allowCopyPaste(false)
    }

    /**
     * Subclasses override this to supply an input type; it is passed unchanged to maskWithStars,
     * revealSecureData and hidePassword.
     */
    open val customInputType: Int? = null

    /**
     * Read both when revealing a password and when opening the large-text display.
     */
    open val shouldColorPasswordField: Boolean = true

    private fun toggleSecretVisibility(fieldItem: SecretField) {
        val isPasswordHidden = isPasswordHidden()
        if (isPasswordHidden) {
            revealPassword(fieldItem)
        } else {
            hidePasswordField()
        }
    }

    /**
     * The transformation method is the only visibility state: a PasswordTransformationMethod means
     * hidden, and any other method or none counts as revealed.
     */
    private fun isPasswordHidden(): Boolean =
        valueTextField.transformationMethod is PasswordTransformationMethod

    private fun revealPassword(fieldItem: SecretField) {
        // The first callback restyles the revealed value and the second sets the icon back to
        // "show". An error shows a toast only when toastVaultError yields a message.
        valueTextField.revealSecureData(
            fieldItem.secureData,
            secretProvider,
            mode,
            customInputType,
            { handlePasswordRevealed(fieldItem) },
            { updateToggleButtonToShow() },
            { error -> error.toastVaultError()?.toast() }
        )
    }

    private fun handlePasswordRevealed(fieldItem: SecretField) {
        // In view mode an empty revealed value is replaced with a single space.
        if (!mode.isEditable() && TextUtils.isEmpty(valueTextField.text)) {
            valueTextField.text = " "
        }
        updateToggleButtonToHide()
        // Ellipsizing applies only in view mode and only to single-line fields.
        if (!mode.isEditable() && !fieldItem.isTextAreaField()) {
            valueTextField.ellipsizedText()
        }
        if (fieldItem.isPasswordField() && shouldColorPasswordField) {
            // Colorizes the text as it stands after revealSecureData has written it.
            valueTextField.setColorizedPassword(valueTextField.text.toString())
        }
        if (fieldItem.isTextAreaField()) {
            // The first argument is true in read-only mode.
            onTextAreaDataRevealed(!mode.isEditable(), secretProvider.clipboardHandler)
        }
    }

    private fun hidePasswordField() {
        // Hides through the same mode and input type used when revealing, then resets the icon to
        // the "show" state.
        valueTextField.hidePassword(mode, customInputType)
        updateToggleButtonToShow()
    }

    /**
     * This and updateToggleButtonToHide form a pair that swaps the icon, its description and its
     * tint together; reapplying the tint after setImageResource keeps the new drawable tinted.
     */
    private fun updateToggleButtonToShow() {
        togglePasswordButton?.apply {
            setImageResource(R.drawable.ic_show_password)
            contentDescription =
                itemView.context.getString(R.string.content_description_show_password)
            setThemeIconColor()
        }
    }

    private fun updateToggleButtonToHide() {
        togglePasswordButton?.apply {
            setImageResource(R.drawable.ic_hide_password)
            contentDescription =
                itemView.context.getString(R.string.content_description_hide_password)
            setThemeIconColor()
        }
    }

    /**
     * Both helpers route through toggleButtonVisibility, so a subclass override changes every
     * button's show and hide.
     */
    fun showButton(button: View) = toggleButtonVisibility(button, true)

    fun hideButton(button: View) = toggleButtonVisibility(button, false)

    abstract fun setLabel(label: String, secretField: SecretField)

    abstract fun showCurrentData(secretField: SecretField, props: FieldProperties)

    abstract fun showPiiShield(secretField: SecretField)

    /**
     * The default only sets visibility; overrides can reserve space or animate instead.
     */
    open fun toggleButtonVisibility(button: View, isShow: Boolean) { button.isVisible = isShow }

    open fun checkAndShowPiiShield(secretField: SecretField) {
        // Only fields with isPii set reach showPiiShield.
        if (secretField.isPii) {
            showPiiShield(secretField)
        }
    }

    /**
     * The default only moves the icons to the top; the parameters are there for overrides.
     */
    protected open fun onTextAreaDataRevealed(
        isReadOnlyMode: Boolean,
        clipboardHandler: ClipboardHandler
    ) {
        setLayoutParamsForIconsInTextAreaField()

    }

    /**
     * An immutable snapshot built once per bind by calculateFieldProperties.
     * isShowKeyboardOrFileSelector and totalFileSize are passed straight through from bindTo for
     * subclass use.
     */
    data class FieldProperties(
        private val isReadOnlyMode: Boolean,
        val isMasked: Boolean,
        val hasCopyButton: Boolean,
        val hasToggleButton: Boolean,
        val isTextArea: Boolean,
        val isShowKeyboardOrFileSelector: Boolean,
        val totalFileSize: Long?
    )

    protected open fun adjustViewsForTextArea(
        isReadOnlyMode: Boolean,
        clipboardHandler: ClipboardHandler
    ) {
        valueTextField.apply {
            // Installs the filtered selection menu and lets the text wrap; the seven-line minimum
            // applies only in edit mode.
            customSelectionActionModeCallback = createTextAreaActionMode(clipboardHandler)
            isSingleLine = false
            if (!isReadOnlyMode) minLines = 7

            this.allowCopyPaste(true, true, false, true)
        }
        /**
         * Applies the top-aligned icon layout, as onTextAreaDataRevealed does.
         */
        setLayoutParamsForIconsInTextAreaField()
    }

    private fun createTextAreaActionMode(clipboardHandler: ClipboardHandler) =
        object : ActionMode.Callback {

            override fun onCreateActionMode(action: ActionMode, menu: Menu?): Boolean = true

            override fun onPrepareActionMode(action: ActionMode, menu: Menu?): Boolean {
                // Hides every menu item except copy, cut, paste and select all, including any
                // entries the system adds.
                menu?.let { menu ->
                    for (i in 0 until menu.size()) {
                        val menuItem = menu.getItem(i)
                        val keepMenuItem =
                            setOf(
                                android.R.id.copy,
                                android.R.id.cut,
                                android.R.id.paste,
                                android.R.id.selectAll
                            ).contains(menuItem.itemId)
                        if (!keepMenuItem) {
                            menuItem.isVisible = false
                        }
                    }
                }
                // Returning true keeps the action mode shown with the filtered menu.
                return true
            }

            // Runs before the TextView acts. Returning false lets the TextView perform the copy or
            // cut itself, while the clipboard-clear request and the toast happen here.
            override fun onActionItemClicked(action: ActionMode?, item: MenuItem?): Boolean {
                (item?.itemId == android.R.id.cut || item?.itemId == android.R.id.copy).takeIf { it }
                    ?.let {
                        triggerClearClipboard()
                    }
                return false
            }

            override fun onDestroyActionMode(action: ActionMode?) {}

            private fun triggerClearClipboard() {
                // The selection is read now, before a cut removes it from the view, and is passed
                // to the handler's triggerClearClipboard.
                valueTextField.selectedText.let {
                    clipboardHandler.triggerClearClipboard(it)

                    itemView.context.getString(R.string.common_copied_to_clipboard).toastIf {
                        !Util.isSystemToastsOnCopy
                    }
                }
            }
        }

    private fun setLayoutParamsForIconsInTextAreaField() {
        // The getter is read once here, so both icons receive the same LayoutParams object.
        layoutParamsOfIconsInTextAreaField.let {
            copyToClipboardButton?.layoutParams = it
            togglePasswordButton?.layoutParams = it

        }
    }

}
