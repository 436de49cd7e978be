/*
 * Receives the auto-lock alarm broadcast and asks LoginProvider to lock, ignoring the intent's
 * contents.
 */
package com.zoho.sdk.vault.providers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AutoLockAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        LoginProvider.autoLock("AutoLockAlarmReceiver initiated app lock")
    }
}
