package com.zoho.sdk.vault.model

import androidx.annotation.Keep

/**
 * Marks a value that is stored encrypted in the database; the type converters encrypt it on the
 * way in and decrypt it on the way out.
 */
@Keep
data class DBSecure<T>(val value: T)
