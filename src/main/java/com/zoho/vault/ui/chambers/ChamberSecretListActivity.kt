/*
 * Shows the secrets inside one chamber and offers edit, delete and share actions for that chamber.
 * initParams reads the chamber id from the launch intent or from saved state. A
 * FolderInfoViewModel is then built lazily from that id and supplies permission LiveData.
 * getFragmentToAttach waits on the editability value before building the secret list fragment;
 * once the fragment is attached, permission updates invalidate the options menu, and
 * onPrepareOptionsMenu reads the current values to show or hide each action. Deletion passes an
 * online check, a confirmation alert and a progress dialog before the activity finishes.
 */
package com.zoho.vault.ui.chambers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.extensions.getErrorMessage
import com.zoho.sdk.vault.extensions.single
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.toast
import com.zoho.vault.interfaces.ShareCallback
import com.zoho.vault.ui.common.CommonEmptyContainerActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.secrets.SecretListAttributes
import com.zoho.vault.ui.secrets.SecretListFragment

class ChamberSecretListActivity : CommonEmptyContainerActivity(), ShareCallback {

    var chamberId: Long? = null

    /**
     * Saved state wins over intent extras, so a recreated activity keeps its chamber; getLong
     * returns 0 for a missing key, so chamberId is null only when both bundles are null.
     */
    override fun initParams(extras: Bundle?, savedInstanceState: Bundle?) {
        val bundle = savedInstanceState ?: extras
        chamberId = bundle?.getLong("chamber_id_extras")
    }

    /**
     * The factory dereferences chamberId with !!, so the view model must not be touched before
     * initParams has set the id.
     */
    private val folderInfoViewModel: FolderInfoViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FolderInfoViewModel(vault.chamberProvider, application, chamberId!!) as T
            }
        }
    }

    override fun getFragmentToAttach(callback: (Fragment?) -> Unit) {
        // A null editability value counts as editable here, so the add-secret option is shown
        // unless the value is definitely false.
        folderInfoViewModel.isEditableByCurrentUser().single.observe(this) { editableByCurrentUser ->
            val secretList = getSecretListFragment(chamberId!!, isShowAddSecretOption = editableByCurrentUser ?: true)
            callback(secretList)
        }
    }

    /**
     * Each observer ignores null values and otherwise forces onPrepareOptionsMenu to run again, so
     * item visibility follows the latest permission values.
     */
    override fun onFragmentAttached(addedFragment: Fragment) {
        folderInfoViewModel.isEditableByCurrentUser().observe(this) {
            if (it != null) {
                invalidateOptionsMenu()
            }
        }
        folderInfoViewModel.isDeletableByCurrentUser().observe(this) {
            if (it != null) {
                invalidateOptionsMenu()
            }
        }
        folderInfoViewModel.isSharableByCurrentUser().observe(this) {
            if (it != null) {
                invalidateOptionsMenu()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving under the same key that initParams reads lets a recreated activity restore its
        // chamber from savedInstanceState.
        outState.putLong("chamber_id_extras", chamberId!!)
    }

    private fun getSecretListFragment(chamberId: Long, isShowAddSecretOption: Boolean): Fragment {
        return SecretListFragment.newInstance(
            zuid = this.zuid,
            secretAttributes = SecretAttributes(
                chamberId = chamberId,
                isOnline = this.isOnline()
            ),
            listAttributes = SecretListAttributes(
                5,
                isShowAddFab = isShowAddSecretOption
            )
        )
    }

    companion object {
        /**
         * The extra key must match the one initParams reads, or chamberId stays null and later !!
         * dereferences throw.
         */
        fun showChambersSecrets(zuid: Long, context: Context, chamberId: Long) {
            val intent = Intent(context, ChamberSecretListActivity::class.java)
            with(VaultAppScreen) { intent.addZuid(zuid) }
            intent.putExtra("chamber_id_extras", chamberId)
            context.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.folder_password_list_contextual_action_bar_menu, menu)
        return true
    }

    /**
     * A null or false permission hides its item; the delete item can be visible yet disabled when
     * isAllowFolderDeletion returns false.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.edit_folder)
                .setVisible(folderInfoViewModel.isEditableByCurrentUser().value == true)
        menu.findItem(R.id.delete_folder).apply {
            val allowDeletion = folderInfoViewModel.isDeletableByCurrentUser().value == true
            isVisible = allowDeletion
            isEnabled = folderInfoViewModel.isAllowFolderDeletion()
        }
        menu.findItem(R.id.share_folder).setVisible(folderInfoViewModel.isSharableByCurrentUser().value == true)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        R.id.edit_folder -> {
            showEditFolder(chamberId!!)
            true
        }
        R.id.delete_folder -> {
            showDeleteConfirmation()
            true
        }
        R.id.share_folder -> {
            // The checks run in order: offline shows a toast, a user without sharing rights gets
            // an error alert, and only otherwise is the owner fetched and the share sheet opened.
            when {
                !Util.isAppOnline() -> showNotOnlineToast()
                !currentUser.isAllowSharingSecrets -> {
                    val errorMessage = resources.getString(R.string.sharing_secrets_has_been_disabled)
                    showErrorAlert(errorMessage)
                }
                else -> {
                    // Only one chamber id goes in this list, so the single-item flag passed below
                    // is always true.
                    val itemTypeIds = listOf(folderInfoViewModel.chamberId)
                    folderInfoViewModel.folderOwner.single.observe(this) { owner ->
                        showShareChooserBottomSheet(
                            zuid,
                            this,
                            null,
                            1231,
                            Shareable.Type.CHAMBER,
                            itemTypeIds,
                            itemTypeIds.size == 1,
                            false,
                            1,
                            owner?.id
                        )
                    }
                }
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun showDeleteConfirmation() {
        if (!Util.isAppOnline()) {
            showNotOnlineToast()
            return
        }
        // The folder name is fetched first so that the confirmation title can include it;
        // confirming passes the same name on to onDeleteConfirmed.
        folderInfoViewModel.folderName.single.observe(this) { folderName ->
            showConfirmationAlert(
                title = getString(R.string.folder_list_fragment_delete_folder_confirmation_title, folderName),
                confirmationMessage = getString(R.string.folder_list_fragment_delete_folder_confirmation_message),
                cancelable = true,
                confirmButtonText = R.string.delete_forever_cta
            ) {
                onDeleteConfirmed(folderName)
            }
        }
    }

    internal fun onDeleteConfirmed(folderName: String?) {
        showProgressDialog(null, getString(R.string.folder_list_deleting_folder_progress_message, folderName))
        // Every response dismisses the progress dialog; on success any server message is toasted
        // and the activity closes, while an error keeps the screen open with an alert.
        folderInfoViewModel.deleteFolder().observe(this) { apiResponse ->
            dismissProgressDialog()
            when (apiResponse) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    apiResponse.message?.let { it.toast() }
                    finish()
                }
                is ApiErrorResponse -> {
                    showErrorAlert(apiResponse.getErrorMessage())
                }
            }
        }
    }

    private fun showEditFolder(folderId: Long) {
        startActivity(FolderEditActivity.getIntent(requireContext(), zuid, folderId))
    }

    /**
     * Gives ShareCallback this activity's fragment manager, and the override below routes sharing
     * errors to the activity's own error alert.
     */
    override val supportFragmentManagerForSharing: FragmentManager get() = supportFragmentManager

    override fun showSharingErrorAlert(errorMessage: CharSequence, isLinkify: Boolean) {
        showErrorAlert(errorMessage, isLinkify)
    }
}
