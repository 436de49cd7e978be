package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.User

/**
 * A chamber holding the secret, shared to these users.
 */
@Keep
data class ChamberToUserSharing(
    @Expose @SerializedName("chamber_auto_id")
    override val chamberId: Long,
    @Expose @SerializedName("chambername")
    override val chamberName: String,
    @Expose @SerializedName("users")
    val users: List<User> = listOf()
) : ChamberSharing(chamberId, chamberName, users)
