/*
 * Maps a Gson record of the earlier values of one field of one secret, identified by its history
 * id, with the old values under OLDVALUE as a list of HistoricValue.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@Keep
public data class SecretFieldHistoricValues(
    @Expose @SerializedName("SECRETHISTORY_AUTO_ID")
    val fieldHistoryId: Long,
    @Expose @SerializedName("SECRET_AUTO_ID")
    val secretId: Long,
    @Expose @SerializedName("COLUMNNAME")
    val fieldName: String,
    @Expose @SerializedName("OLDVALUE")
    val historicValues: ArrayList<HistoricValue>,
)
