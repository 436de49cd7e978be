// Stand-in for the Apptics feedback module's log row (com.zoho.apptics.feedback.data.LogData).
package com.zoho.apptics.feedback.data

data class LogData(val log: String, val isHeader: Boolean)
