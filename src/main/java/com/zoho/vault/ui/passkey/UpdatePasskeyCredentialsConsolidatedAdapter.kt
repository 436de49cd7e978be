/*
 * Lets the two add-passkey rows (personal and enterprise) in the credential list be renamed
 * inline, on top of the base adapter's binding. A row switches between a label and a text field.
 * Only one row is in edit mode at a time, and editablePosition tracks which one. Each bind ends in
 * setEditable, which either wires up the field (a validation watcher and Done/Enter handling) or
 * restores the label and remembers the last non-blank name for that type. Names that pass the
 * blank and illegal-character checks are written to the item's title and passed to
 * onPasskeyNameEdited. An error set from outside shows as an icon on the selected row until that
 * row enters edit mode.
 */
package com.zoho.vault.ui.passkey

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.getIllegalCharacters
import com.zoho.sdk.vault.extensions.replacePatternWithASpace
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces
import com.zoho.sdk.vault.extensions.increaseTouchTargetSize
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.setCornerRadius
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setAccessibilityProperties
import com.zoho.vault.extension.showKeyBoard
import com.zoho.vault.util.VaultAlert

class UpdatePasskeyCredentialsConsolidatedAdapter(
    shouldShowClassificationIcon: Boolean,
    onItemClick: (CredentialListItem?) -> Unit,
    defaultPasskeyName : String,
    private val onPasskeyNameEdited: (String, Boolean) -> Unit
) : UpdatePasskeyCredentialsAdapter(shouldShowClassificationIcon, onItemClick) {

    /**
     * Shown only on the row at selectedPosition; a blank value means no error icon. It is cleared
     * when that row enters edit mode.
     */
    private var errorMessage = ""
    /**
     * Adapter position of the single row in edit mode, or NO_POSITION. Every bind compares against
     * it, so recycled holders get the right state.
     */
    private var editablePosition = RecyclerView.NO_POSITION
    /**
     * Holds one watcher per view holder, so that re-entering edit mode can detach the earlier
     * watcher before attaching a new one.
     */
    private val nameWatchers = mutableMapOf<CredentialViewHolder, TextWatcher>()
    /**
     * Holds, per add-passkey type, the last non-blank title seen on leaving edit mode. It prefills
     * the field when the item's title is blank, and both entries start at defaultPasskeyName.
     */
    private val lastValidName = mutableMapOf(
        CredentialListItemType.ADD_PERSONAL_PASSKEY to defaultPasskeyName,
        CredentialListItemType.ADD_ENTERPRISE_PASSKEY to defaultPasskeyName
    )

    /**
     * Runs the base binding, adds the add-passkey controls, decides the error icon, and applies
     * edit or display state last. It must run last because that step hides or restores views,
     * including the errorIcon set here.
     */
    override fun bindCredential(
        holder: CredentialViewHolder,
        position: Int
    ) {
        super.bindCredential(holder, position)
        val credential = getItem(position)
        val item = holder.binding

        if (isAddPasskeyType(credential.type)) {
            val editIcon = item.editNameIcon
            // The edit icon enters edit mode; the field's end icon leaves it and plays the
            // highlight animation.
            editIcon.setOnClickListener { setEditable(holder, credential, true) }
            editIcon.isVisible = true
            editIcon.increaseTouchTargetSize(4)
            item.secretIcon.setImageResource(R.drawable.create_passkey_plus_icon)
            val inputLayout = item.credentialNameInputLayout
            inputLayout.helperText = credential.description
            inputLayout.setEndIconOnClickListener { setEditable(holder, credential, false, true) }
        }

        // For example, with editablePosition 3, row 3 of an add type opens in edit mode. A row of
        // any other type at position 3 still shows its label.
        val showEditableState =
            (position == editablePosition) && isAddPasskeyType(credential.type)
        // The icon appears only when a message is set and this row is the selected one; otherwise
        // it is hidden.
        if (errorMessage.isNotBlank() && selectedPosition == position) {
            val errorIcon = holder.binding.errorIcon
            errorIcon.isVisible = true
            errorIcon.setAccessibilityProperties(
                errorMessage,
                errorIcon.context.getString(R.string.create_passkey_screen_error_icon_content_description)
            )
            errorIcon.setOnClickListener() {
                VaultAlert.showSnackBar(errorIcon.rootView, errorMessage).show()
            }

        } else
            holder.binding.errorIcon.isVisible = false

        setEditable(holder, credential, showEditableState)
    }

    override fun setStyleForItem(holder: CredentialViewHolder, position: Int) {
        val credential = getItem(position)
        // Segment edges get radius 30 and inner edges get 4, so a row that is both first and last
        // gets 30 all round. The values are passed in the order top, bottom, bottom, top.
        val topStartAndEndRadius = if (credential.isFirstItemInSegment) 30 else 4
        val bottomStartAndEndRadius = if (credential.isLastItemInSegment) 30 else 4
        holder.binding.cardView.setCornerRadius(
            topStartAndEndRadius,
            bottomStartAndEndRadius,
            bottomStartAndEndRadius,
            topStartAndEndRadius
        )
    }

    /**
     * Records ownership of edit mode before toggling views. Enabling on a new row rebinds the
     * previous one so it returns to its label: if row 2 is editing and row 5's edit icon is
     * tapped, editablePosition becomes 5 and row 2 is notified. Disabling clears the position only
     * if this row held it.
     */
    private fun setEditable(
        holder: CredentialViewHolder,
        credential: CredentialListItem,
        editable: Boolean,
        shouldAnimateItem: Boolean = false
    ) {
        val position = holder.bindingAdapterPosition
        if (editable) {
            val previousPosition = editablePosition
            editablePosition = position
            if (previousPosition != RecyclerView.NO_POSITION && previousPosition != position) {
                notifyItemChanged(previousPosition)
            }
        } else if (editablePosition == position) {
            editablePosition = RecyclerView.NO_POSITION
        }

        // Rows that are not add types stay in display state even when editable is true.
        val isEditable = isAddPasskeyType(credential.type) && editable
        val item = holder.binding
        toggleListItemDetailsVisibility(holder, !isEditable)
        item.credentialNameInputLayout.isVisible = isEditable

        if (isEditable) {
            setupEditableState(holder, credential)
        } else {
            setupNonEditableState(holder, credential, shouldAnimateItem)
        }
    }

    /**
     * Calling with show false twice does no harm, because views that are already INVISIBLE are
     * skipped.
     */
    private fun toggleListItemDetailsVisibility(holder: CredentialViewHolder, show: Boolean) {
        val item = holder.binding

        item.displayName.isVisible = show
        // Hidden views are made INVISIBLE so that only the ones shown before get restored
        val views = item.run {
            listOf(
                description,
                classificationIcon,
                editNameIcon,
                errorIcon
            )
        }
        if (show) {
            views.forEach { view ->
                if (view.visibility == View.INVISIBLE) {
                    view.isVisible = true
                }
            }
        } else {
            views.forEach { view ->
                if (view.isVisible == true) {
                    view.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun setupEditableState(holder: CredentialViewHolder, credential: CredentialListItem) {
        val item = holder.binding

        // Entering edit mode on the selected row drops the selection and its error icon.
        if (selectedPosition == holder.bindingAdapterPosition) {
            selectedPosition = RecyclerView.NO_POSITION
            errorMessage = ""
            item.errorIcon.isVisible = false
        }

        holder.itemView.setOnClickListener {
            setEditable(holder, credential, false, true)
        }

        val inputLayout = item.credentialNameEditText
        // The post runs after this method returns, so the watcher attached below already sees
        // setText. The prefilled name is therefore validated and may be written back to
        // credential.title before the cursor is placed.
        inputLayout.post {
            val defaultSuffix = lastValidName[credential.type]
            // If the title is blank, the field shows the last valid name for this type instead.
            val name = credential.title.ifBlank { defaultSuffix }

            inputLayout.setText(name)
            inputLayout.requestFocus()
            inputLayout.setSelection(credential.title.length)
            inputLayout.showKeyBoard()
        }

        holder.binding.credentialNameInputLayout.isEndIconVisible = true

        // The watcher added on a previous switch into edit mode is removed first, so one
        // EditText runs a single watcher for a change.
        nameWatchers.remove(holder)?.let { item.credentialNameEditText.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // A blank name gets the mandatory-field error and illegal characters get a plural
            // error listing them; both hide the end icon. Otherwise the trimmed name becomes the
            // title and the callback receives the untrimmed text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val name = s.toString().trimAndReplaceNewLineWithSpaces()
                if (name.isBlank()) {

                    val title =
                        inputLayout.context.getString(R.string.secret_name_field_title)
                    // This local value shadows the errorMessage field, which is left unchanged.
                    val errorMessage = inputLayout.context.getString(
                        R.string.inline_error_mandatory_field_empty,
                        title
                    )
                    holder.binding.credentialNameInputLayout.isEndIconVisible = false
                    holder.binding.credentialNameInputLayout.error = errorMessage
                } else {
                    val invalidChars =
                        name.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
                    if (invalidChars.isNotEmpty()) {
                        holder.binding.credentialNameInputLayout.isEndIconVisible = false
                        val errorMessage = inputLayout.resources.getQuantityString(
                            R.plurals.common_error_not_allowed_characters,
                            invalidChars.size,
                            invalidChars.asCSV
                        )
                        holder.binding.credentialNameInputLayout.error = errorMessage
                    } else {
                        // Only add types reach edit mode, so false here means the enterprise row.
                        val isPersonalPasskey =
                            credential.type == CredentialListItemType.ADD_PERSONAL_PASSKEY
                        credential.title = name
                        onPasskeyNameEdited(s.toString(), isPersonalPasskey)
                        holder.binding.credentialNameInputLayout.error = null
                        holder.binding.credentialNameInputLayout.isEndIconVisible = true
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        // The watcher is stored before it is attached, so the next switch into edit mode can find
        // and remove it.
        nameWatchers[holder] = watcher
        item.credentialNameEditText.addTextChangedListener(watcher)

        // Done or Enter leaves edit mode and consumes the event; any other action returns false
        // and is handled elsewhere.
        inputLayout.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // With an error showing, the title becomes the raw text with illegal-pattern
                // matches replaced by spaces. For an empty field it becomes blank, so the label
                // and last valid name stay as they were.
                if (holder.binding.credentialNameInputLayout.error != null) {
                    credential.title = holder.binding.credentialNameEditText.text.toString().replacePatternWithASpace(
                        Util.ILLEGAL_CHARACTERS_PATTERN
                    )
                }
                setEditable(holder, credential, false, true)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun setupNonEditableState(
        holder: CredentialViewHolder,
        credential: CredentialListItem,
        shouldAnimateItemAfterRename: Boolean
    ) {
        val item = holder.binding

        // Tapping the row closes any row in edit mode, makes this row the selected one, then
        // reports the item.
        holder.itemView.setOnClickListener {
            closeEditable()
            selectedPosition = holder.bindingAdapterPosition
            onItemClick(credential)
        }

        item.credentialNameEditText.clearFocus()
        holder.binding.credentialNameEditText.hideKeyboard()

        // This is true only when leaving through the end icon or Done/Enter, not on ordinary
        // binds.
        if (shouldAnimateItemAfterRename) {
            animateItemBackground(holder)
        }

        // Only non-blank add-passkey titles update the label and the remembered name.
        if (credential.title.isNotBlank() && isAddPasskeyType(credential.type)) {
            lastValidName[credential.type] = credential.title
            item.displayName.text = credential.title
        }
    }

    /**
     * Resolves the theme's borderless selectable background and sets it on the container. It holds
     * a pressed state for 50 ms, then removes the background 800 ms after release.
     */
    private fun animateItemBackground(holder: CredentialViewHolder) {
        val item = holder.binding
        val container = item.detailsGroup
        // Runs whatever click listener detailsGroup has before the highlight starts.
        container.callOnClick()
        val typedValue = TypedValue()
        container.context.theme.resolveAttribute(
            R.attr.selectableItemBackgroundBorderless,
            typedValue,
            true
        )
        container.background =
            AppCompatResources.getDrawable(container.context, typedValue.resourceId)
        container.isPressed = true
        container.postDelayed({
            container.isPressed = false
            container.postDelayed({
                container.background = null
            }, 800L)
        }, 50L)
    }

    private fun isAddPasskeyType(type: CredentialListItemType): Boolean {
        return type == CredentialListItemType.ADD_PERSONAL_PASSKEY ||
                type == CredentialListItemType.ADD_ENTERPRISE_PASSKEY
    }

    /**
     * Does nothing when no row is selected; otherwise the rebind shows the error icon on that row.
     */
    fun setErrorForSelectedPosition(errorMessage: String) {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            this.errorMessage = errorMessage
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Clears edit mode and rebinds the row that held it, so that row returns to its label.
     */
    fun closeEditable() {
        val prev = editablePosition
        editablePosition = RecyclerView.NO_POSITION
        notifyItemChanged(prev)
    }
}
