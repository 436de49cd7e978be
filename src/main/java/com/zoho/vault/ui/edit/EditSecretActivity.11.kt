package com.zoho.vault.ui.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.model.EditMode
import com.zoho.vault.R
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import java.util.concurrent.atomic.AtomicBoolean

class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener,
    FileTypeSelectionListener, FileFieldClickActionListener, TotpDispenser, OnStartDragListener,
    OnCustomFieldEditClickListener {

    private lateinit var mode : EditMode
    private var secretId : Long? = null
    private var secretTypeId : Long? = null
    private var passwordItemPosition = 0
    private var generatedPasswordFor = 0
    private var isQuickAdd = false
    private var isShowLess = false
    private var isDisplayedOverOtherApp = false

    /**
     * NO_POSITION and -1 mark that no password field is waiting for a generated value.
     */
    private fun resetPasswordFieldInfo() {
        passwordItemPosition = RecyclerView.NO_POSITION
        generatedPasswordFor = -1
    }
    private val isCustomFieldTypeSelectionDialogShowing = AtomicBoolean(false)
    private val isCustomFieldNameEntryDialogShowing = AtomicBoolean(false)
    private val isMaximumNumberOfFilesAttachedDialogShowing = AtomicBoolean(false)
    private val isCustomFieldEditDialogShowing = AtomicBoolean(false)
    private var basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null
    private var preSelectedFolderIdForNewPassword: Long? = null
    private var selectedCustomFieldTypeIndex = -1
    private var isMarkAsPasswordChecked : Boolean? = null
    private var fileFieldPosition : Int = 0
    private var recentlyAttachedFileFieldName: String? = null
    private var customFieldNameEntryDialog: AlertDialog? = null
    private var urlDeletionConfirmationDialog: AlertDialog? = null
    private var positionOfUrlToBeDeleted = -1
    private var discardChangesConfirmationDialog: AlertDialog? = null
    private var bgColorFromSecret: Int? = null
    private var bgTextColorFromSecret: Int? = null
    internal var customFieldNameInEditDialog: String? = null
    private var customFieldIdToEdit: String? = null

    override fun onFileAttachButtonClicked(fieldPosition: Int, fieldName: String) {
        // At most two files may be attached; a third request shows the limit dialog instead of the
        // picker.
        if (fileAttachmentHandler.numberOfFilesAttached < 2) {
            // The picker is skipped while already added, so a double tap cannot show the bottom
            // sheet twice or overwrite the pending field position.
            if (!fileTypeSelectionDialog.isAdded) {
                // The field position and name are remembered here because the picked file arrives
                // later, possibly after recreation, and is saved in onSaveInstanceState.
                fileFieldPosition = fieldPosition
                recentlyAttachedFileFieldName = fieldName
                fileTypeSelectionDialog.show(supportFragmentManager, "tag_file_request_type_bottom_sheet")
            }
        } else {
            showMaximumNumberOfFilesAttachedDialog()
        }
    }

    override fun onFileRemoveButtonClicked(fieldName: String) {
        fileAttachmentHandler.removeAttachment(fieldName)
        // Removing a file changes both the secret and its custom data, so both are refreshed
        // together.
        notifyFileFieldChangeOfSecretAndCustomData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("saved_state_password_view_adpater_position", passwordItemPosition)
        outState.putInt("saved_state_password_generated_for", generatedPasswordFor)
        outState.putInt("saved_state_file_view_adapter_position", fileFieldPosition)
        outState.putString("saved_state_file_field_column_name", recentlyAttachedFileFieldName)
        outState.putBoolean("is_show_less", isShowLess)
        outState.putBoolean("is_displayed_over_other_app", isDisplayedOverOtherApp)
        outState.putBoolean(
            "is_custom_field_type_selection_dialog_showing",
            isCustomFieldTypeSelectionDialogShowing.get()
        )
        outState.putBoolean(
            "is_custom_field_title_entry_dialog_showing",
            isCustomFieldNameEntryDialogShowing.get()
        )
        outState.putBoolean(
            "is_maximum_number_of_files_attached_dialog_showing",
            isMaximumNumberOfFilesAttachedDialogShowing.get()
        )
        outState.putBoolean(
            "is_custom_field_edit_dialog_showing",
            isCustomFieldEditDialogShowing.get()
        )
        // Only a known switch state is written; an absent key means the dialog never set it, which
        // keeps it distinct from false.
        isMarkAsPasswordChecked?.let {
            outState.putBoolean("saved_state_custom_field_mark_as_password_switch_in_dialog", it)
        }
        customFieldNameInEditDialog?.let {
            outState.putString("custom_field_name_in_edit_dialog", it)
        }
        outState.putString("index_of_custom_field_to_edit", customFieldIdToEdit)

        // A value of -1 means no type is selected, so it is left out of the bundle.
        if(selectedCustomFieldTypeIndex != -1) {
            outState.putInt("selected_custom_field_type", selectedCustomFieldTypeIndex)
        }
        // Text typed into a showing name dialog is kept so it can be restored after recreation; a
        // dismissed dialog leaves nothing to save.
        customFieldNameEntryDialog?.let {
            if (it.isShowing) {
                val customFieldNameTextLayout: TextInputLayout? = it.findViewById(R.id.customFieldNameTextLayout)
                // If the layout or its edit text is missing, toString on the null text stores the
                // literal "null".
                outState.putString("saved_state_custom_field_name_from_dialog", customFieldNameTextLayout?.editText?.text.toString())
            }
        }
        // These dialogs clear their field on dismiss, so a non-null reference means the dialog is
        // still on screen.
        outState.putBoolean("is_url_delete_confirmation_showing", urlDeletionConfirmationDialog!=null)
        outState.putInt("position_of_url_to_be_deleted", positionOfUrlToBeDeleted)
        outState.putBoolean("is_discard_changes_confirmation_showing", discardChangesConfirmationDialog!=null)
    }

    /**
     * finish runs first; the exit transition is applied only to add screens, which are shown as a
     * modal.
     */
    private fun finishActivity() {
        finish()
        if(mode == EditMode.ADD){
            VaultUtil.setExitModalTransition(this)
        }
    }

    private fun showDiscardChangesConfirmationDialog() {
        // The discard option closes without saving and cancel just dismisses; clearing the field
        // on dismiss keeps the saved-state flag accurate.
        discardChangesConfirmationDialog = VaultAlert.getDialogBuilder(
            this,
            getString(R.string.edit_secret_activity_exit_confirmation_message),
            secondaryOptionTextId = R.string.common_discard,
            secondaryOptionCallBack = { finishActivity() },
            primaryOptionTextId = R.string.common_cancel
        )
            .setOnDismissListener { discardChangesConfirmationDialog = null }
            .show()
    }

    /**
     * The back press is handled entirely here, so the default behaviour of super is skipped on
     * purpose.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Unsaved changes need confirmation before leaving; with no changes the screen closes at
        // once.
        if (secretChangeListener.isSecretChanged()) {
            showDiscardChangesConfirmationDialog()
        } else {
            finishActivity()
        }
        return
    }

    override fun isOptionMenuIconCustomColored(): Boolean {
        return true
    }

    companion object {
        private fun start(zuid : Long, context: Context, fragment : Fragment?, mode : EditMode, preSelectedFolderIdForNewPassword: Long?, title: String, secretId: Long? = null, secretTypeId: Long? = null, secretName:String? = null, secretDescription:String? = null, secretUrl: String? = null, isQuickAdd: Boolean = false, isShowLess: Boolean = false, requestCode: Int? = null, activityOptions: ActivityOptionsCompat? = null, bgColorFromSecret: Int? = null, bgTextColorFromSecret: Int? = null, basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null, isTriggeredThroughAutoSave : Boolean = false, isDisplayedOverOtherApp: Boolean = false) {
            val intent = Intent(context, EditSecretActivity::class.java)
            intent.addZuid(zuid)
            // A null Long is boxed as a null extra; readers must treat the key's presence and its
            // value separately.
            intent.putExtra("secret_id_extras", secretId)
            intent.putExtra("secret_type_id_extras", secretTypeId)
            // The mode travels as its enum name, so renaming an EditMode constant breaks intents
            // already in flight or restored.
            intent.putExtra("current_mode_extras", mode.name)
            // This extra is added only when a folder is given, so a reader can tell "no folder" by
            // the key being absent rather than by a sentinel id.
            preSelectedFolderIdForNewPassword?.let {
                intent.putExtra("default_folder_id_extras", it)
            }
            intent.putExtra("bg_color_from_secret", bgColorFromSecret)
            intent.putExtra("bg_text_color_from_secret", bgTextColorFromSecret)
            intent.putExtra("toolbar_title_extra", title)
            intent.putExtra("secret_name_extras", secretName)
            intent.putExtra("secret_description_extras", secretDescription)
            intent.putExtra("secret_url_extras", secretUrl)
            intent.putExtra("is_quick_add", isQuickAdd)
            intent.putExtra("is_show_less", isShowLess)
            intent.putExtra("is_displayed_over_other_app", isDisplayedOverOtherApp)

            basicSecretDetailsParcelable?.let {
                intent.putExtra("client_views_pii_for_autosave", it)
                if(isTriggeredThroughAutoSave) {
                    // An autosave launch starts a fresh task cleared of earlier screens, is
                    // excluded from recents and shows no animation, so the edit screen appears
                    // alone over the app being filled.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }

            val options = activityOptions?.toBundle()

            // Without a request code the launch is fire-and-forget, so no result comes back to the
            // caller.
            if(requestCode==null) {
                context.startActivity(intent, options)
            } else {
                // A fragment is preferred so the result is delivered to that fragment's
                // onActivityResult rather than its host activity's.
                if(fragment!=null) {
                    fragment.startActivityForResult(intent,requestCode,options)
                } else if(context is Activity) {
                    context.startActivityForResult(intent,requestCode,options)
                } else {
                    context.startActivity(intent, options)
                }
            }
        }

        fun editSecret(zuid : Long, context: Context, fragment: Fragment? = null, secretId: Long, bgColorFromSecret: Int?, bgTextColorFromSecret: Int?, isDisplayedOverOtherApp: Boolean = false) {
            // Edit mode always uses the fixed edit title and passes no folder, since the secret
            // already has one.
            start(zuid,context,fragment,EditMode.EDIT,preSelectedFolderIdForNewPassword = null,title = VaultDelegate.INSTANCE.getString(R.string.edit_secret_activity_edit_secret_title)!!, secretId = secretId, bgColorFromSecret = bgColorFromSecret, bgTextColorFromSecret = bgTextColorFromSecret, isDisplayedOverOtherApp = isDisplayedOverOtherApp)
        }

        fun editSecretWithPrefilledPasswordUpdates(zuid : Long, context: Context ,fragment: Fragment?, secretId: Long, requestCode: Int?, activityOptions: ActivityOptionsCompat?, basicSecretDetailsParcelable: BasicSecretDetailsParcelable, isTriggeredThroughAutoSave : Boolean, isDisplayedOverOtherApp: Boolean) {
            // Prefilled updates open in quick-add layout with the autosave details so the changed
            // credentials are shown for confirmation.
            start(zuid, context,fragment,EditMode.EDIT, preSelectedFolderIdForNewPassword = null, title = VaultDelegate.INSTANCE.getString(R.string.edit_secret_activity_edit_secret_title)!!, secretId = secretId, isQuickAdd = true, requestCode = requestCode, activityOptions = activityOptions, basicSecretDetailsParcelable = basicSecretDetailsParcelable, isTriggeredThroughAutoSave = isTriggeredThroughAutoSave, isDisplayedOverOtherApp = isDisplayedOverOtherApp)
        }

        fun addSecret(zuid : Long, context: Context , fragment: Fragment? = null, secretTypeId: Long, preSelectedFolderId: Long?, secretName:String? = null, secretDescription:String? = null, title: String, secretUrl: String? = null, isShowLess: Boolean, isQuickAdd: Boolean = false, requestCode: Int?, activityOptions: ActivityOptionsCompat? = null, basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null, isTriggeredThroughAutoSave : Boolean = false, isDisplayedOverOtherApp: Boolean = false) {
            // Add mode sends the type id instead of a secret id; the caller supplies the title and
            // optional prefilled name, description and URL.
            start(zuid=zuid, context=context, fragment = fragment, mode = EditMode.ADD, preSelectedFolderIdForNewPassword = preSelectedFolderId, title = title, secretTypeId = secretTypeId, secretName = secretName, secretDescription = secretDescription, secretUrl = secretUrl, isQuickAdd = isQuickAdd, isShowLess  = isShowLess, requestCode = requestCode, activityOptions = activityOptions,  basicSecretDetailsParcelable = basicSecretDetailsParcelable, isTriggeredThroughAutoSave = isTriggeredThroughAutoSave, isDisplayedOverOtherApp = isDisplayedOverOtherApp)
        }
    }
}
