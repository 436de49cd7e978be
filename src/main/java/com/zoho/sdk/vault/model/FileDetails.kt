/*
 * Models a Gson payload whose FILEDATA array deserializes into FileData items, and nests a second
 * class that maps another JSON shape onto FileMetaData.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class FileDetails(
    @Expose
    @SerializedName("FILEDATA")
    var files: List<FileData>
) {

    /**
     * Maps the short keys data, fileId, name, column and size onto the five FileMetaData values,
     * and keeps the interface's default lastModifiedTime of -1.
     */
    @Keep
    internal class FileDataNoIsShared(
        @Expose
        @SerializedName("data")
        override var encryptedFile: String,

        @Expose
        @SerializedName("fileId")
        override var fileId: Long,

        @Expose
        @SerializedName("name")
        override var fileName: String,

        @Expose
        @SerializedName("column")
        override var fieldName: String,

        @Expose
        @SerializedName("size")
        override var fileSize: Long
    ) : FileMetaData
}
