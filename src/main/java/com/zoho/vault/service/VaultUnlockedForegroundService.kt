/*
 * Runs as a foreground service with one notification per unlocked account in an insertion-ordered
 * map; only one of them at a time is attached as the service's foreground notification. The
 * companion's start, stop and showLockingNotification build intents that onStartCommand tells
 * apart by action. No action posts the vault-open notification. ACTION_STOP optionally locks the
 * vault and removes the notification. ACTION_SHOW_LOCKING swaps in a locking notification until
 * the vault leaves the locking state. removeNotificationAndStop hands the foreground role to
 * another account's notification and stops the service only when the map is empty.
 */
package com.zoho.vault.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.util.NotificationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Keeps the "vault is open" notification of one account on screen while its vault is unlocked.
 * The notification's close action comes back here and locks that account's vault.
 */
class VaultUnlockedForegroundService : Service() {

    /**
     * Keyed by zuid. mutableMapOf is a LinkedHashMap, so iteration follows the order keys were
     * first put; putting a key again keeps its place.
     */
    private val notifications = mutableMapOf<Long, android.app.Notification>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent and a missing extra both give 0, which ends the service at once.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        val zuid = intent?.getLongExtra(EXTRA_ZUID, 0L) ?: 0L
        if (zuid == 0L) {
            stopSelf()
            return START_NOT_STICKY
        }
        when (intent?.action) {
            ACTION_STOP -> {
                val comment = intent.getStringExtra(EXTRA_STOP_COMMENT) ?: "UNKNOWN"
                val isCloseApp = intent.getBooleanExtra(EXTRA_CLOSE_APP, false)
                // Only the notification's close action sets this to true; the companion's stop
                // leaves the vault as it is.
                if (intent.getBooleanExtra(EXTRA_LOCK_VAULT, false)) {
                    Vault.getVault(zuid).sessionManager.lockVaultIfOpen(comment, isCloseApp)
                }
                removeNotificationAndStop(zuid)
            }
            ACTION_SHOW_LOCKING -> {
                // The locking notification is short-lived: posted only while that account's vault is
                // still locking, removed with the service once it is locked (also when it already is).
                val vaultStateFlow = Vault.getVault(zuid).sessionManager.vaultStateFlow
                NotificationManagerCompat.from(this).cancel(getNotificationId(zuid))
                // When locking has already finished, no locking notification is posted, and the
                // coroutine below removes the account's entry straight away.
                if (vaultStateFlow.value is VaultState.LockingInProgress) {
                    val lockingNotification = NotificationUtil.getVaultLockingNotificationBuilder().build()
                    notifications[zuid] = lockingNotification
                    startForegroundCompat(getNotificationId(zuid), lockingNotification)
                }
                // Main.immediate runs the coroutine on the main thread at once, up to its first
                // suspension. first returns on the first state that is not LockingInProgress, and
                // that can be the current state.
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    vaultStateFlow.first { it !is VaultState.LockingInProgress }
                    removeNotificationAndStop(zuid)
                }
            }
            else -> {
                // The zuid as an Int is the request code, so each account gets its own
                // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
                val closeIntent = android.app.PendingIntent.getService(
                    this, zuid.toInt(),
                    getStopIntent(this, zuid, "Notification triggered lock", isCloseApp = true, isLockVault = true),
                    android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                )
                val notification = NotificationUtil.getVaultUnlockedNotificationBuilder(zuid)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close Vault", closeIntent)
                    .build()
                // Posting again for the same account replaces its entry and reposts the
                // notification under the same id.
                notifications[zuid] = notification
                startForegroundCompat(getNotificationId(zuid), notification)
            }
        }
        return START_NOT_STICKY
    }

    /**
     * From UPSIDE_DOWN_CAKE on, the special-use foreground type is passed; earlier releases take
     * no type.
     */
    private fun startForegroundCompat(id: Int, notification: android.app.Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(id, notification)
        }
    }

    /**
     * Example: with accounts A and then B in the map, removing B makes A the foreground
     * notification again and cancels B's. Removing the last account drops the foreground state and
     * stops the service.
     */
    private fun removeNotificationAndStop(zuid: Long) {
        notifications.remove(zuid)
        val remaining = notifications.entries.lastOrNull()
        if (remaining != null) {
            startForegroundCompat(getNotificationId(remaining.key), remaining.value)
            // The cancel comes after startForeground, so the service keeps a foreground
            // notification throughout.
            NotificationManagerCompat.from(this).cancel(getNotificationId(zuid))
            return
        }
        NotificationManagerCompat.from(this).cancel(getNotificationId(zuid))
        stopForegroundCompat()
        stopSelf()
    }

    @Suppress("DEPRECATION")
    private fun stopForegroundCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // STOP_FOREGROUND_REMOVE also takes the notification off screen; before N, the boolean
            // overload does the same.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
    }

    companion object {
        private const val EXTRA_ZUID = "zuid"
        private const val EXTRA_STOP_COMMENT = "service_stop_comment"
        private const val EXTRA_CLOSE_APP = "is_close_app_now"
        private const val EXTRA_LOCK_VAULT = "is_lock_vault"
        private const val ACTION_STOP = "com.zoho.vault.service.STOP_VAULT_UNLOCKED"
        private const val ACTION_SHOW_LOCKING = "com.zoho.vault.service.SHOW_LOCKING"

        /**
         * 690 is the id the vault-open notification has always been posted under; each account
         * gets its own offset from it.
         */
        private fun getNotificationId(zuid: Long) = 690 + (zuid % 1000).toInt()

        /**
         * Builds the ACTION_STOP intent; its comment reaches lockVaultIfOpen only when isLockVault
         * is true.
         */
        private fun getStopIntent(context: Context, zuid: Long, comment: CharSequence, isCloseApp: Boolean, isLockVault: Boolean) =
            Intent(context, VaultUnlockedForegroundService::class.java)
                .setAction(ACTION_STOP)
                .putExtra(EXTRA_ZUID, zuid)
                .putExtra(EXTRA_STOP_COMMENT, comment.toString())
                .putExtra(EXTRA_CLOSE_APP, isCloseApp)
                .putExtra(EXTRA_LOCK_VAULT, isLockVault)

        /**
         * Shows the vault-open notification of [zuid].
         */
        fun start(context: Context, zuid: Long) {
            // No action is set, so onStartCommand takes its default branch and calls
            // startForeground, which startForegroundService requires.
            val intent = Intent(context, VaultUnlockedForegroundService::class.java).putExtra(EXTRA_ZUID, zuid)
            try {
                androidx.core.content.ContextCompat.startForegroundService(context, intent)
            } catch (e: IllegalStateException) {
                // Starting a foreground service from the background is refused on newer Android
                // versions; the notification then appears the next time the app is in front.
            }
        }

        /**
         * Removes the notification of [zuid] without locking its vault.
         */
        fun stop(context: Context, zuid: Long, comment: CharSequence, isCloseApp: Boolean) {
            context.startService(getStopIntent(context, zuid, comment, isCloseApp, isLockVault = false))
        }

        /**
         * Replaces the vault-open notification with the "closing vault" one while locking runs;
         * the service removes it and stops once that vault is locked.
         */
        fun showLockingNotification(context: Context, zuid: Long) {
            val intent = Intent(context, VaultUnlockedForegroundService::class.java)
                .setAction(ACTION_SHOW_LOCKING)
                .putExtra(EXTRA_ZUID, zuid)
            try {
                context.startService(intent)
            } catch (e: IllegalStateException) {
                // Not allowed from the background; the locking state is short-lived.
            }
        }
    }
}
