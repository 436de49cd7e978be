/*
 * Gson-mapped record of an outside user's email and completion flag.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * emailId satisfies AbstractUser but serializes under key email.
 */
@Keep
data class OutsideUser(
        @SerializedName("email")
        @Expose
        override var emailId: String,

        @SerializedName("isComplete")
        @Expose
        var isComplete: Boolean
) : AbstractUser
