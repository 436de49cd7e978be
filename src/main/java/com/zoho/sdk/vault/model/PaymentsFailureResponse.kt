/*
 * Failure branch of PaymentsResponse, carrying only a message and no data.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
data class PaymentsFailureResponse <T>(val message:String):PaymentsResponse<T>()
