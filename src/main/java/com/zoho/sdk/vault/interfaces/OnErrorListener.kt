/*
 * Single-method callback that receives a Vault exception and can be written as a lambda.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.exceptions.VaultResponseException

fun interface OnErrorListener {
    fun onError(exception: VaultResponseException)
}
