/*
 * Gson-serialised entry marking whether the secret with this id is trashed, sent as istrashed and
 * secretid.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class TrashEntry(
    @Expose
    @SerializedName("istrashed")
    val isTrashed: Boolean,
    @Expose
    @SerializedName("secretid")
    val secretId: Long
)
