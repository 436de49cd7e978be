package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.UserGroup

/**
 * A chamber holding the secret, shared to these user groups.
 */
@Keep
data class ChamberToUserGroupSharing(
    @Expose @SerializedName("chamber_auto_id")
    override val chamberId: Long,
    @Expose @SerializedName("chambername")
    override val chamberName: String,
    @Expose @SerializedName("usergroups")
    val userGroups: List<UserGroup> = listOf()
) : ChamberSharing(chamberId, chamberName, userGroups)
