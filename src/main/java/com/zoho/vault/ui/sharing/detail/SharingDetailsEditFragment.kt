/*
 * Lets the user change or revoke each user's and group's access to one secret, then save the
 * result. All reads and writes go through ConsolidatedSharingDetailsViewModel, which is shared
 * with the host activity. onViewCreated observes the editable details and fills the adapter. A tap
 * on a row's access level opens BottomSheetSharingPermissionSelector, and onSecretAccessChange
 * replaces that row in the view model's LiveData. The menu tick calls saveChanges, which sends the
 * changes and pops back on success.
 */
package com.zoho.vault.ui.sharing.detail

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentSharingDetailsBinding
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.chambers.ChamberSecretListActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.usergroups.BottomSheetUserGroupUsersList

/**
 * Editable list of the users and groups a secret is shared with; each row's access level can be
 * changed (or revoked) and the changes are saved from the tick in the menu.
 */
class SharingDetailsEditFragment : VaultBaseFragment() {

    /**
     * Scoped to the host activity, like [SharingDetailsFragment], so the details already loaded
     * there are reused.
     */
    private val sharingDetailsData by lazy {
        // The factory runs only when the activity has no such view model yet, and it reads
        // secretId, so this property must not be read before onCreate has set that id.
        ViewModelProvider(requireActivity(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ConsolidatedSharingDetailsViewModel(secretId!!, vault.secretProvider) as T
            }
        }).get(ConsolidatedSharingDetailsViewModel::class.java)
    }

    /**
     * Set in onCreate from the argument that newInstance writes.
     */
    var secretId: Long? = null

    private lateinit var binding: FragmentSharingDetailsBinding

    private val adapter: SharingDetailsEditAdapter by lazy { SharingDetailsEditAdapter(vault.zuid) }

    override val fragmentName: String
        get() = "SharingDetailsEditFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        secretId = requireArguments().getLong(ARGUMENT_SECRET_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSharingDetailsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun getHasOptionsMenu() = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.common_menu_with_a_tick, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.commonDoneTick) {
            saveChanges()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar stays up until the first response arrives in the observer below,
        // whether success or error.
        binding.sharingDetailsProgressBar.isVisible = true
        binding.sharingDetailsRecyclerView.adapter = adapter
        adapter.itemClickListener = object : SharingDetailsActivity.SharingDetailItemClickListener {
            override fun showChamberSecrets(chamberId: Long) {
                ChamberSecretListActivity.showChambersSecrets(zuid, requireContext(), chamberId)
            }

            override fun showUserGroupUsers(groupId: Long) {
                BottomSheetUserGroupUsersList.newInstance(zuid, groupId)
                    .show(childFragmentManager, "user_group_users_list")
            }

            override fun changeAccessLevel(position: Int, itemDetail: SharingDetailsActivity.SharingSecretDetail) {
                // The row position goes with the sheet so that the chosen level can later be
                // applied to the same row; an empty chamber name is passed as null.
                BottomSheetSharingPermissionSelector.newInstance(
                    zuid, position, itemDetail.sharedDetail.sharingLevel.accessLevel,
                    itemDetail.chamberName.takeIf { it.isNotEmpty() }
                ).show(requireActivity().supportFragmentManager, "sharing_permission_selector")
            }
        }
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and start
        // again with a new view.
        sharingDetailsData.getEditableElaborateSharingDetails(false).observe(viewLifecycleOwner) { apiResponse ->
            binding.sharingDetailsProgressBar.isVisible = false
            // On an error, showErrorAlertAndExit is called only when toastVaultError returns a
            // message; a null result leaves the screen as it is.
            when (apiResponse) {
                is ApiSuccessResponse -> adapter.setData(apiResponse.data)
                is ApiErrorResponse -> apiResponse.toastVaultError()?.let { showErrorAlertAndExit(it) }
            }
        }
    }

    /**
     * Called by [BottomSheetSharingPermissionSelector] with the level chosen for the row at
     * [position]; the row is replaced by one carrying the new sharing level.
     */
    fun onSecretAccessChange(position: Int, accessLevel: AccessLevel) {
        // Nothing changes unless the edit LiveData exists, holds a success response and still has
        // a row at position; every other case returns without a word.
        val liveData = sharingDetailsData.sharingEditDetails ?: return
        val response = liveData.value as? ApiSuccessResponse ?: return
        // A mutable copy is edited and a new list is posted, so the list inside the old response
        // is never changed in place.
        val details = response.data.toMutableList()
        val detail = details.getOrNull(position) ?: return
        val personnel = detail.sharedDetail
        // The new SharingLevel is built from three things: the chosen access level, whether the
        // row belongs to a chamber (a chamberId other than -1), and the row's personnel type.
        val sharingLevel = SharingLevel.getSharingLevel(accessLevel, detail.chamberId != -1L, personnel.type)
        // This when has no else branch, so it compiles only while User and UserGroup are the only
        // kinds of sharedDetail; each branch makes a data-class copy with the new level.
        val changedPersonnel = when (personnel) {
            is User -> personnel.copy(sharingLevel = sharingLevel)
            is UserGroup -> personnel.copy(sharingLevel = sharingLevel)
        }
        details[position] = detail.copy(sharedDetail = changedPersonnel)
        // Setting value on a LiveData must happen on the main thread; the old response message is
        // kept, and observers get the edited list.
        liveData.value = ApiResponse.createSuccess(details.toList(), response.message)
    }

    private fun saveChanges() {
        // With no pending modifications the tick does nothing: no request, no progress dialog, and
        // the screen stays open.
        if (sharingDetailsData.getModifiedSharing() == null) {
            return
        }
        showProgressDialog(null, getString(R.string.common_please_wait))
        // Observed with viewLifecycleOwner, so the result is dropped if the view is gone before
        // the request finishes; when it does arrive, the dialog is dismissed on either outcome.
        sharingDetailsData.saveChanges().observe(viewLifecycleOwner) {
            dismissProgressDialog()
            when (it) {
                is ApiSuccessResponse -> {
                    it.data.toast()
                    // activity is null-checked, so a fragment that is no longer attached skips
                    // setting the result.
                    activity?.setResult(Activity.RESULT_OK)
                    // Before the back stack is popped, the shared view model is asked again, with
                    // true, for the consolidated details, since that view model outlives this
                    // fragment.
                    sharingDetailsData.getConsolidatedSharingDetails(true)
                    parentFragmentManager.popBackStack()
                }
                is ApiErrorResponse -> it.toastVaultError()?.let { message -> showErrorAlert(message) }
            }
        }
    }

    companion object {
        private const val ARGUMENT_SECRET_ID = "argument_secret_id"

        /**
         * Packs the secret id that onCreate reads back, and the zuid through
         * VaultAppScreen.addZuid, which is in scope only inside the with block.
         */
        fun newInstance(zuid: Long, secretId: Long): SharingDetailsEditFragment {
            val fragment = SharingDetailsEditFragment()
            val args = Bundle()
            args.putLong(ARGUMENT_SECRET_ID, secretId)
            with(VaultAppScreen) { args.addZuid(zuid) }
            fragment.arguments = args
            return fragment
        }
    }
}
