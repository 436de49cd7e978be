/*
 * Shows a date picker limited to the range from now to a given number of days ahead, and writes
 * the chosen date into the MakeRequestViewModel shared with the host activity. onCreate takes the
 * view model's current futureTime, or the present time, as the start date, and reads the day limit
 * from the arguments, with a default of 7. onDateSet changes the year, month and day on that
 * calendar, zeroes the seconds and milliseconds, keeps the hour and minute, sets isDateSet and
 * publishes futureTime again.
 */
package com.zoho.vault.ui.access_control

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener{

    private lateinit var calendar: Calendar
    private var noOfDaysFromNow: Int = 7
    private val makeRequestViewModel by lazy{
        ViewModelProviders.of(requireActivity()).get(MakeRequestViewModel::class.java)
    }

    companion object{
        /**
         * The day count goes into the arguments under "no_of_days", so it is still there when the
         * system recreates the fragment.
         */
        fun getInstance(days: Int) : DatePickerFragment = DatePickerFragment().apply {
            this.arguments = Bundle().apply { putInt("no_of_days", days) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calendar = makeRequestViewModel.futureTime.value ?: Calendar.getInstance()
        arguments?.apply{
            noOfDaysFromNow = this.getInt("no_of_days", 7)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //passing the calender values to date picker dialog
        val year = calendar.get(Calendar.YEAR)
        val month  = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val nowTimeInMillis = Calendar.getInstance().timeInMillis
        //creating a new date picker dialog
        val dialog =  DatePickerDialog(
            requireActivity(),
            this,
            year, month, day
        ).apply {
            datePicker.minDate = nowTimeInMillis
            // Example: for 7 days, maxDate is now plus 7 × 86,400,000 = 604,800,000 ms. The 24L
            // keeps the product in Long so that large day counts do not overflow Int. Setting
            // minDate to now disables past days.
            datePicker.maxDate = nowTimeInMillis + (noOfDaysFromNow * 24L * 60 * 60 * 1000)
        }

        return dialog
    }

    //to set values which u have selected in the date picker
    // dialog to the viewmodel
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        makeRequestViewModel.isDateSet.value = true
        with(makeRequestViewModel.futureTime) liveTime@{
            // The existing calendar is changed in place when one exists, so an earlier hour and
            // minute survive. Assigning it back to value notifies observers even though it is the
            // same object.
            with(makeRequestViewModel.futureTime.value ?: Calendar.getInstance()) {
                this.set(Calendar.YEAR, year)
                this.set(Calendar.MONTH, month)
                this.set(Calendar.DAY_OF_MONTH, day)
                this.set(Calendar.SECOND, 0)
                this.set(Calendar.MILLISECOND, 0)
                this@liveTime.value = this
            }
        }
    }
}
