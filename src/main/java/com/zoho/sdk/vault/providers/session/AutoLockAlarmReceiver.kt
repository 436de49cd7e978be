/*
 * Locks the vault when an alarm fires. getIntent builds an explicit intent that carries the user's
 * zuid, and onReceive reads that zuid back to call onTimeOut on the cached vault's session
 * manager.
 */
package com.zoho.sdk.vault.providers.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zoho.sdk.vault.util.Vault

/**
 * Alarm receiver responsible for auto lock of vault when set.
 */
class AutoLockAlarmReceiver : BroadcastReceiver() {

    companion object {
        private const val zuidLabel = "zuid_extra"
        internal fun getIntent(context: Context, zuid: Long) : Intent {
            return Intent(context, AutoLockAlarmReceiver::class.java).apply { putExtra(zuidLabel, zuid) }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val zuid = intent.extras!!.getLong(zuidLabel)
        // If no vault is cached for this zuid, nothing happens.
        Vault.getCachedVault(zuid)?.sessionManager?.onTimeOut("AutoLockAlarmReceiver")
    }

}
