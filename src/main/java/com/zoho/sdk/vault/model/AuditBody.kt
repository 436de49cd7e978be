/*
 * Wraps a list of audit operations, which Gson serializes under the key operationDetails.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.AuditOperation

@Keep
data class AuditBody(@Expose
        @SerializedName(value = "operationDetails")
        var operations: ArrayList<AuditOperation>)
