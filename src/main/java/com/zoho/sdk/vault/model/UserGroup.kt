package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A group of users.
 *
 * @property name the name of the group.
 * @property sharingLevel the sharing level of the group.
 * @property userCount the number of users associated with the group.
 */
@Keep
data class UserGroup(
    @Expose
    @SerializedName("usergroup_auto_id")
    override var id: Long = -1,

    @Expose
    @SerializedName("usergroupname")
    override val name: String? = "",

    @Expose
    @SerializedName("sharinglevel")
    override var sharingLevel: SharingLevel? = SharingLevel.NOT_ASSIGNED,

    @Expose
    @SerializedName("usercount")
    val userCount: Int = -1
) : MemberEntity()
