/*
 * Fetches pages of access requests from the server and stores them through the access control
 * provider, for a paged list of access requests. The fetch hook picks one of two provider
 * endpoints by the attributes' approval flag. The search string and status code go along as
 * filters. The insert hook hands each page to the provider and then records the fetch time.
 */
package com.zoho.sdk.vault.repository

import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager
import retrofit2.Call

internal class AccessRequestBoundaryCallback(
    accessRequestAttributes: AccessRequestAttributes,
    private val accessControlProvider: AccessControlProvider,
    sessionManager: SessionManager,
    vaultErrorHandler: VaultErrorHandler
) : VaultEntityBoundaryCallback<AccessRequestAbstract , AccessRequest, AccessRequestAttributes>(
    accessRequestAttributes,
    sessionManager,
    vaultErrorHandler
) {

    /**
     * Read through getEntityAttributes on every access, so the three getters below reflect the
     * attributes held when a fetch runs, not a copy taken at construction.
     */
    private val accessRequestAttributes: AccessRequestAttributes get() = getEntityAttributes()

    private val isRequestForApproval
        get() = accessRequestAttributes.isRequestForApproval

    private val requestStatus
        get() = accessRequestAttributes.requestStatus

    private val secretName
        get() = accessRequestAttributes.searchString

    override fun insertEntityToDb(
        entities: List<AccessRequest>,
        attributes: AccessRequestAttributes,
        hasMoreRows: Boolean,
        isRefresh: Boolean
    ) {
        accessControlProvider.insertAll(entities, attributes, hasMoreRows, isRefresh)
        // Wall-clock time of the last stored page; it is set only after insertAll returns without
        // throwing.
        accessControlProvider.dbStatePref.accessRequestsFetchTime = System.currentTimeMillis()
    }

    override fun fetchEntityFromServerInternal(pageNo: Int): Call<VaultResponse<List<AccessRequest>>> {
        return fetchListFromApi(pageNo)
    }

    private fun fetchListFromApi(pageNo: Int): Call<VaultResponse<List<AccessRequest>>> {
        // True asks for requests awaiting approval, false for requests made by the user. Both ask
        // for 100 rows per page, and a null requestStatus sends a null code.
        return if(isRequestForApproval){
            accessControlProvider.getAccessRequestsForApproval(
                true,
                pageNo,
                100,
                secretName,
                requestStatus?.code
            )
        }else{
            accessControlProvider.getAccessRequestedByMe(
                true,
                pageNo,
                100,
                secretName,
                requestStatus?.code
            )
        }
    }

    /**
     * Must match the page size of 100 used in fetchListFromApi.
     */
    override val networkLoadItemCount: Int
        get() = 100

}
