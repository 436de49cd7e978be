/*
 * Maps a user record to and from JSON through Gson, and fills in the member and user fields shared
 * through MemberEntity and UserEntity.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName alternate lets one class read payloads with differing key styles, so "zuid",
 * "unique-id" or "ZUID" all fill zuid, while serializing writes only the first name. Because every
 * parameter has a default, a key missing from the JSON keeps values such as id -1.
 */
@Keep
data class User(
    @Expose
    @SerializedName(value = "zuid", alternate = ["unique-id", "ZUID"])
    val zuid: Long? = null,

    @Expose
    @SerializedName(value = "user_auto_id", alternate = ["USERID"])
    override val id: Long = -1,

    @Expose
    @SerializedName(value = "username", alternate = ["USERNAME"])
    override val name: String? = "",

    @Expose
    @SerializedName(value = "email", alternate = ["EMAIL"])
    override val emailId: String? = "",

    @Expose
    @SerializedName(value = "enabled", alternate = ["status"])
    val isEnabled: Boolean = true,

    @Expose
    @SerializedName(value = "sharinglevel", alternate = ["SHARINGLEVEL"])
    override var sharingLevel: SharingLevel? = SharingLevel.NOT_ASSIGNED,

    @Expose
    @SerializedName(value = "ROLES")
    val roles: HashSet<UserRole>? = null
) : MemberEntity(), UserEntity
