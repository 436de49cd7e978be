/*
 * Holds a date and time as JSON fields, with hour and minute as strings and day, month and year as
 * integers.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Calendar

@Keep
data class FutureTime(
    @Expose
    @SerializedName("hour")
    val hour: String,

    @Expose
    @SerializedName("min")
    val min: String,

    @Expose
    @SerializedName("day")
    val day: Int,

    @Expose
    @SerializedName("month")
    val month: Int,

    @Expose
    @SerializedName("year")
    val year: Int
) {
    /**
     * Copies the fields from a Calendar. The hour is the 24-hour HOUR_OF_DAY, and the minute is
     * not zero-padded, so 9:05 gives hour "9" and min "5". The month is Calendar's zero-based
     * value, so March gives 2.
     */
    constructor(calendar: Calendar) : this(
        hour = calendar.get(Calendar.HOUR_OF_DAY).toString(),
        min = calendar.get(Calendar.MINUTE).toString(),
        day = calendar.get(Calendar.DATE),
        month = calendar.get(Calendar.MONTH),
        year = calendar.get(Calendar.YEAR))
}
