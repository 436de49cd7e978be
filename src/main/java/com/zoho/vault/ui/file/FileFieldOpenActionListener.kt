package com.zoho.vault.ui.file

import android.content.Context

import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.model.FileMetaData
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.vault.ui.details.FilePreviewActivity

/**
 * Default behaviour for opening a file field; implementers supply only the context and ZUID used
 * to build the preview intent.
 */
interface FileFieldOpenActionListener {

    /**
     * Context used to launch the file preview screen.
     * */
    fun requireContext(): Context

    /**
     * ZUID of the current user.
     * */
    val zuid: Long

    /**
     * Fired when user clicks the `OPEN` button of a file field.
     *
     * @param fileMetaData      MetaData of the file.
     * */
    fun onFileOpenAction(fileMetaData: FileMetaData) {
        // A file picked but not yet saved is previewed from its local path, so filePath must be
        // set here or the non-null assertion throws.
        if (fileMetaData is NewFileInfo) {
            requireContext().startActivity(
                FilePreviewActivity.getIntent(
                    requireContext(),
                    zuid,
                    fileMetaData.fileName,
                    fileMetaData.fileMimeType,
                    fileMetaData.filePath!!
                )
            )
        }
        // A saved file is previewed by secret and file id instead of a local path; any other
        // FileMetaData type is silently ignored.
        if (fileMetaData is FileInfo) {
            requireContext().startActivity(
                FilePreviewActivity.getIntent(
                    requireContext(),
                    zuid,
                    fileMetaData.fileName,
                    fileMetaData.secretId,
                    fileMetaData.fileId
                )
            )
        }
    }
}
