/*
 * Keeps the local chamber tables in step with the vault API and builds the queries that list
 * chambers. Add, edit, delete and share calls return LiveData from the API; their success
 * callbacks write the returned chamber through insert and insertAll. Those flatten the tree, write
 * hierarchy rows and fresh-entry markers in one transaction, and then recompute expand/collapse
 * visibility. Reads turn ChamberAttributes into a SupportSQLiteQueryBuilder that joins fresh-entry
 * and expand-status tables, so only fetched and visible chambers are returned. Expand state lives
 * in two parallel tables, one for the normal list and one for search results, and every visibility
 * step runs on each table it affects.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.google.gson.JsonElement
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.ChamberFreshSecretsEntry
import com.zoho.sdk.vault.db.ChamberHierarchy
import com.zoho.sdk.vault.db.ChamberSecretMapping
import com.zoho.sdk.vault.db.ChambersExpandStatusForSearchEntry
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.db.CurrentFilterFreshChambersEntry
import com.zoho.sdk.vault.db.FreshChambersEntryForSearch
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.asSharingDetail
import com.zoho.sdk.vault.extensions.getAsTreeStructured
import com.zoho.sdk.vault.extensions.computeNestedChamberId
import com.zoho.sdk.vault.extensions.computeNestedName
import com.zoho.sdk.vault.extensions.computeSortNamed
import com.zoho.sdk.vault.extensions.detail
import com.zoho.sdk.vault.extensions.getAllParentChamberIds
import com.zoho.sdk.vault.extensions.getAllParentNames
import com.zoho.sdk.vault.extensions.getDefaultChamberExpandStateEntry
import com.zoho.sdk.vault.extensions.getFlattenedChambersWithTreeData
import com.zoho.sdk.vault.extensions.getFreshChamberEntries
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.extensions.processInBatch
import com.zoho.sdk.vault.extensions.toJson
import com.zoho.sdk.vault.extensions.toVaultApiJson
import com.zoho.sdk.vault.extensions.upsetNoTransaction
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.ChamberBulkDeleteBody
import com.zoho.sdk.vault.model.ChamberShareParams
import com.zoho.sdk.vault.model.ChamberSharingResult
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.model.ReEncryptedSecretForChamberSharing
import com.zoho.sdk.vault.model.ReEncryptedSecretValues
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SharingDetail
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.services.ReEncryptEnterpriseSecretsWithSharedKeyHandler
import com.zoho.sdk.vault.util.Util
import retrofit2.Call

/**
 * Holds no database or API handle of its own; all of them are borrowed from secretProvider through
 * the getters below.
 */
class ChamberProvider internal constructor(
    internal val secretProvider: SecretProvider,
    internal val userProvider: UserProvider,
    private val appStatePref: AppStatePref,
    internal val reEncryptionHandler: ReEncryptEnterpriseSecretsWithSharedKeyHandler
) {

    /**
     * These are getters, not stored fields: each access reads secretProvider again, so a value
     * replaced there is seen here on the next call.
     */
    internal val vaultDb get() = secretProvider.vaultDb
    private val dbTypeConverters get() = secretProvider.dbTypeConverters
    private val vaultApi get() = secretProvider.vaultApi
    internal val dbStatePref get() = secretProvider.dbStatePref
    val currentUser get() = secretProvider.currentUser
    val zuid get() = currentUser.zuid
    val currentUserId get() = currentUser.userId

    /**
     * Only reads the flag from dbStatePref; nothing in this class sets it.
     */
    fun isChambersFetched(): Boolean {
        return dbStatePref.isChambersFetched
    }

    /**
     * Same flow as shareChamberToUserGroup; the only difference is the per-user sharing endpoint
     * passed as shareApi.
     */
    fun shareChamberToUsers(
        chamberId: Long, modifiedSharing: List<Pair<Personnel, AccessLevel>>, isAllChamberSecretsAlreadyFetched: Boolean
    ): LiveData<ApiResponse<Any>> {
        return shareChamberSharing(
            chamberId,
            modifiedSharing,
            isAllChamberSecretsAlreadyFetched,
            vaultApi::setChamberToUserSharing
        )
    }

    fun shareChamberToUserGroup(
        chamberId: Long, modifiedSharing: List<Pair<Personnel, AccessLevel>>, isAllChamberSecretsAlreadyFetched: Boolean
    ): LiveData<ApiResponse<Any>> {
        return shareChamberSharing(
            chamberId,
            modifiedSharing,
            isAllChamberSecretsAlreadyFetched,
            vaultApi::setChamberToUserGroupBulkSharing
        )
    }

    /**
     * Builds the share params once. It then gets the chamber's secret ids, either from the local
     * database or by fetching the chamber's enterprise secrets, re-encrypts them and attaches the
     * API call as a source of the returned MediatorLiveData. The LiveData is returned at once and
     * emits nothing until that asynchronous path finishes. A fetch failure or a
     * VaultResponseException from re-encryption is posted as an error response, and in that case
     * no sharing request is sent.
     */
    private fun shareChamberSharing(
        chamberId: Long,
        modifiedSharing: List<Pair<Personnel, AccessLevel>>,
        isAllChamberSecretsAlreadyFetched: Boolean,
        shareApi: (String) -> LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>>
    ): LiveData<ApiResponse<Any>> {

        // Supplies the logOn, view, modify and manage id lists that are copied into the params
        // below.
        val sharingDetail: SharingDetail<Long> = modifiedSharing.asSharingDetail

        // reEncryptedSecretValues starts empty; the local function below captures shareParams and
        // replaces this field before the request JSON is built.
        val shareParams = ChamberShareParams(
            chamberIds = listOf(chamberId.toString()),
            logOnUsers = sharingDetail.logOnUsers,
            viewUsers = sharingDetail.viewUsers,
            modifyUsers = sharingDetail.modifyUsers,
            manageUsers = sharingDetail.manageUsers,
            reEncryptedSecretValues = ArrayList()
        )

        // Filled later from two places: postValue for errors, which can run off the main thread,
        // and addSource for the API result.
        val response = MediatorLiveData<ApiResponse<Any>>()

        // re-encrypts the non-shared enterprise secrets of the chamber and then submits the sharing request
        fun checkForReEncryptionAndSubmitSharing(chamberId: Long, secretIds: List<Long>) {
            // Passed empty to the handler and read afterwards, so the handler's results arrive by
            // being added to this list.
            val reEncryptedSecretValues = ArrayList<ReEncryptedSecretValues>()
            try {
                reEncryptionHandler.reEncryptIsSharedFalseEnterpriseSecrets(secretIds, reEncryptedSecretValues)
            } catch (e: VaultResponseException) {
                // postValue, unlike setValue, may be called off the main thread; this function
                // runs inside Util.bgThread or inside the fetch callback.
                response.postValue(ApiResponse.createError(e))
                return
            }
            shareParams.reEncryptedSecretValues =
                listOf(ReEncryptedSecretForChamberSharing(chamberId.toString(), reEncryptedSecretValues))
            // ChamberSharingResultHandler runs on a successful response; the result is cast to Any
            // only to fit the declared LiveData type.
            val source: LiveData<ApiResponse<Any>> = shareApi(shareParams.toVaultApiJson()).map(
                onApiSuccess = ChamberSharingResultHandler(this@ChamberProvider)
            ) { it as Any }
            // MediatorLiveData.addSource must be called on the main thread; response::setValue
            // then forwards every emission of the API LiveData unchanged.
            Util.uiThread {
                response.addSource(source, response::setValue)
            }
        }

        if (isAllChamberSecretsAlreadyFetched) {
            // A synchronous local read on the calling thread; only the re-encryption and the
            // request move to a background thread.
            val secretIds = secretProvider.getSecretIds(
                SecretAttributes(
                    chamberId = chamberId
                ),
                false,
                null
            )

            Util.bgThread {
                checkForReEncryptionAndSubmitSharing(chamberId, secretIds)
            }

        } else {
            // Secrets are fetched from the server with the ENTERPRISE filter, and their ids are
            // passed on to re-encryption.
            secretProvider.fetchChamberSecrets(
                chamberId, SecretFilter.ENTERPRISE,
                { secrets ->
                    checkForReEncryptionAndSubmitSharing(chamberId, secrets.map { it.secretId })
                },
                { error ->
                    response.postValue(ApiResponse.createError(error))
                }
            )
        }
        return response
    }

    internal fun updateChamberSharingParams(chamberId: Long, isShared: Boolean, sharingDirection: SharingDirection) {
        vaultDb.chambers().updateSharingStatus(chamberId, isShared, sharingDirection)
    }

    /**
     * Converts the Long ids to strings for the request body; a null id list or a null parent stays
     * null, and the optional flags default to null.
     */
    fun getNewFolderInfo(
        name: String,
        description: String?,
        idsOfPasswordsInThisFolder: List<Long>?,
        parentFolderId: Long?,
        isCloneSharing: Boolean? = null,
        isParentChamberOwnerByDefaultOwner: Boolean? = null,
        isShareToParentChamberOwner: Boolean? = null
    ): NewFolderInfo {
        return NewFolderInfo(
            name, description, idsOfPasswordsInThisFolder?.map { it.toString() },
            parentFolderId?.toString(),
            isCloneSharing,
            isParentChamberOwnerByDefaultOwner,
            isShareToParentChamberOwner
        )
    }

    /**
     * On success, the returned chamber is inserted with a full tree recompute. Its secret mappings
     * are written afterwards in a separate transaction, and any re-encrypted secret values are
     * applied last. The LiveData carries the addedChamber from the response.
     */
    fun addChamber(
        newFolderInfo: NewFolderInfo,
        isAssociatedSecretsFreshFetched: Boolean
    ): LiveData<ApiResponse<Chamber>> {
        val newFolderJson = newFolderInfo.toJson()

        return vaultApi.addChamber(newFolderJson).map(
            onApiSuccess = { addChamberResponse ->

                val addedChamber = addChamberResponse!!.addedChamber

                insert(addedChamber, isOldApi = true, isRecomputeTreeStructure = true)

                newFolderInfo.chamberSecretIds?.let { chamberSecretIds ->
                    val chamberSecretMappings = chamberSecretIds.map { secretId ->
                        ChamberSecretMapping(addedChamber.chamberId, secretId.toLong())
                    }
                    // Mappings and fresh markers share one transaction, so either both sets of
                    // rows are written or neither is.
                    vaultDb.runInTransaction {
                        vaultDb.chamberSecretMapping().insertAll(chamberSecretMappings)

                        // Secrets are marked fresh only when the caller says they were freshly
                        // fetched; otherwise only the mapping rows are added.
                        if (isAssociatedSecretsFreshFetched) {
                            vaultDb.chamberFreshSecretsEntry().insertAll(
                                newFolderInfo.chamberSecretIds.map { ChamberFreshSecretsEntry(it.toLong()) }
                            )
                        }
                    }
                }

                newFolderInfo.reEncryptedSecretValues?.let { reEncryptedSecretValues ->
                    secretProvider.updateReEncryptedSecrets(reEncryptedSecretValues)
                }
            }
        ) { it!!.addedChamber }
    }

    /**
     * Unlike editChamberAppendSecrets, this replaces the chamber's secret list: every existing
     * mapping for folderId is deleted first. If chamberSecretIds is null, the chamber is left with
     * no mappings.
     */
    fun editChamber(
        folderId: Long,
        editedFolderInfo: NewFolderInfo,
        isAssociatedSecretsFreshFetched: Boolean
    ): LiveData<ApiResponse<Chamber>> {

        val editFolderJson = editedFolderInfo.toJson()

        return vaultApi.editChamber(
            folderId,
            editFolderJson
        ).map(
            onApiSuccess = { addChamberResponse ->
                val addedChamber = addChamberResponse!!.addedChamber
                insert(addedChamber, isOldApi = true, isRecomputeTreeStructure = true)
                vaultDb.runInTransaction {
                    // Runs even when chamberSecretIds is null; the delete uses folderId, while the
                    // new rows use the chamber id from the response.
                    vaultDb.chamberSecretMapping().deleteMappingForChamber(folderId)
                    editedFolderInfo.chamberSecretIds?.let { chamberSecretIds ->
                        val chamberSecretMappings = chamberSecretIds.map { secretId ->
                            ChamberSecretMapping(addedChamber.chamberId, secretId.toLong())
                        }
                        vaultDb.chamberSecretMapping().insertAll(chamberSecretMappings)

                        if (isAssociatedSecretsFreshFetched) {
                            vaultDb.chamberFreshSecretsEntry().insertAll(
                                editedFolderInfo.chamberSecretIds.map { ChamberFreshSecretsEntry(it.toLong()) }
                            )
                        }
                    }
                }
            }
        ) { it!!.addedChamber }
    }

    /**
     * Adds mappings on top of the existing ones without deleting any. The chamber passed to the
     * block is the one from the response, and it is inserted with a full tree recompute before the
     * mappings are written.
     */
    fun editChamberAppendSecrets(
        folderId: Long,
        editedFolderInfo: NewFolderInfo,
        isAssociatedSecretsFreshFetched: Boolean
    ): LiveData<ApiResponse<Chamber>> {

        val editFolderJson = editedFolderInfo.toJson()

        return vaultApi.editChamberAppendSecrets(
            folderId,
            editFolderJson
        ).detail { chamber ->
            insert(chamber!!, isOldApi = true, isRecomputeTreeStructure = true)
            vaultDb.runInTransaction {
                editedFolderInfo.chamberSecretIds?.let { chamberSecretIds ->
                    val chamberSecretMappings = chamberSecretIds.map { secretId ->
                        ChamberSecretMapping(chamber.chamberId, secretId.toLong())
                    }
                    vaultDb.chamberSecretMapping().insertAll(chamberSecretMappings)
                    if (isAssociatedSecretsFreshFetched) {
                        vaultDb.chamberFreshSecretsEntry().insertAll(
                            editedFolderInfo.chamberSecretIds.map { ChamberFreshSecretsEntry(it.toLong()) }
                        )
                    }
                }
            }
        }
    }

    /**
     * Reloads every chamber, blanks its derived nesting fields and writes them all back through
     * insertAll. With isOldApi set, insertAll rebuilds the tree from the flat list and recomputes
     * level, nested id, nested name and sort name. Because isDeletePreExistingHierarchy is true,
     * every hierarchy row is rebuilt. Because hasMoreRows is false, cleanUpOldChambers then runs
     * with default ChamberAttributes. The visibility recompute follows.
     */
    internal fun recomputeTreeStructure() {

        // retrieve all entries
        val allChambers = vaultDb.chambers().getAllChambers()

        // clear the existing nested params
        allChambers.forEach {
            // Blanked so that no value derived from the old tree is written back alongside the
            // rebuilt rows.
            it.chamberLevel = null
            it.nestedChamberId = ""
            it.nestedName = ""
            it.sortName = ""
        }

        // insert after updating nested params
        insertAll(
            chamberList = allChambers,
            chamberAttributes = ChamberAttributes(),
            isRefresh = true,
            hasMoreRows = false,
            isRecomputeExpandCollapse = true,
            isDeletePreExistingHierarchy = true,
            isOldApi = true
        )
    }

    /**
     * On success, the order is: re-parent the children, delete the row, then recompute visibility,
     * because children that move up a level can become top-level chambers.
     */
    fun deleteFolder(folderId: Long): LiveData<ApiResponse<JsonElement>> {
        return vaultApi.deleteChamber(folderId).detail {
            adjustNestedPropertiesOfChildren(folderId)
            vaultDb.chambers().deleteById(folderId)
            recomputeExpandCollapseState()
        }
    }

    /**
     * One bulk API call for all ids. Locally, each folder's children are adjusted and the row is
     * deleted one by one, and visibility is recomputed once at the end.
     */
    fun deleteFolders(folderIds: Iterable<Long>): LiveData<ApiResponse<JsonElement>> {
        val chamberIds = folderIds.map { it.toString() }
        val deleteBulkEntityBody = ChamberBulkDeleteBody(chamberIds)
        val bulkDeleteBodyJson = deleteBulkEntityBody.toVaultApiJson()
        return vaultApi.deleteChambers(bulkDeleteBodyJson).detail {
            folderIds.forEach { folderId ->
                adjustNestedPropertiesOfChildren(folderId)
                vaultDb.chambers().deleteById(folderId)
            }
            recomputeExpandCollapseState()
        }
    }

    /**
     * Each immediate child returned by getChildren has deletedParentFolderId removed from its own
     * ancestry lists and nested fields.
     */
    internal fun adjustNestedPropertiesOfChildren(deletedParentFolderId: Long) {
        val immediateChildren = vaultDb.chambers().getChildren(deletedParentFolderId)
        immediateChildren.forEach { removeHierarchicalAssociationWith(it, deletedParentFolderId) }
    }

    /**
     * Example: chamber C at level 2 has parent ids [A, B] and names ["a", "b"], top-most first.
     * Deleting B gives index 1, so ids become [A] and names ["a"]. The immediate parent becomes A
     * and the level becomes 1. Deleting A instead gives index 0, ids [B], immediate parent B and
     * level 1.
     */
    private fun removeHierarchicalAssociationWith(chamber: Chamber, parentFolderId: Long) {

        // get parent chamber id from hierarchical list
        val parentIds = ArrayList(chamber.getAllParentChamberIds())

        // get parent chamber names from hierarchical list
        val parentNames = ArrayList(chamber.getAllParentNames())

        // remove the parent id & names from hierarchical list
        val indexOfParent = parentIds.indexOf(parentFolderId)
        // The id list and the name list share positions, so the same index is removed from both.
        parentIds.removeAt(indexOfParent)
        parentNames.removeAt(indexOfParent)

        // get the immediate parent chamber id from hierarchical list after removal
        val immediateParentId = parentIds.lastOrNull()

        // compute nested properties
        val computedNestedName = chamber.computeNestedName(parentNames)
        val computedSortName = chamber.computeSortNamed(parentNames)
        val computedNestedChamberId = chamber.computeNestedChamberId(parentIds)
        // A null level stays null; otherwise the level drops by exactly one.
        val computedChamberLevel = chamber.chamberLevel?.let { it - 1 }

        // update nested properties of child
        vaultDb.chambers().updateNestedParams(
            chamber.chamberId,
            immediateParentId,
            computedNestedName,
            computedSortName,
            computedNestedChamberId,
            computedChamberLevel
        )
    }

    /**
     * A direct lookup in the chambers DAO; no API call is made.
     */
    fun getChamberName(chamberId: Long): String? {
        return vaultDb.chambers().getChamberName(chamberId)
    }

    fun getChamberNameLive(chamberId: Long): LiveData<String?> {
        return vaultDb.chambers().getChamberNameLive(chamberId)
    }

    /**
     * Deletes local chambers that match the filter but were not marked fresh during this load. The
     * first set uses the online joins and the mode's fresh table. The second set uses the same
     * filters without any fresh join. Example: the filter matches {1, 2, 3} locally and the fresh
     * set is {1, 3}, so chamber 2 is deleted.
     */
    private fun cleanUpOldChambers(chamberAttributes: ChamberAttributes) {
        val expandedChambers = HashSet(
            getChamberIds(
                chamberAttributes.copy(
                    isOnline = true
                ),
                true,
                null
            )
        )

        val allChambers = HashSet(
            getChamberIds(
                chamberAttributes.copy(
                    isOnline = false
                ),
                false, null
            )
        )

        allChambers.removeAll(expandedChambers)
        // The remaining ids are handed to deleteByIds in sublists rather than in one call.
        allChambers.processInBatch { subListToDelete: List<Long> ->
            vaultDb.chambers().deleteByIds(subListToDelete)
        }
    }

    /**
     * Reuses the listing query builder, so the ids match the rows the same attributes would list,
     * projected to a single column.
     */
    private fun getChamberIds(
        chamberAttributes: ChamberAttributes,
        isFilterMappedFreshFetch: Boolean,
        limit: Int?
    ): List<Long> {
        val queryPair = getQueryBuilderToFetchMatchingChambers(
            ChamberAttributesInDb(
                chamberAttributes,
                isFilterMappedFreshFetch, limit
            )
        )
        // Qualified with ct because the joined fresh-entry tables also have a chamberId column.
        queryPair.columns(arrayOf("ct.chamberId"))
        return vaultDb.chambers().getChamberIds(queryPair.create())
    }

    /**
     * Selects a DAO query by mode: tree-state queries when nested with expand/collapse, split by
     * search or not, and a plain chamber query otherwise. Each item is tagged with
     * isExpandStatusMappedToSearch so it knows which expand table its state came from.
     * isFilterMappedFreshFetch is true, so online listings show only chambers in the current
     * filter's or search's fresh table.
     */
    fun getFolders(
        chamberAttributes: ChamberAttributes
    ): DataSource.Factory<Int, CollapsibleFolder> {

        val queryBuilder = getQueryBuilderToFetchMatchingChambers(
            ChamberAttributesInDb(
                chamberAttributes,
                isFilterMappedFreshFetch = true, limit = null
            )
        )
        val isSearch = chamberAttributes.isSearch

        return when {
            chamberAttributes.isNestedStructure && chamberAttributes.isExpandCollapseSupportedInTreeStructure -> {
                when {
                    isSearch -> vaultDb.chambers().chamberWithTreeStateForSearch(queryBuilder.create())
                        .map { folder ->
                            folder.isExpandStatusMappedToSearch = chamberAttributes.isSearch
                            // Widened so this branch yields the same CollapsibleFolder factory
                            // type as the others.
                            folder as CollapsibleFolder
                        }

                    else -> vaultDb.chambers().chamberWithTreeState(queryBuilder.create())
                        .map { folder ->
                            folder.isExpandStatusMappedToSearch = false
                            folder
                        }
                }
            }

            else -> vaultDb.chambers().chambers(queryBuilder.create()).map { folder ->
                folder.isExpandStatusMappedToSearch = chamberAttributes.isSearch
                folder
            }
        }
    }

    /**
     * Removes every "/" and trims the ends; "a/b " becomes "ab", and input made only of slashes
     * and spaces becomes "".
     */
    private fun getCorrectedSearchString(chamberAttributesInDb: ChamberAttributesInDb): String? {
        return chamberAttributesInDb.searchString?.replace("/", "")?.trim()
    }

    /**
     * Flattens ChamberAttributes, plus the two query-only options, into the inputs read by
     * getQueryBuilderToFetchMatchingChambers.
     */
    data class ChamberAttributesInDb(
        val searchString: String? = null,
        val isSearch: Boolean = false,
        val isOnline: Boolean = true,
        val minAccessLevel: AccessLevel? = null,
        val isNonSharedOnly: Boolean = false,
        val isNestedStructure: Boolean = true,
        val isFilterNestedExpandedOnly: Boolean = true,
        val isFilterMappedFreshFetch: Boolean = true,
        private val limit: Int? = null
    ) {
        /**
         * Positional mapping: minAccessLevelFilter becomes minAccessLevel,
         * isFilterNonSharedChambersOnly becomes isNonSharedOnly, and
         * isExpandCollapseSupportedInTreeStructure becomes isFilterNestedExpandedOnly.
         */
        constructor(
            chamberAttributes: ChamberAttributes,
            isFilterMappedFreshFetch: Boolean, limit: Int?
        ) : this(
            chamberAttributes.searchString,
            chamberAttributes.isSearch,
            chamberAttributes.isOnline,
            chamberAttributes.minAccessLevelFilter,
            chamberAttributes.isFilterNonSharedChambersOnly,
            chamberAttributes.isNestedStructure,
            chamberAttributes.isExpandCollapseSupportedInTreeStructure,
            isFilterMappedFreshFetch,
            limit
        )
    }

    /**
     * WHERE fragments and their arguments are collected in parallel lists, so the n-th ? in the
     * joined text binds to the n-th argument. Fragments are joined with " and ", and joins are
     * joined with spaces after "chamber_table ct". Every fragment added pushes at least one
     * argument, so filterArgs is empty exactly when filterQueries is.
     */
    private fun getQueryBuilderToFetchMatchingChambers(chamberAttributesInDb: ChamberAttributesInDb): SupportSQLiteQueryBuilder {
        val filter = StringBuilder()

        val filterQueries = ArrayList<String>()
        val filterArgs = ArrayList<Any>()
        val isSearch = chamberAttributesInDb.isSearch
        if (isSearch) {
            val correctedSearchString = getCorrectedSearchString(chamberAttributesInDb)
            // A search with no text, in a nested list, shows only rows not hidden in the search
            // expand table.
            if (correctedSearchString == null) {
                if (chamberAttributesInDb.isNestedStructure) {
                    filterQueries.add("cesfse.isHidden = ? ")
                    filterArgs.add(0)
                }

            } else {
                // Wraps non-empty text for a substring LIKE; "ab" becomes "%ab%". Empty text is
                // kept as "" and takes the plain name branch below.
                val searchString =
                    if (correctedSearchString == "") "" else "%$correctedSearchString%"

                when {
                    // Keeps rows not hidden in the search expand table that are also in one of
                    // these sets: descendants whose ancestor's name matches and whose ancestor is
                    // expanded (status 1) in search; chambers whose own name matches and whose
                    // parent has no search status or a status other than -1; or ancestors of
                    // matching chambers whose own parent is absent from the search table or not
                    // hidden.
                    chamberAttributesInDb.isNestedStructure && correctedSearchString != "" -> {
                        filterQueries.add(
                            """(
    cesfse.isHidden = 0
    AND (
        ct.chamberId IN (
            SELECT icht.chamberId FROM chamber_hierarchy_table icht
            INNER JOIN chamber_table ict ON ict.chamberId = icht.parentChamberId
            INNER JOIN chambers_expand_status_for_search_entry parent_expand_status ON parent_expand_status.chamberIdInExpandStatusEntry = icht.parentChamberId
            WHERE
            parent_expand_status.expandStatus = 1
            AND
            ict.name like ?
        )
        OR 
        ct.chamberId IN (
            SELECT ict.chamberId FROM chamber_table ict
                LEFT JOIN chambers_expand_status_for_search_entry parent_expand_status ON parent_expand_status.chamberIdInExpandStatusEntry = ict.parentChamberId
                WHERE 
                (parent_expand_status.expandStatus is null OR parent_expand_status.expandStatus <> -1)
                AND
                ict.name like ?
            UNION ALL
             SELECT chamber_hierarchy.parentChamberId FROM chamber_hierarchy_table chamber_hierarchy
                INNER JOIN chamber_table searched_chamber ON chamber_hierarchy.chamberId = searched_chamber.chamberId
                INNER JOIN chamber_table Ancestry ON chamber_hierarchy.parentChamberId = Ancestry.chamberId
                LEFT JOIN chambers_expand_status_for_search_entry AncestryStatus ON AncestryStatus.chamberIdInExpandStatusEntry = Ancestry.parentChamberId
                WHERE 
                (AncestryStatus.isHidden is null OR AncestryStatus.isHidden = 0)  
                AND
                searched_chamber.name like ?
        )
    )
) """
                        )

                        // The same pattern is bound once for each of the three LIKE placeholders,
                        // in text order.
                        filterArgs.add(searchString)
                        filterArgs.add(searchString)
                        filterArgs.add(searchString)

                    }

                    else -> {
                        // Used for flat lists and for empty search text: a plain LIKE on the
                        // chamber name.
                        filterQueries.add("name like ? ")
                        filterArgs.add(searchString)
                    }
                }

            }
        }

        // The non-shared filter replaces the access filter entirely; minAccessLevel is ignored in
        // that case.
        if (chamberAttributesInDb.isNonSharedOnly) {
            filterQueries.add("isShared = ? ")
            filterArgs.add(0)
        } else {
            // The owner always passes. Other users pass when their accessLevel is the minimum or
            // any level listed above it here; for example, MODIFY admits MODIFY or MANAGE. A null
            // minimum, or any level not listed, adds no filter. Values go through dbTypeConverters
            // so they match the stored encoding.
            when (chamberAttributesInDb.minAccessLevel) {
                AccessLevel.MANAGE -> {
                    filterQueries.add("(chamberOwnerId = ? OR accessLevel = ?) ")
                    filterArgs.add(currentUserId)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.MANAGE)!!)
                }
                AccessLevel.MODIFY -> {
                    filterQueries.add("(chamberOwnerId = ? OR (accessLevel = ? OR accessLevel = ?)) ")
                    filterArgs.add(currentUserId)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.MODIFY)!!)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.MANAGE)!!)
                }
                AccessLevel.VIEW -> {
                    filterQueries.add("(chamberOwnerId = ? OR (accessLevel = ? OR accessLevel = ? OR accessLevel = ?)) ")
                    filterArgs.add(currentUserId)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.MODIFY)!!)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.MANAGE)!!)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.VIEW)!!)
                }
                AccessLevel.ONE_CLICK -> {
                    filterQueries.add("(chamberOwnerId = ? OR (accessLevel = ? OR accessLevel = ? OR accessLevel = ? OR accessLevel = ?)) ")
                    filterArgs.add(currentUserId)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.MODIFY)!!)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.MANAGE)!!)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.VIEW)!!)
                    filterArgs.add(dbTypeConverters.fromAccessLevel(AccessLevel.ONE_CLICK)!!)
                }
                else -> {}
            }
        }

        val joins = java.lang.StringBuilder()
        val joinQueries = ArrayList<String>()


        joinQueries.add("chamber_table ct")

        // Online lists require a fresh_chambers_entry row, and, when mapped, a row in the search
        // or current-filter fresh table as well.
        if (chamberAttributesInDb.isOnline) {
            joinQueries.add("INNER JOIN fresh_chambers_entry fce ON ct.chamberId = fce.chamberId")
            if (chamberAttributesInDb.isFilterMappedFreshFetch) {
                if (isSearch) {
                    joinQueries.add("INNER JOIN search_fresh_chambers_entry sfce ON ct.chamberId = sfce.chamberId")
                } else {
                    joinQueries.add("INNER JOIN current_filter_fresh_chambers_entry cffce ON ct.chamberId = cffce.chamberId")
                }
            }
        }

        // The search expand table is LEFT joined because the search fragments above refer to the
        // cesfse alias; fragments and joins are only combined after this point, so the order in
        // which they are added does not matter.
        if (chamberAttributesInDb.isNestedStructure) {
            if (isSearch) {
                joinQueries.add("LEFT JOIN chambers_expand_status_for_search_entry cesfse ON ct.chamberId = cesfse.chamberIdInExpandStatusEntry")
            } else {
                if (chamberAttributesInDb.isFilterNestedExpandedOnly) {
                    joinQueries.add("LEFT JOIN chambers_expand_status_entry cese ON ct.chamberId = cese.chamberIdInExpandStatusEntry")
                    filterQueries.add("cese.isHidden = ? ")
                    // Bound as a Boolean, which the SQLite bind writes as 0. A chamber with no
                    // cese row fails this test, because NULL = 0 is not true.
                    filterArgs.add(false)
                }
            }
        }

        joinQueries.forEachIndexed { index, it ->
            if (index != 0) joins.append(" ")
            joins.append(it)
        }

        filterQueries.forEachIndexed { index, it ->
            if (index != 0) filter.append(" and ")
            filter.append(it)
        }

        val queryPair = SupportSQLiteQueryBuilder.builder(joins.toString())
        if (filterArgs.isNotEmpty()) queryPair.selection(filter.toString(), filterArgs.toTypedArray())
        // sortName orders nested lists and name orders flat ones; both sort case-insensitively.
        if (chamberAttributesInDb.isNestedStructure) queryPair.orderBy("sortName COLLATE NOCASE") else queryPair.orderBy(
            "name COLLATE NOCASE"
        )

        return queryPair
    }

    /**
     * With a parent, the child's level is the parent's level plus one, or 1 when the parent's
     * level is null; a parent at level 2 gives a child at level 3. A copy of the parent holding
     * only this child is written, and existing hierarchy rows are not deleted. The expand
     * recompute inside insertAll is skipped when a full tree recompute follows, since that one
     * recomputes it anyway.
     */
    internal fun insert(
        chamber: Chamber,
        parentChamber: Chamber? = null,
        isOldApi: Boolean,
        isRecomputeTreeStructure: Boolean
    ) {
        if (parentChamber != null) {
            chamber.chamberLevel = (parentChamber.chamberLevel?.plus(1) ?: 1)
            insertAll(
                listOf(parentChamber.copy(isHaveSubChamber = true, children = arrayListOf(chamber))),
                isDeletePreExistingHierarchy = false,
                isOldApi = isOldApi,
                isRecomputeExpandCollapse = isRecomputeTreeStructure.not()
            )
        } else {
            insertAll(
                listOf(chamber),
                isDeletePreExistingHierarchy = false,
                isOldApi = isOldApi,
                isRecomputeExpandCollapse = isRecomputeTreeStructure.not()
            )
        }

        if (isRecomputeTreeStructure) recomputeTreeStructure()
    }

    /**
     * Pipeline: for isOldApi, rebuild the tree from the list; flatten it; then derive hierarchy
     * rows, fresh entries and default expand entries. One transaction writes them all. Visibility
     * is recomputed after the transaction, if requested.
     */
    internal fun insertAll(
        chamberList: List<Chamber>,
        chamberAttributes: ChamberAttributes? = null,
        hasMoreRows: Boolean = true,
        isRefresh: Boolean = false,
        isDeletePreExistingHierarchy: Boolean = true,
        isOldApi: Boolean,
        isRecomputeExpandCollapse: Boolean
    ) {

        val isSearch = chamberAttributes?.isSearch == true
        val rawChamberList = if (isOldApi) chamberList.getAsTreeStructured() else chamberList
        val flattenedChambers = rawChamberList.getFlattenedChambersWithTreeData(isOldApi)
        val allChamberIds = flattenedChambers.map { it.chamberId }
        val flattenedHierarchies = flattenedChambers.getParentHierarchies()
        val freshChamberEntries = flattenedChambers.getFreshChamberEntries()
        // The defaults come from appStatePref, which expandAllChambers and collapseAllChambers
        // set. Search entries always start with expandStatus 0 and not hidden.
        val defaultChamberExpandStateEntry =
            flattenedChambers.getDefaultChamberExpandStateEntry(appStatePref)
        val defaultChamberExpandStateEntryForSearch = flattenedChambers.map {
            ChambersExpandStatusForSearchEntry(
                it.chamberId,
                expandStatus = 0,
                isHidden = false
            )
        }

        vaultDb.runInTransaction {
            // A refresh clears the current mode's fresh list first, so it holds only this page;
            // later pages without isRefresh add to it.
            if (isRefresh) {
                if (isSearch) vaultDb.freshChambersEntryForSearch().deleteAll()
                else vaultDb.currentFilterFreshChambersEntry().deleteAll()
            }

            vaultDb.chambers().upsetNoTransaction(flattenedChambers)
            // insertIfNew keeps the expand state of chambers that already have a row.
            vaultDb.chambersExpandStatus().insertIfNew(defaultChamberExpandStateEntry)
            vaultDb.chambersExpandStatusForSearch().insertIfNew(defaultChamberExpandStateEntryForSearch)
            vaultDb.freshChambersEntry().upsetNoTransaction(freshChamberEntries)
            if (isSearch) {
                vaultDb.freshChambersEntryForSearch()
                    .upsetNoTransaction(flattenedChambers.map { FreshChambersEntryForSearch(it.chamberId) })
            } else {
                vaultDb.currentFilterFreshChambersEntry()
                    .upsetNoTransaction(
                        flattenedChambers.map {
                            CurrentFilterFreshChambersEntry(
                                it.chamberId
                            )
                        }
                    )
            }

            // The old ancestor rows of these chambers are removed before the new ones are
            // inserted, so a chamber that moved keeps no stale ancestors.
            if (isDeletePreExistingHierarchy) {
                allChamberIds.processInBatch { subListToDelete: List<Long> ->
                    vaultDb.chamberHierarchy().deleteByChamberIds(subListToDelete)
                }
            }

            vaultDb.chamberHierarchy().insertAll(flattenedHierarchies)

            // Only after the last page, and only when attributes are known, is cleanup run inside
            // the same transaction.
            if (hasMoreRows.not() && chamberAttributes != null) {
                cleanUpOldChambers(chamberAttributes)
            }
        }

        if (isRecomputeExpandCollapse) recomputeExpandCollapseState()
    }

    /**
     * Emits one row per (chamber, ancestor) pair, holding the distance to that ancestor. Example:
     * C at level 2 with parents [A, B] gives (C, A, 2) and (C, B, 1). Any chamber that has
     * ancestors must have a non-null chamberLevel.
     */
    private fun Iterable<Chamber>.getParentHierarchies(): List<ChamberHierarchy> {
        return ArrayList<ChamberHierarchy>().apply {
            this@getParentHierarchies.forEach { chamberWithHierarchy ->
                val parentHierarchies = chamberWithHierarchy.getAllParentChamberIds()
                parentHierarchies.forEachIndexed { chamberLevelFromTop, parentId ->
                    val chamberLevelFromBottom = chamberWithHierarchy.chamberLevel!! - chamberLevelFromTop
                    add(ChamberHierarchy(chamberWithHierarchy.chamberId, parentId, chamberLevelFromBottom))
                }
            }
        }
    }

    /**
     * The order matters: level-0 rows are made visible, then visibility spreads down through
     * expanded chambers, then rows under collapsed or hidden parents are hidden. Each step runs on
     * both tables.
     */
    internal fun recomputeExpandCollapseState() {
        // top parents's should always be shown (collapsed)
        setVisibleLevel0Chambers(isSearchResult = true)
        setVisibleLevel0Chambers(isSearchResult = false)

        // if parent is visible and expanded its child must be shown
        showExpandedChambersRecursively(isSearchResult = true)
        showExpandedChambersRecursively(isSearchResult = false)

        // if parent is hidden then all children must be hidden
        hideCollapsedChambersRecursively(isSearchResult = true)
        hideCollapsedChambersRecursively(isSearchResult = false)
    }

    /**
     * Marks the chamber expanded in the chosen table, then spreads visibility from there.
     */
    internal fun expandChamber(chamberId: Long, isSearchResult: Boolean) {
        if (isSearchResult) {
            vaultDb.chambersExpandStatusForSearch().expandChamber(chamberId)
        } else {
            vaultDb.chambersExpandStatus().expandChamber(chamberId)
        }
        showExpandedChambersRecursively(isSearchResult)
    }

    private fun setVisibleLevel0Chambers(isSearchResult: Boolean) {
        if (isSearchResult) {
            vaultDb.chambersExpandStatusForSearch().setVisibleLevel0Chambers()
        } else {
            vaultDb.chambersExpandStatus().setVisibleLevel0Chambers()
        }
    }

    /**
     * Repeats the DAO update until a pass changes no row, so the change reaches descendants at any
     * depth.
     */
    private fun showExpandedChambersRecursively(isSearchResult: Boolean) {
        do {
            val updateCount = if (isSearchResult) {
                vaultDb.chambersExpandStatusForSearch().makeVisibleExpandedChambers()
            } else {
                vaultDb.chambersExpandStatus().makeVisibleExpandedChambers()
            }
        } while (updateCount != 0)
    }

    /**
     * Marks the chamber collapsed, then repeats hiding until no row changes.
     */
    internal fun collapseChamber(chamberId: Long, isSearchResult: Boolean) {
        if (isSearchResult) {
            vaultDb.chambersExpandStatusForSearch().collapseChamber(chamberId)
        } else {
            vaultDb.chambersExpandStatus().collapseChamber(chamberId)
        }
        hideCollapsedChambersRecursively(isSearchResult)
    }

    private fun hideCollapsedChambersRecursively(isSearchResult: Boolean) {
        do {
            val updateCount = if (isSearchResult) {
                vaultDb.chambersExpandStatusForSearch().hideCollapsedChambers()
            } else {
                vaultDb.chambersExpandStatus().hideCollapsedChambers()
            }
        } while (updateCount != 0)
    }

    /**
     * Changes only the non-search table, and stores the preference that decides default expand
     * state for chambers inserted later; visibility is not recomputed here.
     */
    internal fun expandAllChambers() {
        vaultDb.chambersExpandStatus().expandAllChambers()
        appStatePref.isChambersExpandedByDefault = true
    }

    internal fun collapseAllChambers() {
        vaultDb.chambersExpandStatus().collapseAllChambers()
        appStatePref.isChambersExpandedByDefault = false
    }

    /**
     * Null clears all three fresh tables in one transaction; otherwise only the mode's list table
     * is cleared, and fresh_chambers_entry is kept.
     */
    internal fun dropFreshEntityEntry(attributes: ChamberAttributes?) {
        if (attributes == null) vaultDb.runInTransaction {
            vaultDb.freshChambersEntryForSearch().deleteAll()
            vaultDb.currentFilterFreshChambersEntry().deleteAll()
            vaultDb.freshChambersEntry().deleteAll()
        }
        else when {
            attributes.isSearch ->
                vaultDb.freshChambersEntryForSearch().deleteAll()

            else ->
                vaultDb.currentFilterFreshChambersEntry().deleteAll()
        }
    }

    /**
     * Collects online chamber ids without the mode's fresh-table join, then replaces that table's
     * contents with them in one transaction.
     */
    internal fun updateCurrentListFreshEntry(attributes: ChamberAttributes) {

        val ids = getChamberIds(
            attributes.copy(isOnline = true),
            false, 100
        )

        vaultDb.runInTransaction {

            when {
                attributes.isSearch -> {
                    val list = ArrayList<FreshChambersEntryForSearch>(ids.size)
                    ids.forEach { list.add(FreshChambersEntryForSearch(it)) }
                    vaultDb.freshChambersEntryForSearch().deleteAll()
                    vaultDb.freshChambersEntryForSearch().insertAll(list)
                }

                else -> {
                    val list = ArrayList<CurrentFilterFreshChambersEntry>(ids.size)
                    ids.forEach { list.add(CurrentFilterFreshChambersEntry(it)) }
                    vaultDb.currentFilterFreshChambersEntry().deleteAll()
                    vaultDb.currentFilterFreshChambersEntry().insertAll(list)
                }
            }
        }
    }

    /**
     * Posts the reset to a background thread and returns before it runs.
     */
    internal fun resetExpandStatusInSearchResult() {
        Util.bgThread {
            vaultDb.chambersExpandStatusForSearch().resetExpandStateForSearch()
        }
    }

    fun getChamberById(chamberId: Long): Chamber? {
        return vaultDb.chambers().getChamberById(chamberId)
    }

    fun getLiveChamberById(chamberId: Long): LiveData<Chamber?> {
        return vaultDb.chambers().getLiveChamberById(chamberId)
    }

    /**
     * Returns an unexecuted Retrofit Call. Note that the API takes isAscending before rowPerPage,
     * which is the reverse of this method's parameter order.
     */
    internal fun getChambers(
        startIndex: Int,
        rowPerPage: Int,
        isAscending: Boolean,
        chamberName: String?
    ): Call<VaultResponse<List<Chamber>>> {
        return vaultApi.getChambers(startIndex, isAscending, rowPerPage, chamberName)
    }

    companion object

}
