/*
 * Wraps a mutable minute count, and recomputes milliseconds on each call so they follow changes to
 * value.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import java.util.concurrent.TimeUnit

@Keep
data class TimeInMinutes(
    var value: Long,
) {
    fun getTimeInMilliseconds(): Long = TimeUnit.MINUTES.toMillis(value)
}
