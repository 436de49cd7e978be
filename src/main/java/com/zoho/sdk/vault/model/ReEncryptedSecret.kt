/*
 * Carries one secret in the shape Gson reads and writes, with each property bound to an upper-case
 * JSON key; the custom column, secure note and files may be null.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.zoho.sdk.vault.db.FileInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson builds and fills by
 * reflection.
 */
@Keep
data class ReEncryptedSecret(
        @Expose
        @SerializedName("SECRET_AUTO_ID")
        val secretId: String,
        @Expose
        @SerializedName("IS_SHARED")
        val isShared: String,
        @Expose
        @SerializedName("SECRETDATA")
        val secretData: HashMap<String, SecureValue>,
        @Expose
        @SerializedName("CUSTOMCOLUMN")
        val customColumn: CustomData?,
        @Expose
        @SerializedName("SECURENOTE")
        val secureNotes: SecureValue?,
        @Expose
        @SerializedName("FILES")
        val files: FileInfo? = null
)
