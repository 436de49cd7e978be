package com.zoho.sdk.vault.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.google.common.util.concurrent.RateLimiter
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.createStatusLiveData
import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.util.PagingRequestHelper
import com.zoho.sdk.vault.util.Util

import retrofit2.Call

/**
 * This is common subclass for all entities in Vault. This will have a generic implementation of
 * pagination for all the entities.
 *
 * @param EntityAttributes: A class extending BaseAttributes.
 * @param DBEntity: Database entity class.
 * @param ListEntity: Entity Class returned by DataSource.Factory.
 *
 */
internal abstract class VaultEntityBoundaryCallback<ListEntity : Any, DBEntity, EntityAttributes : BaseAttributes>(
        private var entityAttributes: EntityAttributes,
        private val sessionManager: SessionManager,
        private val vaultErrorHandler: VaultErrorHandler) : PagedList.BoundaryCallback<ListEntity>() {

    /**
     * True while a refresh request is in flight; load-more and zero-items fetches are skipped meanwhile.
     */
    private var isRefreshInProgress = false

    fun getEntityAttributes(): EntityAttributes = entityAttributes

    /**
     * Runs the load-more requests.
     */
    val loadMoreHelper: PagingRequestHelper = PagingRequestHelper(Util.executor.networkIO())

    val loadMoreNetworkState: LiveData<NetworkState> = loadMoreHelper.createStatusLiveData()

    /**
     * Runs the initial-load requests of refresh and onZeroItemsLoaded.
     */
    private val refreshHelper: PagingRequestHelper = PagingRequestHelper(Util.executor.networkIO())

    var hasMoreRows: Boolean = true

    /**
     * Read from the current attributes. An empty string blocks all fetches.
     */
    val searchString get() = entityAttributes.searchString

    val isNoPagination get() = entityAttributes.isNoPagination

    var pageCount: Int
        get() = entityAttributes.pageCount
        set(pageCount) {
            entityAttributes.pageCount = pageCount
        }

    /**
     * Allows one permit every two seconds, which throttles onZeroItemsLoaded, since an empty
     * result would otherwise trigger it again straight away.
     */
    private val rateLimiterInCaseOfEmptyResultDuringRefresh = RateLimiter.create(0.5)

    override fun onItemAtEndLoaded(itemAtEnd: ListEntity) {
        if (Util.isZohoLoggedIn(sessionManager.zuid) && sessionManager.isVaultOpenForAccessElseLockIt("onItemAtEndLoaded, EntityAttributes class: ${entityAttributes.javaClass}") && searchString != "" && entityAttributes.isOnline && !isRefreshInProgress
                && hasMoreRows && (refreshHelper.getStatusForLocked(PagingRequestHelper.RequestType.INITIAL) != PagingRequestHelper.Status.RUNNING)) {
            loadMoreHelper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER) { paginationRequestCallback: PagingRequestHelper.Request.Callback ->
                fetchEntityFromServer(pageCount).enqueue(getVaultCallback(paginationRequestCallback, false, null, pageCount))
            }
        }
    }

    override fun onItemAtFrontLoaded(itemAtFront: ListEntity) {

    }

    override fun onZeroItemsLoaded() {
        if (rateLimiterInCaseOfEmptyResultDuringRefresh.tryAcquire()) {
            if(!isNoPagination) {
                // An empty list restarts from the first page. In no-pagination mode pageCount
                // keeps its -1 marker.
                pageCount = 0
            }
            hasMoreRows = true
            if (Util.isZohoLoggedIn(sessionManager.zuid) && sessionManager.isVaultOpenForAccessElseLockIt("onZeroItemsLoaded, EntityAttributes class: ${entityAttributes.javaClass}") && searchString != "" && entityAttributes.isOnline && !isRefreshInProgress) {
                refreshHelper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) { paginationRequestCallback: PagingRequestHelper.Request.Callback ->
                    fetchEntityFromServer(if (isNoPagination) -1 else 0).enqueue(getVaultCallback(paginationRequestCallback, false, null, 0))
                }
            }
        }
    }

    internal open fun refresh(newAttributes: EntityAttributes?): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        if (Util.isZohoLoggedIn(sessionManager.zuid) && sessionManager.isVaultOpenForAccessElseLockIt("refresh, EntityAttributes class: ${entityAttributes.javaClass}") && searchString != "" && entityAttributes.isOnline) {
            // The callback is only run when no initial load is running. A refresh requested during
            // one returns a state that stays unset.
            refreshHelper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) { paginationRequestCallback: PagingRequestHelper.Request.Callback ->
                hasMoreRows = true
                isRefreshInProgress = true
                networkState.value = NetworkState.LOADING
                if (newAttributes != null) {
                    // The new attributes apply to this and later fetches, including searchString.
                    entityAttributes = newAttributes
                }
                // A pageCount of -1 marks no pagination, so fetch everything with -1. Otherwise a
                // refresh restarts at page 0.
                val pageNo = if(entityAttributes.pageCount!= -1) 0 else -1
                // Takes a permit if one is free, without blocking, so a refresh also holds back the
                // onZeroItemsLoaded retry for about two seconds after it starts.
                rateLimiterInCaseOfEmptyResultDuringRefresh.tryAcquire()
                fetchEntityFromServer(pageNo).enqueue(getVaultCallback(paginationRequestCallback, true, networkState, 0))
            }
        } else {
            // When no request can be made, LOADING is set at once and LOADED is posted, so
            // observers still see a full load cycle.
            networkState.value = NetworkState.LOADING
            networkState.postValue(NetworkState.LOADED)
        }
        return networkState
    }

    private fun getVaultCallback(paginationRequestCallback: PagingRequestHelper.Request.Callback?, isRefresh: Boolean, networkState: MutableLiveData<NetworkState>?, currentPageNo: Int): VaultCallback<List<DBEntity>> {
        return  object : VaultCallback<List<DBEntity>>(vaultErrorHandler) {
            override fun onError(vaultResponseException: VaultResponseException) {
                if (isRefresh) {
                    // Only a refresh has a networkState to report. Load-more errors surface
                    // through loadMoreHelper's status.
                    networkState?.postValue(NetworkState.error(vaultResponseException))
                    isRefreshInProgress = false
                }
                paginationRequestCallback?.recordFailure(vaultResponseException)
            }

            override fun onSuccess(detail: List<DBEntity>) {
                // A null body records neither success nor failure, so the helper's request never
                // completes and isRefreshInProgress stays set after a refresh.
                if (detail != null) {
                    // A page shorter than networkLoadItemCount ends pagination, e.g. 50 per page
                    // and 37 returned means no more rows. A no-pagination fetch never has more
                    // rows.
                    hasMoreRows = !isNoPagination && detail.size == networkLoadItemCount
                    if (hasMoreRows) {
                        // pageCount only advances on a full page, so the next onItemAtEndLoaded
                        // asks for currentPageNo + 1. A short last page leaves it unchanged.
                        pageCount = currentPageNo+1
                    }
                    // The DB insert runs off the callback thread. recordSuccess and clearing
                    // isRefreshInProgress come only after it, so no load-more starts before the
                    // refreshed rows are written.
                    Util.bgThread {
                        insertEntityToDb(detail, entityAttributes, hasMoreRows, isRefresh)
                        if (isRefresh) {
                            networkState?.postValue(NetworkState.LOADED)
                        }
                        paginationRequestCallback?.recordSuccess()
                        if (isRefresh) {
                            isRefreshInProgress = false
                        }
                    }
                }
            }
        }
    }

    fun fetchEntityFromServer(pageNo: Int): Call<VaultResponse<List<DBEntity>>> {
        // Such attributes are filtered locally, which only works when the whole list is fetched at
        // once, so pagination is rejected.
        if (entityAttributes.hasAttributeUnsupportedByApi && (!entityAttributes.isNoPagination)) {
            throw RuntimeException("hasAttributeUnsupportedByApi && pagination cannot be used together")
        }
        return fetchEntityFromServerInternal(pageNo)
    }

    /**
     * Fetch the entity details from server.
     * @param pageNo: The page number to fetch, or -1 when pagination is not used.
     */
    abstract fun fetchEntityFromServerInternal(pageNo: Int):  Call<VaultResponse<List<DBEntity>>>

    /**
     * Number of items in a full page; a smaller response means there are no more rows.
     */
    abstract val networkLoadItemCount: Int

    /**
     * Insert the entities to DB
     * @param entities The entities to be inserted to DB
     * @param attributes EntityAttributes object
     * @param hasMoreRows Whether more pages are available on the server
     * @param isRefresh Whether the entities come from a refresh
     */
    abstract fun insertEntityToDb(entities: List<DBEntity>, attributes: EntityAttributes, hasMoreRows: Boolean, isRefresh: Boolean)
}
