/*
 * Carries the single updated secret that Gson reads from the JSON key SECRETS.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.Secret

@Keep
internal data class EditSecretDetails(
    @Expose
    @SerializedName("SECRETS")
    val updatedSecret: Secret
)
