package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.EncryptedPasskeyData

/**
 * The secret handed out by a checkout: its values, the request status and how long the checkout
 * lasts.
 */
@Keep
data class CheckedOutSecret(
    @Expose @SerializedName("secretid")
    val secretId: Long,
    @Expose @SerializedName("requeststatus")
    val requestStatus: RequestStatus,
    @Expose @SerializedName(value = "customcolumn", alternate = ["customData"])
    val customColumn: CustomData? = null,
    @Expose @SerializedName("secretData")
    val secretHash: HashMap<String, SecureData> = hashMapOf(),
    @Expose @SerializedName("notes")
    val secretNote: SecureData? = null,
    @Expose @SerializedName("checkout_timeout")
    val checkOutTimeOutInMinutes: TimeInMinutes,
    @Expose @SerializedName("passkeyData")
    internal val passkeyData: EncryptedPasskeyData? = null
)
