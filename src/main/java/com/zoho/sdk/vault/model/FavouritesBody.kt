/*
 * Wraps favourite operations so that they serialize as a JSON object under the key favorites.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.FavoritesOperation

@Keep
internal data class FavouritesBody(
    @Expose
    @SerializedName("favorites")
    var operations: ArrayList<FavoritesOperation>
)
