/*
 * Gson model for a newly created passkey that implements IPasskeyData.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.SecureData

@Keep
data class NewPasskeyData(@SerializedName("algorithm")
                                   @Expose
                                   val algorithm: SecureData?,
                                   @SerializedName("passkeyname")
                                   @Expose
                                   val username: SecureData?,
                                   @SerializedName("privateKey")
                                   @Expose
                                   val privateKey: SecureData?,
                                   @SerializedName("rpId")
                                   @Expose
                                   val rpId: SecureData,
                                   @SerializedName("rawId")
                                   @Expose
                                   val credId: String,
                                   @SerializedName("userHandle")
                                   @Expose
                                   val userHandle: SecureData?
) : IPasskeyData
