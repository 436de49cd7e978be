/*
 * Describes an account's vault state as a Gson-mapped data class: each property is bound to a JSON
 * key by @SerializedName and marked @Expose. It fills OrgInfo by overriding the account id,
 * organisation name and both sharing flags, while the other fields carry secrets, secret types
 * keyed by Long, features, plan, policy usage, key material, user and user configuration.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.interfaces.OrgInfo

import java.util.HashMap

@Keep
data class OpenVaultDetails(
    @SerializedName("ZAAID")
    @Expose
    override var accountAutoId: String,

    @SerializedName("ORGNAME")
    @Expose
    override var orgName: String = "-",

    @SerializedName("SECRETS")
    @Expose
    var secrets: List<Secret>,

    @SerializedName("SECRETTYPECOLUMNS")
    @Expose
    var secretTypes: HashMap<Long, SecretType>,

    @SerializedName("SHARING_INITIATED")
    @Expose
    override var isSharingInitiated: Boolean,

    @SerializedName("FEATURES")
    @Expose
    var zvFeatures: List<ZVFeature>,

    @SerializedName("SHARING_APPROVED")
    @Expose
    override var isSharingApproved: Boolean,

    @Suppress("DEPRECATION")
    @Deprecated("use license api result instead")
    @SerializedName("PLANID")
    @Expose
    var planId: ZVaultPlan,

    @SerializedName("POLICY_USAGE")
    @Expose
    var policyUsage: PolicyUsage,

    @SerializedName("rsaKeyType")
    @Expose
    var rsaKeyType: RsaKeyType?,

    @SerializedName("PRIVATEKEY")
    @Expose
    var privateKey: String?,

    @SerializedName("SHARINGKEY")
    @Expose
    var sharingKey: String?,

    @SerializedName("USER")
    @Expose
    var user: User,

    @SerializedName("USERCONFIG")
    @Expose
    var userConfiguration: UserConfiguration,
) : OrgInfo
