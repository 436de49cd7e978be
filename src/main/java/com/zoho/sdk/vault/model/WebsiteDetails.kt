/*
 * Holds one Gson-mapped response: a list of Website records, a list of deleted entries of any
 * type, and a Long lastUpdatedTimeStamp.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.Website

@Keep
data class WebsiteDetails(
    @Expose
    @SerializedName("deleted")
    var deleted: List<Any>,
    @Expose
    @SerializedName("lastUpdatedTimeStamp")
    var lastUpdatedTimeStamp: Long,
    @Expose
    @SerializedName("websites")
    var websites: List<Website>
)
