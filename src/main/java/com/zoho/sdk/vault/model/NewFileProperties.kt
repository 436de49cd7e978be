/*
 * Describes a new file for a given field, built from a content URI from the resolver's display
 * name, size and MIME type. Gson annotations mark name, column, size and data for serialization.
 * The file's bytes come from filePath, which createFromUri leaves null, so it must be set before
 * getFileAsBase64EncodedString returns anything but null.
 */
package com.zoho.sdk.vault.model

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.BufferedInputStream
import java.io.File
import java.net.URLConnection

@Keep
data class NewFileProperties(
    override val fileId: Long = -1,
    var filePath: String? = null,
    val fileContentURI: String?,
    val fileMimeType: String,
    @Expose @SerializedName("name")
    override var fileName: String,
    @Expose @SerializedName("column")
    override val fieldName: String,
    @Expose @SerializedName("size")
    override var fileSize: Long,
) : FileMetaData {

    @Expose
    @SerializedName("data")
    override var encryptedFile: String = ""

    private fun getFileByteArray(): ByteArray? = filePath?.let {
        File(it).readBytes()
    }

    fun getFileAsBase64EncodedString(): String? = getFileByteArray()?.let {
        // DEFAULT mode wraps output with newlines, which are stripped so the value fits on one
        // line, giving e.g. "data:image/png;base64,..." for a PNG.
        val base64Data = android.util.Base64.encode(it, android.util.Base64.DEFAULT).toString(Charsets.UTF_8).replace("\n","")
        "data:${this.fileMimeType};base64,$base64Data"
    }

    fun getFileExtension(): String = extensionOf(fileName)

    companion object {
        // Returns an empty string when the name has no extension, e.g. "report" gives "" and
        // "photo.jpg" gives "jpg".
        private fun extensionOf(fileName: String): String = MimeTypeMap.getFileExtensionFromUrl(fileName)

        private fun Uri.queryNameAndSize(contentResolver: ContentResolver): Pair<String?, Long>? =
            contentResolver.query(
                this,
                arrayOf(
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                ),
                null,
                null,
                null,
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null

                // Indexes 0 and 1 follow the projection order above.
                cursor.getString(0) to
                        cursor.getLong(1)
            }

        fun Uri.createFromUri(contentResolver: ContentResolver, fieldName: String): NewFileProperties? {
            var resolvedMimeType = contentResolver.getType(this)

            // A null cursor or one with no rows yields null.
            val (fileName, fileSize) = queryNameAndSize(contentResolver) ?: return null
            if (fileName.isNullOrEmpty()) return null

            // Without an extension in the name, sniff the MIME type from the content
            if (extensionOf(fileName).isEmpty()) {
                contentResolver.openInputStream(this)!!.use { input ->
                    URLConnection.guessContentTypeFromStream(BufferedInputStream(input))?.let {
                        // Replaces the resolver's type only when the content was recognised.
                        resolvedMimeType = it
                    }
                }
            }

            // The MIME type becomes an empty string when neither source yields one.
            return NewFileProperties(
                fileContentURI = toString(),
                fileMimeType = resolvedMimeType.orEmpty(),
                fileName = fileName,
                fieldName = fieldName,
                fileSize = fileSize,
            )
        }
    }
}
