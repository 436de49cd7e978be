/*
 * Gson model for one secret or chamber's sharing state: it holds the item's ID, name and owner,
 * and sorts organisation users into lists by the access they hold, with unshared users kept in
 * their own list. Each field carries @Expose, so a Gson set to exclude unexposed fields still
 * reads all of them.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.User

/**
 * Keep stops R8 or ProGuard from removing or renaming this class, which Gson fills by reflection.
 * The alternate keys let one class parse both secret and chamber payloads.
 */
@Keep
data class OrgEntityToUserSharing(
    /**
     * Secret ID
     */
    @Expose
    @SerializedName(value = "secret_auto_id", alternate = ["chamber_auto_id"])
    val id: Long,

    /**
     * Secret Name
     */
    @Expose
    @SerializedName(value = "secretname", alternate = ["chambername"])
    val name: String,

    /**
     * Owner ID
     */
    @Expose
    @SerializedName(value = "ownerid")
    val ownerId: Long,

    /**
     * Users to whom the secrets can be shared
     */
    @Expose
    @SerializedName(value = "notshared")
    val notShared: List<User>,

    /**
     * Users who are given logon access to the secrets
     */
    @Expose
    @SerializedName(value = "logonusers")
    val logOnUsers: List<User>,

    /**
     * Users who are given view access to the secrets
     */
    @Expose
    @SerializedName(value = "viewusers")
    val viewUsers: List<User>,

    /**
     * Users who are given modify access to the secrets
     */
    @Expose
    @SerializedName(value = "modifyusers")
    val modifyUsers: List<User>,

    /**
     * Users who are given manage access to the secrets
     */
    @Expose
    @SerializedName(value = "manageusers")
    val manageUsers: List<User>

)
