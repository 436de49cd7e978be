package com.zoho.vault.ui.access_control

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import java.util.Calendar

class TimePickerFragment() : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    companion object

    /**
     * Holds a hard reference to calendar object.
     * [onCreate] sets it to the existing future time or to a new [Calendar] object.
     */
    private lateinit var calendar: Calendar

    private val makeRequestViewModel: MakeRequestViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MakeRequestViewModel::class.java)
    }

    /**
     * Initialize calendar object from [makeRequestViewModel].futureTime livedata.
     *
     * When no time is set, uses the current time without seconds and milliseconds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seconds and milliseconds are zeroed so comparisons against now depend on minutes only.
        calendar = makeRequestViewModel.futureTime.value ?: getCalendarInstanceWithoutSecondsAndMillis()
    }

    /**
     * Sets default hour and minute for the dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)
        val nowCalendar = getCalendarInstanceWithoutSecondsAndMillis()
        // A stored time that is not in the future is replaced by now plus five minutes, so the
        // dialog never opens on a past time; e.g. now 10:58 gives 11:03.
        if (calendar.time <= nowCalendar.time) {
            nowCalendar.add(Calendar.MINUTE, 5)
            hour = nowCalendar.get(Calendar.HOUR_OF_DAY)
            minute = nowCalendar.get(Calendar.MINUTE)
        }
        // Follows the device's 12 or 24 hour setting.
        return TimePickerDialog(activity, this, hour, minute, DateFormat.is24HourFormat(activity))
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Marked before futureTime is set, so observers of futureTime see the time already flagged
        // as chosen.
        makeRequestViewModel.isTimeSet.value = true
        // Only hour and minute change; the date of an existing future time is kept, otherwise
        // today's date with zero seconds is used.
        val calendar = makeRequestViewModel.futureTime.value?.apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
        } ?: getCalendarInstanceWithoutSecondsAndMillis().apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
        }
        makeRequestViewModel.futureTime.value = calendar
    }

    private fun getCalendarInstanceWithoutSecondsAndMillis(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }
}
