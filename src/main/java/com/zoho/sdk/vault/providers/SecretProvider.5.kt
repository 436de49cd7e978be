package com.zoho.sdk.vault.providers

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.util.Util
import java.net.URL
import java.util.Locale
import retrofit2.Call

internal class SecretProvider(
    internal var vaultApi: VaultApi,
    internal var vaultDb: VaultDatabase,
    var currentUserId: Long,
    var secretTypeProvider: SecretTypeProvider,
    private var fileProvider: FileProvider,
    internal var vaultErrorHandler: VaultErrorHandler,
    private var authenticationProvider: AuthenticationProvider,
    private val appState: AppState
) {

    private fun SecretAttributesInDb.getQueryBuilderToFetchMatchingSecretsId(): SupportSQLiteQueryBuilder {

        val queryBuilder = SupportSQLiteQueryBuilder
            .builder("SECRET AS SECRET")
            .columns(arrayOf("SECRET.SECRETID"))

        queryBuilder.apply {

            if (isSearch) {
                // A search never restricts to FRESHFETCH 0/1 or mapped rows. This overrides
                // whatever the caller passed, so both fresh-fetch conditions below are skipped for
                // searches.
                isFilterMappedFreshFetch = false
            }

            // Trash state is always constrained, so trashed and live secrets never appear in the
            // same result.
            if(isTrashed){
                selection("(SECRET.ISTRASHED LIKE 1)",null)
            }else{
                selection("(SECRET.ISTRASHED LIKE 0)",null)
            }
            //onlineCondition
            if (isOnline) {
                appendToSelection("(SECRET.ISONLINE !=0)",null)
            }

            //mappedCondition
            append({ secretConditionSection ->
                secretConditionSection.apply {
                    // This condition also accepts rows with an XMAPPING, not only fresh-fetch 0/1.
                    if (isFilterMappedFreshFetch) {
                        appendToSelection("(SECRET.FRESHFETCH IN (0, 1) OR XMAPPING IS NOT NULL)",null)
                    }
                }
            }) {}

            //joinclause
            if (classification != null) {
                appendToSelection("(CLASSIFICATION = $classification)",null)
            }
            if (hasPasskey != null) {
                appendToSelection("(HASPASSKEY = $hasPasskey)",null)
            }
            if (isFavourite) {
                appendToSelection("(ISFAVOURITE = 1)",null)
            }
            if (ownerId != null) {
                appendToSelection("(OWNERID = $ownerId)",null)
            }
            if (isFilterMappedFreshFetch) {
                appendToSelection("(FRESHFETCH IN (0, 1))".trimMargin(),null)
            }
            if (minAccessLevel != null) {
                appendToSelection("(${SecretTableInfo.MINIMUM_ACCESS_LEVEL_FIELD} >= $minAccessLevel)",null)
            }
            if (filterAllSharedSecrets) {
                appendToSelection("(OWNERID !=0)",null)
            }
            if (secretTypeId != null) {
                appendToSelection("(SECRETTYPEID = $secretTypeId)",null)
            }


            //search
            if (!searchSecretName.isNullOrEmpty()) {
                selection("(SECRETTABLESEARCHINFO.SEARCHSECRETNAME LIKE ?)",
                    arrayOf(searchSecretName))
                append(SupportSQLiteQueryBuilder
                    .builder("SECRET AS SECRET")
                ) {
                    join("INNER JOIN", "SECRETTABLESEARCHINFO as secretsearchinfo ON secret.SECRETID = SECRETTABLESEARCHINFO.SECRETID")
                }
                distinct()
            }

            //recently used
            if (isRecentlyUsed) {
                append(SupportSQLiteQueryBuilder
                    .builder("RECENTLYUSED AS ruse")
                ) {
                    join("INNER JOIN", "SECRET ON SECRET.SECRETID = ruse.SECRETID")
                }
            }

            //most used
            if (isMostUsed) {
                append(SupportSQLiteQueryBuilder
                    .builder("MOSTUSED AS muse")
                ) {
                    join("INNER JOIN", "SECRET ON SECRET.SECRETID = muse.SECRETID")
                }
            }

            //shared
            if (sharingDirection != null) {
                append(SupportSQLiteQueryBuilder
                    .builder("SHARINGSINFO AS SHARING")
                ) {
                    join(
                        "INNER JOIN", "SECRET ON " +
                                "(SECRET.SECRETID = SHARING.ELEMENTID " +
                                "AND " +
                                "SHARING.ELEMENTTYPE = '${SharingElementType.SECRET}' " +
                                "AND " +
                                "SHARING.DIRECTION = '$sharingDirection')"
                    )
                }
            }

            //rpid
            if (!rpId.isNullOrEmpty()) {
                // Single quotes are doubled so the relying-party id can sit inside a quoted SQL
                // literal; the value is wrapped in % so any RPID containing it matches.
                val rpIdLiteral = rpId?.replace("'", "''")
                appendToSelection("(SECRETSWEBAUTHINFO.RPID LIKE '%$rpIdLiteral%')",null)
                append(SupportSQLiteQueryBuilder
                    .builder("SECRET AS SECRET")
                ) {
                    join("INNER JOIN", "SECRETSWEBAUTHINFO ON SECRET.secretId = SECRETSWEBAUTHINFO.SECRETID")
                }
            }

            //chamber
            if (chamberId != null) {
                appendToSelection("(SECRET.SECRETID in (SELECT chamberSecretsMapping.SECRETID from chamberSecretsMapping where chamberId = $chamberId))",null)
            }

            //hasAccessControl
            if (isRequireCheckedOutIfAccessControlEnabled) {
                appendToSelection("(${SecretTableInfo.REQUIRE_CHECKED_OUT_IF_ACCESS_CONTROL_ENABLED_FIELD} != 0)",null)
            }

            if (credentialIds != null) {
                val builderForCredentialId =
                    SupportSQLiteQueryBuilder
                        .builder("SECRET AS SECRET")
                        .columns(arrayOf("SECRET.SECRETID")).apply {
                            // One "?" placeholder is emitted per credential id, so the placeholder
                            // count always equals the number of bound arguments.
                            selection("""
                                 SECRETSWEBAUTHINFO.CREDENTIALID in (${TextUtils.join(",", List(credentialIds!!.size) { "?" })})
                            """.trimIndent(),
                                credentialIds!!.map { "X'$it'" }.toTypedArray())
                        }
                append(builderForCredentialId) {
                    join("INNER JOIN", "SECRETSWEBAUTHINFO ON SECRET.secretId = SECRETSWEBAUTHINFO.SECRETID")
                }
            }

        }

        //orderBy
        if (orderBy.isNullOrEmpty()) {
            // With no explicit ordering, search results are newest first by creation time and
            // other listings are A to Z by name.
            if (isSearch) {
                queryBuilder.orderBy("secret.${SecretTableInfo.CREATION_TIME_DATE_FIELD}", false)
            } else {
                queryBuilder.orderBy("secret.${SecretTableInfo.SECRET_NAME_FIELD}", true)
            }
        } else {
            // isAscending is non-null here, so this branch never runs and the elvis fallback is
            // never used. The direction set by the filter mapping is what applies.
            if (isAscending == null) {
                isAscending = true
            }
            queryBuilder.orderBy("$orderBy", isAscending ?: true)
        }

        return queryBuilder
    }

    private fun searchWebAccountForAutofillFetchFromDb(
        searchString: String?,
        vaultOperationProvider: SecretProvider,
        secretUrl: URL?,
        limit: Int?,
        valueCallback: ValueCallback<List<SecretInfo>>,
        isSecretSubtitleFetch: Boolean,
        searchInRootUrl: String?
    ) {
        val searchStringLowerCase = searchString?.lowercase(Locale.getDefault())
        val appState = vaultOperationProvider.appState
        val secretAttributesInDb: SecretAttributesInDb = vaultOperationProvider.getSecretAttributeInDb(
            attribute = SecretAttributes(
                searchUrl = secretUrl,
                secretTypeId = vaultOperationProvider.secretTypeProvider.getWebSecretId(),
                isSearch = true,
                searchString = searchStringLowerCase,
                isOnline = appState.isAppOnline
            ),
            isFilterMappedFreshFetch = false,
            limit = limit
        ).apply {
            // searchInRootUrl is set after construction because getSecretAttributeInDb does not
            // copy it from SecretAttributes.
            this.searchInRootUrl = searchInRootUrl
        }

        val query = vaultOperationProvider.getSecretsQueryBuilder(secretAttributesInDb).apply {
            if (limit != null) {
                // The row limit is applied to the builder here as well as being stored on the
                // attributes.
                this.limit("$limit")
            }
        }.create()


        // This query runs on the calling thread, and for the API path that is the Retrofit
        // callback thread.
        val secrets = vaultOperationProvider.vaultDb.secrets().secretListWithSecretUrls(query = query).map { it.secretInfo }

        // An empty result is reported at once, which avoids sorting and the subtitle lookup.
        if(secrets.isEmpty()){
            valueCallback.onReceiveValue(emptyList())
            return
        }

        // Secrets whose stored links match secretUrl for autofill come first. Within each group
        // they are sorted by name, ignoring case.
        val secretsSorted = secrets.sortedWith(lazy { getComparatorPrioritizingUrl(secretUrl) }.value)

        if(isSecretSubtitleFetch){
            // Subtitles are looked up for the sorted ids. Each SecretInfo is updated in place
            // before the list is delivered, so the delivered order stays the sorted order.
            vaultOperationProvider.getSecretSubtitleForSecretIds(secretIdList = secretsSorted.map { it.secretId }){ secretSubtitles ->

                val secretSubtitleMap = secretSubtitles!!.associateBy { it.secretId }

                secretsSorted.forEach {
                    it.secretSubtitle = secretSubtitleMap.get(it.secretId)
                }

                valueCallback.onReceiveValue(secretsSorted)
            }
        }else{
            valueCallback.onReceiveValue(secretsSorted)
        }
    }

    private fun searchWebAccountForAutofillFetchFromApi(searchString: String?, vaultOperationProvider: SecretProvider, callback: (() -> Unit)?) {
        // A blank or null search skips the network and continues straight to the follow-up step.
        if (searchString.isNullOrBlank()) {
            callback?.invoke()
        } else {
            val errorHandler = vaultOperationProvider.vaultErrorHandler
            vaultOperationProvider.vaultApi
                .getSecrets(
                    true,
                    0,
                    21,
                    searchString,
                    null,
                    vaultOperationProvider.secretTypeProvider.getWebSecretId(),
                    null
                ).enqueue(
                    object : retrofit2.Callback<List<ApiSecret>> {
                        override fun onResponse(
                            call: Call<List<ApiSecret>>,
                            response: retrofit2.Response<List<ApiSecret>>
                        ) {
                            // Only the success path invokes the callback, so follow-up work is
                            // tied to a successful response.
                            if (response.isSuccessful) {
                                callback?.invoke()
                            } else {
                                errorHandler.handle(response)
                            }
                        }

                        override fun onFailure(call: Call<List<ApiSecret>>, t: Throwable) {
                            errorHandler.handle(call, t)
                        }
                    }
                )
        }
    }

    fun searchWebAccountForAutofill(
        searchString: String?,
        searchInRootUrl: String?,
        secretUrl: URL?,
        isApiFetch: Boolean,
        isFetchOnlineInBackgroundEvenIfOfflineFetch: Boolean,
        limit: Int?,
        isFetchSecretSubtitle: Boolean,
        valueCallback: ValueCallback<List<SecretInfo>>,
    ) {

        // The local database is the source when no API fetch is asked for or the app is offline.
        // When online, an API search can still run in the background, but its results do not reach
        // valueCallback from this call.
        if (!isApiFetch || !appState.isAppOnline) {
            searchWebAccountForAutofillFetchFromDb(searchString,this,secretUrl,limit,valueCallback,isFetchSecretSubtitle,searchInRootUrl)
            if (appState.isAppOnline && isFetchOnlineInBackgroundEvenIfOfflineFetch) {
                //from api

                searchWebAccountForAutofillFetchFromApi(searchString,this, {})
            }
        } else {
            //from api
            searchWebAccountForAutofillFetchFromApi(searchString,this,{
                searchWebAccountForAutofillFetchFromDb(searchString,this,secretUrl,limit,valueCallback,isFetchSecretSubtitle,searchInRootUrl)
            })
        }
    }

    fun getSecret(
        secretId: Long,
        valueCallback: ValueCallback<Secret>) {

        // The database read runs on a background thread. The result is delivered on the UI thread.
        Util.bgThread {
            val secretsData = vaultDb.secrets().getSecretWithFieldInfoById(secretId)
            Util.uiThread {
                if (secretsData != null) {
                    secretsData.secret.toSecretEntity()?.apply {
                        this.fieldAttributes = secretsData.fieldAttributes
                        // The subtitle stored for the secret itself is preferred. The one derived
                        // from its subtype is used only when it is null.
                        this.secretSubtitle =
                            secretsData.secretSubtitleData ?: secretsData.secretSubtitleFromSubType

                        this.secretUrl = secretsData.secretURLs?.mapNotNull { it.secretUrl }

                        // Extra data and the image attachment are filled in only when an
                        // extra-data row exists. Otherwise they keep their entity defaults.
                        if (secretsData.extraSecretsData != null) {
                            this.extraSecretData =
                                secretsData.extraSecretsData.extraSecretData?.fieldAttributes
                            this.imageAttachment = secretsData.extraSecretsData.imageAttachmentInfo
                        }
                    }?.let {
                        valueCallback.onReceiveValue(it)
                    }
                } else {
                    // A missing secret is reported as a null value rather than by an error.
                    valueCallback.onReceiveValue(null)
                }
            }
        }
    }

    private fun getSecretsQueryBuilder(secretAttributesInDb: SecretAttributesInDb): SupportSQLiteQueryBuilder {
        val qb = secretAttributesInDb.getQueryBuilderToFetchMatchingSecretsId()

        // The id-only projection from the builder is replaced by all columns (null), and DISTINCT
        // removes the duplicate rows that the joins can produce.
        return qb
            .distinct()
            .columns(null)
    }

    fun getDataSourceFactory(secretAttributes: SecretAttributes): DataSource.Factory<Int, SecretInfo> {
        val secretAttributesInDb = getSecretAttributeInDb(
            attribute = secretAttributes,
            isFilterMappedFreshFetch = true,
            limit = null
        )

        // Paged listings always use the mapped/fresh-fetch filter, unless the attributes mark the
        // call as a search.
        return vaultDb.secrets().secretsInfoDataSourceFactory(getSecretsQueryBuilder(secretAttributesInDb).create())
            .map {
                it.secretInfo
            }
    }

    internal fun getSecretList(secretAttributes: SecretAttributes): List<SecretInfo> {
        val secretAttributesInDb:SecretAttributesInDb=getSecretAttributeInDb(
            attribute= secretAttributes,
            isFilterMappedFreshFetch= true,
            limit= null
        )

        return vaultDb.secrets().secretListWithSecretUrls(getSecretsQueryBuilder(secretAttributesInDb).create()).map {
            it.secretInfo }
    }

    private fun getSecretAttributeInDb(
        attribute: SecretAttributes,
        isFilterMappedFreshFetch: Boolean,
        limit: Int?
    ): SecretAttributesInDb {

        val res = SecretAttributesInDb().apply {
            this.isSearch = attribute.isSearch
            this.searchSecretName = attribute.searchString
            this.searchUrl = attribute.searchUrl
            this.rpId = attribute.rpId
            this.credentialIds = attribute.credentialIds
            this.secretTypeId = attribute.secretTypeId
            this.chamberId = attribute.chamberId
            this.isOnline = attribute.isOnline
            this.isFilterMappedFreshFetch = isFilterMappedFreshFetch
            this.limit = limit
            this.minAccessLevel = attribute.minAccessLevelFilter
            this.isRequireCheckedOutIfAccessControlEnabled = attribute.isRequireCheckedOutIfAccessControlEnabled
        }

        // Each SecretFilter sets exactly one group of fields, and filters not listed add no
        // condition. RECENTLY_USED and MOST_USED turn on the join whose alias (ruse, muse) their
        // orderBy column refers to, so the alias and the join must change together.
        when (attribute.secretFilter) {
            SecretFilter.ALL_SHARED -> res.filterAllSharedSecrets= true
            SecretFilter.SHARED_BY_ME -> res.sharingDirection= SharingDirection.SHARED_BY_ME
            SecretFilter.SHARED_TO_ME -> res.sharingDirection= SharingDirection.SHARED_TO_ME
            SecretFilter.PERSONAL -> res.classification= Classification.PERSONAL
            SecretFilter.ENTERPRISE -> res.classification= Classification.ENTERPRISE
            // OWNED_BY_ME compares OWNERID with the currentUserId held at call time. Changing
            // currentUserId affects only queries built after the change.
            SecretFilter.OWNED_BY_ME -> res.ownerId= currentUserId
            SecretFilter.FAVOURITE -> res.isFavourite= true
            SecretFilter.RECENTLY_ADDED -> {
                // Newest first, ordered by creation time.
                res.orderBy= "creationTimeDate"
                res.isAscending= false
            }
            SecretFilter.RECENTLY_USED -> {
                res.isRecentlyUsed= true
                // Oldest use timestamp first, because the order is ascending.
                res.orderBy= "ruse.lastUsedTimeStamp"
                res.isAscending= true
            }
            SecretFilter.MOST_USED -> {
                res.isMostUsed= true
                res.orderBy= "muse.usageRank"
                res.isAscending= true
            }
            SecretFilter.TRASHED -> res.isTrashed = true
            SecretFilter.PASSKEY -> res.hasPasskey= true
            else -> {}
        }

        return res
    }

    @VisibleForTesting
    internal data class SecretAttributesInDb(
        var isSearch: Boolean = false,
        var searchSecretName: String? = null,
        var searchInRootUrl: String? = null,
        var searchUrl: URL? = null,
        var hasPasskey: Boolean? = null,
        var rpId: String? = null,
        var isFavourite: Boolean = false,
        var isMostUsed: Boolean = false,
        var isRecentlyUsed: Boolean = false,
        var isRequireCheckedOutIfAccessControlEnabled: Boolean = false,
        var classification: Classification? = null,
        var filterAllSharedSecrets: Boolean = false,
        var sharingDirection: SharingDirection? = null,
        var minAccessLevel: AccessLevel? = null,
        var ownerId: Long? = null,
        var orderBy: String? = null,
        var isAscending: Boolean = true,
        var isOnline: Boolean = false,
        var isFilterMappedFreshFetch: Boolean = true,
        var isTrashed: Boolean = false,
        var secretTypeId: Long? = null,
        var chamberId: Long? = null,
        var credentialIds: HashSet<String>? = null,
        var limit: Int? = null
    )

    companion object{
        /**
         * The first sort key is 0 for a URL match and 1 otherwise, so matches sort first. A null
         * SecretInfo or name is handled by compareBy's null-first ordering.
         */
        fun getComparatorPrioritizingUrl(secretUrl: URL?): Comparator<SecretInfo?> {
            return compareBy({
                (if (isLinkAutofillSameAsUrl(it?.secretUrls?.mapNotNull { it.secretUrl }, secretUrl)) 0 else 1)
            }, { it?.secretName?.lowercase() })
        }
    }
}
