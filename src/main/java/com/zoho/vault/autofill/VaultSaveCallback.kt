/*
 * Reports whether a save finished or failed, with an optional error message.
 */
package com.zoho.vault.autofill

interface VaultSaveCallback {
    fun onSuccess()
    fun onFailure(errorMessage: CharSequence?)
}
