/*
 * Gson fills two lists of secret ids, deleted and undeleted, from upper- or lower-case keys; a
 * missing key leaves an empty list.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
internal data class DeleteSecretDetail(
    @Expose
    @SerializedName(value = "UNDELETED", alternate = ["undeleted"])
    val unDeletedSecrets: List<Long> = emptyList(),

    @Expose
    @SerializedName(value = "DELETED", alternate = ["deleted"])
    val deletedSecrets: List<Long> = emptyList()
)
