/*
 * Describes the running device as JSON: OS release, manufacturer/model, app version, network type,
 * language and free/total RAM in MB. Each default is evaluated whenever an instance is built
 * without that argument, so every new object takes a fresh snapshot.
 */
package com.zoho.sdk.vault.model

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.util.Util
import java.util.Locale

/**
 * Keep stops code shrinking from renaming or removing the class, which Gson reads reflectively.
 */
@Keep
data class DeviceDetails(

    @Expose
    @SerializedName("platform")
    val platform: String = "Android ${Build.VERSION.RELEASE}",

    @Expose
    @SerializedName("phoneModel")
    val phoneModel: String = "${Build.MANUFACTURER}/${Build.MODEL}",

    @Expose
    @SerializedName("appVersion")
    val appVersion: String = Util.appVersion,

    @Expose
    @SerializedName("networkType")
    val networkType: String = Util.getNetworkType(),

    @Expose
    @SerializedName("deviceLanguage")
    val deviceLanguage: String = Locale.getDefault().language,

    @Expose
    @SerializedName("deviceMemory")
    val deviceMemory: String = "${Util.freeRamMemorySizeInMb()}/${Util.totalRamMemorySizeInMb()} MB",
)
