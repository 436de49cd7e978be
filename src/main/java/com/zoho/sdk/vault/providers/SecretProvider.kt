/*
 * Keeps the local vault database in step with the server's secrets and answers queries against it.
 * Secrets from the API go through insertSecrets, which normalises them, splits them into rows for
 * many cache, mapping and "fresh entry" tables, and writes them all in one transaction; stale rows
 * and stale secrets are then pruned. Reads go through getSecretAttributeInDb, which turns a
 * SecretAttributes into a SecretAttributesInDb, and then getQueryBuilderToFetchMatchingSecretsId,
 * which turns that into SQL. List, paging, autofill, clean-up and credential lookups all share
 * this path. Trash, delete, sharing, favourite and passkey operations call VaultApi first and then
 * mirror the server's reply locally, while the companion supplies a URL-aware sort order and
 * accessibility autofill with retries.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.extensions.getDetail
import com.zoho.sdk.vault.extensions.getSuccessMessage
import com.zoho.sdk.vault.extensions.rootUrl
import com.zoho.sdk.vault.extensions.toVaultApiJson

import android.content.Context
import com.zoho.sdk.vault.db.DbTypeConverters
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.rest.VaultApi
import java.util.regex.Pattern
import com.zoho.sdk.vault.db.ChamberFreshSecretsEntry
import com.zoho.sdk.vault.db.ChamberSecretMapping
import com.zoho.sdk.vault.db.CurrentFilterFreshSecretsEntry
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.FreshSecretsEntry
import com.zoho.sdk.vault.db.HistoricSecretDatum
import com.zoho.sdk.vault.db.MostUsedSecretsEntry
import com.zoho.sdk.vault.db.PasswordDescriptionCache
import com.zoho.sdk.vault.db.PasswordNameCache
import com.zoho.sdk.vault.db.RecentlyUsedSecretsEntry
import com.zoho.sdk.vault.db.SearchFreshSecretsEntry
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretDao
import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.db.SecretTag
import com.zoho.sdk.vault.db.SecretUrl
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.db.isUserNameField
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.accessLevel
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.decryptAll
import com.zoho.sdk.vault.extensions.hasAccess
import com.zoho.sdk.vault.extensions.setAccessExpiryTime
import com.zoho.sdk.vault.extensions.v
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SecureData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.zoho.sdk.vault.extensions.debugLog
import com.zoho.sdk.vault.extensions.processInBatch
import com.zoho.sdk.vault.extensions.upsetNoTransaction
import com.zoho.sdk.vault.model.ReEncryptedSecretValues
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.IMetaData
import com.zoho.sdk.vault.extensions.detail
import com.zoho.sdk.vault.extensions.toJson
import com.zoho.sdk.vault.extensions.upset
import com.zoho.sdk.vault.model.DeleteSecretsDetail
import com.zoho.sdk.vault.model.TrashEntry
import com.zoho.sdk.vault.model.UpdateTrashRequestBody
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Util
import kotlinx.coroutines.awaitAll
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.SharingDirection
import java.net.URL
import java.util.Locale
import retrofit2.Call
import android.database.sqlite.SQLiteQueryBuilder
import com.zoho.sdk.vault.extensions.joinWithOROperator
import com.zoho.sdk.vault.extensions.splitBySpace
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.extensions.topPrivateDomainUrl
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.WebsiteCredentials
import com.zoho.sdk.vault.extensions.asSharingDetail
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.extensions.enqueue
import com.zoho.sdk.vault.extensions.toURLWithAuthorityPrefixedIfNeeded
import com.zoho.sdk.vault.model.AvailableSecret
import com.zoho.sdk.vault.model.SecretUserSharingBody
import com.zoho.sdk.vault.model.TimeInMinutes
import com.zoho.sdk.vault.model.VaultCallback
import android.annotation.SuppressLint
import android.util.Base64
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.model.ConsolidatedSharingDetails
import com.zoho.sdk.vault.model.EditSharingBody
import com.zoho.sdk.vault.model.ElaborateSecretSharingDetails
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.OutsideSharingBody
import com.zoho.sdk.vault.repository.SecretBoundaryCallback
import com.zoho.sdk.vault.ui.OutsiderSharingViewModel
import com.google.gson.JsonElement
import com.zoho.sdk.vault.db.FavoritesOperation
import com.zoho.sdk.vault.extensions.reEncrypt
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.CipherKeyType
import com.zoho.sdk.vault.model.FavouritesBody
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.PasswordGenerator
import retrofit2.Callback
import retrofit2.Response
import android.os.Bundle
import android.os.Handler
import android.view.accessibility.AccessibilityNodeInfo
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal.Companion.setSecureDataProperties
import com.zoho.sdk.vault.extensions.encrypt
import com.zoho.sdk.vault.extensions.hasUrlOfSameTopPrivateDomain
import com.zoho.sdk.vault.extensions.observerSuspended
import com.zoho.sdk.vault.model.AddSecretBody
import com.zoho.sdk.vault.model.EditedSecret
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger
import com.zoho.sdk.vault.db.EncryptedPasskeyData
import com.zoho.sdk.vault.db.HistoricValue
import com.zoho.sdk.vault.db.IPasskeyData
import com.zoho.sdk.vault.db.SecretFieldHistoricValues
import com.zoho.sdk.vault.db.SecretValues
import com.zoho.sdk.vault.extensions.decrypt
import com.zoho.sdk.vault.extensions.forEachSecureData
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.extensions.removeEmptyUrls

/**
 * Receives only collaborators; the API, database, key handle, session and preferences are all
 * reached through getter chains on them. Some methods here, such as insertSecrets, getSecretList,
 * getSecretIds and the local delete helpers, make blocking DAO calls on the calling thread. Others
 * move their work onto Util.bgThread or coroutine dispatchers themselves.
 */
class SecretProvider internal constructor(
    private val appState: AppState,
    internal val currentUser: CurrentUser,
    internal val dbTypeConverters: DbTypeConverters,
    internal val fileDataProvider: FileDataProvider,
    private val licenseManager: LicenseManager,
    internal val websitesProvider: WebsitesProvider,
    internal val auditManager: AuditManager,
    val clipboardHandler: ClipboardHandler,
    private val secretDeletionHandler: SecretDeletionHandler
) {

    // Captures the URL scheme and splits the host into its first label and the remaining domain part
    private val subdomainMatchPattern: Pattern =
        Pattern.compile("(http(?:s?)://)(?:(?:([-\\w]*)((?:\\.(?:[-\\w]*)){2,}/))|(?:([-\\w]*)(\\.(?:[-\\w]*)/)))")

    val zuid: Long get() = currentUser.zuid

    val currentUserId: Long get() = currentUser.userId

    /**
     * None of these getters caches anything. Each access re-reads through the collaborator, so
     * vaultDb is always whatever secretDeletionHandler.vaultDb currently returns, and keyHandle is
     * always sessionManager.keyHandle at the time of the call.
     */
    internal val context: Context get() = clipboardHandler.context

    internal val secretTypeProvider: SecretTypeProvider get() = websitesProvider.secretTypeProvider

    internal val vaultApi: VaultApi get() = auditManager.vaultApi

    internal val vaultErrorHandler: VaultErrorHandler get() = auditManager.vaultErrorHandler

    val sessionManager: SessionManager get() = vaultErrorHandler.sessionManager

    internal val keyHandle: KeyHandle get() = sessionManager.keyHandle

    internal val vaultDb: VaultDatabase get() = secretDeletionHandler.vaultDb

    internal val dbStatePref: DbStatePref get() = secretDeletionHandler.dbStatePref

    fun isSecretsFetched(): Boolean {
        return dbStatePref.isSecretsFetched
    }

    fun clearSecretCache() {
        secretDeletionHandler.clearSecretCache()
    }

    /**
     * Builds every row list outside the transaction, then writes them in one go through
     * insertSecretsTransaction. isApiResponse strips redundant empty plain texts and caches names
     * even when empty. isHasLogoInfo stores user-added logos. hasMoreSecrets suppresses pruning of
     * old secrets. isRefresh clears the view's fresh entries before writing. associatedChamberIds
     * maps the batch into extra chambers. After the write it starts background metadata caching
     * and deletes files of secrets the user can no longer open.
     */
    internal fun insertSecrets(secrets: List<Secret>, secretAttributes: SecretAttributes?, isApiResponse: Boolean = false, hasMoreSecrets: Boolean = false, isRefresh: Boolean = false, isHasLogoInfo: Boolean = false, associatedChamberIds: Collection<Long>? = null) {
        // Runs before any row is built, so the Secret objects upserted later already carry their
        // access expiry.
        secrets.setAccessExpiryTime()
        if (isApiResponse) secrets.setRedundantEmptyPlainTextsInApiResponseToNull()
        if (isHasLogoInfo) {
            secrets.setUserAddedLogos(fileDataProvider)
        }
        // Marks every secure datum with the cipher key type derived from its secret's isShareable
        // flag, so shareable and non-shareable values are stored with the matching key type.
        secrets.setSecureDataCipherKeyType()
        // If sharing configuration is not complete, a single shareable secret in the batch is
        // enough to divert the call. The key is re-fetched while runBlocking holds the caller's
        // thread, and the same arguments are passed back in. If the re-fetch fails, the
        // IllegalStateException propagates out and nothing is written.
        if (!currentUser.isSharingConfigurationCompleted) {
            val containsEnterpriseSecret = secrets.firstOrNull { it.isShareable } != null
            if (containsEnterpriseSecret) {
                // Shareable secrets need the enterprise key: re-fetch it, then retry the insert
                runBlocking {
                    val isSuccess = try {
                        licenseManager.recallOpenVaultSuspended()
                        true
                    } catch (e: VaultResponseException) {
                        d { "Enterprise key re-fetch failed: $e" }
                        false
                    }
                    if (isSuccess) {
                        v { "Enterprise key re-fetched, inserting secrets again" }
                        return@runBlocking insertSecrets(secrets, secretAttributes, isApiResponse, hasMoreSecrets, isRefresh, isHasLogoInfo, associatedChamberIds)
                    } else {
                        throw IllegalStateException("attempting to insert enterprise secret before setting up enterprise key, Key re-fetch too failed")
                    }
                }
                // The recursive call has already done the whole insert, so this invocation must
                // stop here rather than write the batch a second time.
                return
            }
        }
        // A page is taken to hold 100 secrets. A batch of 37 counts as the last page; a batch of
        // exactly 100 counts only if the attributes say there is no pagination. With null
        // attributes this is false.
        val isNoPaginatedFetchOrLastPage = secretAttributes != null && (secretAttributes.isNoPagination || secrets.size < 100)
        val chamberID = secretAttributes?.chamberId
        val secretFilter = secretAttributes?.secretFilter
        val isSearch: Boolean = secretAttributes?.isSearch == true
        var isChamberWithPrivate: Boolean? = null
        val freshSecretsEntries = ArrayList<FreshSecretsEntry>()
        val chamberSecretMappingEntries = ArrayList<ChamberSecretMapping>()
        val searchFreshSecretsEntries = ArrayList<SearchFreshSecretsEntry>()
        val chamberFreshSecretsEntries = ArrayList<ChamberFreshSecretsEntry>()
        val currentFilterFreshSecretsEntries = ArrayList<CurrentFilterFreshSecretsEntry>()

        // Every secret gets a general fresh entry. Which view table also gets one depends on the
        // attributes. With no search and no chamber, the current-filter table gets it. A search
        // fills the search table. A chamber fills the chamber table and adds a chamber mapping
        // row. A search inside a chamber fills both.
        for (secret in secrets) {
            freshSecretsEntries.add(FreshSecretsEntry(secret.secretId))
        }
        if (!isSearch && chamberID == null) {
            for (secret in secrets) {
                currentFilterFreshSecretsEntries.add(CurrentFilterFreshSecretsEntry(secret.secretId))
            }
        } else {
            if (isSearch) {
                for (secret in secrets) {
                    searchFreshSecretsEntries.add(SearchFreshSecretsEntry(secret.secretId))
                }
            }
            if (chamberID != null) {
                for (secret in secrets) {
                    chamberFreshSecretsEntries.add(ChamberFreshSecretsEntry(secret.secretId))
                }
                for (secret in secrets) {
                    chamberSecretMappingEntries.add(ChamberSecretMapping(chamberID, secret.secretId))
                }
            }
        }
        // Each extra chamber adds one fresh entry and one mapping row per secret. For example, 2
        // associated chambers and 3 secrets add 6 chamber fresh entries and 6 mappings, on top of
        // any rows for chamberID.
        if (associatedChamberIds != null) {
            for (associatedChamberId in associatedChamberIds) {
                for (secret in secrets) {
                    chamberFreshSecretsEntries.add(ChamberFreshSecretsEntry(secret.secretId))
                }
                for (secret in secrets) {
                    chamberSecretMappingEntries.add(ChamberSecretMapping(associatedChamberId, secret.secretId))
                }
            }
        }
        val mostUsedSecretsEntries = ArrayList<MostUsedSecretsEntry>()
        val recentlyUsedSecretEntries = ArrayList<RecentlyUsedSecretsEntry>()
        // Ranks rise by one per secret in list order, and usage rank is sorted ascending (see
        // getSecretAttributeInDb), so the stored order follows the server's order. With a current
        // time of 1000, three secrets get ranks 1000, 1001 and 1002.
        if (secretFilter == SecretFilter.MOST_USED) {
            var mostUsedTimeStamp = System.currentTimeMillis()
            for (secret in secrets) {
                mostUsedSecretsEntries.add(MostUsedSecretsEntry(secret.secretId, mostUsedTimeStamp))
                mostUsedTimeStamp++
            }
        }
        // Stamps start at the value returned by getOldestRecentTimeStamp, or the current time when
        // that is null, and rise by one per secret. Under the ascending sort on lastUsedTimeStamp,
        // this keeps the page's own order among its secrets.
        if (secretFilter == SecretFilter.RECENTLY_USED) {
            var recentlyUsedTimeStamp = vaultDb.recentlyUsedSecretEntry().getOldestRecentTimeStamp() ?: System.currentTimeMillis()
            for (secret in secrets) {
                recentlyUsedSecretEntries.add(RecentlyUsedSecretsEntry(secret.secretId, recentlyUsedTimeStamp))
                recentlyUsedTimeStamp++
            }
        }
        val passwordNameEntries = ArrayList<PasswordNameCache>()
        val passwordDescriptionEntries = ArrayList<PasswordDescriptionCache>()
        val passwordUrlEntriesList = ArrayList<SecretUrl>()
        val passwordTagEntries = ArrayList<SecretTag>()
        val secretDatum = ArrayList<SecretDatum>()
        val historicSecretDatum = ArrayList<HistoricSecretDatum>()
        val passwordCustomColumnFields = ArrayList<CustomColumnField>()
        val passwordFilesInfoEntries = ArrayList<FileInfo>()
        for (secret in secrets) {
            // Applied with the current zuid before the secureData values below are collected, so
            // the rows written share the prepared SecureData objects.
            secret.setSecureDataProperties(zuid, false)
            // Empty names are cached only when the batch came from the API. Other sources need a
            // non-empty name to produce a name row.
            if (secret.name.isNotEmpty() || isApiResponse) passwordNameEntries.add(PasswordNameCache(secret.secretId, secret.name, secret.lastModifiedTime))
            secret.secretDescription?.let {
                passwordDescriptionEntries.add(PasswordDescriptionCache(secret.secretId, it, secret.lastModifiedTime))
            }
            val rawUrls = secret.urls
            if (rawUrls != null) {
                for ((index, url) in rawUrls.withIndex()) {
                    // Each URL is stored with its position in the list and its root form. When
                    // rootUrl yields null, the full URL is stored as its own root.
                    val rootUrl = url.rootUrl ?: url
                    passwordUrlEntriesList.add(SecretUrl(secret.secretId, index, rootUrl, url, secret.lastModifiedTime))
                }
            }
            secret.tags?.value?.let { secretTags ->
                for (value in secretTags) {
                    passwordTagEntries.add(SecretTag(secret.secretId, value, secret.lastModifiedTime))
                }
            }
            for (columnName in secret.secretHash.keys) {
                // This assumes every value in secretHash is SecureData. Any other type throws
                // ClassCastException and aborts the insert before the transaction starts.
                val secureData = secret.secretHash[columnName]!!
                secretDatum.add(SecretDatum(secret.secretId, columnName, secureData, secret.lastModifiedTime))
            }
            secret.secretHistory?.let {
                it.toHistoricSecretData(secret.lastModifiedTime, historicSecretDatum)
            }
            // The custom field objects are mutated in place: each gets the owning secret's id, its
            // lastModifiedTime, and its index in the list before being queued as a row.
            secret.customData?.fields?.also { fields ->
                for (index in fields.withIndex()) {
                    val field = index.value
                    field.secretId = secret.secretId
                    field.lastModifiedTime = secret.lastModifiedTime
                    field.columnIndex = index.index
                    passwordCustomColumnFields.add(field)
                }
            }
            secret.filesInfo?.forEach { fileInfo ->
                fileInfo.secretId = secret.secretId
                fileInfo.lastModifiedTime = secret.lastModifiedTime
                passwordFilesInfoEntries.add(fileInfo)
            }
            // The flag starts null and, once it is false, stays false for the rest of the loop. A
            // PERSONAL secret sets it to false. On a non-search last page, any secret sets it to
            // whether that secret is ENTERPRISE. For example, a last chamber page of [ENTERPRISE,
            // PERSONAL, ENTERPRISE] goes null → true → false and stays false.
            // insertSecretsTransaction then stores the negation of the final value.
            if (chamberID != null && isChamberWithPrivate != false && (secret.classification == Classification.PERSONAL || !isSearch && isNoPaginatedFetchOrLastPage)) {
                isChamberWithPrivate = secret.classification == Classification.ENTERPRISE
            }
        }
        // Everything is written in one transaction. The sharability flag is passed as a lambda and
        // read at the end of the transaction, after pruning has run.
        vaultDb.runInTransaction {
            insertSecretsTransaction(
                clearFreshEntries = isRefresh,
                isSearch = isSearch,
                chamberId = chamberID,
                secretProvider = this,
                secrets = secrets,
                freshSecretsEntry = freshSecretsEntries,
                searchFreshSecretsEntry = searchFreshSecretsEntries,
                chamberFreshSecretsEntry = chamberFreshSecretsEntries,
                chamberMapping = chamberSecretMappingEntries,
                currentFilterFreshSecretsEntry = currentFilterFreshSecretsEntries,
                mostUsedMapping = mostUsedSecretsEntries,
                recentlyUsedMapping = recentlyUsedSecretEntries,
                passwordNameCacheList = passwordNameEntries,
                passwordDescriptionCacheList = passwordDescriptionEntries,
                secretUrls = passwordUrlEntriesList,
                secretTags = passwordTagEntries,
                secretData = secretDatum,
                historicSecretData = historicSecretDatum,
                customColumnFields = passwordCustomColumnFields,
                fileInfoEntries = passwordFilesInfoEntries,
                skipCleanUp = hasMoreSecrets,
                attributes = secretAttributes,
                updatedChamberSharebilityStatus = { isChamberWithPrivate },
            )
        }
        // passkeysFetchTime is recorded only for a complete passkey fetch, meaning no more pages
        // or no pagination at all. isPasskeyMetadataRecentlyFetched and isPasskeyMetadataCached
        // both measure against this timestamp.
        if (secretAttributes?.secretFilter == SecretFilter.PASSKEY && (!hasMoreSecrets || secretAttributes.isNoPagination)) dbStatePref.passkeysFetchTime = System.currentTimeMillis()
        // Fire-and-forget. The coroutine runs on a fresh scope that no caller waits on, and only
        // while the vault is open for access.
        CoroutineScope(Dispatchers.Default).launch {
            if (sessionManager.isVaultOpenForAccess()) {
                cacheNecessaryPasswordMetaData()
            }
        }
        // Secrets without access, and secrets whose access level is ONE_CLICK, lose their locally
        // stored files. deleteObsoleteOfflineFiles is then given the whole batch.
        val noAccessPasswordsList = ArrayList<Long>()
        secrets.filter {
            !(it.hasAccess && it.accessLevel != AccessLevel.ONE_CLICK)
        }.forEach {
            noAccessPasswordsList.add(it.secretId)
        }
        deleteFilesOfPassword(noAccessPasswordsList)
        fileDataProvider.deleteObsoleteOfflineFiles(secrets)
    }

    /**
     * Passkey secrets are skipped. For every other secret, only the first field that passes
     * isUserNameField contributes its SecureData, and those objects are handed to decryptAll with
     * keyHandle. Because they belong to the secrets' own fields, the caller's Secret list is what
     * carries the result.
     */
    private suspend fun decryptUserNames(secrets: List<Secret>) {
        val usernameSecureDatum = secrets.asSequence().filter { it.passkey == null }.mapNotNull { it.secretFields?.firstOrNull { secretField -> secretField.isUserNameField() }?.secureData }.toList()
        usernameSecureDatum.decryptAll(keyHandle)
    }

    /**
     * Returns the recommended name unchanged when there are no matches, when duplicate names are
     * allowed, or when no match equals it ignoring case. Otherwise it returns the first free
     * case-sensitive "_n" suffix. Example: matches ["Gmail", "Gmail_1"] and "Gmail" give max 2.
     * "Gmail_1" is taken, so index becomes 2, and "Gmail_2" is returned.
     */
    fun getCleanSecretName(matchingSecretNames: List<String>, recommendedPasswordName: String): String {
        if (matchingSecretNames.isNotEmpty() && !currentUser.isAllowSamePasswordName) {
            if (matchingSecretNames.firstOrNull { it.equals(recommendedPasswordName, true) } == null) {
                return recommendedPasswordName
            }
            // Name is taken: look for the first free "_<n>" suffix
            val max = matchingSecretNames.size
            var index = 1
            while (matchingSecretNames.contains("${recommendedPasswordName}_$index")) {
                if (index == max) {
                    return recommendedPasswordName
                }
                index++
            }
            return "${recommendedPasswordName}_$index"
        }
        return recommendedPasswordName
    }

    /**
     * Replaces the encrypted values of secrets that were re-encrypted, without rebuilding the
     * name, URL, tag or fresh-entry rows that insertSecrets writes. Unlike insertSecrets, a
     * shareable value that arrives before sharing configuration is complete does not stop the
     * write. recallOpenVault is only started, and the rows are stored anyway.
     */
    internal fun updateReEncryptedSecrets(reEncryptedSecretValues: List<ReEncryptedSecretValues>) {
        reEncryptedSecretValues.setSecureDataCipherKeyType()
        if (!currentUser.isSharingConfigurationCompleted) {
            reEncryptedSecretValues.firstOrNull { it.isShareable }?.run {
                licenseManager.recallOpenVault(
                    {
                        this@SecretProvider.v { "Shareable secret received before sharing configuration completed" }
                    }
                )
            }
        }
        val secretIdsReEncrypted = reEncryptedSecretValues.map { it.secretId }
        val secretData = ArrayList<SecretDatum>()
        val historicSecretData = ArrayList<HistoricSecretDatum>()
        val customColumnFields = ArrayList<CustomColumnField>()
        val fileInfoEntries = ArrayList<FileInfo>()

        // Collects rows from each re-encrypted secret: one SecretDatum per secretHash key,
        // flattened history, custom fields, and file infos. Custom fields and file infos are
        // mutated in place to carry the secret id, lastModifiedTime and, for fields, their list
        // index.
        reEncryptedSecretValues.forEach { reEncryptedDatum ->

            reEncryptedDatum.secretHash.keys.forEach { key ->
                secretData += SecretDatum(
                    reEncryptedDatum.secretId,
                    key,
                    reEncryptedDatum.secretHash[key],
                    reEncryptedDatum.lastModifiedTime
                )
            }

            reEncryptedDatum.secretHistory?.let {
                it.toHistoricSecretData(
                    reEncryptedDatum.lastModifiedTime,
                    historicSecretData
                )
            }

            reEncryptedDatum.customData?.fields?.forEachIndexed { index, customColumnField ->
                customColumnField.secretId = reEncryptedDatum.secretId
                customColumnField.lastModifiedTime = reEncryptedDatum.lastModifiedTime
                customColumnField.columnIndex = index
                customColumnFields += customColumnField
            }

            reEncryptedDatum.filesInfo?.forEach { fileInfo ->
                fileInfo.secretId = reEncryptedDatum.secretId
                fileInfo.lastModifiedTime = reEncryptedDatum.lastModifiedTime
                fileInfoEntries += fileInfo
            }

        }

        // In one transaction, recently-used data for these ids is removed in batches, then the
        // metadata and all value tables are written. Readers never see the old values mixed with
        // the new.
        vaultDb.runInTransaction {
            secretIdsReEncrypted.processInBatch { secretIds ->
                vaultDb.passwordNameCache().deleteRecentlyUsedData(secretIds)
            }
            vaultDb.secrets().insertAllReEncryptedMetaData(reEncryptedSecretValues)
            vaultDb.secretData().insertAll(secretData)
            vaultDb.historicSecretData().insertAll(historicSecretData)
            vaultDb.customColumnField().insertAll(customColumnFields)
            vaultDb.fileInfo().insertAll(fileInfoEntries)
        }
        fileDataProvider.deleteObsoleteOfflineFiles(reEncryptedSecretValues)

    }

    /**
     * Must be called inside vaultDb.runInTransaction, because every write uses the NoTransaction
     * variants. The steps run in order: an optional reset of the view's fresh entries, upserts of
     * secrets and all their rows, per-table obsolete-row clean-up, optional pruning of old
     * secrets, and finally the chamber sharability update. All database access goes through the
     * secretProvider argument.
     */
    private fun insertSecretsTransaction(
        secretProvider: SecretProvider,
        clearFreshEntries: Boolean,
        isSearch: Boolean,
        chamberId: Long?,
        secrets: List<Secret>,
        freshSecretsEntry: ArrayList<FreshSecretsEntry>,
        searchFreshSecretsEntry: ArrayList<SearchFreshSecretsEntry>,
        chamberFreshSecretsEntry: ArrayList<ChamberFreshSecretsEntry>,
        chamberMapping: ArrayList<ChamberSecretMapping>,
        currentFilterFreshSecretsEntry: ArrayList<CurrentFilterFreshSecretsEntry>,
        mostUsedMapping: ArrayList<MostUsedSecretsEntry>,
        recentlyUsedMapping: ArrayList<RecentlyUsedSecretsEntry>,
        passwordNameCacheList: ArrayList<PasswordNameCache>,
        passwordDescriptionCacheList: ArrayList<PasswordDescriptionCache>,
        secretUrls: ArrayList<SecretUrl>,
        secretTags: ArrayList<SecretTag>,
        secretData: ArrayList<SecretDatum>,
        historicSecretData: ArrayList<HistoricSecretDatum>,
        customColumnFields: ArrayList<CustomColumnField>,
        fileInfoEntries: ArrayList<FileInfo>,
        skipCleanUp: Boolean,
        attributes: SecretAttributes?,
        updatedChamberSharebilityStatus: () -> Boolean?
    ) {
        // Search and chamber listings keep their own fresh entries; otherwise the current filter's are reset
        if (clearFreshEntries) {
            if (isSearch || chamberId != null) {
                if (isSearch) {
                    secretProvider.vaultDb.searchFreshSecretsEntry().deleteAll()
                }
                if (chamberId != null) {
                    secretProvider.vaultDb.chamberFreshSecretsEntry().deleteAll()
                }
            } else {
                secretProvider.vaultDb.currentFilterFreshSecretsEntry().deleteAll()
            }
        }
        secretProvider.vaultDb.secrets().upsetNoTransaction(secrets)
        secretProvider.vaultDb.freshSecretsEntry().upsetNoTransaction(freshSecretsEntry)
        secretProvider.vaultDb.searchFreshSecretsEntry().upsetNoTransaction(searchFreshSecretsEntry)
        secretProvider.vaultDb.chamberFreshSecretsEntry().upsetNoTransaction(chamberFreshSecretsEntry)
        secretProvider.vaultDb.chamberSecretMapping().upsetNoTransaction(chamberMapping)
        secretProvider.vaultDb.currentFilterFreshSecretsEntry()
            .insertAll(currentFilterFreshSecretsEntry)
        secretProvider.vaultDb.mostUsedSecretsEntry().upsetNoTransaction(mostUsedMapping)
        secretProvider.vaultDb.recentlyUsedSecretEntry().upsetNoTransaction(recentlyUsedMapping)
        secretProvider.vaultDb.passwordNameCache().upsetNoTransaction(passwordNameCacheList)
        secretProvider.vaultDb.passwordDescriptionCache().upsetNoTransaction(passwordDescriptionCacheList)
        secretProvider.vaultDb.secretUrls().upsetNoTransaction(secretUrls)
        secretProvider.vaultDb.secretTags().upsetNoTransaction(secretTags)
        secretProvider.vaultDb.secretData().upsetNoTransaction(secretData)
        secretProvider.vaultDb.historicSecretData().upsetNoTransaction(historicSecretData)
        secretProvider.vaultDb.customColumnField().upsetNoTransaction(customColumnFields)
        secretProvider.vaultDb.fileInfo().upsetNoTransaction(fileInfoEntries)
        // The obsolete-entry clean-up of each cache table runs only after every upsert. The rows
        // just written are in place before older ones are removed.
        secretProvider.vaultDb.passwordNameCache().deleteObsoleteEntries()
        secretProvider.vaultDb.passwordDescriptionCache().deleteObsoleteEntries()
        secretProvider.vaultDb.secretUrls().deleteObsoleteEntries()
        secretProvider.vaultDb.secretTags().deleteObsoleteEntries()
        secretProvider.vaultDb.secretData().deleteObsoleteEntries()
        secretProvider.vaultDb.historicSecretData().deleteObsoleteEntries()
        secretProvider.vaultDb.customColumnField().deleteObsoleteEntries()
        secretProvider.vaultDb.fileInfo().deleteObsoleteEntries()
        secretProvider.vaultDb.passkeys().deleteObsoleteEntries()
        // Old secrets are pruned only when the full list is known. Pruning is skipped while more
        // pages follow, when there are no attributes, when the attributes include something the
        // API can't filter by, and for URL searches.
        if (!skipCleanUp && attributes != null && !attributes.hasAttributeUnsupportedByApi && attributes.searchUrl == null) {
            secretProvider.cleanUpOldSecrets(attributes)
        }
        // Runs only when insertSecrets produced a value. chamberId is non-null whenever that
        // happens, because the value is assigned only inside a chamberID != null check. The
        // chamber receives the negated value.
        updatedChamberSharebilityStatus()?.run {
            val value = this
            secretProvider.vaultDb.chambers().setChamberSharabilityStatus(chamberId!!, !value)
        }
    }

    /**
     * Starts the passkey, name, URL, description and tag lookups concurrently on Default. It waits
     * for the four lists, stores them through the overload on the IO dispatcher, and only then
     * waits for the passkey job, so passkey caching overlaps the other writes.
     */
    suspend fun cacheNecessaryPasswordMetaData() {

        withContext(Dispatchers.Default){

            // cachePasskeyDeferred receives this scope, so its work stays a child of the
            // surrounding withContext and is cancelled with it.
            val passkeyJob = async { cachePasskeyDeferred(this) }
            val secretNameCacheJob = async { secretsNameCacheDeferred() }
            val secretUrlCacheJob = async { secretUrlCacheDeferred() }
            val secretDescriptionCacheJob = async { secretDescriptionCacheDeferred() }
            val secretTagsCacheJob = async { cachedTagsDeferred() }
            val secretNames = secretNameCacheJob.await()
            val secretUrls = secretUrlCacheJob.await()
            val secretDescriptions = secretDescriptionCacheJob.await()
            val secretTags = secretTagsCacheJob.await()
            // A mutable holder that the storing overload receives and can append to. Its final
            // text is logged under "preCached".
            val debugMessage = Ref.ObjectRef<String>().apply { element = "" }

            withContext(Dispatchers.IO) {
                cacheNecessaryPasswordMetaData(secretNames, debugMessage, secretUrls,
                    secretDescriptions, secretTags)
            }

            passkeyJob.await()
            debugMessage.element.debugLog("preCached")
        }
    }

    /**
     * Before caching, some values of each entity need to be decrypted.
     * We take care of it here.
     */
    suspend fun <EncryptedEntity : IMetaData, DbCacheEntity> decryptForPreCache(
            getSecretsToCache: suspend () -> List<EncryptedEntity>,
            getValuesToDecrypt: (EncryptedEntity) -> List<String>,
            transformAndAddToList: (ArrayList<DbCacheEntity>, EncryptedEntity, String, Int) -> Unit
    ): List<DbCacheEntity>? = withContext(Dispatchers.Default) {
        // Returns null both when the vault is not open for access and when nothing needs caching.
        // Callers see the same result in either case.
        if (!sessionManager.isVaultOpenForAccess()) return@withContext null

        // Loading the entities runs on IO, while their decryption stays on Default.
        val encryptedEntities = withContext(Dispatchers.IO) {
            getSecretsToCache()
        }
        if (encryptedEntities.isEmpty()) return@withContext null
        val cacheEntities = ArrayList<DbCacheEntity>()
        // Each entity is decrypted in its own child coroutine, and awaitAll waits for every one.
        // decryptEntityForPreCache appends to the shared cacheEntities list, so entries are not
        // necessarily in the order of encryptedEntities.
        encryptedEntities.map {
            async {
                this@SecretProvider.decryptEntityForPreCache(getValuesToDecrypt, it, transformAndAddToList, cacheEntities)
            }
        }.awaitAll()
        cacheEntities
    }

    /**
     * Bridges the callback version into a coroutine. It resumes with null when the vault is
     * locked, with 0 when every passkey is already cached, and otherwise with whatever
     * PasskeyCacheTask reports.
     */
    internal suspend fun cachePasskeyMetadataInDb(): Int? = suspendCoroutine {
        cachePasskeyMetadataInDb { itemsCached -> it.resume(itemsCached) }
    }

    private fun cachePasskeyMetadataInDb(onComplete: (itemsCached: Int?) -> Unit) {
        if (!sessionManager.isVaultOpenForAccess()) {
            onComplete(null)
            return
        }
        // The database lookup runs on a background thread, and PasskeyCacheTask is then started on
        // the UI thread with the uncached list.
        Util.bgThread {
            val passkeysNotCached = vaultDb.secrets().getPasskeyDataNotCached()
            if (passkeysNotCached.isEmpty()) {
                onComplete(0)
                return@bgThread
            }
            Util.uiThread(PasskeyCacheTask(passkeysNotCached, this@SecretProvider, onComplete))
        }
    }

    /**
     * Just a wrapper over [insertSecrets].
     * @see insertSecrets
     */
    fun insertSecret(
        secret: Secret,
        secretAttributes: SecretAttributes? = null,
        isApiResponse: Boolean = true,
        hasMoreSecrets: Boolean = true,
        isRefresh: Boolean = false,
        isHasLogoInfo: Boolean = true,
        associatedChamberIds: Collection<Long>? = null
    ) {
        // The defaults differ from insertSecrets: the secret is treated as an API response, logos
        // are stored, and hasMoreSecrets is true, so no pruning of old secrets happens.
        insertSecrets(arrayListOf(secret), secretAttributes, isApiResponse, hasMoreSecrets, isRefresh, isHasLogoInfo,
            associatedChamberIds)
    }

    /**
     * Fetch secret from VaultApi and cache it in database.
     * @param secretId [Long]
     * @return [LiveData]*/
    fun fetchSecret(secretId: Long): LiveData<ApiResponse<Secret>> {
        // The fetched secret is stored through insertSecret with no attributes. It gets general
        // and current-filter fresh entries, and no pruning runs.
        return vaultApi.getSecret(secretId).detail {
            insertSecret(it!!)
        }
    }

    /**
     * Updating [Secret.isTrashed] field to true in LocalDB, and updating in server side too.
     * @param passwordIds [List]
     * @return [LiveData]
     */
    fun moveToTrash(passwordIds: List<Long>): LiveData<ApiResponse<List<TrashEntry>>> = passwordIds.map {
        // The local database is changed only from the server's reply in updatedTrash, not from
        // this request list.
        TrashEntry(true, it)
    }.updatedTrash()

    /**
     * Updating [Secret.isTrashed] field to false in LocalDB, and updating in server side too.
     * @param passwordIds [List]
     * @return [LiveData]
     */
    fun restoreFromTrash(passwordIds: List<Long>): LiveData<ApiResponse<List<TrashEntry>>> = passwordIds.map {
        TrashEntry(false, it)
    }.updatedTrash()

    /**
     * Update the trashed state of the secrets in Database.
     * @return [LiveData]
     */
    private fun List<TrashEntry>.updatedTrash() : LiveData<ApiResponse<List<TrashEntry>>> {
        // Local state follows the server's reply rather than the request. Ids the server reports
        // as trashed are marked trashed and the rest are marked restored. The ids then returned by
        // getTrashedPasswordIdsWithNoAccess for the current user are deleted locally, along with
        // their files and icons.
        val updateTrashRequestBody = UpdateTrashRequestBody(this)
        return vaultApi.updatedTrash(updateTrashRequestBody).detail {
            it!!.filter { it.isTrashed }.map { it.secretId }.let { trashedPasswordIds ->
                it.filter { !it.isTrashed }.map { it.secretId }.let { restoredPasswordIds ->
                    vaultDb.secrets().markAsTrashed(trashedPasswordIds)
                    vaultDb.secrets().markAsRestoredFromTrashed(restoredPasswordIds)

                    val trashedPasswordIdsWithNoAccess = vaultDb.secrets()
                            .getTrashedPasswordIdsWithNoAccess(currentUserId)

                    deletePasswordLocally(trashedPasswordIdsWithNoAccess)
                }
            }
        }
    }

    /**
     * Empty the trash in remote and
     * delete all trashed items in local database.
     * @return [LiveData]
     */
    fun emptyTrash(): LiveData<ApiResponse<DeleteSecretsDetail>> {
        // Deletes locally exactly the ids the server reports deleted. The LiveData value is a new
        // DeleteSecretsDetail that carries only those ids.
        return vaultApi.emptyTrash().detail { deleteSecretsDetail ->
            val passwordsToDeleteLocally = deleteSecretsDetail!!.deletedSecretIds
            deletePasswordLocally(passwordsToDeleteLocally)
            DeleteSecretsDetail(deletedSecretIds = passwordsToDeleteLocally)
        }
    }

    /**
     * Performs delete API, with [secretIds] as a JSON String.
     * @param secretIds [List]
     */
    fun deleteSecrets(secretIds: List<Long>): LiveData<ApiResponse<DeleteSecretsDetail>> {
        val secretIdsJson = secretIds.map { it.toString() }.toJson()
        // Ids are sent as strings serialised with toJson. If the server deleted none, the
        // transform throws a VaultResponseException whose plural message is chosen by the count of
        // undeleted ids. A partial success deletes locally only the ids the server confirmed.
        return vaultApi.deleteSecrets(secretIdsJson).detail { deleteSecretsDetail ->
            if (deleteSecretsDetail!!.deletedSecretIds.isEmpty()) {
                val errorMessage = context.resources.getQuantityString(
                        R.plurals.error_secret_deletion_failed,
                        deleteSecretsDetail.unDeletedSecretIds.size)
                throw VaultResponseException(errorMessage)
            }
            val passwordsToDeleteLocally = deleteSecretsDetail.deletedSecretIds
            deletePasswordLocally(passwordsToDeleteLocally)
        }
    }

    /**
     * Marks the secret as favourite in local database
     * @param secretId Long
     * @param isFavourite Boolean
     */
    internal fun markSecretAsFavourite(secretId: Long, isFavourite: Boolean) {
        // Changes only the local row; the server is updated by the public markAsFavourite.
        Util.bgThread {
            vaultDb.secrets().markAsFavourite(secretId, isFavourite)
        }
    }

    fun markAsRecentlyAccessed(secretId: Long) {
        Util.bgThread {
            // The new entry's stamp is one below the current getMostRecentTimeStamp value, or one
            // below the current time when the table is empty. For example, 5000 gives 4999. With
            // the ascending sort on lastUsedTimeStamp, the entry is placed ahead of every existing
            // one.
            val mostRecentTimeStamp = vaultDb.recentlyUsedSecretEntry().getMostRecentTimeStamp() ?: System.currentTimeMillis()

            val recentlyUsedSecretEntry = RecentlyUsedSecretsEntry(secretId, mostRecentTimeStamp.dec())
            vaultDb.recentlyUsedSecretEntry().upset(vaultDb, recentlyUsedSecretEntry)
        }
    }

    @Throws(VaultResponseException::class)
    private suspend fun preFetchPasskeysForAutofill() = suspendCoroutine<Unit> {
        vaultApi.getSecrets(true, 0, -1, null, SecretFilter.PASSKEY.code, null, null)
            .enqueue(PasskeyPrefetchCallback(it, this, vaultErrorHandler))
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
        // The search string is lowercased with the default locale. It is combined with the URL and
        // the web secret type into search attributes that skip the view-specific fresh join, so
        // any freshly fetched secret can match when online.
        val searchStringLowerCase = searchString?.lowercase(Locale.getDefault())
        val appState = vaultOperationProvider.appState
        val secretAttributesInDb: SecretAttributesInDb = vaultOperationProvider.getSecretAttributeInDb(
            attribute = SecretAttributes(
                searchUrl = secretUrl,
                secretTypeId = vaultOperationProvider.secretTypeProvider.webSecretId,
                isSearch = true,
                searchString = searchStringLowerCase,
                isOnline = appState.isAppOnline
            ),
            isFilterMappedFreshFetch = false,
            limit = limit
        ).apply {
            this.searchInRootUrl = searchInRootUrl
        }

        val query = vaultOperationProvider.getSecretsQueryBuilder(secretAttributesInDb).apply {
            if (limit != null) {
                this.limit("$limit")
            }
        }.create()


        val secrets = vaultOperationProvider.vaultDb.secrets().secretListWithSecretUrls(query = query).map { it.secretInfo }

        if(secrets.isEmpty()){
            valueCallback.onReceiveValue(emptyList())
            return
        }

        // The sort runs in memory after the query and replaces the SQL name order. With a null
        // secretUrl it reduces to a plain name comparison.
        val secretsSorted = secrets.sortedWith(lazy { getComparatorPrioritizingUrl(secretUrl) }.value)

        // With subtitles requested, the callback waits for getSecretSubtitleForSecretIds and
        // receives the same sorted list. Secrets without a subtitle row keep a null
        // secretSubtitle.
        if(isSecretSubtitleFetch){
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
        // A null or blank search string skips the request and invokes the callback at once.
        // Otherwise a page of web-type secrets matching the name is requested, and
        // SearchWebAccountForAutofillFetchCallback receives the callback.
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
                    vaultOperationProvider.secretTypeProvider.webSecretId,
                    null
                ).enqueue(SearchWebAccountForAutofillFetchCallback(callback, vaultOperationProvider, searchString, errorHandler))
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

        // Offline, or when no API fetch is wanted, the database answer is delivered at once. If
        // the app is online and the flag is set, an API refresh follows with an empty callback, so
        // its results are not delivered to this caller. Otherwise the API request runs first and
        // the database is read when its callback fires.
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

        // The row is read on a background thread and decrypted through SecretDecryptTask on the UI
        // thread. A missing row delivers null through the cast callback.
        Util.bgThread {
            val secretsData = vaultDb.secrets().getSecretWithFieldInfoById(secretId)
            Util.uiThread {
                if (secretsData != null) {
                    // Decrypts the stored secret and hands it to the callback.
                    SecretDecryptTask(secretsData, this@SecretProvider, valueCallback).invoke()
                } else {
                    (valueCallback as ValueCallback<Secret?>).onReceiveValue(null)
                }
            }
        }
    }

    /**
     * columns(null) replaces the "st.secretId" projection set by
     * getQueryBuilderToFetchMatchingSecretsId, so the query selects all columns of the joined
     * tables. It is DISTINCT, so each secret appears once despite the joins.
     */
    private fun getSecretsQueryBuilder(secretAttributesInDb: SecretAttributesInDb): SupportSQLiteQueryBuilder {
        val qb = getQueryBuilderToFetchMatchingSecretsId(secretAttributesInDb)

        return qb
            .distinct()
            .columns(null)
    }

    fun getDataSourceFactory(secretAttributes: SecretAttributes): DataSource.Factory<Int, SecretInfo> {
        // Paged lists use the fresh-mapped query, so a list shows only secrets in the view's fresh
        // table when online.
        val secretAttributesInDb = getSecretAttributeInDb(
            attribute = secretAttributes,
            isFilterMappedFreshFetch = true,
            limit = null
        )

        return vaultDb.secrets().secretsInfoDataSourceFactory(getSecretsQueryBuilder(secretAttributesInDb).create())
            .map {
                it.secretInfo
            }
    }

    internal fun getSecretList(secretAttributes: SecretAttributes): List<SecretInfo> {
        // Same query as getDataSourceFactory, run synchronously on the calling thread and returned
        // as a plain list.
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

        // Copies the direct fields. The limit applies only when given, and the sort defaults to
        // the class default of secret name ascending, case-insensitive.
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

        // Each filter sets at most one extra condition. RECENTLY_ADDED, RECENTLY_USED and
        // MOST_USED also change the ordering. For example, MOST_USED sets isMostUsed, which adds
        // the join that supplies "muse.usageRank", and sorts by it ascending. Filters not listed,
        // such as ALL, add no condition.
        when (attribute.secretFilter) {
            SecretFilter.ALL_SHARED -> res.filterAllSharedSecrets= true
            SecretFilter.SHARED_BY_ME -> res.sharingDirection= SharingDirection.SHARED_BY_ME
            SecretFilter.SHARED_TO_ME -> res.sharingDirection= SharingDirection.SHARED_TO_ME
            SecretFilter.PERSONAL -> res.classification= Classification.PERSONAL
            SecretFilter.ENTERPRISE -> res.classification= Classification.ENTERPRISE
            SecretFilter.OWNED_BY_ME -> res.ownerId= currentUserId
            SecretFilter.FAVOURITE -> res.isFavourite= true
            SecretFilter.RECENTLY_ADDED -> {
                res.orderBy= "creationTimeDate"
                res.isAscending= false
            }
            SecretFilter.RECENTLY_USED -> {
                res.isRecentlyUsed= true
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

    /**
     * Builds the join list, WHERE fragments and positional arguments in parallel. The order in
     * which each fragment is added must match the order in which its arguments are added, because
     * all "?" placeholders are bound positionally in the final AND-joined clause. The builder
     * selects only "st.secretId"; getSecretsQueryBuilder and getCredentialsForSite replace that
     * projection.
     */
    private fun getQueryBuilderToFetchMatchingSecretsId(secretAttributesInDb: SecretAttributesInDb): SupportSQLiteQueryBuilder {
        val whereClause = StringBuilder()
        val whereClauseList = ArrayList<String>()
        val queryArgs = ArrayList<Any?>()
        val tableList = ArrayList<String>()
        tableList.add("secrets_table st ")
        // The cache and passkey tables are joined on lastModifiedTime as well as secretId. Their
        // rows match only the secret version currently stored, and older rows yield NULLs.
        tableList.add("LEFT JOIN password_name_cache pnc ON st.secretId = pnc.secretId AND st.lastModifiedTime = pnc.lastModifiedTime ")
        tableList.add("LEFT JOIN password_description_cache pdc ON st.secretId = pdc.secretId AND st.lastModifiedTime = pdc.lastModifiedTime ")
        tableList.add("LEFT JOIN passkey_table pkt ON st.secretId = pkt.secretId AND pkt.lastModifiedTime = st.lastModifiedTime ")
        val isSearch = secretAttributesInDb.isSearch

        // Always present, so a query returns either trashed or non-trashed secrets and never both.
        // It also means queryArgs is never empty.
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

        // A non-null but blank search string matches only secrets whose name is the empty string.
        // For example, "  " gives "secretName = ?" bound to "".
        if (secretAttributesInDb.searchSecretName != null && secretAttributesInDb.searchSecretName!!.isBlank()) {
            whereClauseList.add("secretName = ? ")
            queryArgs.add("")
        } else {
            val searchList = ArrayList<String>()

            if (!secretAttributesInDb.searchSecretName.isNullOrBlank()) {
                val builder = StringBuilder()
                // Each word becomes a case-insensitive contains match, ORed inside parentheses.
                // For example, "git hub" gives "( secretName LIKE ? COLLATE NOCASE OR secretName
                // LIKE ? COLLATE NOCASE )" with the arguments "%git%" and "%hub%".
                secretAttributesInDb.searchSecretName!!.splitBySpace.run {
                    builder.append("( ")
                    forEachIndexed { index, searchKey ->
                        if (index != 0) {
                            builder.append("OR ")
                        }
                        builder.append("secretName LIKE ? COLLATE NOCASE ")
                        // An empty word is bound as "" rather than "%%". It matches only an empty
                        // name instead of every name.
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
                    // Setting a search URL forces subdomain matching on the attributes object. The
                    // caller's instance keeps this change.
                    secretAttributesInDb.isMatchSubdomain = true
                    if (secretAttributesInDb.isMatchSubdomain) {
                        val toURL = secretAttributesInDb.searchUrl!!.run {
                            this.topPrivateDomainUrl
                        }.run {
                            this.toURL
                        }
                        val protocolString = toURL!!.protocol
                        val authority = toURL.authority
                        searchUrlQueryArgs.add("$protocolString://%.$authority/")
                        searchUrlQueryArgs.add("$protocolString://$authority/")
                        searchUrlQueryList.add("(sut.rootUrl LIKE ? COLLATE NOCASE OR sut.rootUrl LIKE ? COLLATE NOCASE) ") //root url
                    } else {
                        searchUrlQueryArgs.add("${secretAttributesInDb.searchUrl}%")
                        searchUrlQueryList.add("sut.url LIKE ? COLLATE NOCASE ") //url prefix
                    }
                }

                if (secretAttributesInDb.searchInRootUrl != null) {
                    // A contains match on the stored root URL. For example, an authority value X
                    // becomes "%X%".
                    searchUrlQueryArgs.add("%${secretAttributesInDb.searchInRootUrl}%")
                    searchUrlQueryList.add("sut.rootUrl LIKE ? COLLATE NOCASE ") //contains root url
                }

                if (searchUrlQueryList.isNotEmpty()) {
                    val joinedStringBuilder = StringBuilder()
                    searchUrlQueryList.joinWithOROperator(joinedStringBuilder)
                    val joinedString = joinedStringBuilder.toString()

                    // The URL conditions are ORed into a DISTINCT subquery over secret_url_table.
                    // It is joined on lastModifiedTime, so only URLs of the current secret version
                    // count. The outer query keeps secrets whose id appears in it.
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

                    searchList.add("st.secretId IN ($rawSql) ")
                    // The URL arguments are appended after any name arguments. This matches the
                    // order in which their fragments sit in searchList.
                    queryArgs.addAll(searchUrlQueryArgs)
                }
            }

            // When any name or URL condition exists, the rpid condition joins them with OR, so a
            // passkey for the relying party matches even without a name or URL match. Without
            // other conditions, the rpid condition is ANDed on its own. "is ?" also matches a NULL
            // rpid when the argument is NULL.
            if (searchList.isNotEmpty()) {
                secretAttributesInDb.rpId?.let {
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

        // hasPasskey false excludes passkey secrets. Otherwise a non-empty credentialIds set
        // restricts the results to those credential ids. Only when no ids are given does
        // hasPasskey true require a passkey. An empty set counts as no ids.
        if (secretAttributesInDb.hasPasskey == false) {
            whereClauseList.add("pkt.credId IS NULL ")
        } else {
            val credentialId = secretAttributesInDb.credentialIds?.run {
                if (this.isEmpty()) null else this
            }

            if (credentialId != null) {
                // One placeholder per credential id. For example, three ids give "pkt.credId in
                // (?,?,?)", and the ids are bound in the set's iteration order.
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

        // "All shared" accepts either direction. SHARED_TO_ME also accepts rows marked
        // SHARED_BY_ME that belong to another owner. "IS NOT" is SQLite's null-safe inequality, so
        // a NULL ownerId passes that test.
        if (secretAttributesInDb.filterAllSharedSecrets) {
            whereClauseList.add("(sharingDirection =? OR sharingDirection = ?) ")
            queryArgs.add(dbTypeConverters.fromSharingDirection(SharingDirection.SHARED_TO_ME))
            queryArgs.add(dbTypeConverters.fromSharingDirection(SharingDirection.SHARED_BY_ME))
        } else {
            when (secretAttributesInDb.sharingDirection) {
                SharingDirection.SHARED_TO_ME -> {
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

        // Each minimum level lists the sharing levels that satisfy it, and the owner always
        // passes. MANAGE accepts only S2U_MANAGE. MODIFY adds S2U_MODIFY. VIEW adds S2U_VIEW.
        // ONE_CLICK is the widest, also accepting S2U_AUTOLOGIN.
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

            AccessLevel.ONE_CLICK -> {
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

        // With the checked-out requirement, a secret passes if the user owns it, if
        // isPARRestrictedAccessForMe is 0, or if its request status is CHECK_OUT.
        if (secretAttributesInDb.isRequireCheckedOutIfAccessControlEnabled) {
            whereClauseList.add("(ownerId =? OR (isPARRestrictedAccessForMe =? OR requestStatus =?)) ")
            queryArgs.add(currentUserId)
            queryArgs.add(0)
            queryArgs.add(dbTypeConverters.fromRequestStatus(RequestStatus.CHECK_OUT))
        }

        // Join with fresh entry for isOnline
        if (secretAttributesInDb.isOnline) {
            tableList.add("INNER JOIN fresh_secrets_entry fse ON st.secretId = fse.secretId ")
            // With isFilterMappedFreshFetch, rows must also be in the view's own fresh table, so
            // the list shows only what the latest fetch of that view stored. Without it, a secret
            // fetched by any view qualifies.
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

        secretAttributesInDb.chamberId?.run {
            tableList.add("INNER JOIN chamber_secret_mapping csm ON st.secretId = csm.secretId ")
            whereClauseList.add("csm.chamberId = ? ")
            // The chamber id is bound as a string, and the mapping join keeps only secrets
            // assigned to that chamber.
            queryArgs.add("$this")
        }

        // These joins supply the columns that getSecretAttributeInDb chose for ordering. They also
        // drop secrets with no usage entry.
        if (secretAttributesInDb.isMostUsed) {
            tableList.add("INNER JOIN most_used_secrets_entry muse ON st.secretId = muse.secretId ")
        }

        if (secretAttributesInDb.isRecentlyUsed) {
            tableList.add("INNER JOIN recently_used_secrets_entry ruse ON st.secretId = ruse.secretId ")
        }

        val dbQuery = tableList.joinToString("")

        val queryBuilder = SupportSQLiteQueryBuilder.builder(dbQuery)

        // Fragments are ANDed in insertion order. For example, the trash condition plus a
        // favourite condition give "isTrashed = ? AND isFavourite = ? ".
        for (index in 0 until whereClauseList.size) {
            if (index != 0) {
                whereClause.append("AND ")
            }
            whereClause.append(whereClauseList[index])
        }

        val rawQueryWhereClause = whereClause.toString()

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
        // Produces, for example, "secretName COLLATE NOCASE ASC" by default, or "creationTimeDate
        // DESC" for RECENTLY_ADDED.
        queryBuilder.orderBy("${secretAttributesInDb.orderBy} $order")

        //Select only secret id
        queryBuilder.columns(arrayOf("st.secretId"))

        // A null or negative limit leaves the query unbounded.
        val limit = secretAttributesInDb.limit
        if (limit != null && limit >= 0) {
            queryBuilder.limit("${secretAttributesInDb.limit}")
        }

        return queryBuilder
    }

    /**
     * Compares two id sets for the same filter. The first holds secrets in the view's fresh table.
     * The second holds every stored match, with no fresh join. Matches that the last fetch did not
     * return are deleted. Example: stored matches {1, 2, 3} and fresh matches {1, 3} delete secret
     * 2. Runs inside insertSecretsTransaction's transaction when called from there.
     */
    private fun cleanUpOldSecrets(secretAttributes: SecretAttributes) {
        val onlineSecrets = getSecretIds(secretAttributes.copy(isOnline = true), true, null).toHashSet()
        val secretsToDelete = getSecretIds(secretAttributes.copy(isOnline = false), false, null).toHashSet()

        secretsToDelete.removeAll(onlineSecrets)
        val cleanedUpSecrets = secretsToDelete.processInBatch { batch ->
            vaultDb.secrets().deleteByIds(batch)
        }

        d {
            "Cleaned up $cleanedUpSecrets secrets for $secretAttributes"
        }
    }

    /**
     * Selects only distinct secret ids for the attributes, synchronously on the calling thread.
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

    fun dropFreshEntityEntry(attributes: SecretAttributes?) {
        // With null attributes, all four fresh tables are emptied in one transaction. Otherwise
        // only the table for that view is emptied, as in insertSecretsTransaction, outside any
        // transaction.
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

    fun updateCurrentListFreshEntry(attributes: SecretAttributes, limit: Int? = 100) {
        // Rebuilds the view's fresh table from stored secrets. It takes up to limit (100 by
        // default) ids that match the attributes and are in the general fresh table, then swaps
        // them in with delete and insert inside one transaction. Between the two steps no reader
        // sees an empty list.
        val listOfIds = getSecretIds(attributes.copy(isOnline = true), false, limit)
        val isSearch = attributes.isSearch
        val chamberId = attributes.chamberId
        val searchFreshSecretsEntries = ArrayList<SearchFreshSecretsEntry>()
        val chamberFreshSecretsEntries = ArrayList<ChamberFreshSecretsEntry>()
        val currentFilterFreshSecretsEntry = ArrayList<CurrentFilterFreshSecretsEntry>()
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
        // Both sync calls share one callback. They differ only in the API endpoint used.
        vaultApi.getAvailableSecretsNoPassSync().enqueue(getAvailableSecretsSyncCallback())
    }

    fun apiSyncOnlineWithAvailableOfflineSecrets() {
        vaultApi.getAvailableSecrets().enqueue(getAvailableSecretsSyncCallback())
    }

    /**
     * Callback that syncs the fetched available secrets with the local DB on a background thread.
     */
    private fun getAvailableSecretsSyncCallback() = object : VaultCallback<List<AvailableSecret>>(vaultErrorHandler) {
        // The database work is moved off the callback thread to a background thread. Errors are
        // ignored, so a failed sync leaves the local data unchanged.
        override fun onSuccess(detail: List<AvailableSecret>) {
            Util.bgThread {
                detail?.let { syncAvailableSecrets(it) }
            }
        }

        override fun onError(vaultResponseException: VaultResponseException) {
            // Do nothing
        }
    }

    /**
     * Syncs all the available secrets present in [allServerSecrets] with the ones present in DB.
     *
     * @param allServerSecrets available secrets present in the server.
     */
    internal fun syncAvailableSecrets(allServerSecrets: List<AvailableSecret>) {
        // Deletes local secrets that the server no longer lists, but never adds the missing ones.
        // Example: local {1, 2, 3} and server {2, 3, 4} delete only secret 1.
        val allSecretIdsInDb = vaultDb.secrets().availableSecretIds().toHashSet()

        /**
         * Secrets no longer present on the server are deleted locally.
         */
        allSecretIdsInDb.removeAll(allServerSecrets.map { it.secretId }.toHashSet())

        allSecretIdsInDb.processInBatch { subListToDelete ->
            vaultDb.secrets().deleteByIds(subListToDelete)
        }
    }

    /**
     * Fetches the locally stored passwords matching [siteUrl] or, when passed, [credentialIds] and converts them into
     * [WebsiteCredentials]. Note that the password usernames are decrypted.
     *
     * @param siteUrl URL of the site whose passwords are fetched.
     * @param username User name passed on to the returned [WebsiteCredentials].
     * @param credentialIds IDs of the passwords to fetch. If not empty, the passwords are not filtered by URL.
     * @param ensureUpdateAccess If true, only passwords with modify access are fetched.
     */
    suspend fun getCredentialsForSite(
        siteUrl: String?,
        username: String?,
        credentialIds: HashSet<String>?,
        ensureUpdateAccess: Boolean,
    ): ISiteWithCredentials<Passkey, Secret, Secret, Secret> {

        // siteUrl must be non-null and convertible to a URL. Otherwise a NullPointerException is
        // thrown before any query runs.
        val urlToCheckAsUrl = siteUrl!!.toURLWithAuthorityPrefixedIfNeeded { }!!

        // Filter by URL only when no credential IDs are passed
        val urlToFilter = if (credentialIds.isNullOrEmpty()) {
            urlToCheckAsUrl
        } else {
            null
        }

        // Requiring update access uses MODIFY as the minimum level, which keeps owned secrets and
        // those shared with modify or manage rights.
        val accessLevel = if (ensureUpdateAccess) AccessLevel.MODIFY else null
        val secretAttributes = SecretAttributes(
            urlToFilter,
            urlToCheckAsUrl.authority,
            credentialIds,
            SecretFilter.ALL,
            null,
            null,
            accessLevel,
            true,
            null,
            false,
            false
        )
        val secretAttributesInDb = getSecretAttributeInDb(secretAttributes, true, null)
        val secretsQueryBuilder = getSecretsQueryBuilder(secretAttributesInDb)
        // Restores the id-only projection that getSecretsQueryBuilder removed, since only ids are
        // read here.
        secretsQueryBuilder.columns(arrayOf("st.secretId"))
        val secretsQuery = secretsQueryBuilder.create()
        val sql = secretsQuery.sql

        d {
            "$sql, argCount: ${secretsQuery.argCount}"
        }

        // Ids and full rows are loaded on IO. Turning them into Secret objects and decrypting
        // usernames happen after returning to the caller's dispatcher.
        val secretsWithColumnInfoInternal = withContext(Dispatchers.IO) {
            val secretIds = vaultDb.secrets().getSecretIdsSuspended(secretsQuery)
            vaultDb.secrets().getSecretsByIds(secretIds)
        }
        val secretsAsWebSiteCredentials = secretsWithColumnInfoInternal.map {
            it.getSecret(zuid, true)
        }

        // Decrypt user names of the collected secrets
        decryptUserNames(secretsAsWebSiteCredentials)

        return WebsiteCredentials(
            siteUrl,
            username,
            secretsAsWebSiteCredentials,
        )
    }

    /**
     * Removes the local data and files of a checked-in secret.
     *
     * @param secretId Secret ID whose access would be removed
     */
    internal fun removeAccessToCheckedInSecret(secretId: Long) {
        // Checked-in secrets lose their rows and files, but their icons are kept.
        removeAccessToSecrets(listOf(secretId))
    }

    /**
     * Fetches the secret ID for the checkout request ID.
     *
     * @param requestId ID of the checkout request
     * @return Secret ID, or null if none is found
     */
    internal fun getSecretIdByRequestId(requestId: Long): Long? {
        return vaultDb.secrets().getSecretIdByRequestId(requestId)
    }

    internal fun getSecretByRequestId(requestId: Long): SecretWithColumnInfoInternal? {
        return vaultDb.secrets().getSecretByRequestId(requestId)
    }

    internal fun getSecretInfoById(secretId: Long): SecretInfo {
        return vaultDb.secrets().getSecretInfoById(secretId).secretInfo
    }

    /**
     * Update the local database when a checkout request status changes
     *
     * @param secretId           ID of the secret
     * @param requestId          ID of the request
     * @param requestStatus      The current updated request status for the secret
     * @param checkoutTimeout    Checkout timeout of the request
     */
    internal fun updateAccessRequestStatus(secretId: Long, requestId: Long, requestStatus: RequestStatus, checkoutTimeout: TimeInMinutes?) {
        vaultDb.secrets().updateAccessRequestStatus(secretId, requestId, requestStatus, checkoutTimeout)
    }

    /**
     * Removes access to timed-out secrets by deleting them locally.
     */
    fun removeAccessToTimedOutSecret() {
        // The secrets returned by getTimedOutSecret lose their rows and files, but not their
        // icons.
        val timedOutSecretIds = vaultDb.secrets().getTimedOutSecret()
        removeAccessToSecrets(timedOutSecretIds)
    }

    /**
     * Removes the local data and files of the passed secrets.
     *
     * @param timedOutSecretIds Secret IDs whose access would be removed
     */
    private fun removeAccessToSecrets(timedOutSecretIds: List<Long>) {
        // Unlike deletePasswordLocally, this leaves secret icons in place and runs the row
        // deletion inside a transaction.
        deletePasswordDataLocally(timedOutSecretIds)
        deleteFilesOfPassword(timedOutSecretIds)
    }

    /**
     * Deletes the [passwordIds] locally from the DB.
     *
     * @param passwordIds Passwords to delete
     */
    private fun deletePasswordDataLocally(passwordIds: List<Long>) {
        vaultDb.runInTransaction {
            passwordIds.processInBatch {
                vaultDb.secrets().deleteByIds(it)
            }
        }
    }

    /**
     * Delete secret data associated with passed secret IDs from DB.
     *
     * @param passwordsToDeleteLocally IDs of passwords for which data needs to be deleted.
     */
    private fun deletePasswordLocally(passwordsToDeleteLocally: List<Long>) {
        // Files and icons are deleted before the rows, and the batched row deletions are not
        // wrapped in a transaction.
        deleteFilesOfPassword(passwordsToDeleteLocally)
        fileDataProvider.deleteSecretIcons(passwordsToDeleteLocally)
        passwordsToDeleteLocally.processInBatch {
            vaultDb.secrets().deleteByIds(it)
        }
    }

    private fun deleteFilesOfPassword(passwordIds: List<Long>) {
        fileDataProvider.deleteFilesOfSecrets(passwordIds)
    }

    /**
     *
     * Shares the secrets to the user groups with the given access levels and stores the updated secrets locally.
     *
     * @param secretsIds                The unique IDs used to identify the secrets to be shared.
     * @param modifiedSharing The list of information about the user groups and their access.
     */
    fun shareSecretsToUserGroup(secretsIds: List<Long>, modifiedSharing: List<Pair<Personnel, AccessLevel>>): LiveData<ApiResponse<Any>> {
        // Ids are sent as strings. On success, the updated secrets from the reply are stored
        // through insertSecrets with no attributes, so they gain current-filter fresh entries and
        // no pruning runs.
        val secretsIdsAsString = mutableListOf<String>()
        secretsIds.forEach {
            secretsIdsAsString += it.toString()
        }
        val selectedUserGroups = modifiedSharing.asSharingDetail
        return vaultApi.setSecretToUserGroupSharingLive(SecretUserSharingBody(ArrayList(secretsIdsAsString), selectedUserGroups))
                .map(false, null, true, { details ->
                    insertSecrets(details!!.updatedSecrets, null)
                }) { it!! }
    }

    /**
     *
     * Shares the secrets to the users with the given access levels and stores the updated secrets locally.
     *
     * @param secretsIds                The unique IDs used to identify the secrets to be shared.
     * @param modifiedSharing The list of information about the users and their access.
     */
    fun shareSecretsToUsers(secretsIds: List<Long>, modifiedSharing: List<Pair<Personnel, AccessLevel>>): LiveData<ApiResponse<Any>> {
        // Same flow as shareSecretsToUserGroup, using the user-sharing endpoint.
        val secretsIdsAsString = mutableListOf<String>()
        secretsIds.forEach {
            secretsIdsAsString += it.toString()
        }
        val selectedUsers = modifiedSharing.asSharingDetail
        return vaultApi.setSecretToUserSharingLive(SecretUserSharingBody(ArrayList(secretsIdsAsString), selectedUsers))
                .map(false, null, true, { details ->
                    insertSecrets(details!!.updatedSecrets, null)
                }) { it!! }
    }

    /**
     * Expects shareParams from prepareSecretForThirdPartySharing and, when files are attached, a
     * completed downloadAndEncryptFiles. Every standard field, custom field, and file must already
     * hold encrypted data, or the "!!" accesses throw. The returned MediatorLiveData stays empty
     * until keyAuth is encrypted and the API replies. It then emits the reply, mapped to the
     * secure key.
     */
    fun shareWithThirdParty(shareParams: OutsiderSharingViewModel.ShareParams, mailId: String, comment: String, maxAllowedTime: String): MediatorLiveData<ApiResponse<String>> {
        val liveData = MediatorLiveData<ApiResponse<String>>()
        val secret = shareParams.secret
        val salt = shareParams.salt
        val secureKey = shareParams.secureKey
        val standardFieldList = arrayListOf<OutsideSharingBody.OutsideSharingField>()
        val customFieldList = arrayListOf<OutsideSharingBody.OutsideSharingField>()

        // Standard fields are packaged with their latest encrypted value. secretFields must be
        // non-null.
        secret.secretFields!!.forEach { secretField ->
            standardFieldList.add(OutsideSharingBody.OutsideSharingField(
                secretField.label,
                secretField.fieldType,
                secretField.secureData!!.latestDataEncrypted!!
            ))
        }

        secret.customData?.fields?.forEach { customField ->
            customFieldList.add(OutsideSharingBody.OutsideSharingField(
                customField.label,
                customField.fieldType,
                customField.secureData.latestDataEncrypted!!
            ))
        }

        val secretData = OutsideSharingBody.OutsideSharingSecretData(standardFieldList)

        // Custom fields are included only when customData exists. They are sent as Base64 of their
        // JSON without line wraps, and are null otherwise.
        val encodedSecretData = if (secret.customData != null) {
            val customData = OutsideSharingBody.CustomData(customFieldList)
            Base64.encodeToString(customData.toVaultApiJson().toByteArray(), Base64.NO_WRAP)
        } else {
            null
        }

        val standardData = Base64.encodeToString(secretData.toVaultApiJson().toByteArray(), Base64.NO_WRAP)

        // Name, description, note, URLs and both encoded field blocks go into one JSON document.
        // Empty description, note and URL values are passed through nullIfEmpty.
        val keyAuth = (OutsideSharingBody.KeyAuth(
                secret.name,
                secret.secretDescription.nullIfEmpty(),
                secret.secretNote?.latestDataEncrypted.nullIfEmpty(),
                secret.urls.nullIfEmpty(),
                standardData!!,
                encodedSecretData
            )).toVaultApiJson()

        // The JSON is encrypted asynchronously with secureKey, so the request is built inside the
        // callback.
        keyHandle.cipherOperator.encrypt(keyAuth, secureKey) { encodedKeyAuth ->
            val fileList = arrayListOf<OutsideSharingBody.FileToShare>()

            // encryptedFile is read with "!!". It is filled in by downloadAndEncryptFiles, which
            // must finish before this point.
            secret.filesInfo?.forEach { fileInfo ->
                fileList.add(
                    OutsideSharingBody.FileToShare(
                        fileInfo.fileName,
                        fileInfo.fieldName,
                        fileInfo.fileSize,
                        fileInfo.secretId,
                        fileInfo.encryptedFile!!
                    )
                )
            }

            val files = fileList.toVaultApiJson()

            val apiResponse = vaultApi.shareToOutsider(
                secret.secretId,
                mailId,
                maxAllowedTime,
                comment,
                "1000",
                salt,
                encodedKeyAuth!!,
                files
            ).map { _: Secret? -> shareParams.secureKey }

            liveData.addSource(apiResponse) { liveData.value = it }
        }

        return liveData
    }

    @Suppress("DEPRECATION")
    fun fetchChamberSecrets(folderId: Long, secretFilter: SecretFilter? = null, onSuccess: (List<SecretInfo>) -> Unit, onError: (VaultResponseException) -> Unit) {
        // A chamber listing fetches without pagination, from page 1, as a refresh. The whole
        // stored chamber list reaches onSuccess.
        val secretAttributes = SecretAttributes(chamberId = folderId)

        secretAttributes.setNoPagination()

        secretFilter?.let {
            secretAttributes.secretFilter = it
        }

        fetchSecrets(secretAttributes, 1, true, onSuccess, onError)
    }

    private fun fetchSecrets(secretAttributes: SecretAttributes, currentPageNo: Int, isRefresh: Boolean, onSuccess: (List<SecretInfo>) -> Unit, onError: (VaultResponseException) -> Unit) {
        // The boundary callback performs the fetch and the insert. The stored list is read back
        // through getSecretList, so onSuccess sees what the database holds after the insert.
        val boundaryCallback = SecretBoundaryCallback(secretAttributes, this, sessionManager, vaultErrorHandler)
        boundaryCallback.fetchEntityFromServer(currentPageNo).enqueue(
            vaultErrorHandler,
            { secrets ->
                boundaryCallback.insertEntityToDb(secrets!!, secretAttributes, !boundaryCallback.isNoPagination && secrets.size == boundaryCallback.networkLoadItemCount, isRefresh)
                // More pages are assumed only when paginated and the page came back full. For
                // example, with networkLoadItemCount 50, a 50-item page sets hasMoreSecrets and a
                // 30-item page does not.
                val updatedSecrets = getSecretList(secretAttributes)
                // On a refresh the whole stored list is delivered. Otherwise only the tail is
                // delivered, as many rows as this page fetched.
                if (isRefresh)
                    onSuccess(updatedSecrets)
                else
                    onSuccess(updatedSecrets.takeLast(secrets.size))

            }, { onError(it) })
    }

    fun getSecretsToReEncrypt(secretIds: List<Long>): List<SecretWithColumnInfoInternal> {
        // Reads the enterprise-classified secrets among the given ids, with their field
        // information.
        return vaultDb.secrets().getSecretsWithFieldInfo(secretIds, Classification.ENTERPRISE, false)
    }

    fun getDefaultNameForPasskey(rpId: String): String {
        // Uses the relying party id as the base name. For example, an rpId of R with an existing
        // secret named R yields "R_1", provided R_1 is free.
        val secretNames = getSecretNamesStartingWithSearchString(rpId)
        return getCleanSecretName(secretNames, rpId)
    }

    private fun getSecretNamesStartingWithSearchString(searchString: String): List<String> {
        return vaultDb.secrets().getSecretNamesStartingWithSearchString(searchString, currentUser.userId)
    }

    /**
     * Resolves a unique name for a quick-added secret on a background thread. The same name
     * assignment runs whether websites are already fetched, the fetch succeeds, or it fails, so
     * the website fetch only delays the callback.
     */
    @SuppressLint("DefaultLocale")
    internal fun initializeSecretDetails(quickAddSecretName: String, secret: Secret, onSecretDetailInitializationComplete: () -> Unit) {
        Util.bgThread {
            val matchingSecretNames = getSecretNamesStartingWithSearchString(quickAddSecretName)
            val initSecretDetails = {
                secret.name = getCleanSecretName(matchingSecretNames,  quickAddSecretName.capitalize())
                onSecretDetailInitializationComplete()
            }

            if (websitesProvider.isQuickWebsitesFetched())
                initSecretDetails()
            else
                websitesProvider.fetchWebsites(onCompleteListener = { initSecretDetails() }, onErrorListener = {
                    secret.name = getCleanSecretName(matchingSecretNames, quickAddSecretName.capitalize())
                    onSecretDetailInitializationComplete()
                })
        }
    }
    /**
     * Fetches the live updating of secret subtitle.
     * If unable to fetch from DB, fetches from API.
     *
     * @param secretId Id of secret whose subtitle has to be fetched
     * @return Updating subtitle for the given secret.
     *
     * @see getSecretSubtitleLive
     */
    fun getPasswordSubtitleLive(secretId: Long): LiveData<SecretDatum> {
        // Observes the subtitle row on the UI thread. A non-null row goes to
        // PasswordSubtitleLiveHandler. A null row runs getSecret with a callback that ignores its
        // result.
        val mediatorLiveData = MediatorLiveData<SecretDatum>()
        Util.bgThread {
            val subtitleFromDb = vaultDb.secrets().getSecretSubtitleLive(secretId)

            Util.uiThread {
                mediatorLiveData.addSource(subtitleFromDb) { subtitle ->
                    if (subtitle != null)
                        PasswordSubtitleLiveHandler(mediatorLiveData, this, secretId).invoke(listOf(subtitle))
                    else
                        getSecret(secretId) { _: Secret? -> }
                }
            }
        }

        return mediatorLiveData
    }

    /**
     * Gets subtitle for specified secrets from db
     * An api call will be made only if the subtitle is not available in db
     * The callback is invoked only for the secrets whose subtitle is available
     *
     * @param secretIdList secretIds for which subtitle is to be fetched
     * @param valueCallback Callback invoked for the secrets for which subtitle is available
     */
    fun getSecretSubtitleForSecretIds(secretIdList: List<Long>, valueCallback: ValueCallback<List<SecretDatum>>) {
        // The lookup runs on a background thread. Ids with no subtitle row get a getSecret call on
        // the UI thread with a result-ignoring callback. Only the found subtitles are delivered.
        Util.bgThread {
            val subTitles = vaultDb.secrets().getSecretSubtitleForSecretIds(secretIdList)
            Util.uiThread {
                val idsWithSubtitle = subTitles.map { it.secretId }
                secretIdList.filterNot { it in idsWithSubtitle }.forEach { getSecret(it) { _: Secret? -> } }
            }
            // Delivered on this worker, as the search without subtitles delivers: the receiver
            // builds autofill datasets with database reads.
            valueCallback.onValue(subTitles)
        }
    }

    fun getConsolidatedSecretSharingDetail(secretId: Long): LiveData<ApiResponse<ConsolidatedSharingDetails>> {
        return vaultApi.getConsolidatedSecretSharingDetail(secretId).detail() { result ->
            val timedOutOneTimeAccess = result!!.oneTimeAccess?.isNotEmpty() == true
            val timedOutOutside = result.orgUserSharing?.isNotEmpty() == true

            if (!timedOutOneTimeAccess && !timedOutOutside) {
                if (result.ownerDetails.email == currentUser.emailId)
                    vaultDb.secrets().setSharingDirection(secretId, SharingDirection.UNSHARED)
                else
                    removeAccessToSecrets(listOf(secretId))
            }
        }
    }

    /**
     * Downloads every attached file and encrypts its JSON with secureKey into
     * fileInfo.encryptedFile, which shareWithThirdParty reads later. A null or empty file list
     * completes at once. The first failing request reports its error once. After a failure
     * completion is never signalled, because the failed file is never counted down.
     */
    fun downloadAndEncryptFiles(secret: Secret, secureKey: String, callback: OnCompleteListener, onErrorListener: OnErrorListener) {
        var error = false
        if (secret.filesInfo != null && secret.filesInfo!!.isNotEmpty()) {
            // All file requests are started at once. Completion fires only once every file has
            // finished encrypting.
            val remainingFiles = AtomicInteger(secret.filesInfo!!.size)
            for ((i, fileInfo) in secret.filesInfo!!.withIndex()) {
                val call = vaultApi.getFile(secret.secretId, fileInfo.fileId)
                call.enqueue(object : VaultCallback<FileDetails>(vaultErrorHandler) {
                    override fun onSuccess(data: FileDetails) {
                        val fileDetailsJson = data.toVaultApiJson()
                        keyHandle.cipherOperator.encrypt(fileDetailsJson, secureKey) { encryptedFileDetails ->
                            fileInfo.encryptedFile = encryptedFileDetails
                            // The last file to finish completes the whole download unless one failed
                            if (remainingFiles.decrementAndGet() == 0 && !error)
                                callback.onComplete()
                        }
                    }

                    override fun onError(exception: VaultResponseException) {
                        if (!error) {
                            error = true
                            onErrorListener.onError(exception)
                        }
                    }
                })
            }
        } else {
            callback.onComplete()
        }
    }

    fun getElaborateSecretSharingDetail(secretId: Long): LiveData<ApiResponse<ElaborateSecretSharingDetails>> {
        // Returns the API's detail unchanged, with no local database update.
        return vaultApi.getElaborateSecretSharingDetail(secretId).getDetail()
    }

    fun editSharingDetails(secretId: Long, editSharingBody: EditSharingBody): LiveData<ApiResponse<String>> {
        // Returns the server's success message, with no local database update.
        return vaultApi.editSharing(secretId, editSharingBody).getSuccessMessage()
    }

    fun markAsFavourite(
        secretId: Long,
        isFavourite: Boolean,
        onSuccessListener: OnSuccessListener? = null,
        onErrorListener: OnErrorListener? = null
    ) {
                // Online, the server is updated first, then the local flag, then the listener.
                // Offline favourite operations queued earlier are synced after that. Offline, the
                // operation is queued in offlineFavourites and applied locally at once, so the
                // listener reports success before the server knows.
                FavoritesOperation(secretId,isFavourite).let {
            if (appState.isAppOnline) {
                markAsFavourite(arrayListOf(it), {
                    markSecretAsFavourite(secretId,isFavourite)
                    onSuccessListener?.onSuccess()
                    syncOfflineFavourites()
                }, { error ->
                    onErrorListener?.onError(error)
                })

            } else {
                // Offline: queue the operation so it can be synced later
                Util.bgThread {
                    vaultDb.offlineFavourites().insert(it)
                    markSecretAsFavourite(secretId,isFavourite)
                    onSuccessListener?.onSuccess()
                }
            }
        }
    }

    fun syncOfflineFavourites(onSuccessListener: OnSuccessListener? = null,
                              onErrorListener: OnErrorListener? = null){
        // Sends all pending offline operations in one request. Only after success is the queue
        // cleared, on a background thread. An empty queue succeeds immediately and clears nothing
        // new.
        Util.bgThread{
            vaultDb.offlineFavourites().getAllPendingOfflineFavoutites().let {
                markAsFavourite(ArrayList(it),{
                    Util.bgThread {
                        vaultDb.offlineFavourites().clearAll()
                        onSuccessListener?.onSuccess()
                    }
                },{error ->
                    onErrorListener?.onError(error)
                })
            }
        }
    }

    private fun markAsFavourite(
        favOperationList: ArrayList<FavoritesOperation>,
        onSuccessListener: OnSuccessListener,
        onErrorListener: OnErrorListener
    ) {
        // An empty list succeeds without a request. A non-2xx HTTP response reports its status
        // message, and a transport failure reports the throwable's message, or "" when that is
        // null.
        if (favOperationList.isEmpty()) {
            onSuccessListener.onSuccess()
        } else {
            val favouritesBody = FavouritesBody(ArrayList(favOperationList))
            val call = vaultApi.updateFavourites(
                GsonUtil.getPrimaryGsonBuilder().create().toJson(favouritesBody)
            )
            call.enqueue(object : Callback<VaultResponse<JsonElement>> {
                override fun onResponse(
                    call: Call<VaultResponse<JsonElement>>,
                    response: Response<VaultResponse<JsonElement>>
                ) {
                    if (response.isSuccessful) {
                        onSuccessListener.onSuccess()
                    } else {
                        onErrorListener.onError(VaultResponseException(response.message()))
                    }
                }

                override fun onFailure(call: Call<VaultResponse<JsonElement>>, t: Throwable) {
                    onErrorListener.onError(VaultResponseException(t.message ?: ""))
                }
            })
        }
    }

            internal fun getSecrets(
        isAsc: Boolean,
        pageNum: Int,
        rowPerPage: Int,
        secretName: String?,
        filter: SecretFilter?,
        secretTypeId: Long?,
        chamberId: Long?
    ): Call<VaultResponse<List<Secret>>> {
               // Chooses the endpoint by filter. Every other filter passes its code, type and
               // chamber to the general listing.
               return if (filter == SecretFilter.TRASHED) {
            // Trashed secrets are fetched without type or chamber filters
            vaultApi.getTrashedSecrets(
                isAsc,
                pageNum,
                rowPerPage,
                secretName)
        } else {
                    vaultApi.getSecrets(
                        isAsc,
                        pageNum,
                        rowPerPage,
                        secretName,
                        filter?.code,
                        secretTypeId,
                        chamberId
                    )
                }
    }

            fun prepareSecretForThirdPartySharing(
        secretId: Long,
        onSuccess: (OutsiderSharingViewModel.ShareParams) -> Unit,
        onError: (VaultResponseException) -> Unit
    ) {
        // Reads the secret synchronously on the calling thread. Passkey secrets are rejected with
        // a generic error before any key work starts.
        val secretWithColumnInfo: SecretWithColumnInfoInternal= vaultDb.secrets().secretWithColumnInfo(secretId)

        // Passkeys can't be shared outside the vault
        if (secretWithColumnInfo.getSecret(zuid, true).secretTypeId == secretTypeProvider.passkeyId) {
            onError(VaultResponseException(context.getString(R.string.error_unknown_problem_try_again_later)))
            d { "Passkeys can't be shared outside the vault" }
            return
        }

        Util.uiThread {
            // The salt comes from the server and the sharing password is generated locally. The
            // secure key is derived from both with 1000 iterations, and the secret is re-encrypted
            // under that key as a one-time outsider key. ShareParams carries the re-encrypted
            // secret, the key, the password, the salt and the iteration count.
            PasswordGenerator.generateSalt(vaultApi, vaultErrorHandler, onError) { keySalt ->
                val sharingKey = PasswordGenerator().generateOutsiderSharingPassword()
                val iterations = 1000L
                keyHandle.cipherOperator.getSecureKey(
                    sharingKey,
                    keySalt,
                    iterations
                ) { secureKey ->
                    secretWithColumnInfo.reEncrypt(
                        this@SecretProvider,
                        secureKey!!,
                        CipherKeyType.OUTSIDER_SHARING_ONE_TIME_KEY,
                        { reEncryptedSecret ->
                            if (reEncryptedSecret == null) {
                                onError(VaultResponseException(context.getString(R.string.error_unknown_problem_try_again_later)))
                            } else {
                                onSuccess(
                                    OutsiderSharingViewModel.ShareParams(
                                        reEncryptedSecret,
                                        secureKey,
                                        sharingKey,
                                        keySalt,
                                        iterations
                                    )
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    suspend fun getPasskeyCount(): Int {
        return withContext(Dispatchers.IO) {
            vaultDb.passkeys().getPasskeyCount()
        }
    }

    suspend fun getAutoFillableSecretsCount(): Int {
        val secretTypeIdsThatCanBeAutoFilled = listOf(secretTypeProvider.webSecretId)
        return withContext(Dispatchers.IO) {
            vaultDb.secrets().getSecretsCountByTypeIds(secretTypeIdsThatCanBeAutoFilled)
        }
    }

    suspend fun getPasskey(credId: String): Passkey? {
        // Returns null when no secret has this credential id. Decryption runs on the main
        // dispatcher.
        val secretPlus = withContext(Dispatchers.IO) {
            vaultDb.secrets().getSecretWithFieldInfoByCredId(credId)
        } ?: return null
        return withContext(Dispatchers.Main) {
            secretPlus.getPasskeyFromSecret(this@SecretProvider)
        }
    }


    suspend fun fetchAndCachePasskeyMetadataDiffered(): PasskeyCacheStatus {
        // Offline, or on a fetch error, both flags are false. On success, the cached flag reports
        // whether the vault is open, since caching needs it.
        if (!Util.isAppOnline()) {
            return PasskeyCacheStatus(false, false)
        }
        return try {
            preFetchPasskeysForAutofill()
            PasskeyCacheStatus(true, sessionManager.isVaultOpenForAccess())
        } catch (_: VaultResponseException) {
            PasskeyCacheStatus(false, false)
        }
    }

    companion object {
        var recentlyCachedSecrets: MutableSet<String> = mutableSetOf()
        var recentlyCachedFile: MutableSet<String> = mutableSetOf()
        var cachedPasskeyBoolean = mutableMapOf<String, MutableMap<String, Boolean>>()

        /**
         * Orders secrets in three tiers. First come secrets with a URL whose root equals the
         * target's root, then secrets with a URL of the same top private domain, then the rest.
         * Ties, and every comparison when the URL is null, fall back to a case-sensitive name
         * comparison. Example: A has the exact root, B has only the same domain, C has neither,
         * giving the order A, B, C.
         */
        fun getComparatorPrioritizingUrl(urlToPrioritize: URL?): Comparator<in SecretInfo> {
            val baseUrlToPrioritize = urlToPrioritize?.rootUrl
            val mustPrioritizeUrl = urlToPrioritize != null
            return Comparator { secret1, secret2 ->

                if (secret1 == null || secret2 == null) {
                    return@Comparator when {
                        secret1 != null -> -1
                        secret2 != null -> 0
                        else -> 1
                    }
                }

                if (!mustPrioritizeUrl) {
                    return@Comparator secret1.name.compareTo(secret2.name)
                }

                val secret1HasUrlToPrioritize =
                    secret1.urls?.firstOrNull { it.rootUrl?.equals(baseUrlToPrioritize) == true } != null
                val secret2HasUrlToPrioritize =
                    secret2.urls?.firstOrNull { it.rootUrl?.equals(baseUrlToPrioritize) == true } != null
                val secret1HasUrlOfSameTopPrivateDomain =
                    secret1.urls.hasUrlOfSameTopPrivateDomain(urlToPrioritize)
                val secret2HasUrlOfSameTopPrivateDomain =
                    secret2.urls.hasUrlOfSameTopPrivateDomain(urlToPrioritize)

                if (secret1HasUrlToPrioritize && !secret2HasUrlToPrioritize) {
                    return@Comparator -1
                } else if (!secret1HasUrlToPrioritize && secret2HasUrlToPrioritize) {
                    return@Comparator 1
                }

                if (secret1HasUrlOfSameTopPrivateDomain && !secret2HasUrlOfSameTopPrivateDomain) {
                    -1
                } else if (!secret1HasUrlOfSameTopPrivateDomain && secret2HasUrlOfSameTopPrivateDomain) {
                    1
                } else {
                    secret1.name.compareTo(secret2.name)
                }
            }
        }

        /**
         * A null node reports false immediately. Otherwise up to maxRetries attempts are made.
         * After the final outcome, whether success or failure, the node's focus is cleared.
         */
        internal fun performAccessibilityAutofillWithRetires(
            context: Context,
            accessibilityNodeInfo: AccessibilityNodeInfo?,
            secretField: SecretField,
            maxRetries: Int,
            onFinished: ValueCallback<Boolean>
        ) {
            if (accessibilityNodeInfo == null) {
                onFinished.onReceiveValue(false)
                return
            }

            tryAutofill(
                context,
                accessibilityNodeInfo,
                secretField,
                1,
                maxRetries,
                ValueCallback {
                    onFinished.onReceiveValue(it)
                    accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLEAR_FOCUS)
                }
            )
        }

        /**
         * Attempts are numbered from 1, so maxRetries 3 means at most three tries, spaced 100 ms
         * apart. A maxRetries of 0 or 1 still allows one try. The no-argument Handler binds to the
         * calling thread's Looper, so retries must be started on a thread that has one.
         */
        private fun tryAutofill(
            context: Context,
            accessibilityNodeInfo: AccessibilityNodeInfo,
            secretField: SecretField,
            currentAttempt: Int,
            maxRetries: Int,
            onFinished: ValueCallback<Boolean>
        ) {
            performAccessibilityAutofill(
                context,
                accessibilityNodeInfo,
                secretField,
                ValueCallback { success ->
                    if (success) {
                        d { "Autofill succeeded in attempt $currentAttempt" }
                        onFinished.onReceiveValue(true)
                    } else if (currentAttempt >= maxRetries) {
                        onFinished.onReceiveValue(false)
                    } else {
                        // Retry after a short delay until maxRetries is reached
                        Handler().postDelayed({
                            tryAutofill(
                                context, accessibilityNodeInfo, secretField,
                                currentAttempt + 1, maxRetries, onFinished
                            )
                        }, 100)
                    }
                }
            )
        }

        /**
         * Focuses the node, then sets its text to the field's decrypted value, or to "" when it is
         * not decrypted. The value must be decrypted beforehand. The boolean returned by
         * ACTION_SET_TEXT is passed straight on.
         */
        internal fun performAccessibilityAutofill(
            context: Context,
            editTextNodeToAutofill: AccessibilityNodeInfo,
            secretField: SecretField,
            onFinished: ValueCallback<Boolean>
        ) {
            val arguments = Bundle()
            editTextNodeToAutofill.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS)
            arguments.putCharSequence(
                AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                secretField.secureData?.decryptedData ?: ""
            )
            val result = editTextNodeToAutofill.performAction(
                AccessibilityNodeInfo.ACTION_SET_TEXT,
                arguments
            )
            onFinished.onReceiveValue(result)
        }
    }

    suspend fun addPasskey(
        passwordName: String,
        passkey: Passkey,
        classification: Classification
    ): Result<String> {
        // The name is trimmed and newlines become spaces. For example, " My key\nwork " becomes
        // "My key work". The passkey is shareable only on a sharing-enabled plan, with sharing
        // configured, and when classified ENTERPRISE.
        val secret = Secret(
            name = passwordName.trim().replace("\n", " "),
            urls = null,
            classification = classification,
            isShareable =
                currentUser.isSharingEnabledPlan &&
                        currentUser.isSharingConfigurationCompleted &&
                        classification == Classification.ENTERPRISE,
            secretTypeId = secretTypeProvider.passkeyId
        )
        secret.zuid = zuid
        secret.passkey = passkey

        // The secret, including its passkey, is encrypted with keyHandle before it is serialised,
        // so the request body holds only encrypted values.
        secret.encrypt(keyHandle)
        val addSecretBody = AddSecretBody(secret, null)
        val requestBody = GsonUtil.getPrimaryGsonBuilder().create().toJson(addSecretBody)
        val responseLive = vaultApi.addSecretLive(requestBody).map(
            transformation = { addedSecret: Secret? -> addedSecret!!.secretId.toString() }
        )
        // The app's own refresh: the new passkey is in passkey_table for the next sign-in request
        return responseLive.observerSuspended { it.data }.also { if (it.isSuccess) fetchAndCachePasskeyMetadataDiffered() }
    }

    suspend fun updatePasskey(secretId: Long, passkey: Passkey): Result<String> {
        // Loads the stored secret on Default and turns it into a Secret without decrypting it,
        // then replaces the passkey, re-applies the secure data properties, and encrypts it again.
        val secretToUpdate = withContext(Dispatchers.Default) {
            vaultDb.secrets().secretWithColumnInfoSuspend(secretId).getSecret(zuid, false)
        }

        // Evaluated before the new passkey is assigned. It records whether the stored secret
        // already had passkey data, and EditedSecret.fromSecret receives that value.
        val isSecretInDb = secretToUpdate.passkey != null
        secretToUpdate.passkey = passkey

        secretToUpdate.setSecureDataProperties(secretToUpdate.zuid, false)
        secretToUpdate.encrypt(keyHandle)

        val editedSecret =
            EditedSecret.fromSecret(secretToUpdate, false, isSecretInDb, HashSet(), false)
        val requestBody = GsonUtil.getPrimaryGsonBuilder().create().toJson(editedSecret)
        val responseLive = vaultApi.updateSecretLive(secretId, requestBody).map(
            transformation = { updatedSecret: Secret? -> updatedSecret!!.secretId.toString() }
        )
        return responseLive.observerSuspended { it.data }
    }

    fun isPasskeyMetadataRecentlyFetched(
        timeDelay: Long = 45000,
    ): Boolean {
        // True when the last complete passkey fetch is younger than timeDelay milliseconds. For
        // example, a fetch 30,000 ms ago gives true with the default of 45,000, and one 60,000 ms
        // ago gives false.
        return System.currentTimeMillis() - dbStatePref.passkeysFetchTime < timeDelay
    }

    fun isPasskeyMetadataCached(): Boolean {
        // True only when the cache was written after the most recent complete fetch. A new fetch
        // therefore marks the cache as outdated until it is written again.
        return dbStatePref.passkeysCacheTime > dbStatePref.passkeysFetchTime
    }

    private var secretDao: SecretDao?=null

    protected open var referenceMap: HashSet<String>? = null

    protected open var cachedSecrets: HashMap<String, HashSet<IZSecret>?> = hashMapOf()

    protected var recentlyFetchedEndpoints: Map<String, Long> = mutableMapOf()

    private var failedEndpoints: MutableSet<String> = mutableSetOf()

    /**
     * Value semantics over the two flags: equal flags mean equal objects and equal hash codes.
     */
    class PasskeyCacheStatus(
        val isRecentlyFetched: Boolean,
        val isRecentlyCached: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PasskeyCacheStatus) return false

            if (isRecentlyFetched != other.isRecentlyFetched) return false
            if (isRecentlyCached != other.isRecentlyCached) return false

            return true
        }

        override fun hashCode(): Int {
            var result = isRecentlyFetched.hashCode()
            result = 31 * result + isRecentlyCached.hashCode()
            return result
        }

        override fun toString(): String {
            return "PasskeyCacheStatus(isRecentlyFetched=$isRecentlyFetched, isRecentlyCached=$isRecentlyCached)"
        }
    }
    /**
     * Mutable query description consumed by getQueryBuilderToFetchMatchingSecretsId. orderBy is
     * inserted verbatim into ORDER BY, and limit is used only when non-negative.
     * getQueryBuilderToFetchMatchingSecretsId writes isMatchSubdomain while building the query.
     */
    class SecretAttributesInDb(
        var isSearch: Boolean = false,
        var searchSecretName: String?=null,
        var searchInRootUrl: String?=null,
        var searchUrl: URL?=null,
        var hasPasskey: Boolean?=null,
        var rpId: String?=null,
        var isMatchSubdomain: Boolean = false,
        var isFavourite: Boolean = false,
        var isMostUsed: Boolean = false,
        var isRecentlyUsed: Boolean = false,
        var isRequireCheckedOutIfAccessControlEnabled: Boolean = false,
        var classification: Classification?=null,
        var filterAllSharedSecrets: Boolean = false,
        var sharingDirection: SharingDirection?=null,
        var minAccessLevel: AccessLevel?=null,
        var ownerId: Long?=null,
        var orderBy: String = "secretName COLLATE NOCASE",
        var isAscending: Boolean = true,
        var isOnline: Boolean = true,
        var isFilterMappedFreshFetch: Boolean = true,
        var isTrashed: Boolean = false,
        var secretTypeId: Long?=null,
        var chamberId: Long?=null,
        var credentialIds: HashSet<String>?=null,
        var limit: Int?=null
    ) {
        /**
         * Compares every constructor field, so two descriptions are equal only when they produce
         * the same query.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SecretAttributesInDb) return false

            return isSearch == other.isSearch &&
                isMatchSubdomain == other.isMatchSubdomain &&
                    isFavourite == other.isFavourite &&
                    isMostUsed == other.isMostUsed &&
                    isRecentlyUsed == other.isRecentlyUsed &&
                    isRequireCheckedOutIfAccessControlEnabled == other.isRequireCheckedOutIfAccessControlEnabled &&
                    filterAllSharedSecrets == other.filterAllSharedSecrets &&
                    isAscending == other.isAscending &&
                    isOnline == other.isOnline &&
                    isFilterMappedFreshFetch == other.isFilterMappedFreshFetch &&
                    isTrashed == other.isTrashed &&
                    searchSecretName == other.searchSecretName &&
                    searchInRootUrl == other.searchInRootUrl &&
                    searchUrl == other.searchUrl &&
                    hasPasskey == other.hasPasskey &&
                    rpId == other.rpId &&
                    classification == other.classification &&
                    sharingDirection == other.sharingDirection &&
                    minAccessLevel == other.minAccessLevel &&
                    ownerId == other.ownerId &&
                    orderBy == other.orderBy &&
                    secretTypeId == other.secretTypeId &&
                    chamberId == other.chamberId &&
                    credentialIds == other.credentialIds &&
                    limit == other.limit
        }

        override fun hashCode(): Int {
            var result = isSearch.hashCode()
            result = 31 * result + (searchSecretName?.hashCode() ?: 0)
            result = 31 * result + (searchInRootUrl?.hashCode() ?: 0)
            result = 31 * result + (searchUrl?.hashCode() ?: 0)
            result = 31 * result + (hasPasskey?.hashCode() ?: 0)
            result = 31 * result + (rpId?.hashCode() ?: 0)
            result = 31 * result + isMatchSubdomain.hashCode()
            result = 31 * result + isFavourite.hashCode()
            result = 31 * result + isMostUsed.hashCode()
            result = 31 * result + isRecentlyUsed.hashCode()
            result = 31 * result + isRequireCheckedOutIfAccessControlEnabled.hashCode()
            result = 31 * result + (classification?.hashCode() ?: 0)
            result = 31 * result + filterAllSharedSecrets.hashCode()
            result = 31 * result + (sharingDirection?.hashCode() ?: 0)
            result = 31 * result + (minAccessLevel?.hashCode() ?: 0)
            result = 31 * result + (ownerId?.hashCode() ?: 0)
            result = 31 * result + orderBy.hashCode()
            result = 31 * result + isAscending.hashCode()
            result = 31 * result + isOnline.hashCode()
            result = 31 * result + isFilterMappedFreshFetch.hashCode()
            result = 31 * result + isTrashed.hashCode()
            result = 31 * result + (secretTypeId?.hashCode() ?: 0)
            result = 31 * result + (chamberId?.hashCode() ?: 0)
            result = 31 * result + (credentialIds?.hashCode() ?: 0)
            result = 31 * result + (limit?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SecretAttributesInDb(isSearch=$isSearch, searchSecretName=$searchSecretName, searchInRootUrl=$searchInRootUrl, searchUrl=$searchUrl, hasPasskey=$hasPasskey, rpId=$rpId, isMatchSubdomain=$isMatchSubdomain, isFavourite=$isFavourite, isMostUsed=$isMostUsed, isRecentlyUsed=$isRecentlyUsed, isRequireCheckedOutIfAccessControlEnabled=$isRequireCheckedOutIfAccessControlEnabled, classification=$classification, filterAllSharedSecrets=$filterAllSharedSecrets, sharingDirection=$sharingDirection, minAccessLevel=$minAccessLevel, ownerId=$ownerId, orderBy=$orderBy, isAscending=$isAscending, isOnline=$isOnline, isFilterMappedFreshFetch=$isFilterMappedFreshFetch, isTrashed=$isTrashed, secretTypeId=$secretTypeId, chamberId=$chamberId, credentialIds=$credentialIds, limit=$limit)"
        }
    }
}

/**
 * Groups the flat rows by field name into one entry per field, taking the ids from the group's
 * first row and the time and value from every row. Results are appended to the given list, which
 * is then passed through nullIfEmpty. For example, three rows for "password" and one for
 * "username" produce two entries.
 */
internal fun Iterable<HistoricSecretDatum>.toSecretFieldsHistoricValues(
    historicSecretData: ArrayList<SecretFieldHistoricValues> = arrayListOf()
): ArrayList<SecretFieldHistoricValues>? {
    groupBy { it.fieldName }
        .forEach { (_, values) ->
            val value = values.first()
            historicSecretData.add(
                SecretFieldHistoricValues(
                    value.fieldHistoryId,
                    value.secretId,
                    value.fieldName,
                    ArrayList(values.map { HistoricValue(it.timeStamp, it.secureData) })
                )
            )
        }
    return historicSecretData.nullIfEmpty()
}

/**
 * Applies the per-secret clean-up to every secret in the batch.
 */
private fun Collection<Secret>.setRedundantEmptyPlainTextsInApiResponseToNull() = forEach { it.setRedundantEmptyPlainTextsInApiResponseToNull() }

/**
 * Each item uses its own isShareable flag, so a mixed batch gets mixed key types.
 */
internal fun List<SecretValues<*>>.setSecureDataCipherKeyType() = forEach { it.setSecureDataCipherKeyType(it.isShareable) }

/**
 * Flattens per-field history into one row per historic value, stamped with the secret's
 * lastModifiedTime so obsolete-row clean-up can tell versions apart. The rows are appended to the
 * given list, and that same list is returned.
 */
internal fun Iterable<SecretFieldHistoricValues>.toHistoricSecretData(
    lastModifiedTime: Long,
    historicSecretData: ArrayList<HistoricSecretDatum>
): ArrayList<HistoricSecretDatum> {
    forEach { fieldValues ->
        fieldValues.historicValues.forEach { historicValue ->
            historicSecretData.add(
                HistoricSecretDatum(
                    fieldValues.fieldHistoryId,
                    fieldValues.fieldName,
                    fieldValues.secretId,
                    historicValue.timeStamp,
                    historicValue.secureData,
                    lastModifiedTime
                )
            )
        }
    }
    return historicSecretData
}

/**
 * When an encrypted description is present, the plain description becomes null; otherwise it
 * becomes its value or "". An empty encrypted description becomes null. URL lists emptied by the
 * clean-up become null. For example, an encrypted description of "" with plain null ends as plain
 * "" and encrypted null.
 */
internal fun Secret.setRedundantEmptyPlainTextsInApiResponseToNull() {
    secretDescription =
        if (encryptedDescription?.encryptedData?.isNotEmpty() == true)
            null
        else
            secretDescription.orEmpty()

    if (encryptedDescription?.encryptedData?.isNotEmpty() != true)
        encryptedDescription = null

    urls?.removeEmptyUrls()
    if (urls.isNullOrEmpty()) urls = null

    encryptedUrls?.removeAll { it.encryptedData.isEmpty() }
    if (encryptedUrls.isNullOrEmpty()) encryptedUrls = null
}

/**
 * Sets the cipher key type, then decrypts every secure datum except the private key. onComplete
 * runs once keyHandle reports its queued cipher operations finished.
 */
internal fun EncryptedPasskeyData.decryptMetadata(keyHandle: KeyHandle, isShareable: Boolean, onComplete: EncryptedPasskeyData.() -> Unit) {
    setSecureDataCipherKeyType(isShareable)
    // the private key is left encrypted
    this.forEachSecureData({ it != this.privateKey }) {
        it.decrypt(keyHandle)
    }
    keyHandle.onPendingQueuedCipherOperationsComplete { this.onComplete() }
}

/**
 * Every secure datum of the values gets the same key type, derived from isShareable.
 */
internal fun SecretValues<*>.setSecureDataCipherKeyType(isShareable: Boolean) {
    forEachSecureData { it.cipherKeyType = CipherKeyType.fromIsSharable(isShareable) }
}

internal fun IPasskeyData.setSecureDataCipherKeyType(isShareable: Boolean) {
    forEachSecureData { it.cipherKeyType = CipherKeyType.fromIsSharable(isShareable) }
}

/**
 * Delegates to FileDataProvider, which stores icons and sets logo identifiers on the given
 * secrets.
 */
private fun Collection<Secret>.setUserAddedLogos(fileDataProvider: FileDataProvider) = fileDataProvider.insertSecretIconsAndSetLogoIdentifier(this)

// Decrypts the stored secret with its passkey and hands back the passkey, or null when the secret
// has none.
private suspend fun SecretWithColumnInfoInternal.getPasskeyFromSecret(secretProvider: SecretProvider): Passkey? = suspendCoroutine { continuation ->
    decrypt(secretProvider, true, true, false) { secret, _ ->
        continuation.resume(secret.passkey)
    }
}
