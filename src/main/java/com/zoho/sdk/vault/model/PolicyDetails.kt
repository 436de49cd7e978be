/*
 * Gson model pairing how password policies apply, read from POLICY_USAGE, with the policy list
 * read from POLICIES.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.PasswordPolicy

@Keep
data class PolicyDetails(
    @Expose
    @SerializedName("POLICY_USAGE")
    val policyUsage: PolicyUsage,
    @Expose
    @SerializedName("POLICIES")
    val policies:List<PasswordPolicy>
)
