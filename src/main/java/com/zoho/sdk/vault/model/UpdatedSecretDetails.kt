/*
 * Gson model that reads the JSON "secretArray" field as a list of Secret rows, with an empty list
 * as the default.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.Secret

@Keep
@Suppress("unused", "PropertyName")
data class UpdatedSecretDetails(
    @SerializedName("secretArray")
    @Expose
    var updatedSecrets: List<Secret> = arrayListOf()
)
