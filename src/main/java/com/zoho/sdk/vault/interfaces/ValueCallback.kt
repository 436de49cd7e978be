/*
 * Value callback usable as a lambda; onValue only forwards to onReceiveValue.
 */
package com.zoho.sdk.vault.interfaces

fun interface ValueCallback<T> {
    fun onReceiveValue(value: T)

    fun onValue(value: T) = onReceiveValue(value)
}
