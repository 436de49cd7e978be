/*
 * Gson model of a secret's sharing summary: one-time outside access, the users it is shared with,
 * and its owner.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.User

/**
 * Both lists are nullable with empty defaults, so callers must handle a null list; the owner
 * details are non-null in the type.
 */
@Keep
public data class ConsolidatedSharingDetails(
        @SerializedName("ONETIMEACCESS") @Expose var oneTimeAccess: List<OutsideUser>? = emptyList(),
        @SerializedName("SHAREDTOUSERS") @Expose var orgUserSharing: List<User>? = emptyList(),
        @SerializedName("OWNERDETAILS") @Expose var ownerDetails: OwnerDetail
) {

    @Keep
    data class OwnerDetail(
            @SerializedName("EMAIL") @Expose var email: String,
            @SerializedName("USERNAME") @Expose var name: String,
            @SerializedName("SECRETNAME") @Expose var secretName: String
    )
}
