/*
 * Wraps an hour count and converts it to milliseconds once, at construction.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import java.util.concurrent.TimeUnit

@Keep
data class TimeInHours(
    val value: Long,
) {
    val timeInMilliseconds: Long = TimeUnit.HOURS.toMillis(value)
}
