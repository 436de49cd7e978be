/*
 * Maps the three accepted policy codes to constants, both for Gson through @SerializedName and for
 * lookup by code.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class AllowedNewPasswordsClassificationPolicy(val code: String) {
    @SerializedName("ENTERPRISE") ENTERPRISE("ENTERPRISE"),
    @SerializedName("PERSONAL") PERSONAL("PERSONAL"),
    @SerializedName("ALLOW_USER") ALLOW_USER_TO_CONFIGURE("ALLOW_USER");

    companion object {
        @JvmStatic
        fun getFromCode(code: String): AllowedNewPasswordsClassificationPolicy? {
            AllowedNewPasswordsClassificationPolicy.values().forEach {
                if(it.code == code) return it
            }
            return null
        }
    }
}
