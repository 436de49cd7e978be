/*
 * Base for foreground services that run cipher work for one vault account, identified by a zuid
 * carried in intent extras. onStartCommand either records a stop request or loads the vault and
 * builds the notification. A stop intent made by getStopServicePendingIntent carries the same
 * zuid, and the request is honoured only if it matches the loaded vault. Subclasses supply the
 * service class and the notification, and onDestroy resets the cipher key.
 */
package com.zoho.sdk.vault.services

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent

import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.util.Vault

import java.util.concurrent.atomic.AtomicBoolean

abstract class CipherOperationForegroundService : Service() {

    protected lateinit var foregroundServiceNotification: Notification

    /**
     * Set when a matching stop intent arrives; subclasses read it to end their work.
     */
    protected val isServiceStopRequested = AtomicBoolean(false)

    lateinit var vault: Vault

    /**
     * Open so a subclass can supply a different key, which is the one reset in onDestroy.
     */
    open val vaultKeyForCipher: VaultKey get() = vault.keyHandle.vaultKey

    abstract fun getCurrentServiceClass(): Class<*>

    abstract fun createForegroundNotification(): Notification

    override fun onCreate() {
        super.onCreate()
    }

    private fun getStopServiceIntent(context: Context, comment: CharSequence): Intent =
        Intent(context, getCurrentServiceClass()).apply {
            putExtra(FLAG_FINISH_NOW, true)
            putExtra(ZUID_EXTRA, vault.zuid)
            putExtra(SERVICE_STOP_COMMENT, comment)
        }

    /**
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so the
     * latest comment and zuid are the ones sent.
     */
    protected fun getStopServicePendingIntent(context: Context, comment: CharSequence): PendingIntent =
            PendingIntent.getService(context, 212, getStopServiceIntent(context, comment), (PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.run {
            // getLong returns 0 when the zuid extra is absent, and inside this block this is that
            // zuid.
            getLong(ZUID_EXTRA).run {
                // A stop request arriving before vault is assigned below is honoured without
                // reading vault.
                if (getBoolean(FLAG_FINISH_NOW) && (!this@CipherOperationForegroundService::vault.isInitialized || vault.zuid == this)) {
                    val serviceStopComment = intent.extras!!.getString(SERVICE_STOP_COMMENT, "UNKNOWN")
                    this@CipherOperationForegroundService.d(true) { "requesting service stop, service: ${this@CipherOperationForegroundService.javaClass.simpleName}  comment: $serviceStopComment" }

                    isServiceStopRequested.set(true)
                    return START_NOT_STICKY
                }
                // Any start intent that is not a stop request reloads the vault for its zuid.
                vault = Vault.getVault(this)
                // When the vault is closed, the notification stays unset and the service stops
                // itself.
                if (vault.vaultState.isVaultOpen)
                    foregroundServiceNotification = createForegroundNotification()
                else
                    stopSelf()
            }
        }
        // Intents with no extras skip all of the above and get the Service default result.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cipher key when the service dies, if vault has been assigned.
        if (::vault.isInitialized) vaultKeyForCipher.reset()
    }

    companion object {
        private const val ZUID_EXTRA = "zuid_extra"
        private const val FLAG_FINISH_NOW = "is_finish_now"
        private const val SERVICE_STOP_COMMENT = "service_stop_comment"

        /**
         * Callers must set this extra when starting the service, since onStartCommand loads the
         * vault from it.
         */
        fun putZuidExtra(intent: Intent, zuid: Long) {
            intent.putExtra(ZUID_EXTRA, zuid)
        }
    }
}
