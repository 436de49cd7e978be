/*
 * Gson model of a chamber sharing response. Each entry in success gives a chamber id and an opMsg
 * that says whether the chamber is now shared and in which direction. success stays null when the
 * response has no such list.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Result of sharing chambers: the chambers whose sharing succeeded, each with its new sharing
 * state.
 */
@Keep
data class ChamberSharingResult(
    @Expose @SerializedName("success")
    val success: List<SharedChamber>? = null
) {
    @Keep
    data class SharedChamber(
        @Expose @SerializedName("chamberId")
        val chamberId: Long,
        @Expose @SerializedName("opMsg")
        val opMsg: SharingState
    )

    @Keep
    data class SharingState(
        @Expose @SerializedName("isShared")
        val isShared: Boolean,
        @Expose @SerializedName("sharingType")
        val sharingType: SharingDirection
    )
}
