/*
 * Single-method success callback with no value, usable as a lambda.
 */
package com.zoho.sdk.vault.interfaces

fun interface OnSuccessListener {
    fun onSuccess()
}
