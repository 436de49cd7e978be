package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class representing all information related to the ZVault license
 */
@Keep
data class LicenseDetail(
    @Expose
    @SerializedName("ACCOUNT_AUTO_ID")
    val accountAutoId : String="",
    @Expose
    @SerializedName("DESCRIPTION")
    val description : String?="",
    @Expose
    @SerializedName("EXPIRYDATE")
    val expiryDate : Long=0,
    @Expose
    @SerializedName("FEATURES")
    val features : List<ZVFeature> = emptyList(),
    @Expose
    @SerializedName("IS_ENCRYPTED")
    val isEncrypted : Boolean = false,
    @Expose
    @SerializedName("ISONLINEPURCHASE")
    val isOnlinePurchase : Boolean=false,
    @Expose
    @SerializedName("NO_OF_USERS")
    val noOfUsers : Int=0,
    @Expose
    @SerializedName("PAYMENTOWNER")
    val paymentOwnerZUID : Long=0,
    @Expose
    @SerializedName("PAYPERIOD")
    val payPeriod : String="",
    @Expose
    @SerializedName("PLANID")
    val planId : ZVaultPlan = ZVaultPlan.UNKNOWN_PLAN,
    @Expose
    @SerializedName("PLANNAME")
    val planName : String="",
    @Expose
    @SerializedName("PLANTYPE")
    val planType : String="",
    @Expose
    @SerializedName("PROFILEID")
    val profileId : String="",
    @Expose
    @SerializedName("USERCONFIG")
    val userConfiguration : UserConfiguration = UserConfiguration(),
    @Expose
    @SerializedName("VAULTPLAN")
    val vaultPlan : String="",
    @Expose
    @SerializedName("ALLOWED_GEO_RANGES")
    val allowedGeoRanges : List<GeoRange> = emptyList()
)
