/*
 * Models one field of a secret for Gson, where the annotations choose the JSON keys and decide
 * which fields are written.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SecretDataField (
    @SerializedName(value = "type", alternate = ["TYPE"])
    @Expose
    var type: FieldType = FieldType.TEXT,

    @SerializedName("value")
    @Expose
    var value: String = "",
    @SerializedName("id")
    @Expose

    var id: String? = null,
    @SerializedName(value = "colname", alternate = ["LABEL"])
    @Expose
    var lable: String = "",
    @SerializedName("NAME")
    @Expose(serialize = false)
    var name: String = "",
    @SerializedName("IS_DELETED")
    @Expose(serialize = false)
    var deleted: Boolean = false,
    @SerializedName("ISMANDATORY")
    @Expose(serialize = false)
    var mandatory: Boolean = false,
    var decryptedValue: String? = null,
)
