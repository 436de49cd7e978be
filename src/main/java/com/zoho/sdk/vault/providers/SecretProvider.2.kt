package com.zoho.sdk.vault.providers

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
import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.db.SecretTag
import com.zoho.sdk.vault.db.SecretUrl
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.db.isUserNameField
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.accessLevel
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.decryptAll
import com.zoho.sdk.vault.extensions.getRootUrl
import com.zoho.sdk.vault.extensions.hasAccess
import com.zoho.sdk.vault.extensions.setAccessExpiryTime
import com.zoho.sdk.vault.extensions.v
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SecureData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class SecretProvider(
    private val currentUser: CurrentUser,
    private val fileDataProvider: FileDataProvider,
    private val licenseManager: LicenseManager,
) {

    internal fun insertSecrets(secrets: List<Secret>, secretAttributes: SecretAttributes?, isApiResponse: Boolean = false, hasMoreSecrets: Boolean = false, isRefresh: Boolean = false, isHasLogoInfo: Boolean = false, associatedChamberIds: Collection<Long>? = null) {
        secrets.setAccessExpiryTime()
        if (isApiResponse) secrets.setRedundantEmptyPlainTextsInApiResponseToNull()
        if (isHasLogoInfo) {
            secrets.setUserAddedLogos(fileDataProvider)
        }
        secrets.setSecureDataCipherKeyType()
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
                        // The retry runs with the same arguments. If the sharing configuration is
                        // still not complete afterwards, it can re-fetch and retry again.
                        return@runBlocking insertSecrets(secrets, secretAttributes, isApiResponse, hasMoreSecrets, isRefresh, isHasLogoInfo, associatedChamberIds)
                    } else {
                        throw IllegalStateException("attempting to insert enterprise secret before setting up enterprise key, Key re-fetch too failed")
                    }
                }
                // The retried call has already done the whole insert, so this call must stop here
                // and not insert the same secrets a second time.
                return
            }
        }
        // A page of fewer than 100 secrets is treated as the last page, so a last page of exactly
        // 100 still counts as paginated. With no secretAttributes this is always false.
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

        for (secret in secrets) {
            freshSecretsEntries.add(FreshSecretsEntry(secret.secretId))
        }
        // Plain fetches mark the current filter as fresh. Searches and chamber fetches mark their
        // own fresh tables instead, and a chamber search marks both.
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
        // The fresh entries are added again for each associated chamber, so the same secret id can
        // appear more than once in chamberFreshSecretsEntries.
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
        if (secretFilter == SecretFilter.MOST_USED) {
            // Each secret gets the previous timestamp plus one, so the order in the response is
            // kept. For example, three secrets at time T get T, T+1 and T+2.
            var mostUsedTimeStamp = System.currentTimeMillis()
            for (secret in secrets) {
                mostUsedSecretsEntries.add(MostUsedSecretsEntry(secret.secretId, mostUsedTimeStamp))
                mostUsedTimeStamp++
            }
        }
        if (secretFilter == SecretFilter.RECENTLY_USED) {
            // Numbering starts from the oldest stored recent timestamp, or from the current time
            // if none is stored, and counts up by one per secret.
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
            SecretWithColumnInfoInternal.setSecureDataProperties(secret, zuid, false)
            // A name is cached even when empty if it came from the API. This lets an empty server
            // name overwrite one already stored, while empty names from other sources are skipped.
            if (secret.name.isNotEmpty() || isApiResponse) passwordNameEntries.add(PasswordNameCache(secret.secretId, secret.name, secret.lastModifiedTime))
            secret.secretDescription?.let {
                passwordDescriptionEntries.add(PasswordDescriptionCache(secret.secretId, it, secret.lastModifiedTime))
            }
            val rawUrls = secret.urls
            if (rawUrls != null) {
                for ((index, url) in rawUrls.withIndex()) {
                    // Falls back to the full URL when no root can be derived, so every URL still
                    // gets an entry. The index keeps the original order of the URLs.
                    val rootUrl = url.getRootUrl() ?: url
                    passwordUrlEntriesList.add(SecretUrl(secret.secretId, index, rootUrl, url, secret.lastModifiedTime))
                }
            }
            secret.tags?.value?.let { secretTags ->
                for (value in secretTags) {
                    passwordTagEntries.add(SecretTag(secret.secretId, value, secret.lastModifiedTime))
                }
            }
            for (columnName in secret.secretHash.keys) {
                // This cast assumes every value in secretHash is SecureData. Any other type throws
                // ClassCastException and aborts the insert before the transaction starts.
                val secureData = secret.secretHash[columnName]!! as SecureData
                secretDatum.add(SecretDatum(secret.secretId, columnName, secureData, secret.lastModifiedTime))
            }
            secret.secretHistory?.let {
                toHistoricSecretData(it, secret.lastModifiedTime, historicSecretDatum)
            }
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
            // Set only while the flag is still null or true, so once a secret sets it false, later
            // secrets cannot set it back to true. It is taken from the last qualifying secret: a
            // personal secret, or any secret when this is neither a search nor a paginated page
            // other than the last.
            if (chamberID != null && isChamberWithPrivate != false && (secret.classification == Classification.PERSONAL || !isSearch && isNoPaginatedFetchOrLastPage)) {
                isChamberWithPrivate = secret.classification == Classification.ENTERPRISE
            }
        }
        // All rows are written in one transaction. The chamber flag is passed as a lambda so it is
        // read with its final value after the loop.
        vaultDb.runInTransaction(
            insertSecretsTransaction(
                isRefresh = isRefresh,
                isSearch = isSearch,
                chamberID = chamberID,
                secretProvider = this,
                secrets = secrets,
                freshSecretsEntries = freshSecretsEntries,
                searchFreshSecretsEntries = searchFreshSecretsEntries,
                chamberFreshSecretsEntries = chamberFreshSecretsEntries,
                chamberSecretMappingEntries = chamberSecretMappingEntries,
                currentFilterFreshSecretsEntries = currentFilterFreshSecretsEntries,
                mostUsedSecretsEntries = mostUsedSecretsEntries,
                recentlyUsedSecretEntries = recentlyUsedSecretEntries,
                passwordNameEntries = passwordNameEntries,
                passwordDescriptionEntries = passwordDescriptionEntries,
                passwordUrlEntriesList = passwordUrlEntriesList,
                passwordTagEntries = passwordTagEntries,
                secretDatum = secretDatum,
                historicSecretDatum = historicSecretDatum,
                passwordCustomColumnFields = passwordCustomColumnFields,
                passwordFilesInfoEntries = passwordFilesInfoEntries,
                hasMoreSecrets = hasMoreSecrets,
                secretAttributes = secretAttributes,
                chamberWithPrivateSecretsFlag = { isChamberWithPrivate },
            ),
        )
        // The passkey fetch time is recorded only once the final page is stored, or when the fetch
        // was not paginated.
        if (secretAttributes?.secretFilter == SecretFilter.PASSKEY && (!hasMoreSecrets || secretAttributes.isNoPagination)) dbStatePref.passkeysFetchTime = System.currentTimeMillis()
        // Metadata caching runs in the background after the insert returns, and only while the
        // vault is open for access.
        CoroutineScope(Dispatchers.Default).launch {
            if (sessionManager.isVaultOpenForAccess) {
                cacheNecessaryPasswordMetaData()
            }
        }
        val noAccessPasswordsList = ArrayList<Long>()
        // Files are deleted for secrets with no access and also for one-click secrets, since only
        // full access keeps their files.
        secrets.filter {
            !(it.hasAccess && it.accessLevel != AccessLevel.ONE_CLICK)
        }.forEach {
            noAccessPasswordsList.add(it.secretId)
        }
        deleteFilesOfPassword(noAccessPasswordsList)
        fileDataProvider.deleteObsoleteOfflineFiles(secrets)
    }

    private suspend fun decryptUserNames(secrets: List<Secret>) {
        // Secrets with a passkey are skipped. For the others, only the first username field of
        // each secret is decrypted, and secrets without one are left out.
        val usernameSecureDatum = secrets.asSequence().filter { it.passkey == null }.mapNotNull { it.secretFields?.firstOrNull { secretField -> secretField.isUserNameField }?.secureData }.toList()
        usernameSecureDatum.decryptAll(keyHandle)
    }


}
