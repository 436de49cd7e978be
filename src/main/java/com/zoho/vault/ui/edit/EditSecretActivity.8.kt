package com.zoho.vault.ui.edit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.getAsCSV
import com.zoho.sdk.vault.extensions.getIllegalCharacters
import com.zoho.sdk.vault.extensions.getTotpParams
import com.zoho.sdk.vault.extensions.isEditableByMe
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces
import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.ui.EditSecretViewModel
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.secrets.CustomColumnsAdapter
import com.zoho.vault.ui.secrets.SecretDataAdapter
import com.zoho.vault.util.VaultAlert
import java.util.ArrayList
import java.util.HashSet

class EditSecretActivity : VaultBaseActivity(),
        GeneratedPasswordListener,
        FileTypeSelectionListener,
        FileFieldClickActionListener,
        TotpDispenser,
        OnStartDragListener,
        OnCustomFieldEditClickListener {

    private var editViewModel: EditSecretViewModel? = null

    private val emptyMandatoryFields : ArrayList<TextInputLayout> = ArrayList()

    private val fieldsWithInvalidCharacters : ArrayList<TextInputLayout> = ArrayList()

    private lateinit var binding: ActivitySecretDetailsBinding

    private var fieldVisibility: FieldVisibilityForCategories? = null

    private var isMarkAsPasswordChecked: Boolean ? = null

    private var quickAddSecretName: String? = null

    private var quickAddDescription: String? = null

    private var quickAddUrl: String? = null

    private var isQuickAdd = false

    private var addViewModel: AddSecretViewModel? = null

    private var basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null

    private var customFieldIdToEdit: String? = null

    private lateinit var mode: EditMode

    private fun getAddViewModel(secretTypeId: Long): AddSecretViewModel {
        val factory = object : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AddSecretViewModel(vault, secretTypeId,isQuickAdd,basicSecretDetailsParcelable) as T
            }
        }

        return ViewModelProviders.of(this, factory).get(AddSecretViewModel::class.java)
    }

    private fun initAdapters(savedInstanceState: Bundle?) {
        // The form stays invisible until the vault is open and the secret has been observed and
        // bound, so a half-filled form is never shown.
        binding.mainView.visibility = View.INVISIBLE

        vault.sessionManager.withVaultOpen(this, this){

            val liveSecret = if (mode == EditMode.EDIT) {
                editViewModel!!.secretToEdit
            } else {
                addViewModel!!.getFreshSecret(quickAddSecretName,quickAddDescription,quickAddUrl)
            }

            // The observer can fire with null before the secret is loaded; such emissions are
            // ignored rather than treated as a failure.
            liveSecret.observe(this@EditSecretActivity, Observer<Secret> { secret ->
                val isSecretNull = secret == null

                if (isSecretNull){
                    return@Observer
                }

                if (mode == EditMode.EDIT) {
                    // Only an editable secret may reach the form; otherwise the screen closes with
                    // a generic message instead of showing fields the user cannot save.
                    if (!secret.isEditableByMe(currentUserId)) {
                        getString(R.string.something_went_wrong).toast()
                        finish()
                        return@Observer
                    }
                } else {
                    // Add mode checks the current user's add permission instead of the secret's,
                    // since a fresh secret has no owner yet.
                    if (!currentUser.isAllowAddSecrets) {
                        getString(R.string.error_add_new_secret_restricted_by_admin).toast()
                        finish()
                        return@Observer
                    }
                }

                val categoryName = vault.secretTypeProvider.getSecretTypeNameFromId(secret.secretTypeId)

                // With no category name every field group is shown, custom fields included; a
                // known category picks its own visibility rules.
                fieldVisibility = if (categoryName.isNullOrEmpty()) {
                    FieldVisibilityForCategories(null, true, true, true, true, true, isCustomFieldsVisible = true)
                } else {
                    FieldVisibilityForCategories.getFieldVisibilityByCategoryName(categoryName)
                }

                binding.show(secret)
                // A non-null saved state means the activity is being recreated, so the policy
                // selector is told not to treat this as a first setup.
                binding.initPasswordPolicySelector(secret, savedInstanceState != null)
            })
        }
    }

    private fun initObservers(){
        val passwordPolicyLiveData = vault.passwordPolicyProvider.fetchPasswordPolicy()
        // Observed only to trigger the fetch
        passwordPolicyLiveData.observe(this, Observer { })

        val onEditSecretSuccess = fun () {
            analytics.addEvent(VaultEvent.SECRET_EDITED)
            // The passkey event is logged only when the passkey was removed and not undone before
            // saving.
            if (editViewModel?.isPasskeyDeleted == true) {
                analytics.addEvent(VaultEvent.PASSKEY_ASSOCIATED_WITH_PASSWORD_DELETED)
            }
            // A non-null parcelable marks an edit that came from auto save, which is logged as its
            // own event.
            if (basicSecretDetailsParcelable != null) {
                analytics.addEvent(VaultEvent.AUTO_SAVE_EDIT_DONE)
            }
            dismissProgressDialog()

            val msg = getString(R.string.edited_secret_success_message)
            msg.toast()

            finish()
        }

        editViewModel?.saveEditResult?.observe(this, Observer { response ->
            if (response is ApiSuccessResponse<*>) {
                onEditSecretSuccess()
            } else if (response is ApiErrorResponse) {
                dismissProgressDialog()
                // An error alert is shown only when toastVaultError returns an error; its OK
                // closes the screen.
                response.toastVaultError()?.let { vaultError ->
                    showErrorAlert(vaultError, onOkClick = { finish() })
                }
            }
        })

        val onAddSecretSuccess = fun (response: ApiSuccessResponse<SecretInfo>) {
            analytics.addEvent(VaultEvent.SECRET_ADDED)
            if(basicSecretDetailsParcelable != null){
                analytics.addEvent(VaultEvent.AUTO_SAVE_ADD_DONE)
            }
            dismissProgressDialog()
            showToast(R.string.add_secret_new_secret_added_success_toast)
            val resultIntent = Intent()
            // The new secret id goes back to the caller under this extra key; a success response
            // without data would throw here.
            resultIntent.putExtra("created_secret_id_extras", response.data!!.secretId)
            setResult(Activity.RESULT_OK, resultIntent)
            // finish is called from the colour callback, so the activity stays alive until the
            // icon colours are ready; the result intent is set before that so the caller gets the
            // new secret id.
            binding.secretIconForAddSecret.getBgAndTextColor { _, _ ->
                finish()
            }
        }

        addViewModel?.addSecretResult?.observe(this, Observer { response ->
            if (response is ApiSuccessResponse<*>) {
                // The success branch casts to SecretInfo because addSecretResult only reports an
                // added secret.
                onAddSecretSuccess(response as ApiSuccessResponse<SecretInfo>)
            } else if (response is ApiErrorResponse) {
                dismissProgressDialog()
                response.toastVaultError()?.let { vaultError ->
                    showErrorAlert(vaultError, onOkClick = { finish() })
                }
            }
        })
    }

    /**
     * Keeps emptyMandatoryFields and fieldsWithInvalidCharacters in sync with the field's current
     * value; each list holds a view at most once.
     */
    internal fun validateField(titleView: TextInputLayout, newValue: String, isMandatory: Boolean) {
        var illegalCharacters: HashSet<Char>
        if(isMandatory){
            // An empty mandatory value returns before the character check, so any earlier illegal
            // character error on that field stays shown.
            if (newValue.isEmpty()) {
                if (!emptyMandatoryFields.contains(titleView)) {
                    emptyMandatoryFields.add(titleView)
                }
                return
            } else {
                emptyMandatoryFields.remove(titleView)
            }
        }

        illegalCharacters = newValue.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
        if (illegalCharacters.isEmpty()) {
            titleView.error = null
            fieldsWithInvalidCharacters.remove(titleView)
        } else {
            val illegalCharsStringValue = illegalCharacters.getAsCSV()
            // The plural form follows the number of distinct illegal characters, e.g. two
            // characters listed as CSV pick the plural message.
            val content = resources.getQuantityString(R.plurals.common_error_not_allowed_characters, illegalCharacters.size, illegalCharsStringValue)
            titleView.error = content
            if (!fieldsWithInvalidCharacters.contains(titleView)) {
                fieldsWithInvalidCharacters.add(titleView)
            }
        }
    }

    /**
     * Removes the totp. Asks for confirmation first, unless a new totp has been added.
     */
    private fun showTotpRemoveWarningAndRemove() {
        val deleteAction = {
            totpUpdateHandler.removeTotp()
            binding.prepareTotpField(null, true)
        }
        // A TOTP added in this session has nothing saved to lose, so it is removed without asking.
        if (totpUpdateHandler.hasNewTotpAdded()) {
            deleteAction()
        } else {
            val title = getString(R.string.edit_secret_activity_remove_totp_waring_title)
            val secret = totpUpdateHandler.secret!!
            val totpParams = secret.getTotpParams()!!
            // The name shown falls back from issuer, to the label without the user name, to the
            // secret name when that label is blank.
            val name = totpParams.issuer ?: totpParams.getLabelSansUserName().ifBlank { secret.name }
            val message = Html.fromHtml(getString(R.string.edit_secret_activity_remove_totp_warning_message_html_string, name))
            showConfirmationAlert(title, message, true, R.string.common_remove, deleteAction)
        }
    }

    /**
     * A manually entered TOTP shows its Base32 secret; otherwise a placeholder shows that the
     * stored TOTP is unchanged.
     */
    private fun getDefaultPlaceHolder(useTotpFromManual: Boolean, activity: EditSecretActivity, totpParams: TotpParams): CharSequence {
        return if (useTotpFromManual) {
            totpParams.secretInBase32
        } else {
            activity.getString(R.string.edit_secret_activity_totp_unchanged_placeholder_text)
        }
    }

    private fun updateTotpParams(totpParams: TotpParams, isTotpAddedManually: Boolean) {
        totpUpdateHandler.updateNewTotpParams(totpParams, isTotpAddedManually)
        binding.prepareTotpField(totpParams,true, isTotpAddedManually)
    }

    private fun ActivitySecretDetailsBinding.prepareCustomColumn(
        customColumn: CustomData?,
        existingFilesInfo: HashSet<FileInfo>,
        newFilesInfo: ArrayList<NewFileInfo>
    ) {
        addCustomFieldsButton.setOnClickListener {
            currentFocus?.hideKeyboard()
            showCustomFieldTypeSelectionDialog()
        }

        customFieldHeader.isAllCaps = true

        // The custom field card is shown only when there is at least one custom field; a null
        // column counts as empty.
        val toggleCustomCardVisibility = customColumn?.fields?.isNotEmpty() == true

        setCustomCardVisibility(toggleCustomCardVisibility)

        // The list is built only for a non-null column; the add button works either way.
        customColumn?.let { prepareCustomColumnRecyclerView(customColumn, existingFilesInfo, newFilesInfo) }
    }

    override fun onCustomFieldEditClick(customFieldId: String) {
        customFieldIdToEdit = customFieldId
        showEditCustomFieldDialog()
        // Focus is cleared so the field being edited in the dialog does not keep a stale focused
        // view behind it.
        currentFocus?.clearFocus()
    }

    // Applies the edited label and type to the custom field and refreshes the custom field list
    private fun applyCustomFieldEdit(
        customField: CustomColumnField?,
        titleEditText: TextInputLayout,
        customColumnFieldType: FieldType,
        activity: EditSecretActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        customField?.label = titleEditText.editText?.text.toString().trimAndReplaceNewLineWithSpaces()
        // File fields keep their type; other fields become PASSWORD or TEXT from the mark as
        // password choice, which must be set before this runs.
        if (customColumnFieldType != FieldType.FILE) {
            customField?.fieldType = if (activity.isMarkAsPasswordChecked!!) {
                FieldType.PASSWORD
            } else {
                FieldType.TEXT
            }
        }

        // The whole list is refreshed because the label and type change in place on the shared
        // field object.
        activity.binding.customDataListView.adapter?.notifyDataSetChanged()
        dialog.dismiss()
    }

    /**
     * The secret data adapter must already be a SecretDataAdapter, while the custom data adapter
     * may be absent, so only the second cast is optional.
     */
    internal fun notifyFileFieldChangeOfSecretAndCustomData() {
        (binding.secretDataListView.adapter as SecretDataAdapter).also {
            it.notifyFileFieldsChanged()
        }

        (binding.customDataListView.adapter as? CustomColumnsAdapter)?.also {
            it.notifyFileFieldsChanged()
        }
    }

    private fun showUndoPasskeyRemoveSnackBar() {
        VaultAlert.showSnackBar(
            binding.mainView,
            getString(R.string.passkey_removed_snack_bar_message,getString(R.string.common_update)),
            Snackbar.LENGTH_SHORT
        ).let { snackbar ->
            snackbar.setAction(R.string.common_undo) {
                // Undo only resets the flag and shows the card again; the deletion takes effect
                // when the secret is saved.
                editViewModel!!.isPasskeyDeleted = false
                binding.passkeyCard.visibility = View.VISIBLE
                analytics.addEvent(VaultEvent.PASSKEY_DELETION_UNDO)
            }
            snackbar.show()
        }
    }


}
