/*
 * Keeps access requests for secrets in step between the remote vault API and the local Room
 * database. Each action method calls the API and passes a block to an extension wrapper
 * (operationMessage, successMessage or detail); that block receives the response and writes the
 * result into the secrets and access-request tables, revoking local access and deleting stored
 * files when a check-in is involved. Listing is paged from the database. insertAll stores each
 * fetched page in one transaction, together with rows in two "fresh entry" tables. The query
 * builder joins those tables so that online lists show only requests confirmed by recent fetches.
 * After the last page, insertAll prunes stored rows that no longer appear in that fresh set.
 */
package com.zoho.sdk.vault.providers

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQueryBuilder

import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.db.CurrentFilterFreshAccessRequestsEntry
import com.zoho.sdk.vault.extensions.detail
import com.zoho.sdk.vault.extensions.currentFilterFreshAccessRequestEntry
import com.zoho.sdk.vault.extensions.freshAccessRequestEntry
import com.zoho.sdk.vault.extensions.operationMessage
import com.zoho.sdk.vault.extensions.processInBatch
import com.zoho.sdk.vault.extensions.successMessage
import com.zoho.sdk.vault.extensions.toVaultApiJson
import com.zoho.sdk.vault.extensions.upsetNoTransaction
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.AccessRequestDetails
import com.zoho.sdk.vault.model.AccessRequestParams
import com.zoho.sdk.vault.model.FutureTime
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.TimeInSeconds
import com.zoho.sdk.vault.rest.ApiResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AccessControlProvider(
    val secretProvider: SecretProvider
) {
    /**
     * Each getter reads through secretProvider on every access, so nothing is cached in this
     * class.
     */
    internal val fileDataProvider get() = secretProvider.fileDataProvider
    internal val vaultApi get() = secretProvider.vaultApi
    internal val vaultDb get() = secretProvider.vaultDb
    internal val dbTypeConverters get() = secretProvider.dbTypeConverters
    internal val dbStatePref get() = secretProvider.dbStatePref

    fun isAccessRequestsFetched() = dbStatePref.isAccessRequestsFetched

    fun getZuid() = fileDataProvider.zuid

    @MainThread
    fun requestAccess(secretId: Long, reason: String, futureTime: FutureTime?): LiveData<ApiResponse<String>> {
        // The future-time flag is derived from futureTime itself: null gives false and no time,
        // any value gives true.
        val accessRequestParams = AccessRequestParams(reason, futureTime != null, futureTime)
        return vaultApi.requestAccess(secretId, accessRequestParams.toVaultApiJson())
            .operationMessage {
                // requestId and requestStatus are force-unwrapped, so a response lacking either
                // throws NullPointerException before anything is stored.
                secretProvider.updateAccessRequestStatus(secretId, it.requestId!!, it.requestStatus!!, it.checkoutTimeout)
                val secretInfo = secretProvider.getSecretInfoById(secretId)
                // A non-null checkoutTimeout is stored as APPROVED; otherwise the new request is
                // stored as PENDING.
                val status = if (it.checkoutTimeout != null) RequestStatus.APPROVED else RequestStatus.PENDING
                // The timestamp is the local clock in milliseconds, which the list query sorts on
                // newest first.
                insert(AccessRequest(it.requestId!!, reason, status, secretInfo.name, secretInfo.primaryUrl, secretInfo.secretTypeId, System.currentTimeMillis()))
            }
    }

    @MainThread
    fun rejectAccessRequest(requestId: Long, reason: String?): LiveData<ApiResponse<String>> {
        val accessRequestParams = AccessRequestParams(reason, false)
        return vaultApi.rejectPendingAccessRequest(requestId, accessRequestParams.toVaultApiJson())
            .operationMessage {
                // Rejection clears the request link on the secret, stores the server's status for
                // the request and blanks its reason.
                vaultDb.secrets().setRequestCancelled(requestId)
                vaultDb.accessRequests().updateStatusAndReason(requestId, it.requestStatus!!, "")
            }
    }

    @MainThread
    fun approveAccessRequest(requestId: Long, reason: String?): LiveData<ApiResponse<String>> {
        val accessRequestParams = AccessRequestParams(reason, false)
        return vaultApi.approvePendingAccessRequest(requestId, accessRequestParams.toVaultApiJson())
            .operationMessage { vaultDb.accessRequests().updateStatusAndReason(requestId, it.requestStatus!!, "") }
    }

    @MainThread
    fun cancelRequest(requestId: Long): LiveData<ApiResponse<String>> {
        return vaultApi.cancelPendingAccessRequest(requestId)
            .operationMessage {
                vaultDb.secrets().setRequestCancelled(requestId)
                vaultDb.accessRequests().updateStatusAndReason(requestId, it.requestStatus!!, "")
            }
    }

    @MainThread
    fun deleteMyRequest(requestId: Long): LiveData<ApiResponse<String>> {
        return vaultApi.deleteMyAccessRequest(requestId)
            .successMessage {
                vaultDb.secrets().setRequestCancelled(requestId)
                // Deleting removes the request row entirely rather than recording a status on it.
                vaultDb.accessRequests().deleteById(requestId)
            }
    }

    @MainThread
    fun checkIn(secretId: Long): LiveData<ApiResponse<String>> {
        return vaultApi.checkIn(secretId)
            .operationMessage {
                // The secret is checked in locally by revoking access and deleting its files, then
                // its linked request, if any, is marked CHECK_IN.
                secretProvider.removeAccessToCheckedInSecret(secretId)
                fileDataProvider.deleteFilesOfSecret(secretId)
                vaultDb.secrets().getRequestId(secretId)?.let { vaultDb.accessRequests().updateStatusAndReason(it, RequestStatus.CHECK_IN, "") }
            }
    }

    @MainThread
    fun forceCheckIn(requestId: Long): LiveData<ApiResponse<String>> {
        return vaultApi.forceCheckIn(requestId)
            .operationMessage {
                // The secret may be unknown locally; then only the request row is marked CHECK_IN.
                secretProvider.getSecretIdByRequestId(requestId)?.let {
                    secretProvider.removeAccessToCheckedInSecret(it)
                    fileDataProvider.deleteFilesOfSecret(it)
                }
                vaultDb.accessRequests().updateStatusAndReason(requestId, RequestStatus.CHECK_IN, "")
            }
    }

    @MainThread
    fun checkOut(requestId: Long): LiveData<ApiResponse<String>> {
        return vaultApi.checkout(requestId)
            .successMessage {
                // When the secret is stored locally, it is patched from the checkout response and
                // saved. Otherwise the branch below fetches it from the server.
                val secret = secretProvider.getSecretByRequestId(requestId)?.getSecret(getZuid(), true)
                if (secret != null) {
                    secret.requestStatus = it!!.requestStatus
                    secret.accessRequestId = requestId
                    secret.customData = it.customColumn
                    secret.secretHash = it.secretHash
                    secret.secretNote = it.secretNote
                    secret.timeRemainingInSeconds = TimeInSeconds(it.checkOutTimeOutInMinutes)
                    secret.encryptedPasskeyData = it.passkeyData
                    secretProvider.insertSecret(secret)
                    // The request row is set to CHECK_OUT only on this branch; the fetch branch
                    // leaves the request row as it is.
                    vaultDb.accessRequests().updateStatus(requestId, RequestStatus.CHECK_OUT)
                } else {
                    val secretAts = secretProvider.fetchSecret(it!!.secretId)
                    // Block until the fetch delivers its first response
                    runBlocking(Dispatchers.Main) {
                        suspendCoroutine<Unit> { continuation ->
                            val observer = object : Observer<Any?> {
                                override fun onChanged(value: Any?) {
                                    // The observer removes itself before resuming, so the
                                    // continuation resumes only once; a second resume of the same
                                    // continuation would throw IllegalStateException.
                                    secretAts.removeObserver(this)
                                    continuation.resume(Unit)
                                }
                            }
                            secretAts.observeForever(observer)
                        }
                    }
                }
            }
    }

    @MainThread
    fun getAccessRequestDetails(requestId: Long): LiveData<ApiResponse<AccessRequestDetails>> {
        return vaultApi.getAccessRequestDetails(requestId)
            .detail {
                // The server's status and reason overwrite the local request row, and the secret
                // gets the same status and checkout timeout. A CHECK_IN status also revokes access
                // and deletes the secret's files.
                vaultDb.accessRequests().updateStatusAndReason(requestId, it!!.status, it.reason)
                vaultDb.secrets().updateAccessRequestStatusByRequestId(requestId, it.status, it.checkoutTimeOut)
                if (it.status == RequestStatus.CHECK_IN) {
                    secretProvider.removeAccessToCheckedInSecret(it.secretId)
                    fileDataProvider.deleteFilesOfSecret(it.secretId)
                }
            }
    }

    /**
     * A single row goes through insertAll with the default hasMoreRows = true and isRefresh =
     * false, so no cleanup runs and existing current-filter entries are kept.
     */
    private fun insert(accessRequest: AccessRequest) =
        insertAll(listOf(accessRequest), AccessRequestAttributes(accessRequest.isRequestForApproval))

    internal fun insertAll(
        accessRequests: List<AccessRequest>,
        accessRequestAttributes: AccessRequestAttributes,
        hasMoreRows: Boolean = true,
        isRefresh: Boolean = false
    ) {
        val isRequestForApproval = accessRequestAttributes.isRequestForApproval
        val isSearch = accessRequestAttributes.isSearch
        /**
         * Fetched requests carry no local state of the access requests present in the database,
         * so isMyRequest and isRequestForApproval are set from the attributes.
         */
        accessRequests.onEach {
            // The two flags are always set as opposites, so every stored row falls in exactly one
            // of the two lists.
            it.isMyRequest = !isRequestForApproval
            it.isRequestForApproval = isRequestForApproval
        }
        // All writes share one transaction, so readers never see the current-filter table cleared
        // without the new page already in place.
        vaultDb.runInTransaction {
            // On a non-search refresh, the current-filter table is emptied first. It then holds
            // only this page's ids, with later pages appended to them.
            if (isRefresh && !isSearch) {
                vaultDb.currentFilterFreshAccessRequestsEntry().deleteAll()
            }
            vaultDb.accessRequests().run { upsetNoTransaction(accessRequests) }
            vaultDb.freshAccessRequestsEntry().run { upsetNoTransaction(accessRequests.freshAccessRequestEntry) }
            vaultDb.currentFilterFreshAccessRequestsEntry().run { upsetNoTransaction(accessRequests.currentFilterFreshAccessRequestEntry) }
            // Cleanup runs only on the final page. It reads the fresh tables written just above in
            // the same transaction.
            if (!hasMoreRows) {
                cleanUpOldAccessRequests(accessRequestAttributes)
            }
        }
    }

    /**
     * List queries are online and filter-mapped with no limit. Each row is then cast to
     * AccessRequestAbstract for the paging source.
     */
    fun getAccessRequests(accessRequestAttributes: AccessRequestAttributes): DataSource.Factory<Int, AccessRequestAbstract> {
        return getQueryBuilderToFetchMatchingAccessRequests(
            AccessRequestAttributesInDb(
                accessRequestAttributes, true, null
            )
        )
            .run { vaultDb.accessRequests().accessRequests(create()) }.map { it as AccessRequestAbstract }
    }

    /**
     * Conditions are joined with " and " and table clauses with spaces. Example: approval list,
     * search "ab", no status, online and filter-mapped gives access_requests_table art joined to
     * fare and cffare on requestId, with selection "art.isRequestForApproval = ? and secretName
     * like ?", args [1, "%ab%"], ordered by timeStamp DESC.
     */
    private fun getQueryBuilderToFetchMatchingAccessRequests(accessRequestAttributesInDb: AccessRequestAttributesInDb): SupportSQLiteQueryBuilder {
        val selectionStringBuilder = StringBuilder()
        val selectionConditions = mutableListOf<String>()
        val selectionArgs = mutableListOf<Any>()

        if (accessRequestAttributesInDb.isRequestForApproval) {
            selectionConditions.add("art.isRequestForApproval = ?")
            selectionArgs.add(1)
        } else {
            selectionConditions.add("art.isMyRequest = ?")
            selectionArgs.add(1)
        }
        accessRequestAttributesInDb.searchString?.let {
            selectionConditions.add("secretName like ?")
            // An empty search string binds "" to LIKE, which matches only empty names, not every
            // row.
            if (it == "") {
                selectionArgs.add("")
            } else {
                selectionArgs.add("%$it%")
            }
        }
        accessRequestAttributesInDb.requestStatus?.let {
            selectionConditions.add("status = ?")
            selectionArgs.add(dbTypeConverters.fromRequestStatus(it))
        }
        val tableNamesBuilder = StringBuilder()
        val tableNames = mutableListOf<String>()
        tableNames.add("access_requests_table art")
        // Offline queries read the base table alone. Online queries require a fresh entry, and the
        // filter-mapped variant also requires a current-filter entry.
        if (accessRequestAttributesInDb.isOnline) {
            tableNames.add("INNER JOIN fresh_access_requests_entry fare ON art.requestId = fare.requestId")
            if (accessRequestAttributesInDb.isFilterMappedFreshFetch) {
                tableNames.add("INNER JOIN current_filter_fresh_access_requests_entry cffare ON art.requestId = cffare.requestId")
            }
        }
        tableNames.forEachIndexed { index, tableName ->
            if (index != 0) {
                tableNamesBuilder.append(" ")
            }
            tableNamesBuilder.append(tableName)
        }
        val tableNamesString = tableNamesBuilder.toString()
        val queryBuilder = SupportSQLiteQueryBuilder.builder(tableNamesString)
        selectionConditions.forEachIndexed { index, selectionPart ->
            if (index != 0) {
                selectionStringBuilder.append(" and ")
            }
            selectionStringBuilder.append(selectionPart)
        }
        val selections = selectionStringBuilder.toString()
        // One of the first two branches always adds an argument, so the selection is always
        // applied.
        if (selectionArgs.isNotEmpty()) {
            queryBuilder.selection(selections, selectionArgs.toTypedArray())
        }
        queryBuilder.orderBy("timeStamp DESC")
        // The limit is passed as text because SupportSQLiteQueryBuilder.limit takes a String.
        accessRequestAttributesInDb.limit?.let { queryBuilder.limit(it.toString()) }
        return queryBuilder
    }

    private fun getRequestIds(
        accessRequestAttributes: AccessRequestAttributes,
        isFilterMappedFreshFetch: Boolean,
        limit: Int?
    ): List<Long> {
        val queryBuilder =
            getQueryBuilderToFetchMatchingAccessRequests(
                AccessRequestAttributesInDb(
                    accessRequestAttributes, isFilterMappedFreshFetch, limit
                )
            )
        // Only the request id column is selected, so the DAO gets a flat list of ids.
        queryBuilder.columns(arrayOf("art.requestId"))
        return vaultDb.accessRequests().getRequestIds(queryBuilder.create())
    }

    /**
     * Stored rows matching the filter but absent from the fresh, filter-mapped set are deleted.
     * Example: offline ids {1,2,3} and online ids {2,3} leave {1}, which is deleted.
     */
    private fun cleanUpOldAccessRequests(accessRequestAttributes: AccessRequestAttributes) {
        val idsOnlineSearch =
            getRequestIds(accessRequestAttributes.copy(isOnline = true), true, null).toHashSet()
        val idsOfflineSearch =
            getRequestIds(accessRequestAttributes.copy(isOnline = false), false, null).toHashSet()
        idsOfflineSearch.removeAll(idsOnlineSearch)
        // Deletion goes through processInBatch, which hands deleteByIds one sub-list at a time.
        idsOfflineSearch.processInBatch { subListToDelete -> vaultDb.accessRequests().deleteByIds(subListToDelete) }
    }

    internal fun dropFreshEntityEntry(attributes: AccessRequestAttributes?) {
        // With no attributes, both fresh tables are cleared together in a transaction. With
        // attributes, only the current-filter table is cleared.
        if (attributes == null) {
            vaultDb.runInTransaction {
                vaultDb.currentFilterFreshAccessRequestsEntry().deleteAll()
                vaultDb.freshAccessRequestsEntry().deleteAll()
            }
        } else {
            vaultDb.currentFilterFreshAccessRequestsEntry().deleteAll()
        }
    }

    internal fun updateCurrentListFreshEntry(attributes: AccessRequestAttributes) {
        // Rebuilds the current-filter entries from at most 100 ids that match the attributes and
        // have a fresh entry. The filter-mapped join is off, so previous current-filter rows do
        // not constrain the result.
        val list = getRequestIds(attributes.copy(isOnline = true), false, 100).map { CurrentFilterFreshAccessRequestsEntry(it) }
        // Delete and insert share one transaction, so the table is never seen empty between them.
        vaultDb.runInTransaction {
            vaultDb.currentFilterFreshAccessRequestsEntry().deleteAll()
            vaultDb.currentFilterFreshAccessRequestsEntry().insertAll(list)
        }
    }

    /**
     * Passes the paging and filter arguments straight to the API without touching the database.
     */
    internal fun getAccessRequestsForApproval(
        isAsc: Boolean,
        pageNum: Int,
        rowPerPage: Int,
        secretName: String?,
        requestStatus: Int?
    ) = vaultApi.getAccessRequestsForApproval(isAsc, pageNum, rowPerPage, secretName, requestStatus)

    internal fun getAccessRequestedByMe(
        isAsc: Boolean,
        pageNum: Int,
        rowPerPage: Int,
        secretName: String?,
        requestStatus: Int?
    ) = vaultApi.getAccessRequestedByMe(isAsc, pageNum, rowPerPage, secretName, requestStatus)

    /**
     * Query-side view of the list filter. The secondary constructor copies four fields from
     * AccessRequestAttributes and adds the two query-only settings: the current-filter join flag
     * and the row limit.
     */
    data class AccessRequestAttributesInDb(
        val isRequestForApproval: Boolean = false,
        val requestStatus: RequestStatus? = null,
        val searchString: String? = null,
        val isOnline: Boolean = true,
        val isFilterMappedFreshFetch: Boolean = true,
        val limit: Int? = null,
    ) {
        constructor(accessRequestAttributes: AccessRequestAttributes, isFilterMappedFreshFetch: Boolean, limit: Int?) : this(
            accessRequestAttributes.isRequestForApproval,
            accessRequestAttributes.requestStatus,
            accessRequestAttributes.searchString,
            accessRequestAttributes.isOnline,
            isFilterMappedFreshFetch,
            limit
        )
    }
}
