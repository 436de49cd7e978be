/*
 * Wraps the list of secret fields that Gson reads from or writes to the JSON key customcol.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.SecretField

@Keep
internal data class CustomColumnInSecerts(
    @Expose
    @SerializedName("customcol")
    var secretDataFields: List<SecretField>
)
