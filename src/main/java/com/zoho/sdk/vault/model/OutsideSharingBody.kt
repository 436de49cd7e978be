/*
 * Defines the Gson-mapped request for sharing with a recipient identified by email, plus nested
 * field and file types. @SerializedName separates Kotlin names from JSON keys, and @Keep retains
 * the classes for reflective serialization. The nested classes are not referenced by the body's
 * own properties.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.FileInfo

/**
 * Iteration defaults to the string "1000", so it is sent even when not set; attachments are
 * serialized under the singular key "file".
 */
@Keep
data class OutsideSharingBody(
    @SerializedName("email")
    @Expose
    var email: String,

    @SerializedName("message")
    @Expose
    var message: String,

    @SerializedName("iteration")
    @Expose
    var iteration: String = "1000",

    @SerializedName("salt")
    @Expose
    var salt: String,

    @SerializedName("keyAuth")
    @Expose
    var keyAuth: String,

    @SerializedName("file")
    @Expose
    var files: ArrayList<FileInfo>
) {
    /**
     * secretData and customData are Strings rather than the column classes below, so structured
     * columns must already be text; null optional fields are dropped under Gson's default
     * settings.
     */
    @Keep
    data class KeyAuth(
        @SerializedName("secretname")
        @Expose
        var name: String,

        @SerializedName("description")
        @Expose
        var description: String? = null,

        @SerializedName("notes")
        @Expose
        var notes: String? = null,

        @SerializedName("secretmultipleurl")
        @Expose
        var secretmultipleurl: ArrayList<String>?,

        @SerializedName("secretData")
        @Expose
        var secretData: String,

        @SerializedName("customData")
        @Expose
        var customData: String?
    )

    /**
     * A default instance serializes size and secretID as -1 and its strings as empty; the keys
     * column, secretID and data differ from the property names.
     */
    @Keep
    data class FileToShare(
        @SerializedName("name")
        @Expose
        var name: String = "",

        @SerializedName("column")
        @Expose
        var fieldName: String = "",

        @SerializedName("size")
        @Expose
        var size: Long = -1,

        @SerializedName("secretID")
        @Expose
        var secretId: Long = -1,

        @SerializedName("data")
        @Expose
        var encryptedData: String = ""
    )

    /**
     * Holds the same list shape as CustomData; only the JSON key secretDatacol tells them apart.
     */
    @Keep
    data class OutsideSharingSecretData(
        @SerializedName("secretDatacol")
        @Expose
        var secretDataColumns: ArrayList<OutsideSharingField>
    )

    /**
     * Uses key customcol, though its property is named secretDataColumns like the class above.
     */
    @Keep
    data class CustomData(
        @SerializedName("customcol")
        @Expose
        var secretDataColumns: ArrayList<OutsideSharingField>
    )

    /**
     * Defaults to a TEXT column with empty label and value; a null customColumnId is left out of
     * the JSON under Gson's default settings.
     */
    @Keep
    data class OutsideSharingField(
        @SerializedName("colname")
        @Expose
        var label: String = "",

        @SerializedName("type")
        @Expose
        var type: FieldType = FieldType.TEXT,

        @SerializedName("value")
        @Expose
        var value: String = "",

        @SerializedName("id")
        @Expose
        var customColumnId: Long? = null
    )
}
