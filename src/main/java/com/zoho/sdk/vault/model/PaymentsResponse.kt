/*
 * Sealed result for payments calls, with success and failure subclasses created through the
 * companion factory methods.
 */
package com.zoho.sdk.vault.model

sealed class PaymentsResponse<T> {
    companion object {
        const val RESULT_SUCCESS="success"

        fun <T> createSuccessResponse(data:T):PaymentsResponse<T> = PaymentsSuccessResponse(data)

        fun <T> createFailureResponse(failureMessage:String):PaymentsResponse<T> = PaymentsFailureResponse(failureMessage)
    }
}
