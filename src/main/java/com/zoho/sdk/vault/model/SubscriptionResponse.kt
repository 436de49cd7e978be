/*
 * Holds a reply's message and result; compare result with RESULT_SUCCESS or RESULT_FAILURE to
 * branch on the outcome.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionResponse(
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("result")
    val result: String
) {
    companion object {
        const val RESULT_SUCCESS: String = "success"
        const val RESULT_FAILURE: String = "failure"
    }
}
