/*
 * IOException subclass carrying an error message, an optional cause and HTTP status, and boolean
 * flags that classify the failure; all flags default to false.
 */
package com.zoho.sdk.vault.exceptions

import java.io.IOException

open class VaultResponseException(
    val errorMessage: String,
    val throwable: Throwable? = null,
    val httpErrorCode: Int? = null,
    private val vaultErrorCode: String = "",
    val isVaultError: Boolean = false,
    val isVaultAccessError: Boolean = false,
    val exceedsMaxWrongPassphraseAttempts: Boolean = false
) : IOException(errorMessage, throwable) {
}
