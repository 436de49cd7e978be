/*
 * A user group record that Gson reads and writes by its exposed JSON keys.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.SharingLevel

/**
 * Defaults are -1 for id and user count, and NOT_ASSIGNED for sharing level. A missing key keeps
 * that value.
 */
@Keep
data class UserGroup(

    @Expose
    @SerializedName("usergroup_auto_id")
    override var id: Long = -1,

    @Expose
    @SerializedName("usergroupname")
    override var name: String = "",

    @Expose
    @SerializedName("usercount")
    var userCount: Int = -1,

    @Expose
    @SerializedName("sharinglevel")
    override var sharingLevel: SharingLevel = SharingLevel.NOT_ASSIGNED

): Personnel()
