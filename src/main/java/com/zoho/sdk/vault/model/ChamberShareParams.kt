/*
 * Request body for sharing chambers that pairs the per-access-level user lists kept by
 * SharingDetail with the chamber ids and re-encrypted secrets, which Gson names "chamberids" and
 * "secrets". equals and hashCode cover all seven lists, so two params with equal contents count as
 * equal and hash alike.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each user list defaults to a fresh empty list, so a level that is left out compares as empty
 * rather than null.
 */
@Keep
class ChamberShareParams<E>(unSharedUsers: List<E> = mutableListOf(),
                            logOnUsers: List<E> = mutableListOf(),
                            viewUsers: List<E> = mutableListOf(),
                            modifyUsers: List<E> = mutableListOf(),
                            manageUsers: List<E> = mutableListOf(),
                            @Expose
                            @SerializedName("chamberids")
                            val chamberIds: List<String>,
                            @Expose
                            @SerializedName("secrets")
                            var reEncryptedSecretValues: List<ReEncryptedSecretForChamberSharing>)
    : SharingDetail<E>(unSharedUsers, logOnUsers, viewUsers, modifyUsers, manageUsers) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChamberShareParams<*>) return false
        // An instance must also pass SharingDetail's own equals before the lists are compared
        // here.
        if (!super.equals(other)) return false

        if (unSharedUsers != other.unSharedUsers) return false
        if (logOnUsers != other.logOnUsers) return false
        if (viewUsers != other.viewUsers) return false
        if (modifyUsers != other.modifyUsers) return false
        if (manageUsers != other.manageUsers) return false
        if (chamberIds != other.chamberIds) return false
        if (reEncryptedSecretValues != other.reEncryptedSecretValues) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the seven list hashes together with the usual multiply-by-31 scheme, in the same
        // order as equals; super.hashCode is not mixed in.
        var result = unSharedUsers.hashCode()
        result = 31 * result + logOnUsers.hashCode()
        result = 31 * result + viewUsers.hashCode()
        result = 31 * result + modifyUsers.hashCode()
        result = 31 * result + manageUsers.hashCode()
        result = 31 * result + chamberIds.hashCode()
        result = 31 * result + reEncryptedSecretValues.hashCode()
        return result
    }

}
