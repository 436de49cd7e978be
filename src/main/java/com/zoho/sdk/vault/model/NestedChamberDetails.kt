/*
 * Carries the list of chambers that Gson reads from the JSON key chamber.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.Chamber

@Keep
internal data class NestedChamberDetails(
    @Expose
    @SerializedName("chamber")
    val chamber: List<Chamber>
)
