/*
 * Tracks device connectivity and the app's own online state separately, and offers a not-online
 * toast.
 */
package com.zoho.vault.interfaces

internal interface ScreenWithNetworkAwareness {

    fun onDeviceNetworkAvailabilityChanged(isOnline: Boolean)

    fun onAppOnlineStateChanged(isOnline: Boolean)

    fun showNotOnlineToast()

    fun isOnline(): Boolean
}
