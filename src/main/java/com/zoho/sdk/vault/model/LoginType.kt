/*
 * Login types, each serialized by Gson under its own constant name.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class LoginType {
    @SerializedName("PBKDF2_AES") PBKDF2_AES,
    @SerializedName("SHA256") SHA256
}
