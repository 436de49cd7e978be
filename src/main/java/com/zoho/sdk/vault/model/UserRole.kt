/*
 * Maps the role strings from JSON to enum constants through Gson and offers a lookup from a raw
 * code string.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

@Keep
enum class UserRole(val code: String) {
    @SerializedName("User")
    USER("User"),
    @SerializedName("Admin")
    ADMIN("Admin"),
    @SerializedName("SuperAdmin")
    SUPER_ADMIN("SuperAdmin");

    companion object {
        @JvmStatic
        fun getUserRole(code: String): UserRole? = values().find {
            it.code == code
        }
    }
}
