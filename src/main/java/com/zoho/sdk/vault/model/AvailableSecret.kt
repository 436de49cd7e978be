/*
 * Pairs a secret id with its last modified time under lowercase JSON keys; the time defaults to
 * -1.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class AvailableSecret(
    @Expose @SerializedName("secretid") var secretId: Long,
    @Expose @SerializedName("lastmodifiedtime") var lastModifiedTime: Long = -1
)
