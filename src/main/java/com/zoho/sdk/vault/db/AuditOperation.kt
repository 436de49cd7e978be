/*
 * Describes one audited action as Gson fields: what was acted on, its AuditType and AuditScope,
 * and an optional reason and remarks. Unless the caller passes timeStamp, it takes the epoch
 * milliseconds from Date().time when the object is built.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.AuditScope
import com.zoho.sdk.vault.model.AuditType
import java.util.Date

@Keep
data class AuditOperation(
    @Expose
    @SerializedName("operatedOnId")
    val operatedOnId: Long,
    @Expose
    @SerializedName("operatedOnName")
    val operatedOnName: String,
    @Expose
    @SerializedName("operationType")
    val operationType: AuditType,
    @Expose
    @SerializedName("reason")
    val reason: String? = null,
    @Expose
    @SerializedName("remarks")
    val remarks: String? = null,
    @Expose
    @SerializedName("scope")
    val scope: AuditScope,
    @Expose
    @SerializedName("timestamp")
    val timeStamp: Long = Date().time
)
