/*
 * Pairs each sharing direction with a code string and a Gson name. getFromCode scans values() in
 * order and returns null when no code matches; for example, "SHARED_TO_ME" gives SHARED_TO_ME.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

@Keep
enum class SharingDirection(val code: String) {

    @SerializedName("SHARED_BY_ME")
    SHARED_BY_ME("SHARED_BY_ME"), @SerializedName("SHARED_TO_ME")
    SHARED_TO_ME("SHARED_TO_ME"), @SerializedName(value = "", alternate = ["Yet to implement"])
    UNSHARED("UNSHARED");

    companion object {
        @JvmStatic
        fun getFromCode(code: String): SharingDirection? {
            for (direction in values())
                if (direction.code == code)
                    return direction
            return null
        }
    }
}
