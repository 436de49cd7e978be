/*
 * Defines a sealed result type with two variants: success, holding data and an optional message,
 * or error, holding a VaultResponseException. Transformations run only on success, and errors are
 * re-typed and passed along unchanged, so chained map calls stop at the first error.
 */
package com.zoho.sdk.vault.rest

import androidx.annotation.Keep

import com.zoho.sdk.vault.exceptions.VaultResponseException

/**
 * Common class used by API responses.
 * @param T the type of the response object
 */
@Keep
sealed class ApiResponse<T> {
    companion object {

        fun <T> createError(vaultResponseException: VaultResponseException): ApiErrorResponse<T> {
            return ApiErrorResponse(vaultResponseException)
        }

        /**
         * Re-types an error for a different result type, keeping the same exception.
         */
        fun <T, R> ApiErrorResponse<R>.apiErrorResponse(): ApiErrorResponse<T> {
            return ApiErrorResponse<T>(this.vaultResponseException)
        }

        fun <T> createSuccess(response: T, message: String?): ApiSuccessResponse<T> {
            return ApiSuccessResponse(response, message)
        }

        /**
         * The message is kept unless a new one is passed.
         */
        fun <R, T> ApiSuccessResponse<T>.apiSuccessResponse(message: String? = this.message, transformation: (T) -> R): ApiSuccessResponse<R> {
            return ApiSuccessResponse(transformation(data), message)
        }

        /**
         * Example: a success holding 3 with message "ok" mapped with { it * 2 } gives a success
         * holding 6 with message "ok".
         */
        fun <T, V> ApiResponse<T>.map(transformation: (T) -> V): ApiResponse<V> {
            return this.switchMap {
                it.apiSuccessResponse { data ->
                    transformation(data)
                }
            }
        }

        fun <T, V> ApiResponse<T>.switchMap(transformation: (ApiSuccessResponse<T>) -> ApiSuccessResponse<V>): ApiResponse<V> {
            return when (this) {
                is ApiSuccessResponse -> transformation(this)
                is ApiErrorResponse -> this.apiErrorResponse()
            }
        }
    }
}
