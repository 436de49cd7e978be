/*
 * Holds one access request as read from JSON by Gson. Each property is bound to its wire key
 * through SerializedName, and Expose marks it for Gson setups that only handle exposed fields. The
 * request and checkout timeouts use the TimeInHours and TimeInMinutes types rather than bare
 * numbers.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.User

/**
 * Keep stops code shrinking from dropping or renaming the class that Gson fills by reflection.
 */
@Keep
data class AccessRequestDetails(
    @Expose
    @SerializedName("admins")
    val admins: HashMap<Long, User>,
    @Expose
    @SerializedName("approvals")
    val approvals: MutableList<AccessRequest>,
    @Expose
    @SerializedName("futuretime")
    val futureTime: Long,
    @Expose
    @SerializedName("reason")
    val reason: String,
    @Expose
    @SerializedName("request_auto_id")
    val requestAutoId: Long,
    @Expose
    @SerializedName("requestlater")
    val isRequestLater: Boolean,
    @Expose
    @SerializedName("secret_auto_id")
    val secretId: Long,
    @Expose
    @SerializedName(value = "dual_approval")
    val isDualApproval: Boolean,
    @Expose
    @SerializedName("status")
    val status: RequestStatus,
    @Expose
    @SerializedName(value = "timeout")
    val requestTimeout: TimeInHours,
    @Expose
    @SerializedName(value = "checkout_timeout")
    val checkoutTimeOut: TimeInMinutes,
    @Expose
    @SerializedName(value = "timestamp")
    val timestamp: Long,
    @Expose
    @SerializedName("user_auto_id")
    val userId: Long
)
