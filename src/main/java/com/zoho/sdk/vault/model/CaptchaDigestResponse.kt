package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class CaptchaDigestResponse(@Expose @SerializedName("digest")val digest:String)
