/*
 * Wraps the Chamber that a response carries under the chamberObj key.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.Chamber

/**
 * Keep preserves the class for reflective Gson parsing.
 */
@Keep
data class AddChamberResponse(
        @SerializedName("chamberObj")
        @Expose
        val addedChamber: Chamber)
