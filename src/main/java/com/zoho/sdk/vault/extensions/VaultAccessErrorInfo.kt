/*
 * Carries whether vault access was denied, with its error message.
 */
package com.zoho.sdk.vault.extensions

internal data class VaultAccessErrorInfo(
    val isAccessDenied: Boolean,
    val errorMessage: String
)
