/*
 * Gson-keyed body of an access request: a reason, a request-later flag and an optional future
 * time.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * futureTime defaults to null when a caller omits it.
 */
@Keep
data class AccessRequestParams(
        @Expose
        @SerializedName("reason")
        val reason: String?,
        @Expose
        @SerializedName("requestlater")
        val isRequestForLater: Boolean,
        @Expose
        @SerializedName("futureTime")
        val futureTime: FutureTime? = null)
