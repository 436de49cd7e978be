/*
 * Supplies the shared list-screen behaviour for access requests: it builds the list view model and
 * paged adapter, chooses the starting filter and saves filter choices per user. When the list
 * attributes say to load from preference, the starting filter is read from that user's
 * UserPreference and later attribute updates are written back, so both directions use the same two
 * flags. Otherwise the current entity attributes are used unchanged and nothing is saved. It
 * reports that no server search API exists and leaves search attributes unmodified.
 */
package com.zoho.vault.ui.access_control

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.vault.R
import com.zoho.vault.interfaces.BaseScreen
import com.zoho.vault.ui.common.EntityListAbstract
import com.zoho.vault.ui.common.GeneralListScreen
import com.zoho.vault.ui.common.SearchablePage
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultUtil

internal interface AccessRequestScreen : BaseScreen, SearchablePage<AccessRequestAttributes>,
    EntityListAbstract<AccessRequestAbstract, AccessRequest, AccessRequestAttributes, AccessRequestListViewModel, AccessRequestsViewHolder, AccessRequestsPagedListAdapter>, GeneralListScreen<AccessRequestListAttributes>{

    val accessControlProvider: AccessControlProvider

    override fun isProperSearchApiAvailable(): Boolean {
        return false
    }

    override fun searchAttributeModifier(entityAttributes: AccessRequestAttributes) {
    }

    fun onAccessRequestClicked(accessRequest: AccessRequestAbstract, isSelectionMode: Boolean)

    /**
     * Looked up on every access, keyed by the provider's zuid, so preferences always belong to the
     * provider's user.
     */
    private val userPreference: UserPreference
    get() = VaultUtil.getUserPreference(accessControlProvider.getZuid())

    private val websitesProvider: WebsitesProvider
    get() = accessControlProvider.secretProvider.websitesProvider

    /**
     * Each access yields a new factory, and it builds an AccessRequestListViewModel whatever class
     * is requested.
     */
    val viewModelFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AccessRequestListViewModel(accessControlProvider) as T
            }
        }
    }

    /**
     * Example: with approvals shown by default and the pending flag set, the filter is approvals
     * with status PENDING; with approvals off, the status is null whatever the pending flag says.
     * The online flag is carried over from the current entity attributes.
     */
    override val initialListAttribute: AccessRequestAttributes get() {
        if ((listAttributes as AccessRequestListAttributes).isLoadListAttributesFromPreference) {
            val isRequestForApprovalsMode: Boolean = userPreference.isShowRequestsForApprovalByDefault
            val requestStatus: RequestStatus? =
                if (isRequestForApprovalsMode && userPreference.isApplyPendingFilterToRequestsForApproval) RequestStatus.PENDING else null

            return AccessRequestAttributes(
                isRequestForApproval = isRequestForApprovalsMode,
                requestStatus = requestStatus,
                isOnline = entityAttributes.isOnline,
            )
        } else {
            return entityAttributes
        }
    }

    fun onEntityAttributesUpdated(entityAttributes: AccessRequestAttributes) {
        if ((listAttributes as AccessRequestListAttributes).isLoadListAttributesFromPreference) {
            updatePreference(entityAttributes)
        }
    }

    override val isEntityCachedAtLeastOnce: Boolean get() {
        return accessControlProvider.isAccessRequestsFetched()
    }

    /**
     * The pending flag is rewritten only for the approvals view, so switching to one's own
     * requests keeps the last pending choice for the next return to approvals; any status other
     * than PENDING clears it.
     */
    fun updatePreference(entityAttributes: AccessRequestAttributes) {
        userPreference.isShowRequestsForApprovalByDefault = entityAttributes.isRequestForApproval
        if (entityAttributes.isRequestForApproval) {
            userPreference.isApplyPendingFilterToRequestsForApproval =
                entityAttributes.requestStatus == RequestStatus.PENDING
        }
    }

    /**
     * A new adapter is built on each access, wired to the view model's load-more network state and
     * live filter, with retry delegated to the view model.
     */
    override val entityPagedListAdapter: AccessRequestsPagedListAdapter get() {
        val accessRequestsPagedListAdapter = AccessRequestsPagedListAdapter(
            lifecycleOwner = requireActivity(),
            networkStateLive = (viewModel as AccessRequestListViewModel).loadMoreNetworkState,
            accessRequestAttributesLive = (viewModel as AccessRequestListViewModel).getCurrentFilterAttributeLive(),
            websitesProvider = websitesProvider,
            retryCallback = { (viewModel as AccessRequestListViewModel).retry() },
            listMode = (listAttributes as AccessRequestListAttributes).listMode,
            onClicked = ::onAccessRequestClicked
        )

        return accessRequestsPagedListAdapter
    }

    override val emptinessDescription: String get() {
        val isSearchFilterApplied = isSearchVisible
        return requireContext().getString(
            if (isSearchFilterApplied) R.string.no_access_request_search_found
            else R.string.no_access_request_found
        )
    }

    override fun getQueryHint(): CharSequence {
        return (listAttributes as AccessRequestListAttributes).defaultSearchHintIfAny
            ?: requireContext().getString(R.string.common_menu_search)
    }
}
