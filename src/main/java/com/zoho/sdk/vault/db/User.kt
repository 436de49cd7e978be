/*
 * A user record that Gson reads and writes, including only fields marked @Expose. Each field has a
 * primary JSON name plus alternates, so lower-case or upper-case keys are both accepted on input.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.AbstractUser
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.sdk.vault.model.UserRole

@Keep
data class User(
    @Expose
    @SerializedName(
        value = "user_auto_id",
        alternate = ["USERID"]
    )
    override var id: Long = -1,

    @Expose
    @SerializedName(
        value = "zuid",
        alternate = ["unique-id", "ZUID"]
    )
    var zuid: Long? = null,

    @Expose
    @SerializedName(
        value = "username",
        alternate = ["USERNAME"]
    )
    override var name: String = "",

    @Expose
    @SerializedName(
        value = "email",
        alternate = ["EMAIL"]
    )
    override var emailId: String = "",

    @Expose
    @SerializedName(
        value = "enabled",
        alternate = ["status"]
    )
    var isEnabled: Boolean = true,

    @Expose
    @SerializedName(
        value = "sharinglevel",
        alternate = ["SHARINGLEVEL"]
    )
    override var sharingLevel: SharingLevel = SharingLevel.NOT_ASSIGNED,

    @Expose
    @SerializedName(alternate = ["ROLES"], value = "role")
    var roles: HashSet<UserRole>? = null

): Personnel(), AbstractUser
