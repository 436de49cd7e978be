/*
 * Keeps app logs and diagnostic sections and turns them into LogData rows under separate locks.
 */
package com.zoho.apptics.feedback

import com.zoho.apptics.feedback.data.LogData

import java.io.File
import java.util.ArrayList

object AppticsLogs {

    private val logsWriteLock = Any()

    private val diagnosticsWriteLock = Any()

    private var logFile: File? = null

    private val logsList = arrayListOf<String>()

    private val diagnosticInfoMap = hashMapOf<String, ArrayList<String>>()

    fun isLogsAvailable() = logsList.isNotEmpty() || logFile != null

    fun isDiagnosticsAvailable() = diagnosticInfoMap.isNotEmpty()

    /**
     * When logFile is set, only its lines are returned and logsList is ignored.
     */
    internal fun getLogsList() : ArrayList<LogData> {
        synchronized(logsWriteLock) {
            val logData = arrayListOf<LogData>()
            logFile?.forEachLine {
                logData.add(LogData(it, false))
            } ?: logsList.forEach {
                logData.add(LogData(it, false))
            }
            return logData
        }
    }

    internal fun getDiagnosticsList() : ArrayList<LogData> {
        synchronized(diagnosticsWriteLock) {
            val diagnostics = arrayListOf<LogData>()

            // Each title becomes a header row (true) followed by its entries, in HashMap iteration
            // order.
            diagnosticInfoMap.forEach { (title, info) ->
                diagnostics.add(LogData(title, true))
                info.forEach {
                    diagnostics.add(LogData(it, false))
                }
            }
            return diagnostics

        }
    }
}
