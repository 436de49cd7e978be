// Stand-in for the Apptics SDK's logger (logging.AppticsLogger): verbose lines go to the SDK's debug log.
package com.zoho.apptics.core.logging

import com.zoho.apptics.DebugLogger

object AppticsLogger {
    fun v(message: String) = DebugLogger.debug(message)
}
