/*
 * Holds the result of a bulk secret delete as two ID lists, undeleted and deleted, read from
 * upper- or lower-case keys and left empty when a key is absent.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteSecretsDetail(

    @Expose
    @SerializedName(value = "UNDELETED", alternate = ["undeleted"])
    val unDeletedSecretIds: List<Long> = listOf(),

    @Expose
    @SerializedName(value = "DELETED", alternate = ["deleted"])
    val deletedSecretIds: List<Long> = listOf(),
)
