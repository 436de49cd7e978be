/*
 * Error variant of ApiResponse that carries a VaultResponseException instead of data.
 */
package com.zoho.sdk.vault.rest

import com.zoho.sdk.vault.exceptions.VaultResponseException

data class ApiErrorResponse<T>(val vaultResponseException: VaultResponseException) : ApiResponse<T>()
