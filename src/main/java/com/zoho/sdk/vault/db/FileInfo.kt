/*
 * Describes a file attached to a secret and implements FileMetaData, with Gson reading the keys
 * fileId, name, size, expirydate and column.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.FileMetaData

/**
 * secretId, encryptedFile and lastModifiedTime have no Gson annotations; numeric defaults are -1,
 * text defaults are empty, and encryptedFile starts null.
 */
@Keep
data class FileInfo(
        var secretId:Long = -1,
        @Expose
        @SerializedName("fileId")
        override var fileId: Long = -1,
        @Expose
        @SerializedName("name")
        override var fileName: String = "",
        @Expose
        @SerializedName("size")
        override var fileSize: Long = -1,

        @Expose
        @SerializedName("expirydate")
        var expiryDate: String = "",
        @Expose
        @SerializedName("column")
        override var fieldName: String = "",
        override var encryptedFile: String? = null,
        override var lastModifiedTime: Long = -1
) :
        FileMetaData
