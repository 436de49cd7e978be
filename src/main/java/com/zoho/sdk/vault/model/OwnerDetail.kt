/*
 * Gson model reading the EMAIL and USERNAME keys into fields that start as empty strings.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class OwnerDetail(
    @Expose
    @SerializedName("EMAIL")
    var emailId:String="",
    @Expose
    @SerializedName("USERNAME")
    var username:String=""
)
