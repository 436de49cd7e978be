/*
 * Gson model of an in-app purchase plans response, holding the account's current plan, a result
 * string and the list of supported plans, each nested class mapping JSON keys one-to-one.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing these classes, which Gson fills only through reflection.
 */
@Keep
data class IAPPlans(
    @SerializedName("currentPlan")
    @Expose
    val currentPlan: CurrentPlan,
    @SerializedName("result")
    @Expose
    val result: String,
    @SerializedName("supportedPlans")
    @Expose
    val supportedPlans: List<SupportedPlan>
){
    /**
     * Non-null types are not enforced here: a JSON key that is missing can still leave a field
     * null.
     */
    @Keep
    data class CurrentPlan(
        @SerializedName("displayName")
        @Expose
        val displayName: String,
        @SerializedName("iosplanCode")
        @Expose
        val iosplanCode: String,
        @SerializedName("planCode")
        @Expose
        val planCode: String,
        @SerializedName("source")
        @Expose
        val source: String
    )

    /**
     * Same as CurrentPlan except that platform replaces source.
     */
    @Keep
    data class SupportedPlan(
        @SerializedName("displayName")
        @Expose
        val displayName: String,
        @SerializedName("iosplanCode")
        @Expose
        val iosplanCode: String,
        @SerializedName("planCode")
        @Expose
        val planCode: String,
        @SerializedName("platform")
        @Expose
        val platform: String
    )
}
