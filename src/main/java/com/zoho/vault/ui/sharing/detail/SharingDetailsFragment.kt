/*
 * Shows the users a secret is shared with, as a read-only list, and offers a menu action that
 * switches the host activity to an edit screen. onCreate reads the secret id from the arguments.
 * The view model is built lazily from that id on first use and is scoped to the activity, so the
 * edit fragment can reach the same instance. When the view is created, the fragment shows a
 * spinner, installs an empty adapter and observes the consolidated sharing details. Each response
 * then shows an empty state, finishes the activity, fills the list with org users followed by
 * one-time-access users, or shows an error.
 */
package com.zoho.vault.ui.sharing.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentSharingDetailsBinding
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment

class SharingDetailsFragment : VaultBaseFragment() {

    /**
     * The factory dereferences secretId with !!, so the first access must come after onCreate. The
     * factory only runs when the activity holds no instance yet; an existing instance keeps the id
     * it was built with.
     */
    private val sharingDetailsData by lazy {
        ViewModelProviders.of(requireActivity(), object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ConsolidatedSharingDetailsViewModel(secretId!!, vault.secretProvider) as T
            }

        }).get(ConsolidatedSharingDetailsViewModel::class.java)
    }

    /**
     * Bundle.getLong returns 0 for a missing key, so after onCreate this field is never null.
     */
    var secretId: Long? = null

    private lateinit var binding: FragmentSharingDetailsBinding


    override val fragmentName: String get() = "SharingDetailsFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This key must match the one written in newInstance.
        secretId = requireArguments().getLong("argument_secret_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSharingDetailsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun getHasOptionsMenu() = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_sharing_details, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val sharingDetailsItem = menu.findItem(R.id.actionSharingDetails)
        // The title is reset on every prepare, so the item always reads as the common edit label.
        sharingDetailsItem.setTitle(R.string.common_edit_menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.actionSharingDetails) {
            // Editable details are requested before the screen switches. The cast requires the
            // host to be a SharingDetailsActivity.
            sharingDetailsData.getEditableElaborateSharingDetails(true)
            (activity as SharingDetailsActivity).openSharingDetailEditFragment()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareView()
    }

    private fun prepareView() {
        // The menu stays hidden until a response shows at least one org user.
        setMenuVisibility(false)
        binding.sharingDetailsProgressBar.isVisible = true
        binding.sharingDetailsRecyclerView.adapter = SharingDetailsAdapter()
        observeData()
    }

    private fun observeData() {
        // The observer is bound to the view lifecycle, and the spinner is hidden on both success
        // and error.
        sharingDetailsData.getConsolidatedSharingDetails(false).observe(viewLifecycleOwner, { apiResponse ->
            binding.sharingDetailsProgressBar.isVisible = false
            when (apiResponse) {
                is ApiSuccessResponse -> {
                    val dataList = ArrayList<com.zoho.sdk.vault.model.AbstractUser>()
                    val adapter = binding.sharingDetailsRecyclerView.adapter as SharingDetailsAdapter
                    val details = apiResponse.data!!
                    // The empty state applies only when both lists are null or empty.
                    if (details.orgUserSharing.isNullOrEmpty() && details.oneTimeAccess.isNullOrEmpty()) {
                        if (details.ownerDetails.email == vault.currentUser.emailId) {
                            binding.noUsersLayout.emptinessImage.setImageDrawable(AppCompatResources.getDrawable(binding.noUsersLayout.root.context, R.drawable.ic_no_user))
                            binding.noUsersLayout.emptinessMessage.setText(R.string.empty_view_description_secret_shared_with_no_users)
                            binding.noUsersLayout.root.isVisible = true
                            binding.sharingDetailsRecyclerView.isVisible = false
                        } else {
                            // Not the owner and nobody else has access: close the screen
                            activity?.setResult(404)
                            activity?.finish()
                        }
                        // An empty list is still passed so that rows from an earlier emission are
                        // cleared.
                        adapter.setData(dataList, vault.zuid)
                        return@observe
                    }
                    binding.noUsersLayout.root.isVisible = false
                    binding.sharingDetailsRecyclerView.isVisible = true
                    // The header sits right after the org users. For example, 3 org users give
                    // lastIndex 2, which puts the header at position 3. If this list is null, no
                    // header position is set here.
                    details.orgUserSharing?.let {
                        setMenuVisibility(it.isEmpty().not())
                        dataList.addAll(it)
                        adapter.setHeaderPosition(it.lastIndex + 1)
                    }
                    details.oneTimeAccess?.let {
                        // A null or empty one-time-access list sets the header position to -1,
                        // overriding the position set above.
                        if (it.isEmpty().not()) {
                            dataList.addAll(it)
                        } else {
                            adapter.setHeaderPosition(-1)
                        }
                    } ?: run {
                        adapter.setHeaderPosition(-1)
                    }
                    adapter.setData(dataList, vault.zuid)
                }
                is ApiErrorResponse -> {
                    // The alert is shown and the screen exits only when toastVaultError returns a
                    // non-null value.
                    apiResponse.toastVaultError()?.let {
                        showErrorAlertAndExit(it)
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance(zuid: Long, secretId: Long): SharingDetailsFragment {
            val fragment = SharingDetailsFragment()
            val args = Bundle()
            args.putLong("argument_secret_id", secretId)
            // The zuid is stored through VaultAppScreen's addZuid, next to the secret id.
            with(VaultAppScreen) { args.addZuid(zuid) }
            fragment.arguments = args
            return fragment
        }
    }
}
