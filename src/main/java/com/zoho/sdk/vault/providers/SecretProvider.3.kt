package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.extensions.debugLog
import com.zoho.sdk.vault.extensions.processInBatch
import com.zoho.sdk.vault.extensions.upsetNoTransaction
import com.zoho.sdk.vault.extensions.v
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.ReEncryptedSecretValues
import com.zoho.sdk.vault.model.SecretAttributes
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class SecretProvider(
    private val licenseManager: LicenseManager,
    private val fileDataProvider: FileDataProvider,
    private val currentUser: CurrentUser,
) {

    fun getCleanSecretName(matchingSecretNames: List<String>, recommendedPasswordName: String): String {
        // Suffixing applies only when the user may not reuse a password name; otherwise the
        // recommended name is returned unchanged, even if it is taken.
        if (matchingSecretNames.isNotEmpty() && !currentUser.isAllowSamePasswordName) {
            // The taken-name check ignores case, but the suffix search below on line 33 uses exact
            // matches, so "A_1" does not block "a_1".
            if (matchingSecretNames.firstOrNull { it.equals(recommendedPasswordName, true) } == null) {
                return recommendedPasswordName
            }
            // Name is taken: look for the first free "_<n>" suffix
            val max = matchingSecretNames.size
            var index = 1
            while (matchingSecretNames.contains("${recommendedPasswordName}_$index")) {
                // When every suffix from 1 up to the list size is taken, the unsuffixed name is
                // returned even though it already exists; e.g. names ["a", "a_1"] with "a" gives
                // index 1 == max 2? No: max is 2, so "a_2" is returned.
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
     * Stores the re-encrypted values for each secret and replaces its data, history, custom fields
     * and file info in one transaction.
     */
    internal fun updateReEncryptedSecrets(reEncryptedSecretValues: List<ReEncryptedSecretValues>) {
        setSecureDataCipherKeyType(reEncryptedSecretValues)
        // A shareable secret arriving before sharing is configured triggers a vault recall. The
        // rows are still written afterwards.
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
        val historicSecretData = ArrayList<Any>()
        val customColumnFields = ArrayList<CustomColumnField>()
        val fileInfoEntries = ArrayList<FileInfo>()

        reEncryptedSecretValues.forEach { reEncryptedDatum ->

            reEncryptedDatum.secretHash.keys.forEach { key ->
                secretData += SecretDatum(
                    reEncryptedDatum.secretId,
                    key,
                    reEncryptedDatum.secretHash[key],
                    reEncryptedDatum.lastModifiedTime
                )
            }

            // History rows are appended into historicSecretData by the callee rather than
            // returned.
            reEncryptedDatum.secretHistory?.let {
                it.toHistoricSecretData(
                    reEncryptedDatum.lastModifiedTime,
                    historicSecretData
                )
            }

            reEncryptedDatum.customData?.fields?.forEachIndexed { index, customColumnField ->
                customColumnField.secretId = reEncryptedDatum.secretId
                customColumnField.lastModifiedTime = reEncryptedDatum.lastModifiedTime
                // The position in the server's field list is kept as columnIndex, so reordering
                // the list changes the stored order.
                customColumnField.columnIndex = index
                customColumnFields += customColumnField
            }

            reEncryptedDatum.filesInfo?.forEach { fileInfo ->
                fileInfo.secretId = reEncryptedDatum.secretId
                fileInfo.lastModifiedTime = reEncryptedDatum.lastModifiedTime
                fileInfoEntries += fileInfo
            }

        }

        // Recently used name-cache rows are cleared before the new metadata is written. All writes
        // commit together or not at all.
        vaultDb.runInTransaction {
            // Ids are deleted in batches, which keeps each delete statement's parameter list
            // bounded for large re-encryption sets.
            secretIdsReEncrypted.processInBatch { secretIds ->
                vaultDb.passwordNameCache().deleteRecentlyUsedData(secretIds)
            }
            vaultDb.secrets().insertAllReEncryptedMetaData(reEncryptedSecretValues)
            vaultDb.secretData().insertAll(secretData)
            vaultDb.historicSecretData().insertAll(historicSecretData)
            vaultDb.customColumnField().insertAll(customColumnFields)
            vaultDb.fileInfo().insertAll(fileInfoEntries)
        }
        // This runs after the transaction, so offline files are pruned against rows that are
        // already committed.
        fileDataProvider.deleteObsoleteOfflineFiles(reEncryptedSecretValues)

    }

    /**
     * Expects to run inside a caller's transaction, since every write uses the no-transaction
     * upsert.
     */
    private fun insertSecrets(
        secretProvider: SecretProvider,
        clearFreshEntries: Boolean,
        isSearch: Boolean,
        chamberId: Long?,
        secrets: List<Any>,
        freshSecretsEntry: ArrayList<Any>,
        searchFreshSecretsEntry: ArrayList<Any>,
        chamberFreshSecretsEntry: ArrayList<Any>,
        chamberMapping: ArrayList<Any>,
        currentFilterFreshSecretsEntry: ArrayList<Any>,
        mostUsedMapping: ArrayList<Any>,
        recentlyUsedMapping: ArrayList<Any>,
        passwordNameCacheList: ArrayList<Any>,
        passwordDescriptionCacheList: ArrayList<Any>,
        secretUrls: ArrayList<Any>,
        secretTags: ArrayList<Any>,
        secretData: ArrayList<Any>,
        historicSecretData: ArrayList<Any>,
        customColumnFields: ArrayList<Any>,
        fileInfoEntries: ArrayList<Any>,
        skipCleanUp: Boolean,
        attributes: SecretAttributes?,
        updatedChamberSharebilityStatus: Ref.ObjectRef<Boolean?>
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
        // Upserts come before the deleteObsoleteEntries calls, so rows just written are never
        // treated as obsolete.
        secretProvider.vaultDb.secrets().upsetNoTransaction(secrets)
        secretProvider.vaultDb.freshSecretsEntry().upsetNoTransaction(freshSecretsEntry)
        secretProvider.vaultDb.searchFreshSecretsEntry().upsetNoTransaction(searchFreshSecretsEntry)
        secretProvider.vaultDb.chamberFreshSecretsEntry().upsetNoTransaction(chamberFreshSecretsEntry)
        secretProvider.vaultDb.chamberSecretMapping().upsetNoTransaction(chamberMapping)
        // currentFilterFreshSecretsEntry uses insertAll rather than upsert because its rows were
        // cleared above when clearFreshEntries is set.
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
        secretProvider.vaultDb.passwordNameCache().deleteObsoleteEntries()
        secretProvider.vaultDb.passwordDescriptionCache().deleteObsoleteEntries()
        secretProvider.vaultDb.secretUrls().deleteObsoleteEntries()
        secretProvider.vaultDb.secretTags().deleteObsoleteEntries()
        secretProvider.vaultDb.secretData().deleteObsoleteEntries()
        secretProvider.vaultDb.historicSecretData().deleteObsoleteEntries()
        secretProvider.vaultDb.customColumnField().deleteObsoleteEntries()
        secretProvider.vaultDb.fileInfo().deleteObsoleteEntries()
        secretProvider.vaultDb.passkeys().deleteObsoleteEntries()
        // Stale secrets are cleaned up only for a full, API-supported listing. Search results and
        // partial pages must not evict other secrets.
        if (!skipCleanUp && attributes != null && !attributes.hasAttributeUnsupportedByApi && attributes.searchUrl == null) {
            secretProvider.cleanUpOldSecrets(attributes)
        }
        updatedChamberSharebilityStatus.element?.run {
            val value = this
            // A non-null status implies a chamber listing, so chamberId must be set. The stored
            // value is the inverse of the received flag.
            secretProvider.vaultDb.chambers().setChamberSharabilityStatus(chamberId!!, !value)
        }
    }

    suspend fun cacheNecessaryPasswordMetaData() {

        withContext(Dispatchers.Default){

            // The five lookups run concurrently on Default. The passkey job is awaited last so it
            // can overlap with the IO write below.
            val passkeyJob = async { cachePasskeyDeferred() }
            val secretNameCacheJob = async { secretsNameCacheDeferred() }
            val secretUrlCacheJob = async { secretUrlCacheDeferred() }
            val secretDescriptionCacheJob = async { secretDescriptionCacheDeferred() }
            val secretTagsCacheJob = async { tagsCacheDeferred() }
            val secretNames = secretNameCacheJob.await()
            val secretUrls = secretUrlCacheJob.await()
            val secretDescriptions = secretDescriptionCacheJob.await()
            val secretTags = secretTagsCacheJob.await()
            // Shared holder that the IO step fills with a message, which is logged once everything
            // finishes.
            val debugMessage = Ref.ObjectRef<String>().apply { element = "" }

            // Database writes move to IO, leaving Default for the CPU-bound cache building.
            withContext(Dispatchers.IO) {
                cacheNecessaryPasswordMetaDataOnIo(secretNames, debugMessage, secretUrls,
                    secretDescriptions, secretTags)
            }

            passkeyJob.await()
            debugMessage.element.debugLog("preCached")
        }
    }
}
