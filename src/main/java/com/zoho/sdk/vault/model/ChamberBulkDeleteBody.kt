/*
 * Gson request body listing the chamber ids to delete, sent under the key "chamberids".
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ChamberBulkDeleteBody(@Expose @SerializedName("chamberids") val chamberIds: List<String>)
