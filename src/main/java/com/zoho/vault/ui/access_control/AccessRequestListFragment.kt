/*
 * Shows a searchable, swipe-to-refresh list of access requests by plugging this screen's bound
 * views into SearchableEntityListFragment. A pending-only switch in a filter strip sends a status
 * filter to the view model. In the other direction, onEntityAttributesUpdated pushes the current
 * filter back into the switch, so the two stay in step. Tapping a request opens
 * AccessRequestDetailsActivity, but only while the app is online. The binding is assigned in
 * onCreateView, so the view getters, showEmptyView and initiateObservers all depend on that having
 * run first.
 */
package com.zoho.vault.ui.access_control

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentAccessRequestsListBinding
import com.zoho.vault.ui.common.EntityListBaseFragment
import com.zoho.vault.ui.common.SearchableEntityListFragment
import com.zoho.vault.util.VaultAlert

class AccessRequestListFragment : SearchableEntityListFragment<AccessRequestAbstract,
        AccessRequest,
        AccessRequestAttributes,
        AccessRequestListViewModel,
        AccessRequestsViewHolder,
        AccessRequestsPagedListAdapter,
        AccessRequestListAttributes>(), AccessRequestScreen {

    private lateinit var binding: FragmentAccessRequestsListBinding

    /**
     * The view model is scoped to whatever getViewModelStoreOwner returns rather than to this
     * fragment, and it is built with viewModelFactory. The abstract viewModel property below
     * simply returns this delegate.
     */
    private val viewModelDelegate: AccessRequestListViewModel by viewModels(
        ownerProducer = { getViewModelStoreOwner() },
        factoryProducer = { viewModelFactory }
    )
    override val viewModel: AccessRequestListViewModel
        get() = viewModelDelegate

    override val accessControlProvider: AccessControlProvider
        get() = vault.accessControlProvider

    override val fragmentName: String
        get() = "AccessRequestListFragment"

    /**
     * The last argument is true only when this list loads its attributes from preferences and the
     * user preference to apply the pending filter is on.
     */
    override val filterClickListener: (() -> Unit)
        get() = {
            AccessRequestTypeChooserBottomSheet.newInstance(zuid, 2,
                listAttributes.isLoadListAttributesFromPreference && userPreference.isApplyPendingFilterToRequestsForApproval
            ).show(childFragmentManager, "AccessRequestTypeChooserBottomSheet")
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAccessRequestsListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override val entityList: RecyclerView get() {
        return binding.requestsForApprovalList
    }

    override val emptinessImageView: ImageView get() {
        return binding.emptyView.emptinessImage
    }

    override val emptinessMessageTextView: TextView get() {
        return binding.emptyView.emptinessMessage
    }

    override val emptinessViewContainer: View get() {
        return binding.emptyView.emptyView
    }

    override val swipeRefreshLayoutView: SwipeRefreshLayout get() {
        return binding.swipeToRefreshLayout
    }

    override fun showEmptyView(isShowEmptyView: Boolean) {
        super.showEmptyView(isShowEmptyView)
        // The visibility update is posted to the strip's message queue, so it runs after the base
        // class has finished changing the empty view.
        binding.filterStrip.post {
            binding.filterStrip?.apply {
                // The strip shows only for requests for approval. It shows when the list has
                // items, or when the list is empty but the switch is on. For example, if the list
                // is empty and the switch is off, the strip is hidden. If the list is empty and
                // the switch is on, the strip stays visible so the filter can be turned off.
                isVisible = viewModel.getCurrentFilterAttribute()?.isRequestForApproval == true && (isShowEmptyView.not() || binding.pendingOnlySwitch.isChecked)
            }
        }
    }

    override val emptinessImage: Drawable get() {
        return AppCompatResources.getDrawable(requireContext(), if (isSearchVisible) R.drawable.ic_no_search_results else R.drawable.ic_no_approvals)!!
    }

    override fun initiateObservers(viewLifecycleOwner: LifecycleOwner) {
        super.initiateObservers(viewLifecycleOwner)
        binding.pendingOnlySwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.pendingOnlySwitch.postDelayed({
                // A checked switch filters by PENDING, and an unchecked switch passes null to drop
                // the status filter. The call runs 25 ms after the toggle rather than inside the
                // listener.
                viewModel.setFilter(if (isChecked) RequestStatus.PENDING else null, isOnline())
            }, 25)
        }
    }

    override fun onEntityAttributesUpdated(entityAttributes: AccessRequestAttributes) {
        // Both SearchableEntityListFragment and AccessRequestScreen define this method, so Kotlin
        // needs each super call named explicitly. The base list handling runs first.
        super<SearchableEntityListFragment>.onEntityAttributesUpdated(entityAttributes)
        super<AccessRequestScreen>.onEntityAttributesUpdated(entityAttributes)
        if (entityAttributes.isRequestForApproval) {
            // If this changes the checked state, the listener set in initiateObservers fires and
            // calls setFilter with the matching status.
            binding.apply { pendingOnlySwitch.isChecked = entityAttributes.requestStatus == RequestStatus.PENDING }
        } else {
            binding.filterStrip.post {
                binding.filterStrip?.apply {
                    isVisible = false
                }
            }
        }
    }

    override fun onAccessRequestClicked(
        accessRequest: AccessRequestAbstract,
        isSelectionMode: Boolean
    ) {
        // Offline taps only show a toast, and the details screen is not opened.
        if (Util.isAppOnline().not()) {
            VaultAlert.showNotOnlineToast()
            return
        }
        showRequestDetails(
            requireActivity(), accessRequest,
            this.viewModel.getCurrentFilterAttribute()?.isRequestForApproval ?: false
        )
    }

    private fun showRequestDetails(
        context: Context,
        accessRequest: AccessRequestAbstract,
        isRequestForApproval: Boolean
    ) {
        context.startActivity(
            AccessRequestDetailsActivity.getIntent(
                context,
                zuid,
                accessRequest,
                isRequestForApproval
            )
        )
    }

    override val addEntityFab: FloatingActionButton? get() {
        return null
    }

    /**
     * This list has no add action, so addEntityFab is null and the button is hidden.
     */
    override val isHideAddEntityFab: Boolean get() {
        return true
    }

    override fun onAddEntityFabClicked(addEntityFab: FloatingActionButton) {}

    companion object {
        @JvmStatic
        fun newInstance(
            zuid: Long,
            accessRequestAttributes: AccessRequestAttributes,
            listAttributes: AccessRequestListAttributes
        ): AccessRequestListFragment {
            // The base newInstance receives the new fragment together with zuid and both attribute
            // objects, and returns that fragment.
            return EntityListBaseFragment.newInstance(
                zuid,
                AccessRequestListFragment(),
                accessRequestAttributes,
                listAttributes
            )
        }
    }
}
