/*
 * Declares registering with the server and a suspending stats sync.
 */
package com.zoho.apptics.pns

interface ZANotificationIdReceiver {

    fun registerWithServer()

    suspend fun syncStats()
}
