/*
 * Single-method completion callback that can be written as a Kotlin or Java lambda.
 */
package com.zoho.sdk.vault.interfaces

fun interface OnCompleteListener {
    fun onComplete()
}
