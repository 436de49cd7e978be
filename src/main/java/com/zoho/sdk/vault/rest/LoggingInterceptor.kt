package com.zoho.sdk.vault.rest

import okhttp3.OkHttpClient

/**
 * Called on every PaymentsApi client build; leaves the builder untouched.
 */
object LoggingInterceptor {

    // Currently adds no logging to the client.
    fun addLoggingIfNeeded(httpClient: OkHttpClient.Builder) {
    }
}
