/*
 * Gson request body carrying secret IDs and a user sharing detail, the latter sent under the key
 * INPUT_DATA; isAppend defaults to true.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SecretUserSharingBody(
    @SerializedName("secretIds")
    @Expose
    var secretIds: ArrayList<String>,
    @SerializedName("INPUT_DATA")
    @Expose
    var userSharingDetail: SharingDetail<Long>,
    @SerializedName("isappend")
    @Expose
    var isAppend: Boolean = true
)
