/*
 * Fetches pages of chambers from the server and stores them through the chamber provider. The
 * fetch hook either asks for everything in one request or turns the page number into a 1-based row
 * start of CHAMBERS_PAGE_SIZE rows, filtered by the search string. The insert hook stores each
 * result and then records the fetch time.
 */
package com.zoho.sdk.vault.repository

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.repository.ChamberRepository.Companion.CHAMBERS_PAGE_SIZE
import retrofit2.Call

internal class ChamberBoundaryCallback(
    chamberAttributes: ChamberAttributes,
    private val chamberProvider: ChamberProvider,
    sessionManager: SessionManager,
    vaultErrorHandler: VaultErrorHandler
) : VaultEntityBoundaryCallback<CollapsibleFolder, Chamber, ChamberAttributes>(
    chamberAttributes,
    sessionManager,
    vaultErrorHandler
){

    private val chamberAttributes: ChamberAttributes get() = getEntityAttributes()

    override fun insertEntityToDb(
        entities: List<Chamber>,
        attributes: ChamberAttributes,
        hasMoreRows: Boolean,
        isRefresh: Boolean
    ) {
        // Passes isOldApi and isRecomputeExpandCollapse as true, so the provider recomputes expand
        // and collapse state on each insert.
        chamberProvider.insertAll(entities, attributes, hasMoreRows, isRefresh, isOldApi = true, isRecomputeExpandCollapse = true)
        chamberProvider.dbStatePref.chamberFetchTime = System.currentTimeMillis()
    }

    override fun fetchEntityFromServerInternal(pageNo: Int): Call<VaultResponse<List<Chamber>>> {
        // With no pagination, pageNo is ignored and a single request starts at row 1 with -1 as
        // the count.
        return if(chamberAttributes.isNoPagination){
            chamberProvider.getChambers(1, -1, true, chamberAttributes.searchString)
        }else {
            // The start row is pageNo times the page size plus 1. For example, pageNo 0 gives
            // start 1 and pageNo 2 gives start 201, each with 100 rows.
            chamberProvider.getChambers((pageNo * CHAMBERS_PAGE_SIZE) + 1, CHAMBERS_PAGE_SIZE, true, chamberAttributes.searchString)
        }
    }

    override val networkLoadItemCount: Int
        get() = CHAMBERS_PAGE_SIZE

}
