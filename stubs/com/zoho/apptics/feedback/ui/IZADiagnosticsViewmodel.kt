// Stand-in for com.zoho.apptics.feedback.ui.IZADiagnosticsViewmodel of the maker's feedback SDK (served nowhere):
// holds the rows the feedback diagnostics screen lists, the app's logs or its diagnostic info (AppticsLogs).
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.ViewModel
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.data.LogData

class IZADiagnosticsViewmodel : ViewModel() {

    val logsList = arrayListOf<LogData>()

    /** Loads the logs when [isLogs] is true, else the diagnostic info (a header row per title). */
    fun processData(isLogs: Boolean) {
        logsList.clear()
        logsList.addAll(if (isLogs) AppticsLogs.getLogsList() else AppticsLogs.getDiagnosticsList())
    }
}
