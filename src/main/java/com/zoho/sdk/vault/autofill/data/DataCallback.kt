/*
 * onLoaded delivers the result; onDataNotAvailable delivers a reason, which may be null.
 */
package com.zoho.sdk.vault.autofill.data

/**
 * Result of an asynchronous autofill data lookup: either the loaded data or a message saying why
 * there is none.
 */
interface DataCallback<T> {
    fun onLoaded(data: T)

    fun onDataNotAvailable(msg: String?)
}
