package com.zoho.sdk.vault.providers.session

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.zoho.sdk.vault.interfaces.LockConfig
import com.zoho.sdk.vault.providers.KeyHandle

/**
 *  This class provides functions to stop and restart the timer. It also allows timer access time.
 *
 * Alarm based implementation.
 */
internal class WatchWatcherAlarmBased(
    val keyHandle: KeyHandle,
    override val lockConfig: LockConfig,
    val context: Context,
) : WatchWatcher {

    /**
     * Resolved on first use, so building this class does not touch the system service.
     */
    private val autoLockAlarmManager by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * Created once and reused for every reset, which is what lets cancel() find the same
     * PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras on an existing one with this request
     * code.
     */
    private val autoLockPendingIntent by lazy {
        PendingIntent.getBroadcast(
            context,
            VAULT_ALARM_REQ_CODE,
            AutoLockAlarmReceiver.getIntent(context, keyHandle.zuid),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Long.MAX_VALUE means no lock is scheduled until the first reset.
     */
    override var elapsedRealtimeToLock: Long = Long.MAX_VALUE

    private var autoLockAlarmListener: AlarmManager.OnAlarmListener? = null

    /**
     * This function allows to stop and restart the timer.
     * @param comment Reason for invoking the method.
     * @param delayInMilliSeconds Timer idleTime value - it will be implicitly added as delay.
     * @param sessionManager To facilitate onTimeOut callback.
     */
    override fun reInitialiseTimer(sessionManager: SessionManager, comment: CharSequence, delayInMilliSeconds: Long) {
        // Same clock as ELAPSED_REALTIME, so device sleep counts toward the delay. Example:
        // elapsedRealtime 10000 plus delay 300000 gives triggerAt 310000.
        val triggerAt = SystemClock.elapsedRealtime() + delayInMilliSeconds
        elapsedRealtimeToLock = triggerAt

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Cancelling the previous listener first keeps one pending alarm, so a stale timer
            // cannot fire early.
            autoLockAlarmListener?.let { autoLockAlarmManager.cancel(it) }

            // This listener runs in-process and is not delivered once the process dies.
            val onAlarmListener = AlarmManager.OnAlarmListener { sessionManager.onTimeOut(timeKeeper = "AlarmManager.OnAlarmListener") }
            autoLockAlarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAt, "vaultAutoLock", onAlarmListener, null)
            autoLockAlarmListener = onAlarmListener
        } else {
            // Clears the earlier alarm before it is set again.
            autoLockAlarmManager.cancel(autoLockPendingIntent)
            autoLockAlarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAt, autoLockPendingIntent)
        }

        // Runs on both API branches after the alarm is scheduled.
        WatchWatcher.logTimerReInitialisation("comment: $comment")
    }

    /**
     * This function stops the timer.
     */
    override fun stopAutoLockTimer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the listener reference is kept, so stopping leaves elapsedRealtimeToLock at its
            // old value.
            autoLockAlarmListener?.let { autoLockAlarmManager.cancel(it) }
        } else {
            autoLockAlarmManager.cancel(autoLockPendingIntent)
        }
    }

    companion object{
        /**
         * Fixed request code, so every instance shares one broadcast PendingIntent slot.
         */
        private const val VAULT_ALARM_REQ_CODE = 434
    }
}
