package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.User
import java.util.HashMap

/**
 * Details of a [User] access control inside a resource
 */
@Keep
data class AccessControlDetails(
    @Expose @SerializedName("admins")
    val admins: HashMap<String, User>,

    /**
     * Auto approve configuration enabled for the secret.
     */
    @Expose @SerializedName("auto_approve")
    val autoApprove: Int,

    /**
     * Checkout lock timeout time in hours.
     */
    @Expose @SerializedName("checkout_timeout")
    val checkoutTimeout: Int,

    @Expose @SerializedName("dual_approval")
    val dualApproval: Boolean,

    /**
     * The end time until which the resource has to be accessed
     */
    @Expose @SerializedName("to_time")
    val toTime: String,

    /**
     * The time from which the resource can be accessed
     */
    @Expose @SerializedName("from_time")
    val fromTime: String,

    /**
     * Timeout for an access request
     */
    @Expose @SerializedName("request_timeout")
    val requestTimeout: TimeInHours,

    /**
     * Id of the secret
     */
    @Expose @SerializedName("secret_auto_id")
    val secretId: Long,

    /**
     * Name of the secret
     */
    @Expose @SerializedName("secretname")
    val secretName: String,

    /**
     * Access control enabled for the secret.
     */
    @Expose @SerializedName("status")
    val status: Boolean,

    @Expose @SerializedName("users")
    val users: HashMap<String, User>,
)
