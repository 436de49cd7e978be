/*
 * Runs a foreground service while the vault is unlocked and shows a notification that has a
 * close-vault action. The companion starts the service with the is_foreground extra, sends stop
 * requests carrying is_finish_now with close-app, swift-login and comment extras, and posts or
 * refreshes the notification under id 690, each only after checking whether the service is
 * running. onStartCommand dispatches on those extras: a finish request locks an unlocked vault or
 * stops the service, and a foreground request promotes it. The notification's action wraps the
 * same stop intent, so a tap also goes through onStartCommand.
 */
package com.zoho.sdk.vault.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.zoho.sdk.vault.providers.LoginProvider
import com.zoho.sdk.vault.util.Util
import shared.sdk.vault.common.AppResources
import shared.sdk.vault.common.util.ServiceUtils

/**
 * Once vault is unlocked, to make it live we will have LoginService started as a foreground service,
 * by passing param ('is_foreground' = true).
 */
class VaultUnlockedForegroundService: Service() {

    /**
     * Built once in onCreate and reused by startForeground, which relies on onCreate running
     * before onStartCommand.
     */
    private lateinit var vaultUnlockedNotification: Notification

    /**
     * Returning null means the service cannot be bound; it is driven only by startService intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        vaultUnlockedNotification = createVaultUnlockedNotification(baseContext).build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips locking when a lock is already under way or no session is active, so destroying
        // the service does not start a second lock.
        if (!LoginProvider.isLockInProgress() && LoginProvider.isSessionActive()) {
            LoginProvider.lock(comment = "LoginService onDestroy()", stopService = false)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Finish request: lock the vault when it is unlocked, otherwise just stop this service
        if (intent?.extras?.getBoolean("is_finish_now") == true) {
            // Extras are known non-null here because the check above compared their boolean to
            // true; missing flags default to false and a missing comment to "UNKNOWN".
            val closeApp = intent.extras!!.getBoolean("is_close_app_now", false)
            val invokeSwiftLogin = intent.extras!!.getBoolean("is_invoke_swift_login_if_enabled", false)
            val stopComment = intent.extras!!.getString("service_stop_comment", "UNKNOWN")
            ServiceUtils.log(this, true) { "Locking.. $stopComment" }

            if (LoginProvider.isUnlocked()) {
                m.a.a.a("IS_CLOSE_APP_NOW LoginService, Locking Vault ..")
                LoginProvider.lock("From LoginService", Util.lockListener, closeApp, invokeSwiftLogin)
            } else {
                m.a.a.a("IS_CLOSE_APP_NOW LoginService, Stopping self ..")
                stopSelf()
            }
        } else if (intent?.extras?.getBoolean("is_foreground") == true) {
            startForeground(690, vaultUnlockedNotification)
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new intents are pending.
        return START_NOT_STICKY
    }

    /**
     * This helper will actually manage both when to start as foreground service and how it should show notification
     */
    companion object ForegroundServiceHelper {

        /**
         * Returns false whenever the service already runs, even if the vault is unlocked, so
         * callers start it only once.
         */
        fun needsForegroundService(): Boolean =
            (LoginProvider.isLoggedIn()
                    && LoginProvider.isUnlocked() && !isServiceRunning())

        /**
         * Start this service in the foreground with the vault unlocked notification, unless it is already running
         */
        fun startForegroundService(context: Context) {
            if (!isServiceRunning()) {
                val intent = Intent(context, VaultUnlockedForegroundService::class.java)
                intent.putExtra("is_foreground", true)
                // Uses startService rather than startForegroundService; promotion to foreground
                // happens in onStartCommand on the is_foreground extra.
                context.startService(intent)
            }
        }

        /**
         * Stop the foreground service explicitly to lock vault. Note that it is not stopped directly.
         * Instead an Intent is sent to this service, which locks the vault or stops itself
         */
        fun stopService(context: Context, comment: CharSequence, isCloseApp: Boolean, doSwiftLogin: Boolean) {
            // A stop request is dropped when the service is not running, so nothing gets locked
            // through this path.
            if (isServiceRunning()) {
                context.startService(createStopIntent(context, comment, isCloseApp, doSwiftLogin))
            }
        }

        fun showNotification(context: Context, forceShow: Boolean) {

            if (LoginProvider.isLoggedIn() && LoginProvider.canShowUnlockedNotification(Util.currentActivity)) {
                if (isServiceRunning()) {
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    val show = {
                        val builder = createVaultUnlockedNotification(context)
                        builder.r()
                        val notification = builder.build()
                        notificationManager.notify(690, notification)
                    }

                    // Before API 23 NotificationManager cannot list active notifications, so the
                    // notification is always reposted there.
                    if (forceShow || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        show()
                    } else {
                        // No need to update, if already new notification is seen by client
                        val shownExistingAlready = (notificationManager.activeNotifications).firstOrNull { it.id == 690 } != null
                        if (!shownExistingAlready) {
                            show()
                        }
                    }
                }
            }
        }

        fun refreshNotification(context: Context) {
            // Replaces the id 690 notification with the parent callback's refresh builder; this
            // path adds no close-vault action of its own.
            if (LoginProvider.isLoggedIn() && LoginProvider.canRefreshNotification() && isServiceRunning()) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val builder = Util.parentCallback.getRefreshNotificationBuilder()
                builder.r()
                notificationManager.notify(690, builder.build())
            }
        }

        /**
         * Asks ServiceChecker with the application context, so callers with any context get the
         * same answer.
         */
        private fun isServiceRunning(): Boolean =
            ServiceChecker.isRunning(
                Util.appContext,
                VaultUnlockedForegroundService::class.java
            )

        /**
         * Each call gets a fresh builder from the parent callback and a new stop PendingIntent
         * that closes the app without swift login.
         */
        private fun createVaultUnlockedNotification(context: Context): NotificationCompat.Builder {
            val closeVaultIntent = createStopPendingIntent(context, "Notification triggered lock", isCloseApp = true, doSwiftLogin = false)
            val builder = Util.parentCallback.getVaultUnlockedNotificationBuilder()
            builder.addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                context.getString(AppResources.notification_close_vault_btn_text), closeVaultIntent
            )
            return builder
        }

        private fun createStopIntent(context: Context, stopComment: CharSequence, isCloseApp: Boolean, doSwiftLogin: Boolean): Intent {
            val serviceIntent = Intent(context, VaultUnlockedForegroundService::class.java)
            serviceIntent.putExtra("is_finish_now", true)
            serviceIntent.putExtra("is_close_app_now", isCloseApp)
            serviceIntent.putExtra("is_invoke_swift_login_if_enabled", doSwiftLogin)
            serviceIntent.putExtra("service_stop_comment", stopComment)
            return serviceIntent
        }

        private fun createStopPendingIntent(context: Context, stopComment: CharSequence, isCloseApp: Boolean, doSwiftLogin: Boolean): PendingIntent {
            // The fixed request code 234 with FLAG_CANCEL_CURRENT cancels any earlier
            // PendingIntent of the same kind, so only the action of the latest built notification
            // stays valid.
            val serviceIntent = PendingIntent.getService(
                context,
                234,
                createStopIntent(context, stopComment, isCloseApp, doSwiftLogin),
                PendingIntent.FLAG_CANCEL_CURRENT
            )
            return serviceIntent
        }
    }
}
