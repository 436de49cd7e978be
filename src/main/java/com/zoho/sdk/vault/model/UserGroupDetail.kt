/*
 * Gson model of a user group: description, member list, group name and user name, each mapped from
 * its lowercase JSON key and defaulting to an empty value.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.User

@Keep
@Suppress("unused", "PropertyName")
data class UserGroupDetail(
    @SerializedName("description")
    @Expose
    val description: String = "",

    @SerializedName("groupmembers")
    @Expose
    val groupMembers: List<User> = emptyList(),

    @SerializedName("groupname")
    @Expose
    val groupName: String = "",

    @SerializedName("username")
    @Expose
    val userName: String = ""
)
