/*
 * Models a Gson request body that pairs customer details with purchase receipt data. The top-level
 * object nests CustomerData and SubscriptionData, and SubscriptionData nests ReceiptJson, so
 * serialization writes three levels of JSON objects. Every property has @Expose and an explicit
 * @SerializedName, so a Gson set to skip unexposed fields still writes them, and the JSON keys
 * stay fixed even if a shrinker renames the Kotlin properties.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionBody(
    @Expose
    @SerializedName("customerData")
    val customerData: CustomerData,
    @Expose
    @SerializedName("subscriptionData")
    val subscriptionData: SubscriptionData
) {
    /**
     * All eight fields are non-null Strings, so a caller building this must supply each one; the
     * key "plancode" is written all lowercase, unlike its neighbours.
     */
    @Keep
    data class CustomerData(
        @Expose
        @SerializedName("address")
        val address: String,
        @Expose
        @SerializedName("buyerZuid")
        val buyerZuid: String,
        @Expose
        @SerializedName("companyName")
        val companyName: String,
        @Expose
        @SerializedName("country")
        val country: String,
        @Expose
        @SerializedName("customId")
        val customId: String,
        @Expose
        @SerializedName("customerName")
        val customerName: String,
        @Expose
        @SerializedName("plancode")
        val plancode: String,
        @Expose
        @SerializedName("serviceId")
        val serviceId: String
    )

    @Keep
    data class SubscriptionData(
        @Expose
        @SerializedName("provider")
        val provider: String,
        @Expose
        @SerializedName("receiptJson")
        val receiptJson: ReceiptJson,
        @Expose
        @SerializedName("receiptSignature")
        val receiptSignature: String
    ) {
        /**
         * Written as a nested object under "receiptJson", not as an encoded string; purchaseTime
         * is a Long so values past Int range still fit.
         */
        @Keep
        data class ReceiptJson(
            @Expose
            @SerializedName("autoRenewing")
            val autoRenewing: Boolean,
            @Expose
            @SerializedName("developerPayload")
            val developerPayload: String,
            @Expose
            @SerializedName("orderId")
            val orderId: String,
            @Expose
            @SerializedName("packageName")
            val packageName: String,
            @Expose
            @SerializedName("productId")
            val productId: String,
            @Expose
            @SerializedName("purchaseState")
            val purchaseState: Int,
            @Expose
            @SerializedName("purchaseTime")
            val purchaseTime: Long,
            @Expose
            @SerializedName("purchaseToken")
            val purchaseToken: String
        )
    }
}
