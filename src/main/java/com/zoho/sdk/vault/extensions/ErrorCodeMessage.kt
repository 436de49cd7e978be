package com.zoho.sdk.vault.extensions

/**
 * The server's technical error code and message of a failed call.
 */
internal data class ErrorCodeMessage(val errorCode: String, val errorMessage: String)
