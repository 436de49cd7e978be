/*
 * Gson-mapped envelope for a response whose body is a single operation object: the operation
 * carries a name, a result holding status and error details, and a generic payload of type T.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class VaultResponse<T>(
        @SerializedName("operation")
        @Expose
        var operation: Operation<T>? = null,
) {
    /**
     * The payload key may arrive as either "Details" or "details". If neither key is present,
     * details stays null.
     */
    @Keep
    data class Operation<T>(
            @SerializedName("name")
            @Expose
            var name: String = "",
            @SerializedName("result")
            @Expose
            var result: Result? = null,
            @SerializedName(value = "Details", alternate = ["details"])
            @Expose
            val details: T? = null,
    )

    @Keep
    data class Result(
            @SerializedName("error_code")
            @Expose
            var errorCode: String = "",
            @SerializedName("message")
            @Expose
            var message: String = "",
            @SerializedName("status")
            @Expose
            var status: Boolean = false,
    )
}
