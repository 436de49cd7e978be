/*
 * Describes a file to attach to a field and produces the JSON metadata for it. getNewFileInfo
 * queries a content URI for its display name and size. When the name has no extension, it sniffs
 * the MIME type from the stream, and it returns an instance that keeps the URI but no path.
 * getFileAsBase64EncodedString reads bytes only from filePath, so it returns null until filePath
 * is set, and it wraps the bytes in a data URL that uses fileMimeType. When Gson is set to honour
 * @Expose, only name, column, size and data are serialized.
 */
package com.zoho.sdk.vault.model

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.BufferedInputStream
import java.io.File
import java.net.URLConnection

@Keep
public data class NewFileInfo(
    override val fileId: Long = -1,
    var filePath: String?= null,
    val fileContentURI: String?,
    val fileMimeType: String,
    @Expose
    @SerializedName("name")
    override var fileName: String,
    @Expose
    @SerializedName("column")
    override val fieldName: String,
    @Expose
    @SerializedName("size")
    override var fileSize: Long
): FileMetaData {
    /**
     * Declared in the class body, so it starts empty and is left out of data-class equals, copy
     * and toString.
     */
    @Expose
    @SerializedName("data")
    override var encryptedFile: String = ""

    public fun getFileExtension(): String {
        return getFileExtensionFromFileName(fileName)
    }

    private fun getFileByteArray(): ByteArray? {
        // A null path gives null without reading anything; readBytes loads the whole file into
        // memory and throws if the file cannot be read.
        if(filePath == null) return null
        val file = File(filePath!!)
        return file.readBytes()
    }

    public fun getFileAsBase64EncodedString(): String? {
        val bytes = getFileByteArray() ?: return null
        // Base64.DEFAULT breaks the output into lines, so the newlines are removed; for example,
        // type text/plain gives "data:text/plain;base64,<payload>" on one line.
        val encodedBase64String = Base64.encode(bytes, Base64.DEFAULT).toString(Charsets.UTF_8).replace("\n", "")
        return "data:${fileMimeType};base64,$encodedBase64String"
    }

    public companion object {
        private fun getFileExtensionFromFileName(fileName: String): String {
            return MimeTypeMap.getFileExtensionFromUrl(fileName)
        }

        /**
         * Reads only the first row; index 0 is DISPLAY_NAME and index 1 is SIZE, in the projection
         * order. It returns null for a null or empty cursor, and use closes the cursor on every
         * path.
         */
        private fun getFileNameAndSize(uri: Uri, contentResolver: ContentResolver): Pair<String, Long>? {
            contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
                null,
                null,
                null
            ).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    return Pair(
                        cursor.getString(0),
                        cursor.getLong(1)
                    )
                }
            }
            return null
        }

        public fun getNewFileInfo(uri: Uri, contentResolver: ContentResolver, fieldName: String): NewFileInfo? {
            var mimeType = contentResolver.getType(uri)
            val fileNameSizePair = getFileNameAndSize(uri, contentResolver)?: return null
            val (fileName, fileSize) = fileNameSizePair
            // A missing or empty display name rejects the URI, so the caller gets null.
            if (fileName.isNullOrEmpty()) return null
            // Without an extension in the name, sniff the content type from the data itself
            if (getFileExtensionFromFileName(fileName).isEmpty())
                // The !! throws if the provider opens no stream. BufferedInputStream supplies the
                // mark/reset support that guessContentTypeFromStream needs, and a null guess keeps
                // the resolver's type.
                contentResolver.openInputStream(uri)!!.use {
                    mimeType = URLConnection.guessContentTypeFromStream(BufferedInputStream(it))?: mimeType
                }
            // The result has no filePath, so its Base64 getter returns null until a path is
            // assigned; fileId stays -1, and a null MIME type becomes "".
            return NewFileInfo(
                filePath = null,
                fileContentURI = uri.toString(),
                fileMimeType = mimeType ?:"",
                fileName = fileName,
                fieldName = fieldName,
                fileSize = fileSize
            )
        }
    }

}
