package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Use this model class to create a new chamber in the user's account.
 *
 * @property description the description of chamber.
 * @property name the name of this chamber.
 * @property chamberSecretIds the list of secret ids that should be associated to this chamber.
 * @property parentChamberId the parent chamber id of this chamber
 */
@Keep
data class AddChamberBody (
    @Expose @SerializedName("chamberdesc")val description: String? = "",
    @Expose @SerializedName("chambername")val name: String? = "",
    @Expose @SerializedName("chambersecrets")val chamberSecretIds: List<Long>? = emptyList(),
    @Expose @SerializedName("parentchid") val parentChamberId: Long = 0L,
)
