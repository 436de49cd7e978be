/*
 * Success branch of PaymentsResponse, wrapping the returned payload of type T.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
data class PaymentsSuccessResponse<T>(val data:T):PaymentsResponse<T>()
