/*
 * Interface pairing an enable flag with a suspending log sync.
 */
package com.zoho.apptics.core.remotelogging

internal interface RemoteLogsManager {
    var isEnabled : Boolean
    suspend fun syncLogs()
}
