/*
 * Pairs a secret ID with a favourite flag so Gson can serialise them.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson uses the keys secretid and favorite for these two fields.
 */
@Keep
data class FavoritesOperation(
    @Expose
    @SerializedName("secretid")
    val secretId: Long,
    @Expose
    @SerializedName("favorite")
    val isFavourite: Boolean) {
}
