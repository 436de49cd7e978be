/*
 * Re-encrypts a batch of enterprise secrets under a given vault key and collects the results for
 * upload. First, the attached files are fetched, re-encrypted and pushed to temporary server
 * storage, all throttled by rate limiters. Next, each secret row is re-encrypted on the UI thread,
 * and each callback appends one ReEncryptedSecretValues to the caller's list. A countdown latch
 * sized to the row count makes the calling thread wait until every callback has run.
 */
package com.zoho.sdk.vault.services

import com.google.common.util.concurrent.RateLimiter
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.NewPasskeyData
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.reEncrypt
import com.zoho.sdk.vault.model.CipherKeyType
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.ReEncryptedSecretValues
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.providers.FileDataProvider
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.toSecretFieldsHistoricValues
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Util
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import kotlin.jvm.Throws

internal open class ReEncryptEnterpriseSecretsWithSharedKeyHandler(
    internal val secretProvider: SecretProvider,
    rateLimiters: VaultApi.RateLimiters,
    private val vaultKeyForCipher: VaultKey
) {

    /**
     * These getters read through secretProvider on each access, so they always reflect its current
     * file provider and key handle.
     */
    val fileDataProvider: FileDataProvider get() = secretProvider.fileDataProvider
    val keyHandle: KeyHandle get() = secretProvider.sessionManager.keyHandle
    /**
     * Separate throttles for fetching and for pushing files, looked up by name from the shared
     * limiter set.
     */
    private val apiRateLimiterForFetchFiles: RateLimiter = rateLimiters.getRateLimiter("fetchFiles")
    private val apiRateLimiterForPushFiles: RateLimiter = rateLimiters.getRateLimiter("pushFiles")

    @Throws(VaultResponseException::class)
    fun reEncryptIsSharedFalseEnterpriseSecrets(
        secretIds: List<Long>,
        reEncryptedSecretValues: MutableList<ReEncryptedSecretValues>
    ) {
        // Rows are loaded once and used for both the file phase and the secret phase.
        val secretRows: List<SecretWithColumnInfoInternal> = secretProvider.getSecretsToReEncrypt(secretIds)

        // Only rows with at least one file take part in the file fetch and push; rows with a null
        // or empty file list skip that phase.
        val reEncryptRowsWithFiles = secretRows
            .filterNot { it._fileInfos.isNullOrEmpty() }

        val secretIdsWithFiles = reEncryptRowsWithFiles.map { it._secretFromDb.secretId }
        // Filled by the fetch call and then read by the push call, so these two calls must run in
        // this order.
        val latestFileValuesAfterReEncryption = HashMap<Long, List<FileDetails.FileDataNoIsShared>>()
        fileDataProvider.fetchAndReEncryptFilesForSecrets(
            keyHandle = keyHandle,
            apiRateLimiter = apiRateLimiterForFetchFiles,
            secretIds = secretIdsWithFiles,
            reEncryptedFilesHash = latestFileValuesAfterReEncryption
        )

        fileDataProvider.pushReEncryptedFilesToTempServerStorageForSharing(
            rateLimiter = apiRateLimiterForPushFiles,
            reEncryptedFilesHash = latestFileValuesAfterReEncryption
        )

        // mark the operation key type as enterprise org key
        val cipherKeyType = CipherKeyType.ENTERPRISE_ORG_KEY

        // One count per row. The wait below returns only once every row's reEncrypt callback has
        // counted down, and an empty row list returns at once.
        val reEncryptionCompletionCountDownLatch = CountDownLatch(secretRows.size)

        // perform re-encryption on UI thread
        Util.uiThread {
            for (secretRow in secretRows) {
                // the secrets being re-encrypted will be read and written using this key
                val keyForReEncryption = vaultKeyForCipher.getSecureKey(true)
                secretRow.reEncrypt(secretProvider, keyForReEncryption, cipherKeyType) { secret ->
                    // secrets with files get an empty set; the files were re-encrypted and pushed above
                    val filesInfo = if (secret.filesInfo.isNullOrEmpty()) null else HashSet<FileInfo>()

                    reEncryptedSecretValues.add(
                        ReEncryptedSecretValues(
                            secret.secretId,
                            "YES",
                            secret.secretFields
                                ?.associateTo(HashMap<String, SecureData>()) {
                                    // Every field must carry secureData, otherwise the double-bang
                                    // throws inside the callback and the latch is not counted down
                                    // for that row.
                                    it.fieldName to it.secureData!!
                                } ?: HashMap<String, SecureData>(),
                            secret.customData,
                            secret.secretNote,
                            filesInfo,
                            secret.secureTotpUrl,
                            secret.encryptedPasskeyData?.let {
                                // The encrypted passkey values are copied field by field into the
                                // upload model without being changed.
                                NewPasskeyData(
                                    rpId = it.rpId,
                                    credId = it.credId,
                                    username = it.username,
                                    userHandle = it.userHandle,
                                    privateKey = it.privateKey,
                                    algorithm = it.algorithm
                                )
                            },
                            secret.historicSecretData?.toSecretFieldsHistoricValues(),
                            encryptedSecretName = secret.encryptedSecretName,
                            encryptedDescription = secret.encryptedDescription,
                            encryptedUrls = secret.encryptedUrls,
                            encryptedTags = secret.encryptedTags
                        ).also {
                            // The secret's last-modified time is set after construction because it
                            // is not a constructor argument.
                            it.lastModifiedTime = secret.lastModifiedTime
                        }
                    )

                    // Counted down only after the result is added, so when the wait ends the
                    // caller's list already holds one entry per row.
                    reEncryptionCompletionCountDownLatch.countDown()
                }
            }
        }

        // block current thread until all re-encryptions are done
        reEncryptionCompletionCountDownLatch.await()
    }

}
