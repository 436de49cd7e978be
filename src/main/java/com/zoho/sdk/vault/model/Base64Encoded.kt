/*
 * Pairs a Base64 string with an optional value of type T, null by default.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
data class Base64Encoded<T> constructor(var encodedValue: String, var value: T? = null)
