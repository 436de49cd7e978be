package com.zoho.sdk.vault.providers

import android.database.sqlite.SQLiteQueryBuilder
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.zoho.sdk.vault.db.ChamberFreshSecretsEntry
import com.zoho.sdk.vault.db.CurrentFilterFreshSecretsEntry
import com.zoho.sdk.vault.db.DbTypeConverters
import com.zoho.sdk.vault.db.SearchFreshSecretsEntry
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.joinWithOROperator
import com.zoho.sdk.vault.extensions.processInBatch
import com.zoho.sdk.vault.extensions.splitBySpace
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.extensions.topPrivateDomainUrl
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel

internal class SecretProvider {

    private val dbTypeConverters = DbTypeConverters()

    private fun getQueryBuilderToFetchMatchingSecretsId(secretAttributesInDb: SecretAttributesInDb): SupportSQLiteQueryBuilder {
        val whereClause = StringBuilder()
        val whereClauseList = ArrayList<String>()
        val queryArgs = ArrayList<Any?>()
        val tableList = ArrayList<String>()
        tableList.add("secrets_table st ")
        tableList.add("LEFT JOIN password_name_cache pnc ON st.secretId = pnc.secretId AND st.lastModifiedTime = pnc.lastModifiedTime ")
        tableList.add("LEFT JOIN password_description_cache pdc ON st.secretId = pdc.secretId AND st.lastModifiedTime = pdc.lastModifiedTime ")
        tableList.add("LEFT JOIN passkey_table pkt ON st.secretId = pkt.secretId AND pkt.lastModifiedTime = st.lastModifiedTime ")
        val isSearch = secretAttributesInDb.isSearch

        whereClauseList.add("isTrashed = ? ")
        queryArgs.add(if (secretAttributesInDb.isTrashed) 1 else 0)

        if (secretAttributesInDb.isFavourite) {
            whereClauseList.add("isFavourite = ? ")
            queryArgs.add(1)
        }

        secretAttributesInDb.classification?.run {
            whereClauseList.add("classification = ? ")
            queryArgs.add(dbTypeConverters.fromClassification(this))
        }

        secretAttributesInDb.secretTypeId?.run {
            whereClauseList.add("secretTypeId = ? ")
            queryArgs.add(this)
        }

        // A name that is present but blank matches only secrets whose name is exactly empty; it
        // never falls through to the LIKE, URL or rpId search below.
        if (secretAttributesInDb.searchSecretName != null && secretAttributesInDb.searchSecretName.isBlank()) {
            whereClauseList.add("secretName = ? ")
            queryArgs.add("")
        } else {
            val searchList = ArrayList<String>()

            if (!secretAttributesInDb.searchSecretName.isNullOrBlank()) {
                val builder = StringBuilder()
                // Each space-separated word becomes its own LIKE term, and the terms are ORed, so
                // a secret matches when its name contains any one word. An empty word binds "" and
                // so matches only an empty name, not every name.
                secretAttributesInDb.searchSecretName!!.splitBySpace.run {
                    builder.append("( ")
                    forEachIndexed { index, searchKey ->
                        if (index != 0) {
                            builder.append("OR ")
                        }
                        builder.append("secretName LIKE ? COLLATE NOCASE ")
                        if (searchKey == "") {
                            queryArgs.add("")
                        } else {
                            queryArgs.add("%$searchKey%")
                        }
                    }
                    builder.append(") ") // no i18n
                }

                searchList.add(builder.toString())
            }

            if (secretAttributesInDb.searchUrl != null || secretAttributesInDb.searchInRootUrl != null) {
                val searchUrlQueryArgs = ArrayList<String>()
                val searchUrlQueryList = ArrayList<String>()

                if (secretAttributesInDb.searchUrl != null) {
                    secretAttributesInDb.isMatchSubdomain = true
                    if (secretAttributesInDb.isMatchSubdomain) {
                        // The search URL is reduced to its top private domain before parsing, so a
                        // subdomain search matches every host under that same registrable domain.
                        val toURL = secretAttributesInDb.searchUrl!!.run {
                            this.topPrivateDomainUrl
                        }.run {
                            this.toURL
                        }
                        val protocolString = toURL!!.protocol
                        val authority = toURL.authority
                        searchUrlQueryArgs.add("$protocolString://%$authority/")
                        searchUrlQueryArgs.add("$protocolString://$authority/")
                        searchUrlQueryList.add("(sut.rootUrl LIKE ? COLLATE NOCASE OR sut.rootUrl LIKE ? COLLATE NOCASE) ") //root url
                    } else {
                        searchUrlQueryArgs.add("${secretAttributesInDb.searchUrl}%")
                        searchUrlQueryList.add("sut.url LIKE ? COLLATE NOCASE ") //url prefix
                    }
                }

                if (secretAttributesInDb.searchInRootUrl != null) {
                    searchUrlQueryArgs.add("%${secretAttributesInDb.searchInRootUrl}%")
                    searchUrlQueryList.add("sut.rootUrl LIKE ? COLLATE NOCASE ") //contains root url
                }

                if (searchUrlQueryList.isNotEmpty()) {
                    val joinedStringBuilder = StringBuilder()
                    searchUrlQueryList.joinWithOROperator(joinedStringBuilder)
                    val joinedString = joinedStringBuilder.toString()

                    val rawSql = SQLiteQueryBuilder.buildQueryString(
                        true,
                        "secret_url_table sut INNER JOIN secrets_table st ON st.secretId = sut.secretId AND st.lastModifiedTime = sut.lastModifiedTime ",
                        arrayOf("sut.secretId"),
                        joinedString,
                        null,
                        null,
                        null,
                        null
                    )

                    // The URL matches are folded into one IN subquery, so the secret's URL rows
                    // never multiply the outer result; their arguments are appended only here,
                    // right after any name arguments, which keeps them in the same order as their
                    // placeholders in the final text.
                    searchList.add("st.secretId IN ($rawSql) ")
                    queryArgs.addAll(searchUrlQueryArgs)
                }
            }

            // When some name or URL term exists, the rpId test is ORed in beside them, so a
            // passkey match widens the search. With no other term, the rpId becomes a required AND
            // condition.
            if (searchList.isNotEmpty()) {
                secretAttributesInDb.rpId?.let {
                    // "is" rather than "=" compares with SQL IS semantics, so the test behaves
                    // predictably when pkt.rpid is NULL from the left join.
                    searchList.add("pkt.rpid is ? ")
                    queryArgs.add(it)
                }

                val joinedStringBuilder = StringBuilder()
                searchList.joinWithOROperator(joinedStringBuilder)
                whereClauseList.add(joinedStringBuilder.toString())
            } else {
                secretAttributesInDb.rpId?.let {
                    whereClauseList.add("pkt.rpid is ? ")
                    queryArgs.add(it)
                }
            }
        }

        // Only an explicit false excludes passkeys. When credential ids are given they take
        // priority over hasPasskey == true, and an empty id list counts the same as no list,
        // because "in ()" would not be valid SQL.
        if (secretAttributesInDb.hasPasskey == false) {
            whereClauseList.add("pkt.credId IS NULL ")
        } else {
            val credentialId = secretAttributesInDb.credentialIds?.run {
                if (this.isEmpty()) null else this
            }

            if (credentialId != null) {
                // One placeholder is made per id, for example three ids give "?,?,?", and the ids
                // are then bound in the same order.
                val credIdTransformed = credentialId.joinToString(",") { "?" }
                whereClauseList.add("pkt.credId in ($credIdTransformed)")
                queryArgs.addAll(credentialId)
            } else {
                if (secretAttributesInDb.hasPasskey == true) {
                    whereClauseList.add("pkt.credId IS NOT NULL ")
                }
            }
        }

        secretAttributesInDb.ownerId?.run {
            whereClauseList.add("ownerId = ? ")
            queryArgs.add(this)
        }

        if (secretAttributesInDb.filterAllSharedSecrets) {
            whereClauseList.add("(sharingDirection =? OR sharingDirection = ?) ")
            queryArgs.add(dbTypeConverters.fromSharingDirection(SharingDirection.SHARED_TO_ME))
            queryArgs.add(dbTypeConverters.fromSharingDirection(SharingDirection.SHARED_BY_ME))
        } else {
            when (secretAttributesInDb.sharingDirection) {
                SharingDirection.SHARED_TO_ME -> {
                    // "Shared to me" also takes secrets marked as shared by me whose owner is
                    // someone else, so a shared secret the current user did not create still
                    // appears here.
                    whereClauseList.add("(sharingDirection =? OR (sharingDirection =? AND  ownerId IS NOT ?)) ")
                    queryArgs.add(dbTypeConverters.fromSharingDirection(SharingDirection.SHARED_TO_ME))
                    queryArgs.add(dbTypeConverters.fromSharingDirection(SharingDirection.SHARED_BY_ME))
                    queryArgs.add(currentUserId)
                }

                SharingDirection.SHARED_BY_ME -> {
                    whereClauseList.add("(sharingDirection = ?) ")
                    queryArgs.add(dbTypeConverters.fromSharingDirection(SharingDirection.SHARED_BY_ME))
                }

                else -> {
                    //Do Nothing
                }
            }
        }

        // Each access level admits the owner and every sharing level at or above it; AUTOLOGIN
        // accepts the widest set, including the autologin-only level.
        when (secretAttributesInDb.minAccessLevel) {
            AccessLevel.VIEW -> {
                whereClauseList.add("(ownerId = ? OR (sharingLevel = ? OR sharingLevel = ? OR sharingLevel = ?)) ")
                queryArgs.add(currentUserId)
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_MODIFY))
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_MANAGE))
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_VIEW))
            }

            AccessLevel.MODIFY -> {
                whereClauseList.add("(ownerId = ? OR (sharingLevel = ? OR sharingLevel = ?)) ")
                queryArgs.add(currentUserId)
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_MODIFY))
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_MANAGE))
            }

            AccessLevel.MANAGE -> {
                whereClauseList.add("(ownerId = ? OR sharingLevel = ?) ")
                queryArgs.add(currentUserId)
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_MANAGE))
            }

            AccessLevel.AUTOLOGIN -> {
                whereClauseList.add("(ownerId = ? OR (sharingLevel = ? OR sharingLevel = ? OR sharingLevel = ? OR sharingLevel = ?)) ")
                queryArgs.add(currentUserId)
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_MODIFY))
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_MANAGE))
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_VIEW))
                queryArgs.add(dbTypeConverters.fromSharingLevel(SharingLevel.S2U_AUTOLOGIN))
            }

            else -> {
                //Do Nothing
            }
        }

        if (secretAttributesInDb.isRequireCheckedOutIfAccessControlEnabled) {
            // When access control needs a checkout, non-owners see a secret only if access is not
            // restricted for them or their request is already checked out.
            whereClauseList.add("(ownerId =? OR (isPARRestrictedAccessForMe =? OR requestStatus =?)) ")
            queryArgs.add(currentUserId)
            queryArgs.add(0)
            queryArgs.add(dbTypeConverters.fromRequestStatus(RequestStatus.CHECK_OUT))
        }

        // Join with fresh entry for isOnline
        if (secretAttributesInDb.isOnline) {
            // The fresh entry join keeps only secrets confirmed by the latest online fetch. The
            // extra per-view join narrows this to the ids that were recorded for the current
            // search, chamber or filter.
            tableList.add("INNER JOIN fresh_secrets_entry fse ON st.secretId = fse.secretId ")
            if (secretAttributesInDb.isFilterMappedFreshFetch) {
                whereClauseList.run {
                    // Search and chamber views use their own fresh entry tables; otherwise the current filter's table is used
                    if (isSearch || secretAttributesInDb.chamberId != null) {
                        if (isSearch) {
                            tableList.add("INNER JOIN search_fresh_secrets_entry sfse ON st.secretId = sfse.secretId ")
                        }

                        if (secretAttributesInDb.chamberId != null) {
                            tableList.add("INNER JOIN chamber_fresh_secrets_entry cfse ON st.secretId = cfse.secretId ")
                        }
                    } else {
                        tableList.add("INNER JOIN current_filter_fresh_secrets_entry cffse ON st.secretId = cffse.secretId ")
                    }
                }
            }
        }

        // The chamber id is bound as a string, so it compares as text against csm.chamberId.
        secretAttributesInDb.chamberId?.run {
            tableList.add("INNER JOIN chamber_secret_mapping csm ON st.secretId = csm.secretId ")
            whereClauseList.add("csm.chamberId = ? ")
            queryArgs.add("$this")
        }

        if (secretAttributesInDb.isMostUsed) {
            tableList.add("INNER JOIN most_used_secrets_entry muse ON st.secretId = muse.secretId ")
        }

        if (secretAttributesInDb.isRecentlyUsed) {
            tableList.add("INNER JOIN recently_used_secrets_entry ruse ON st.secretId = ruse.secretId ")
        }

        val dbQuery = tableList.joinToString("")

        val queryBuilder = SupportSQLiteQueryBuilder.builder(dbQuery)

        // All conditions are ANDed. Each fragment ends in a space, so plain concatenation gives
        // valid SQL.
        for (index in 0 until whereClauseList.size) {
            if (index != 0) {
                whereClause.append("AND ")
            }
            whereClause.append(whereClauseList[index])
        }

        val rawQueryWhereClause = whereClause.toString()

        // The isTrashed condition always adds an argument, so this branch always runs and the
        // selection is always set.
        if (queryArgs.isNotEmpty()) {
            secretAttributesInDb.d {
                "Query Args : $queryArgs"
            }
            queryBuilder.selection(rawQueryWhereClause, queryArgs.toTypedArray())
        }

        val order = if (secretAttributesInDb.isAscending) {
            "ASC"
        } else {
            "DESC"
        }
        queryBuilder.orderBy("${secretAttributesInDb.orderBy} $order")

        //Select only secret id
        queryBuilder.columns(arrayOf("st.secretId"))

        val limit = secretAttributesInDb.limit
        // A null or negative limit means no limit.
        if (limit != null && limit >= 0) {
            queryBuilder.limit("${secretAttributesInDb.limit}")
        }

        return queryBuilder
    }

    private fun cleanUpOldSecrets(secretAttributes: SecretAttributes) {
        // Ids seen online are taken from the fresh entry join over all fetched secrets (not mapped
        // per view). Every local match for the same attributes that is not among them is deleted.
        val onlineSecrets = getSecretIds(secretAttributes.copy(isOnline = true), true, null).toHashSet()
        val secretsToDelete = getSecretIds(secretAttributes.copy(isOnline = false), false, null).toHashSet()

        secretsToDelete.removeAll(onlineSecrets)
        val cleanedUpSecrets = secretsToDelete.processInBatch(
            operation = { batch, _ ->
                (if (secretAttributes.isSearch) vaultDb.secrets() else vaultDb.offlineSecrets()).deleteByIds(batch)
            }
        )

        d {
            "Cleaned up $cleanedUpSecrets secrets for $secretAttributes"
        }
    }

    /**
     * Returns only distinct secret ids, because the left and inner joins can repeat one secret
     * over several rows.
     */
    internal fun getSecretIds(secretAttributes: SecretAttributes, isFilterMappedFreshFetch: Boolean, limit: Int?): List<Long> {
        val secretInfoQueryBuilder = getQueryBuilderToFetchMatchingSecretsId(
            getSecretAttributeInDb(
                secretAttributes, isFilterMappedFreshFetch, limit
            )
        ).distinct()
        secretInfoQueryBuilder.columns(arrayOf("st.secretId"))
        return vaultDb.secrets().getSecretIds(secretInfoQueryBuilder.create())
    }

    /**
     * A null attribute set clears every fresh entry table together in one transaction. Otherwise
     * only the tables tied to that view are cleared, and the global fresh entry table is kept.
     */
    fun dropFreshEntityEntry(attributes: SecretAttributes?) {
        val isSearch = attributes?.isSearch ?: false
        val chamberId = attributes?.chamberId
        if (attributes == null) {
            vaultDb.runInTransaction {
                vaultDb.freshSecretsEntry().deleteAll()
                vaultDb.searchFreshSecretsEntry().deleteAll()
                vaultDb.chamberFreshSecretsEntry().deleteAll()
                vaultDb.currentFilterFreshSecretsEntry().deleteAll()
            }
        } else {
            // This branch mirrors the join choice in the query builder, so the table that gets
            // cleared is the same one that filters reads.
            if (isSearch || chamberId != null) {
                if (isSearch) {
                    vaultDb.searchFreshSecretsEntry().deleteAll()
                }

                if (chamberId != null) {
                    vaultDb.chamberFreshSecretsEntry().deleteAll()
                }
            } else {
                vaultDb.currentFilterFreshSecretsEntry().deleteAll()
            }
        }
    }

    /**
     * Records which of the secrets the current view shows online, with at most 100 by default. The
     * ids are read before the transaction, and then each view's table is replaced inside it, so
     * readers never see a half-filled table.
     */
    fun updateCurrentListFreshEntry(attributes: SecretAttributes, limit: Int? = 100) {
        // Passing false for isFilterMappedFreshFetch makes the lookup read the global fresh entry
        // set instead of the view table being rebuilt, which would otherwise limit the ids to the
        // old contents.
        val listOfIds = getSecretIds(attributes.copy(isOnline = true), false, limit)
        val isSearch = attributes.isSearch
        val chamberId = attributes.chamberId
        val searchFreshSecretsEntries = ArrayList<SearchFreshSecretsEntry>()
        val chamberFreshSecretsEntries = ArrayList<ChamberFreshSecretsEntry>()
        val currentFilterFreshSecretsEntry = ArrayList<CurrentFilterFreshSecretsEntry>()
        // A search inside a chamber fills both the search and chamber tables with the same ids.
        // The current filter table is used only when the view is neither a search nor a chamber.
        if (isSearch || chamberId != null) {
            if (isSearch) {
                listOfIds.forEach { id ->
                    searchFreshSecretsEntries.add(SearchFreshSecretsEntry(id))
                }
            }

            if (chamberId != null) {
                listOfIds.forEach { id ->
                    chamberFreshSecretsEntries.add(ChamberFreshSecretsEntry(id))
                }
            }
        } else {
            listOfIds.forEach { id ->
                currentFilterFreshSecretsEntry.add(CurrentFilterFreshSecretsEntry(id))
            }
        }
        vaultDb.runInTransaction {
            if (isSearch || chamberId != null) {
                if (isSearch) {
                    vaultDb.searchFreshSecretsEntry().deleteAll()
                    vaultDb.searchFreshSecretsEntry().insertAll(searchFreshSecretsEntries)
                }

                if (chamberId != null) {
                    vaultDb.chamberFreshSecretsEntry().deleteAll()
                    vaultDb.chamberFreshSecretsEntry().insertAll(chamberFreshSecretsEntries)
                }
            } else {
                vaultDb.currentFilterFreshSecretsEntry().deleteAll()
                vaultDb.currentFilterFreshSecretsEntry().insertAll(currentFilterFreshSecretsEntry)
            }
        }
    }

    internal fun apiSyncOnlineWithAvailableOfflineSecretsNoPassSync() {
        // Both sync paths share one callback, so the response is handled the same way in either
        // case.
        vaultApi.getAvailableSecretsNoPassSync().enqueue(getAvailableSecretsSyncCallback())
    }

    fun apiSyncOnlineWithAvailableOfflineSecrets() {
        vaultApi.getAvailableSecrets().enqueue(getAvailableSecretsSyncCallback())
    }
}
