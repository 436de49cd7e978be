/*
 * Holds one policy id that Gson maps to "policy_id"; it defaults to zero when absent.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
public data class MasterPasswordPolicyIdDetails(
    @Expose
    @SerializedName("policy_id")
    val policyId: Long = 0
)
