/*
 * Gson model of an attached file: encrypted content, id, name, owning field and size, plus a
 * shared flag. It fills the FileMetaData contract.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class FileData(
    @Expose
    @SerializedName("data")
    override var encryptedFile: String,
    @Expose
    @SerializedName("fileId")
    override var fileId: Long,
    @Expose
    @SerializedName("isShared")
    var isShared: Boolean,
    @Expose
    @SerializedName("name")
    override var fileName: String,
    @Expose
    @SerializedName("column")
    override var fieldName: String,
    @Expose
    @SerializedName("size")
    override var fileSize: Long
) : FileMetaData {

    /**
     * Copies every field except isShared into a FileDataNoIsShared, passing content, id, name,
     * field and size in that order. Being internal, it is visible only within this module.
     */
    internal fun asFileDataNoIsShared(): FileDetails.FileDataNoIsShared {
        return FileDetails.FileDataNoIsShared(encryptedFile, fileId, fileName, fieldName, fileSize )
    }
}
