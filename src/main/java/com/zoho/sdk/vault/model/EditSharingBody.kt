/*
 * Request body for editing sharing: Gson turns it into JSON with uppercase top-level keys. Secrets
 * are shared directly with users or user groups, and chambers are shared through nested per-user
 * or per-group lists. Every constructor parameter has a default, so Kotlin also generates a
 * no-argument constructor that Gson can use.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class EditSharingBody(
    @Expose @SerializedName("SHAREDTOUSERS")
    val secretToUserSharing: List<UserSharing> = emptyList(),

    @Expose @SerializedName("SHAREDTOUSERGROUPS")
    val secretToUserGroupSharing: List<UserGroupSharing> = emptyList(),

    @Expose @SerializedName("CHAMBERTOUSERS")
    val chamberToUsesSharing: List<ChamberToUsesSharing> = emptyList(),

    @Expose @SerializedName("CHAMBERTOUSERGROUPS")
    val chamberToUserGroupSharing: List<ChamberToUserGroupSharing> = emptyList()
) {
    /**
     * Used both for direct secret-to-user sharing and inside each chamber-to-users entry.
     */
    @Keep
    data class UserSharing(
        @Expose @SerializedName("sharinglevel")
        val sharingLevel: Int = 0,

        @Expose @SerializedName("user_auto_id")
        val userAutoId: String = ""
    )

    @Keep
    data class UserGroupSharing(
        @Expose @SerializedName("sharinglevel")
        val sharingLevel: Int = 0,

        @Expose @SerializedName("usergroup_auto_id")
        val userGroupAutoId: String = ""
    )

    /**
     * Pairs one chamber id with its users' sharing levels, serialized under "users".
     */
    @Keep
    data class ChamberToUsesSharing(
        @Expose @SerializedName("chamber_auto_id")
        val chamberAutoId: String = "",

        @Expose @SerializedName("users")
        val userSharing: List<UserSharing> = ArrayList()
    )

    /**
     * Same shape as the user variant, but the nested list goes under "usergroups".
     */
    @Keep
    data class ChamberToUserGroupSharing(
        @Expose @SerializedName("chamber_auto_id")
        val chamberAutoId: String = "",

        @Expose @SerializedName("usergroups")
        val userGroupSharing: List<UserGroupSharing> = ArrayList()
    )
}
