/*
 * Request body carrying the custom and service identifiers, each under a JSON key of the same
 * name.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class GetPlansBody(
    @Expose
    @SerializedName("customId")
    val customId: String,

    @Expose
    @SerializedName("serviceId")
    val serviceId: String,
)
