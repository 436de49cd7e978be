/*
 * Describes who can reach one secret, as Gson reads it from JSON. It covers sharing through
 * chambers to groups and users, one-time access for outside users, direct sharing to groups and
 * users, and the owner and the secret's identity. Each list defaults to empty.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup

/**
 * Every parameter has a default, so Kotlin also gives this class a no-arg constructor. Missing
 * keys keep these defaults, such as ownerId -1.
 */
@Keep
data class ElaborateSecretSharingDetails(

    @Expose
    @SerializedName(value = "CHAMBERTOUSERGROUPS")
    val chamberToUserGroupSharing: List<ChamberToUserGroupSharing> = listOf(),

    @Expose
    @SerializedName(value = "CHAMBERTOUSERS")
    val chamberToUserSharing: List<ChamberToUserSharing> = listOf(),

    @Expose
    @SerializedName(value = "ONETIMEACCESS")
    val oneTimeAccess: List<OutsideUser> = listOf(),

    @Expose
    @SerializedName(value = "SHAREDTOUSERGROUPS")
    val secretToUserGroupSharing: List<UserGroup> = listOf(),

    @Expose
    @SerializedName(value = "SHAREDTOUSERS")
    val secretToUserSharing: List<User> = listOf(),

    @Expose
    @SerializedName(value = "ownerid")
    val ownerId: Long = -1L,

    @Expose
    @SerializedName(value = "secret_auto_id")
    val secretAutoId: String = "",

    @Expose
    @SerializedName(value = "secretname")
    val secretName: String = "",
)
