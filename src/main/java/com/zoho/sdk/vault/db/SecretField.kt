/*
 * Describes one field of a secret type for Gson, with the exposed properties mapped to uppercase
 * JSON names. Kotlin @Transient makes secureData and fileName transient JVM fields, which Gson
 * skips by default.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.SecureData

@Keep
public data class SecretField(
        public var secretTypeId: Long = -1,
        public var fieldIndex: Int = 0,
        @Expose @SerializedName("NAME")
        public var fieldName: String = "",
        @Expose @SerializedName("LABEL")
        public var label: String = "",
        @Expose @SerializedName("TYPE")
        public var fieldType: FieldType = FieldType.TEXT,
        @Expose @SerializedName("IS_DELETED")
        public var isDeleted: Boolean = false,
        @Expose @SerializedName("PII")
        public var isPii: Boolean = false,
        @Expose @SerializedName("ISMANDATORY")
        public var isMandatory: Boolean = false,
        @Transient
        public var secureData: SecureData? = null,
        @Transient
        public var fileName: String? = null,
)
