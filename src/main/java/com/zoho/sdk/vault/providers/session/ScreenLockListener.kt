/*
 * Broadcast receiver paired with the screen-off filter below, so registering it with that filter
 * delivers only ACTION_SCREEN_OFF.
 */
package com.zoho.sdk.vault.providers.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Locks the vault when the device screen turns off, if the user chose "lock on screen lock".
 */
internal class ScreenLockListener(private val sessionManager: SessionManager) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The action is checked again, and the lock setting is read on every broadcast, so
        // switching the setting off takes effect without unregistering the receiver.
        if (intent?.action == Intent.ACTION_SCREEN_OFF && sessionManager.lockConfig.isLockOnScreenLock) {
            sessionManager.lockVaultIfOpen("Device screen locked")
        }
    }
}

/**
 * The broadcasts [ScreenLockListener] listens to.
 */
internal fun screenLockIntentFilterFactory() = IntentFilter(Intent.ACTION_SCREEN_OFF)
