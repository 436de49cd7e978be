/*
 * Defines the two secret classifications, each tied to a one-letter code; Gson reads either the
 * letter or the full name.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public enum class Classification(public val code: String) {
    @SerializedName(value = "E", alternate = ["ENTERPRISE"]) ENTERPRISE("E"),
    @SerializedName(value = "P", alternate = ["PERSONAL"]) PERSONAL("P");

    public companion object {

        @JvmStatic
        public fun getFromCode(code: String): Classification? {
            // Linear search over both values; returns null for any unmatched code.
            return values().find { classification ->
                classification.code == code
            }
        }
    }
}
