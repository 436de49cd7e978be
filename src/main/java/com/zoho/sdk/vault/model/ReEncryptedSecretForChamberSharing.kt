/*
 * Gson model linking a chamber ID, read from chamberid, to its re-encrypted secret values read
 * from secretData.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ReEncryptedSecretForChamberSharing(
    @Expose
    @SerializedName("chamberid")
    val chamberId:String,
    @Expose
    @SerializedName("secretData")
    val secretList:List<ReEncryptedSecretValues>
)
