package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.getSecretField
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import java.io.File

interface FileAttachmentOperations {
  /**
   * Live Secret Object
   */
  val secret: Secret

  /**
   * Field names of the previously attached files removed before making any network action
   */
  val deletedFileFieldNames: HashSet<String>

  /**
   * Number of files attached for a secret
   */
  val numberOfFilesAttached: Int
    get() = (secret.filesInfo?.size ?: 0) + secret.newFilesInfo.size

  /**
   * Size of the file attachments for the secret
   */
  fun currentSizeOfAllFileAttachments(): Long {
    return getCurrentFileSizeForSecret(secret)
  }

  /**
   * Remaining size for file attachments calculated from the net attachment size (limit of 2 MB)
   * Negative remaining size is coerced to 0
   */
  fun remainingSizeForFileAttachments(): Long {
    // Limit is 2 MB (2097152 bytes); for example 1.5 MB attached leaves 524288 bytes, and anything
    // over the limit yields 0.
    val remainingFileSize = 2097152L - currentSizeOfAllFileAttachments()
    return if (remainingFileSize <= 0) 0 else remainingFileSize
  }

  /**
   * Calculate current file size for the secret
   */
  fun getCurrentFileSizeForSecret(secret: Secret): Long {
    // Sums both the already fetched files and the newly added ones, so removed fetched files no
    // longer count.
    var sizeOfOldFile = 0L

    secret.filesInfo?.forEach {
      sizeOfOldFile += it.fileSize
    }
    secret.newFilesInfo.forEach {
      sizeOfOldFile += it.fileSize
    }
    return sizeOfOldFile
  }

  /**
   * Retrieves the field names of the file attachments exceeding the size limit
   * Add : Delete the most recent file attachment until size is in limit
   */
  fun getFileFieldNamesWithLimitError(secret: Secret = this.secret): LinkedHashSet<String> {

    val maxFileSize = 2097152L
    var totalFileSize = getCurrentFileSizeForSecret(secret)

    val fieldsToReset = linkedSetOf<String>()

    if (totalFileSize <= maxFileSize) return fieldsToReset
    // Drops new files newest first; e.g. with 2.5 MB total, dropping a newest 0.6 MB file reaches
    // 1.9 MB and stops.
    secret.newFilesInfo.reversed().forEach {
      fieldsToReset += it.fieldName
      totalFileSize -= it.fileSize
      if (totalFileSize <= maxFileSize) return fieldsToReset
    }
    // If removing all new files is not enough, every fetched file field is also marked, not just
    // enough of them.
    val fetchedFilesInfo = secret.filesInfo ?: return fieldsToReset
    fieldsToReset += fetchedFilesInfo.map { fileInfo -> fileInfo.fieldName }

    return fieldsToReset
  }

  /**
   * Clears the display name in both the standard fields and the custom data fields that match the
   * field name.
   */
  private fun resetFileName(fieldName: String) {
    secret.secretFields?.find { secretField ->
      secretField.fieldName == fieldName
    }?.fileName = ""

    secret.customData?.fields?.find { secretField ->
      secretField.fileFieldName == fieldName
    }?.fileName  = ""
  }

  val offlineFilesHandler : OfflineFilesHandler
  val previouslyCachedFilesToBeDeleted : HashSet<Long>

  /**
   * Cache the file attachments for a secret
   */
  fun cacheTheSecretFiles(secret : Secret, isSaveInStoredFolder: Boolean?=null ) {
    // Nothing is cached when the secret has no fetched files, even if new files exist.
    if (secret.filesInfo == null) {
      return
    }
    offlineFilesHandler.cacheTheFiles( secret.filesInfo!!, this.secret.newFilesInfo, secret.isShareable , isSaveInStoredFolder )
  }

  /**
   * Add a new attachment to the file. Even if the file is attached earlier for the field name supplied, it will be replaced
   */
  fun addAttachment(fileToAttach: NewFileInfo) {

    // Replacing relies on the field name match; an earlier new file entry for that field is
    // removed before the new file is appended.
    val secretField = secret.secretFields?.find { secretField ->
      secretField.fieldName == fileToAttach.fieldName
    }
    secretField?.fileName = fileToAttach.fileName

    val customField = secret.customData?.fields?.find { secretField ->
      secretField.getSecretField().fieldName == fileToAttach.fieldName
    }
    customField?.fileName = fileToAttach.fileName

    secret.newFilesInfo.removeAll { it.fieldName == fileToAttach.fieldName }
    secret.newFilesInfo.add(fileToAttach)
  }

  /**
   * Remove an attachment for the corresponding field
   */
  fun removeAttachment(fieldName: String) {
    // if the file is an old file
    secret.filesInfo?.find { newFileInfo ->
      newFileInfo.fieldName == fieldName
    }?.let { fetchedFileInfo ->

      if (secret.filesInfo!!.remove(fetchedFileInfo)) {
        // Fetched files are recorded for deletion on the server and in the cache, since they
        // already exist remotely.
        resetFileName(fieldName)
        deletedFileFieldNames += fetchedFileInfo.fieldName
        previouslyCachedFilesToBeDeleted += fetchedFileInfo.fileId
      }
    }

    // if the file is a newly added one, we must delete that as well if present
    secret.newFilesInfo.find { newFileInfo ->
      newFileInfo.fieldName == fieldName
    }?.let { newFileInfo ->

      if (secret.newFilesInfo.remove(newFileInfo)) {
        // New files only exist locally, so their temporary copy is deleted directly.
        resetFileName(fieldName)
        if (newFileInfo.filePath != null)
          File(newFileInfo.filePath!!).delete()
      }
    }
  }

  fun deleteAllFileCache() {
    // Only new files have local paths here; fetched file caches are untouched.
    secret.newFilesInfo.mapNotNull { it.filePath }
        .forEach { oldFilePath ->
          File(oldFilePath).delete()
        }
  }
}
