/*
 * Loads one secret's file content and hands it to the UI as LiveData, taking it from an offline
 * cache or the network depending on connectivity. getFile creates or reuses a MediatorLiveData
 * that loadFile fills from one of those sources. getExposedFileUri listens to that result once and
 * turns the bytes into a Uri through the offline files handler. getTemporaryFileForPreview writes
 * bytes to a temp file and keeps a reference to it, so onCleared can delete it when the ViewModel
 * is cleared.
 */
package com.zoho.sdk.vault.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zoho.sdk.vault.model.FileContent
import com.zoho.sdk.vault.providers.FileDataProvider
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util
import java.io.File

open class FileViewModel internal constructor(
    private val secretId: Long,
    private val fileId: Long,
    private val fileDataProvider: FileDataProvider
) : ViewModel() {

    /**
     * Holds the most recently started load; a retry replaces it with a new instance, so observers
     * of the old one receive nothing more.
     */
    var fileLiveData: MediatorLiveData<ApiResponse<FileContent?>>? = null
        private set

    /**
     * Read through the provider on every access rather than stored here.
     */
    private val offlineFilesHandler: OfflineFilesHandler
        get() = fileDataProvider.offlineFilesHandler

    private var previewFile: File? = null // The temp file to which content is written for preview purpose.

    // If retry is true then we will return fresh data else previously received data.
    fun getFile(retry: Boolean = false): LiveData<ApiResponse<FileContent?>> {

        // A first call or a retry starts a new load; any other call returns the existing LiveData
        // and its last value.
        return if (fileLiveData == null || retry) {
            MediatorLiveData<ApiResponse<FileContent?>>().also {
                fileLiveData = it
                loadFile(it)
            }
        } else
            fileLiveData!!

    }

    fun getExposedFileUri(context: Context, retry: Boolean): LiveData<ApiResponse<FileUriDetail?>> =
        MediatorLiveData<ApiResponse<FileUriDetail?>>().also { responseData ->

            val file = getFile(retry)

            // Only success and error responses are handled; any other ApiResponse subtype is
            // ignored and the source stays attached.
            responseData.addSource(file) {
                when (it) {
                    is ApiSuccessResponse -> {
                        // A success response is assumed to carry data; a success with null data
                        // throws here.
                        it.data!!.run {
                            val fileContent = byteArray
                            val uri = offlineFilesHandler.getExposedFileUri(
                                context,
                                fileContent, fileName
                            )

                            // Detaching after the first result means later emissions from the
                            // shared file LiveData do not produce another Uri.
                            responseData.removeSource(file)
                            responseData.postValue(
                                ApiResponse.createSuccess(
                                    FileUriDetail(
                                        uri,
                                        mimeType.lowercase(),
                                        fileName
                                    ),
                                    it.message
                                )
                            )
                        }

                    }
                    is ApiErrorResponse -> {
                        responseData.removeSource(file)
                        // Re-types the error from FileContent to FileUriDetail so it can be posted
                        // to this LiveData.
                        responseData.postValue(with(ApiResponse) { it.apiErrorResponse<FileUriDetail?, FileContent?>() })
                    }
                }
            }
        }

    /**
     * Create a temporary file using the passed file content on the user's temp directory for previewing purpose.
     *
     * @param byteArray The content which will be written on the temp file.
     * @return the temp file for previewing purpose.
     */
    fun getTemporaryFileForPreview(byteArray: ByteArray): File {
        return File.createTempFile(
            "preview",
            null,
            offlineFilesHandler.getUsersTempFilesDir()
        ).also { file ->

            file.writeBytes(byteArray)
            // deleteOnExit only takes effect at JVM exit; onCleared removes the file sooner.
            file.deleteOnExit()

            // Only the latest preview file is tracked, so an earlier one is left for deleteOnExit.
            previewFile = file
        }
    }

    override fun onCleared() {
        super.onCleared()

        previewFile?.delete()
    }

    private fun loadFile(fileLiveData: MediatorLiveData<ApiResponse<FileContent?>>) {
        when { // Checking the environment and load data from the appropriate source.
            Util.isAppOnline() -> { // Use the offline copy when cached; if it cannot be loaded, fetch it online
                if (offlineFilesHandler.isFileCachedForOffline(secretId, fileId)) {
                    // This custom observer replaces the default posting, so a failed offline read
                    // triggers a network fetch instead of reaching observers; the offline source
                    // stays attached.
                    loadOfflineFile(fileLiveData) {
                        if (it is ApiSuccessResponse)
                            fileLiveData.postValue(it)
                        else
                            fetchOnlineData(fileLiveData)
                    }
                } else
                    fetchOnlineData(fileLiveData)
            }
            else -> loadOfflineFile(fileLiveData)
        }
    }

    /**
     * Adds the provider's content LiveData as a source, using an unchecked cast; by default each
     * value it emits is posted as is.
     */
    private fun fetchOnlineData(
        fileLiveData: MediatorLiveData<ApiResponse<FileContent?>>,
        observer: Observer<ApiResponse<FileContent?>> = Observer { fileLiveData.postValue(it) }
    ) =
        fileLiveData
            .addSource(
                fileDataProvider.fetchFileContent(
                    secretId,
                    fileId,
                    true,
                    null
                ) as LiveData<ApiResponse<FileContent?>>, observer
            )

    /**
     * Follows the same pattern for the cached copy; used alone when offline, so its errors are
     * posted directly.
     */
    private fun loadOfflineFile(
        fileLiveData: MediatorLiveData<ApiResponse<FileContent?>>,
        observer: Observer<ApiResponse<FileContent?>> = Observer { fileLiveData.postValue(it) }
    ) =
        fileLiveData
            .addSource(offlineFilesHandler.getOfflineFile(secretId, fileId) as LiveData<ApiResponse<FileContent?>>, observer)


    /**
     * Result of getExposedFileUri, with mimeType already lowercased. Equality and the hash both
     * include the private fileName.
     */
    class FileUriDetail(val uri: Uri, val mimeType: String, private val fileName: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FileUriDetail) return false
            if (uri != other.uri) return false
            if (mimeType != other.mimeType) return false
            if (fileName != other.fileName) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the three field hashes with the usual 31 multiplier, in the same field
            // order that equals compares.
            var result = uri.hashCode()
            result = 31 * result + mimeType.hashCode()
            result = 31 * result + fileName.hashCode()
            return result
        }

        override fun toString(): String {
            return "FileUriDetail(uri=$uri, mimeType=$mimeType, fileName=$fileName)"
        }
    }
}
