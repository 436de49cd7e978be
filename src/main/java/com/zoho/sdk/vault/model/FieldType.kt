/*
 * Lists field kinds, each tied to one wire code that is used both as its Gson name and for lookup.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class FieldType(val code: String) {
    @SerializedName("text")
    TEXT("text"),
    @SerializedName("password")
    PASSWORD("password"),
    @SerializedName("file")
    FILE("file"),
    @SerializedName("textarea")
    TEXTAREA("textarea");

    companion object {
        /**
         * Linear search by exact code. An unknown code returns null rather than throwing.
         */
        fun getFromCode(code: String): FieldType? {
            return values().find { it.code == code }
        }
    }

}
