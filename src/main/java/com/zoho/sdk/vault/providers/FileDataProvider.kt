/*
 * Fetches and re-encrypts secret file attachments through VaultApi and hands storage work to
 * OfflineFilesHandler. fetchFileContent returns LiveData that sends a successful response through
 * the offline handler before emitting it. For sharing, fetchAndReEncryptFilesForSecrets fills a
 * caller-supplied map from secret id to re-encrypted files, and
 * pushReEncryptedFilesToTempServerStorageForSharing uploads that map. Both block the calling
 * thread on a CountDownLatch until every secret's callback has run, then throw the first failure.
 * The remaining methods forward deletions to the offline handler or its user files.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.google.common.util.concurrent.RateLimiter
import com.google.gson.JsonElement
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretValues
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.detail
import com.zoho.sdk.vault.extensions.getDetail
import com.zoho.sdk.vault.extensions.isLastElementOf
import com.zoho.sdk.vault.extensions.toVaultApiJson
import com.zoho.sdk.vault.model.FileContent
import com.zoho.sdk.vault.model.FileData
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.UserFiles
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.rest.VaultApi
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * The string with every "/" replaced by "_", usable as a file name
 */
val String.asCleanFileName: String
    get() = replace("/", "_")

class FileDataProvider internal constructor(
    private val vaultApi: VaultApi,
    private val vaultErrorHandler: VaultErrorHandler,
    internal val offlineFilesHandler: OfflineFilesHandler
) {

    // An empty companion that extension functions can target as FileDataProvider.Companion.
    companion object

    fun fetchFileContent(
        secretId: Long,
        fileId: Long,
        isSaveFile: Boolean,
        isSaveInStoredFolder: Boolean?
    ): LiveData<ApiResponse<FileContent>> {
        // MediatorLiveData observes the added source only while result itself has active
        // observers, so no request result is handled until someone observes it.
        val result = MediatorLiveData<ApiResponse<FileContent>>()

        val source = vaultApi.getFileLive(secretId, fileId).getDetail()

        result.addSource(source) { apiResponse ->
            when (apiResponse) {
                is ApiSuccessResponse -> {

                    // The offline handler decides from isSaveFile and isSaveInStoredFolder what to
                    // store, then passes the content to the lambda, which wraps it with the API's
                    // original message.
                    offlineFilesHandler.processFileContentFromAPI(
                        secretId,
                        fileId,
                        isSaveFile,
                        isSaveInStoredFolder,
                        apiResponse
                    ) {
                        result.postValue(
                            ApiResponse.createSuccess(
                                it,
                                apiResponse.message
                            )
                        )
                    }

                }
                is ApiErrorResponse -> {
                    // Errors are converted into this result type and posted without going through
                    // the offline handler.
                    result.postValue(apiResponse.apiErrorResponse())
                }
            }
        }

        return result
    }

    private fun pushReEncryptedSecretFilesToTempSeverStorageForSharing(
        secretId: Long,
        encryptedFiles: List<FileDetails.FileDataNoIsShared>,
        onFailure: (VaultResponseException) -> Unit,
        onSuccess: () -> Unit
    ) {
        // All of one secret's files go up as a single JSON body in one request.
        val json = encryptedFiles.toVaultApiJson()
        vaultApi.updateSecretFilesForSharing(secretId, json)
            .enqueue(object : VaultCallback<JsonElement>(vaultErrorHandler) {
                override fun onSuccess(response: JsonElement) {
                    onSuccess()
                }

                override fun onError(exception: VaultResponseException) {
                    onFailure(exception)
                }
            })
    }

    private fun fetchAndReEncryptFilesForSecret(
        keyHandle: KeyHandle,
        newIsSharable: Boolean,
        secretId: Long,
        fileId: Long? = null,
        onSuccess: (ArrayList<FileData>) -> Unit,
        onFailure: (VaultResponseException) -> Unit
    ) {
        // Each fetched file is decrypted using its current isShared flag and then encrypted again
        // with newIsSharable. The list entries are updated in place, so onSuccess receives the
        // same list, now carrying the new ciphertext and flag.
        getFileData(secretId, fileId, { encryptedFiles ->
            encryptedFiles.forEach { encryptedFileData ->

                keyHandle.cipherOperator.decryptFile(
                    encryptedFileData.encryptedFile,
                    keyHandle.vaultKey,
                    encryptedFileData.isShared
                ) { decryptedFile ->

                    keyHandle.cipherOperator.encryptFile(
                        decryptedFile!!,
                        keyHandle.vaultKey,
                        newIsSharable
                    ) { reEncryptedFile ->

                        encryptedFileData.encryptedFile = reEncryptedFile!!
                        encryptedFileData.isShared = newIsSharable

                        // Completion is tied to the callback of the list's last element.
                        if (encryptedFileData.isLastElementOf(encryptedFiles)) {
                            onSuccess(encryptedFiles)
                        }

                    }
                }
            }
        }, onFailure)
    }


    private fun getFileData(
        secretId: Long,
        fileId: Long?,
        onSuccess: (ArrayList<FileData>) -> Unit,
        onFailure: (VaultResponseException) -> Unit
    ) {
        vaultApi.getFile(secretId, fileId).enqueue(object :
            VaultCallback<FileDetails>(vaultErrorHandler) {
            override fun onSuccess(response: FileDetails) {
                // The files are copied into a new ArrayList, which the callers above then mutate.
                onSuccess(ArrayList(response!!.files))
            }

            override fun onError(exception: VaultResponseException) {
                onFailure(exception)
            }
        })
    }

    private val userFiles: UserFiles
        get() = offlineFilesHandler.userFiles

    // Read from the error handler and not stored here.
    val zuid
        get() = vaultErrorHandler.zuid

    internal fun pushReEncryptedFilesToTempServerStorageForSharing(
        rateLimiter: RateLimiter,
        reEncryptedFilesHash: Map<Long, List<FileDetails.FileDataNoIsShared>>
    ) {
        // One count per secret, released when that secret's push succeeds or fails. await blocks
        // the calling thread until all have finished, then the first failure is thrown. An empty
        // map gives a zero count, so await returns at once.
        val latch = CountDownLatch(reEncryptedFilesHash.size)
        val failure = AtomicReference<VaultResponseException?>(null)
        reEncryptedFilesHash.entries.forEach {
            pushReEncryptedSecretFilesToTempSeverStorageForSharing(
                it.key,
                it.value,
                onFailure = {
                    failure.compareAndSet(null, it)
                    latch.countDown()
                },
                onSuccess = { latch.countDown() }
            )
        }
        latch.await()
        // The failure is thrown on the calling thread only after all pushes have finished.
        failure.get()?.let { throw it }
    }

    internal fun fetchAndReEncryptFilesForSecrets(
        keyHandle: KeyHandle,
        apiRateLimiter: RateLimiter,
        secretIds: List<Long>,
        reEncryptedFilesHash: HashMap<Long, List<FileDetails.FileDataNoIsShared>>
    ) {
        // An empty id list returns at once and leaves the map untouched.
        if (secretIds.isNotEmpty()) {
            // One count per secret id. The latch drops when that secret's full file list has been
            // re-encrypted and stored in reEncryptedFilesHash, or when it fails. The first failure
            // is thrown after await.
            val latch = CountDownLatch(secretIds.size)
            val failure = AtomicReference<VaultResponseException?>(null)
            // Each iteration first blocks on apiRateLimiter.acquire, so requests start no faster
            // than the limiter allows, while earlier ones are still running.
            secretIds.forEach { secretId ->
                apiRateLimiter.acquire()
                // Always re-encrypts as sharable; the stored entries drop the isShared field
                // through asFileDataNoIsShared.
                fetchAndReEncryptFilesForSecret(
                    keyHandle,
                    true,
                    secretId,
                    onSuccess = { fileDataList ->
                        reEncryptedFilesHash[secretId] = fileDataList.map { it.asFileDataNoIsShared() }
                        latch.countDown()
                    }, onFailure = {
                        failure.compareAndSet(null, it)
                        latch.countDown()
                    }
                )
            }
            latch.await()
            failure.get()?.let { throw it }
        }
    }

    // Fetches the files to re-encrypt and hands them to the offline handler for decryption with
    // newIsShareable, and that handler calls onSuccess.
    internal fun fetchTheFilesAndDecryptThem(
        secretId: Long,
        newIsShareable: Boolean,
        filesToBeReEncrypted: List<FileInfo>,
        onSuccess: (ArrayList<FileDetails.FileDataNoIsShared>) -> Unit,
        onFailure: (VaultResponseException) -> Unit
    ) {
        val fileDataList = ArrayList<FileData>()

        val callback = object : VaultCallback<FileDetails>(vaultErrorHandler) {
            override fun onSuccess(response: FileDetails) {
                response?.let {
                    fileDataList.addAll(it.files)
                    // Decryption starts only when the fetched count equals the requested count;
                    // e.g. 3 requested and 3 returned proceeds.
                    if (fileDataList.size == filesToBeReEncrypted.size) {
                        offlineFilesHandler.decryptTheFiles(
                            newIsShareable,
                            fileDataList,
                            onSuccess
                        )
                    }
                }
            }

            override fun onError(exception: VaultResponseException) {
                onFailure(exception)
            }

        }

        // With more than one file, the secret is fetched with a null file id; with exactly one,
        // that file's id is used.
        if (filesToBeReEncrypted.size > 1) {
            vaultApi.getFile(secretId, null).enqueue(callback)
        } else {
            vaultApi.getFile(secretId, filesToBeReEncrypted[0].fileId).enqueue(callback)
        }
    }

    // These methods pass straight through to offlineFilesHandler, or to its userFiles, with no
    // extra logic.
    internal fun deleteFilesOfSecrets(noAccessSecretIds: List<Long>) {
        offlineFilesHandler.deleteFilesOfSecrets(noAccessSecretIds)
    }

    internal fun insertSecretIconsAndSetLogoIdentifier(secrets: Collection<Secret>) {
        offlineFilesHandler.insertSecretIconsAndSetLogoIdentifier(secrets)
    }

    internal fun deleteFilesOfSecret(secretId: Long) {
        offlineFilesHandler.deleteFilesOfSecret(secretId)
    }

    internal fun deleteSecretIcons(secretIds: List<Long>) {
        offlineFilesHandler.deleteSecretIcons(secretIds)
    }

    internal fun deleteObsoleteOfflineFiles(secrets: List<SecretValues<*>>) {
        offlineFilesHandler.deleteObsoleteOfflineFiles(secrets)
    }

    fun deleteOldVaultSDKFileFolders() {
        userFiles.deleteOldVaultSDKFileFolders()
    }

    internal fun deletePreMultiUserVaultSDKFileFolders() {
        userFiles.deletePreMultiUserVaultSDKFileFolders()
    }

}
