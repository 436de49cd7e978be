package com.zoho.sdk.vault.rest

/**
 * Successful API response holding the data and an optional message.
 */
data class ApiSuccessResponse<T>(val data: T, val message: String?) : ApiResponse<T>()
