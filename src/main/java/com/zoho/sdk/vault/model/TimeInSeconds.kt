/*
 * Wraps a second count and converts it to milliseconds once, e.g. 5 gives 5000.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import java.util.concurrent.TimeUnit

@Keep
data class TimeInSeconds(
    val value: Long,
) {
    val timeInMilliseconds: Long = TimeUnit.SECONDS.toMillis(value)

    /**
     * Copies the minute count now, so 2 minutes gives 120 seconds and 120000 ms, and later changes
     * to that TimeInMinutes are not seen here.
     */
    constructor(timeInMinutes: TimeInMinutes): this(timeInMinutes.value * 60)
}
