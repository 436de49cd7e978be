/*
 * Holds the users of one shared item, split into five Gson-mapped lists by sharing category.
 * equals and hashCode both fold in all five lists, so two details match only when each list
 * matches element by element, in order.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
open class SharingDetail<E>(
    @field:Expose(serialize = false)
    @field:SerializedName("notshared")
    var unSharedUsers: List<E> = ArrayList<E>(),
    @field:Expose
    @field:SerializedName("logonusers")
    var logOnUsers: List<E> = ArrayList<E>(),
    @field:Expose
    @field:SerializedName("viewusers")
    var viewUsers: List<E> = ArrayList<E>(),
    @field:Expose
    @field:SerializedName("modifyusers")
    var modifyUsers: List<E> = ArrayList<E>(),
    @field:Expose
    @field:SerializedName("manageusers")
    var manageUsers: List<E> = ArrayList<E>()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharingDetail<*>) return false
        if (unSharedUsers != other.unSharedUsers) return false
        if (logOnUsers != other.logOnUsers) return false
        if (viewUsers != other.viewUsers) return false
        if (modifyUsers != other.modifyUsers) return false
        if (manageUsers != other.manageUsers) return false
        return true
    }

    override fun hashCode(): Int {
        // This uses the same 31-multiplier fold over the fields that equals compares, so equal
        // details hash alike.
        var result = unSharedUsers.hashCode()
        result = 31 * result + logOnUsers.hashCode()
        result = 31 * result + viewUsers.hashCode()
        result = 31 * result + modifyUsers.hashCode()
        result = 31 * result + manageUsers.hashCode()
        return result
    }
}
