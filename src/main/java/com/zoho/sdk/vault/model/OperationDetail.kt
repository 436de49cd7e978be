/*
 * Maps an operation result from JSON through Gson: a message and success flag, plus optional
 * request status, request id and checkout timeout.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The last three fields default to null, so Kotlin callers can build a result without request or
 * checkout data.
 */
@Keep
data class OperationDetail(
    @SerializedName("opMsg")
    @Expose
    val message: String,
    @SerializedName("opStatus")
    @Expose
    val isOperationSuccess: Boolean,
    @SerializedName("requeststatus")
    @Expose
    val requestStatus: RequestStatus? = null,
    @SerializedName("accessrequestid")
    @Expose
    val requestId: Long? = null,
    @SerializedName("checkout_timeout")
    @Expose
    val checkoutTimeout: TimeInMinutes? = null,
)
