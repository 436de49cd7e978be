package com.zoho.vault.ui.edit

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.Menu
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.extensions.getDpInPx
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.ui.EditSecretViewModel
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setMenuItemTitleColor
import com.zoho.vault.extension.setThemeIconColor
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.SecretUrlsAdapter
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileRequesterBottomSheet
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorFragment
import com.zoho.vault.ui.secrets.CustomColumnsAdapter
import com.zoho.vault.ui.secrets.SecretDataAdapter

class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener,
        FileTypeSelectionListener, FileFieldClickActionListener, TotpDispenser
        , OnStartDragListener, OnCustomFieldEditClickListener {

    private lateinit var binding: ActivitySecretDetailsBinding
    private val shake by lazy {
        AnimationUtils.loadAnimation(this, R.anim.shake)
    }
    // The lazy value uses no synchronization, so it must be first read from a single thread.
    private val isEnterpriseLive: MutableLiveData<Boolean> by lazy(LazyThreadSafetyMode.NONE) { SharedViewModel.getInstance().isEnterpriseLive as MutableLiveData<Boolean> }
    private lateinit var secretNameField: Pair<TextInputLayout, EditText>
    private lateinit var notesField: Pair<TextInputLayout, EditText>
    private lateinit var descriptionField: Pair<TextInputLayout, EditText>
    private val passwordGeneratorDialog: PasswordGeneratorFragment by lazy { PasswordGeneratorFragment(this) }
    private val fileTypeSelectionDialog: FileRequesterBottomSheet by lazy { FileRequesterBottomSheet(this) }
    // This starts at 0, which onPrepareOptionsMenu treats the same as null: no secret colour.
    private var bgTextColorFromSecret: Int? = 0
    private var actionMenuItem: MenuItem? = null
    private lateinit var mode: EditMode

    internal var editViewModel: EditSecretViewModel? = null
    private var addViewModel: AddSecretViewModel? = null
    private var basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null

    /**
     * For checking whether secret fields are editable or not
     */
    private var isEditable: Boolean = false

    /**
     * For checking whether the activity mode is Lite or normal
     */
    private var isDisplayedOverOtherApp: Boolean = false


    // This is created lazily from basicSecretDetailsParcelable. The parcelable must be set before
    // first access, because the choice between the two constructors is fixed then.
    private val chamberViewModel by lazy {
        if (basicSecretDetailsParcelable?.chamberIds.isNullOrEmpty()) {
            createNewChamberListViewModel()
        } else {
            createNewChamberListViewModel(false)
        }
    }

    override var totpValueAnimator: ValueAnimator? = null

    override var currentTotp: String = ""

    override fun isLiteScreen(): Boolean = isDisplayedOverOtherApp

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.secret_details_menu, menu)
        return true
    }

    /**
     * Invoked whenever the options menu is prepared or invalidated
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)

        // ADD mode swaps the navigation icon to a close icon.
        if (mode == EditMode.ADD)
            activityToolbar?.navigationIcon = AppCompatResources.getDrawable(this@EditSecretActivity, R.drawable.ic_close)

        val actionItem = menu.findItem(R.id.actionEdit)
        actionItem.apply {
            title = when (mode) {
                EditMode.ADD -> getString(R.string.common_save)
                EditMode.EDIT -> getString(R.string.common_update)
                else -> ""
            }
            // The save or update action is shown only when the fields are editable.
            isVisible = isEditable
            val textColor = bgTextColorFromSecret
            // Both null and 0 mean the secret gives no colour, and the theme icon colour is used
            // instead.
            if (textColor != null && textColor != 0) {
                setMenuItemTitleColor(actionItem, textColor, binding.toolbar)
                binding.toolbar.navigationIcon?.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
            } else {
                binding.toolbar.navigationIcon?.setColorFilter(getThemeIconColor(this@EditSecretActivity), PorterDuff.Mode.SRC_IN)
                actionItem.setThemeIconColor(this@EditSecretActivity)
            }
            // The configured item is kept so it can be changed later without looking up the menu
            // again.
            actionMenuItem = this
        }

        return true
    }

    /**
     * Invoked whenever an item on a options menu in a [VaultBaseActivity] is selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
                android.R.id.home -> {
                    currentFocus?.hideKeyboard()
                    onBackPressed()
                    true
                }
                R.id.actionEdit -> {
                    // Any chip text still being typed is committed before the online check and
                    // validation, so it is part of what gets saved.
                    saveTrailingChipText()
                    // When offline, the click is consumed and nothing is validated or saved.
                    if (!Util.isAppOnline()) {
                        showNotOnlineToast()
                        return true
                    }
                    when (mode) {
                        EditMode.EDIT -> saveEditChanges()
                        EditMode.ADD -> addNewSecret()
                        else -> { }
                    }
                    true
                }
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }
    }

    /**
     * Validates edit and if validation succeeds, shows a progress dialog and saves the edit.
     */
    private fun saveEditChanges() {
        if (validateEdit()) {
            val message = resources.getString(R.string.edited_secret_progress_dialog_message)
            showProgressDialog(null, message)
            // editViewModel must already exist when in EDIT mode, otherwise this throws.
            editViewModel!!.saveEdit(true)
        }
    }

    /**
     * Shows progress dialog and calls add secret api
     */
    private fun addNewSecret() {
        currentFocus?.hideKeyboard()
        if (validateEdit()) {
            val title = null
            val message = getString(R.string.add_secret_progess_message)
            showProgressDialog(title, message)
            // Only the chamber ids of the selected chambers go to the add call. Reading
            // chamberViewModel here creates it if it does not exist yet.
            addViewModel!!.addSecret(chamberViewModel.getSelectedChambers().map { it.chamberId })
        }
    }

    /**
     * Validates edit fields.
     * @return true if valid, false otherwise
     */
    private fun validateEdit(): Boolean {
        // firstErrorView keeps the first error in check order, because every later check uses ?:
        // and leaves it alone once it is set. lastErrorView keeps an error field that currently
        // has focus.
        var firstErrorView: TextInputLayout? = null
        var lastErrorView: TextInputLayout? = null
        var isValid = true

        fun finaliseErrorView(
            viewHasError: Boolean,
            viewItem: TextInputLayout,
            isFieldFocused: Boolean
        ) {
            if (viewHasError) {
                if (null == firstErrorView) {
                    firstErrorView = viewItem
                }
                if (isFieldFocused) {
                    lastErrorView = viewItem
                }
                isValid = false
            }
        }

        secretNameField.run {
            if (second.text.isBlank()) {
                first.error = getString(R.string.inline_error_mandatory_field_empty, getString(R.string.secret_name_field_title))
                firstErrorView = first
                if (second.isFocused) {
                    lastErrorView = first
                }
                isValid = false
            }
            // The name field error is checked again through the shared helper, so an error already
            // on the layout, even from an earlier run, still marks the form invalid.
            finaliseErrorView(first.error != null, first, second.isFocused)
        }

        descriptionField.run {
            finaliseErrorView(first.error != null, first, second.isFocused)
        }

        /* loop through the secret data field list and find the false ones */
        val adapter = binding.secretDataListView.adapter as SecretDataAdapter
        if (secretValidationHandler.getEmptyMandatoryFieldsWithTypes().isNotEmpty()) {
            // This takes the first entry in the map's iteration order. Which field that is depends
            // on the map type returned by the handler.
            firstErrorView = firstErrorView ?: adapter.getTextInputLayoutByFieldName(secretValidationHandler.getEmptyMandatoryFieldsWithTypes().entries.iterator().next().key)
            adapter.displayMandatoryFieldsError()?.let { lastErrorView = it }
            isValid = false
        }
        if (secretValidationHandler.getFieldsWithInvalidCharacters().isNotEmpty()) {
            firstErrorView = firstErrorView ?: adapter.getTextInputLayoutByFieldName(secretValidationHandler.getFieldsWithInvalidCharacters().first())
            adapter.displayInvalidCharacterErrorForPaymentCardFields()?.let { lastErrorView = it }
            isValid = false
        }
        if (fileAttachmentHandler.getFileFieldNamesWithLimitError().isNotEmpty()) {
            firstErrorView = firstErrorView ?: adapter.getTextInputLayoutByFieldName(fileAttachmentHandler.getFileFieldNamesWithLimitError().first())
            isValid = false
        }

        /* loop through the custom column fields list to check the false ones */
        val customFieldAdapter =  binding.customDataListView.adapter as CustomColumnsAdapter?
        customFieldAdapter?.run {
            // This reads the same empty-mandatory result as the secret data check above. The
            // adapter is nullable, so this step is skipped when no custom column list is attached.
            if (secretValidationHandler.getEmptyMandatoryFieldsWithTypes().isNotEmpty()) {
                firstErrorView = firstErrorView ?: customFieldAdapter.getTextInputLayoutByFieldName(secretValidationHandler.getEmptyMandatoryFieldsWithTypes().entries.iterator().next().key)
                customFieldAdapter.displayMandatoryFieldsError()?.let { lastErrorView = it }
                isValid = false
            }
        }

        /* loop through the url fields list to check the false ones */
        val urlAdapter = binding.urlRecyclerView.adapter as SecretUrlsAdapter
        if (urlAdapter.getInvalidUrlFields().isNotEmpty()) {
            firstErrorView = firstErrorView ?: urlAdapter.getInvalidUrlFields().first()
            // Only an invalid URL field that has focus can become lastErrorView, and only if none
            // was set earlier.
            lastErrorView = lastErrorView ?: urlAdapter.getInvalidUrlFields().firstOrNull { it.isFocused }
            isValid = false
        }

        /* check for an error in Notes field */
        notesField.run {
            // Notes is recorded as the focused error only when no earlier check found one, so an
            // earlier focused error is kept.
            finaliseErrorView(first.error != null, first, lastErrorView == null && first.isFocused)
        }

        finaliseErrorView(
            binding.tagsInputLayout.isErrorEnabled,
            binding.tagsInputLayout,
            lastErrorView == null && binding.tagChipsView.isFocused
        )

        //Focus to the first error field if no focused error fields available
        val errorField = lastErrorView ?: firstErrorView
        errorField?.let { errorTextInputLayout ->
            errorTextInputLayout.let { layoutTextInputLayout ->
                layoutTextInputLayout.clearFocus()
                // Scroll the error layout into view. The target is its top edge plus 60dp
                // converted to pixels, so with a top of 400px at density 2.0 the scroll lands at
                // 520px.
                binding.scrollView.scrollTo(0, layoutTextInputLayout.top + getDpInPx(60))
                layoutTextInputLayout.getChildAt(0)?.let { errorView ->
                    errorView.startAnimation(shake)
                    errorView.requestFocus()
                }
            }
        }
        return isValid
    }

    /**
     * Get an instance of [EditSecretViewModel].
     */
    private fun getViewModel(secretId: Long): EditSecretViewModel =
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                // The factory always builds an EditSecretViewModel whatever class is asked for.
                // The cast holds only because get() below requests that class.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    with(getVault()) {
                        return EditSecretViewModel(secretProvider, accessControlProvider, passwordPolicyProvider, secretId, basicSecretDetailsParcelable) as T
                    }
                }
            }).get(EditSecretViewModel::class.java)

}
