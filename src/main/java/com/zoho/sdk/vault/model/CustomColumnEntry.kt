/*
 * Gson wrapper for the custom column fields held under the key customcol.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.CustomColumnField

@Keep
public data class CustomColumnEntry(

        @SerializedName("customcol") @Expose var customColumns: ArrayList<CustomColumnField>
)
