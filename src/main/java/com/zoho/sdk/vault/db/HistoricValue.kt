/*
 * Gson model for one past value of a field: the JSON keys timestamp and oldvalue map to timeStamp
 * and secureData.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.SecureData

@Keep
data class HistoricValue(
    @SerializedName("timestamp")
    @Expose
    val timeStamp:Long,
    @SerializedName("oldvalue")
    @Expose
    val secureData:SecureData)
