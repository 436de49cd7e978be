/*
 * Shows the members of one user group in a bottom sheet list, fetched through a retained view
 * model keyed by the group id from the fragment arguments. newInstance packs that id and onCreate
 * reads it. The view model is built lazily after that, so the id is set when the factory runs.
 * onViewCreated sets up the list, empty view and progress bar, then observes the cached detail
 * request. Each response hides the progress bar and then fills the adapter, shows the empty view,
 * or shows an error layout whose retry button repeats the fetch with a forced reload.
 */
package com.zoho.vault.ui.usergroups

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.R
import com.zoho.vault.databinding.BottomsheetUsersListBinding
import com.zoho.vault.databinding.ListItemSharingDetailBinding
import com.zoho.vault.extension.getBgColor
import com.zoho.vault.extension.initial
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment
import com.zoho.vault.views.AvatarView

class BottomSheetUserGroupUsersList : VaultBaseBottomSheetDialogFragment() {

    override val fragmentName: String get() = "BottomSheetUserGroupUsersList"

    /**
     * Built on first access, which happens in observeData after onCreate has set groupId. The
     * factory runs only when no instance is retained for this fragment, so a recreated fragment
     * keeps the earlier request.
     */
    private val userGroupViewModel: UserGroupViewModel by lazy {
        ViewModelProviders
            .of(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    UserGroupViewModel(groupId!!, vault.userProvider) as T

            })
            .get(UserGroupViewModel::class.java)
    }

    private lateinit var binding: BottomsheetUsersListBinding
    /**
     * Filled from the arguments in onCreate; if the key is missing, getLong gives 0.
     */
    var groupId: Long? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = requireArguments().getLong("argument_usergroup_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottomsheet_users_list, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.bottomSheetTitle = getString(R.string.usergroup_users_bottom_sheet_title)
        enableDefaultNavButton(binding.includedToolbar.bottomSheetNavButton)

        showProgressBar()
        // Setup adapter
        binding.includedListView.commonRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty. observeData later casts it back to UserGroupUsersAdapter to
        // push members, so setting an adapter of another type here would make that cast fail.
        binding.includedListView.commonRecyclerView.adapter = UserGroupUsersAdapter(vault.zuid)

        // Set up empty view
        with(binding.emptyView) {
            val emptyMessage = getString(R.string.usergroup_users_bottom_sheet_no_users)
            emptinessMessage.text = emptyMessage
            emptinessImage.apply {
                setImageDrawable(
                    AppCompatResources.getDrawable(context, R.drawable.ic_filter_all_shared)
                )
                contentDescription = emptyMessage
            }
        }
        // Passing false reuses any request already cached in the view model, so recreating the
        // view does not refetch.
        observeData(false)
    }

    private fun showProgressBar() {
        binding.userGroupUsersProgressBar.isVisible = true
    }

    private fun hideProgressBar() {
        binding.userGroupUsersProgressBar.isVisible = false
    }

    /**
     * Each call registers a new observer tied to the view lifecycle. Passing doRetry as true makes
     * the view model start a new request instead of returning the cached one.
     */
    private fun observeData(doRetry: Boolean) {
        userGroupViewModel.getUserGroupDetail(doRetry).observe(viewLifecycleOwner, { response ->
            hideProgressBar()
            when (response) {
                is ApiSuccessResponse -> {
                    // An empty member list only shows the empty view; the adapter gets new data
                    // only when members exist.
                    if (response.data!!.groupMembers.isEmpty()) {
                        binding.emptyView.root.isVisible = true
                    } else {
                        binding.emptyView.root.isVisible = false
                        (binding.includedListView.commonRecyclerView.adapter as UserGroupUsersAdapter).setData(
                            response.data!!.groupMembers
                        )
                    }
                }
                is ApiErrorResponse -> {
                    // If the error message comes back null, nothing more is shown, though the
                    // progress bar is already hidden.
                    response.toastVaultError()?.let {
                        displayErrorMessage(it)
                    }
                }
            }
        })
    }

    private fun showErrorLayout() {
        binding.errorLayout.root.isVisible = true
    }

    private fun displayErrorMessage(errorText: String) {
        hideProgressBar()
        showErrorLayout()
        binding.errorLayout.errorMessage.text = errorText

        // setOnClickListener replaces any earlier listener, so repeated errors leave a single
        // retry handler. Retry hides the error, shows progress and forces a fresh request.
        binding.errorLayout.retryButton.setOnClickListener {
            hideErrorLayout()
            showProgressBar()
            observeData(true)
        }
    }

    private fun hideErrorLayout() {
        binding.errorLayout.root.isVisible = null
    }

    /**
     * Declared as an inner class so it can reach the fragment. It holds the current user's zuid
     * and hands it to each row's avatar.
     */
    inner class UserGroupUsersAdapter(private val currentUserZuid: Long) :
        RecyclerView.Adapter<UserGroupUsersAdapter.UserGroupUsersViewHolder>() {

        private var userList: List<User> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserGroupUsersViewHolder {
            val itemBinding = ListItemSharingDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return UserGroupUsersViewHolder(currentUserZuid, itemBinding)
        }

        override fun getItemCount(): Int {
            return userList.size
        }

        /**
         * Replaces the whole list and redraws every row, since no per-item diff is computed.
         */
        fun setData(data: List<User>) {
            userList = data
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: UserGroupUsersViewHolder, position: Int) {
            val user = userList[position]
            holder.bindTo(user)
        }

        inner class UserGroupUsersViewHolder(
            private val currentUserZuid: Long,
            private val binding: ListItemSharingDetailBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Hidden once per holder. bindTo never touches these views, so recycled holders keep
             * them hidden.
             */
            init {
                binding.sharingDetailChamberName.isVisible = false
                binding.sharingDetailAccessContainer.isVisible = false
            }

            fun bindTo(user: User) {
                with(binding) {
                    sharingDetailAvatar.setUser(
                        AvatarView.User(user.initial, user.getBgColor(), user.zuid),
                        currentUserZuid
                    )
                    sharingDetailUserName.text = user.name
                    // A blank name such as "  " hides the name line, leaving only the email
                    // visible.
                    sharingDetailUserName.isVisible = user.name.isNotBlank()
                    sharingDetailUserEmail.text = user.emailId
                }
            }
        }
    }

    companion object {
        /**
         * Packs the zuid via addZuid and the group id under the key that onCreate reads, so a
         * fragment rebuilt from its arguments finds both.
         */
        fun newInstance(zuid: Long, userGroupId: Long) : BottomSheetUserGroupUsersList {
            return  BottomSheetUserGroupUsersList().apply {
                arguments = Bundle().apply {
                    this.addZuid(zuid)
                    putLong("argument_usergroup_id",userGroupId)
                }
            }
        }
    }
}
