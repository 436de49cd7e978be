/*
 * Wraps the salt string read from a JSON response, kept internal to the module.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class GenerateSaltResponse(
    @Expose
    @SerializedName("salt")
    internal var salt: String
)
