package com.zoho.sdk.vault.providers.session

import android.os.Handler
import android.os.SystemClock
import com.zoho.sdk.vault.interfaces.LockConfig
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.util.Util

/**
 *  This class provides functions to stop and restart the timer. It also allows timer access time.
 *
 * Handler based implementation.
 */
internal class WatchWatcherHandlerBased(
    private val keyHandle: KeyHandle,
    override val lockConfig: LockConfig
) : WatchWatcher {

    /**
     * Handler() binds to the looper of the creating thread. It is first used inside uiThread,
     * which ties it to the main looper.
     */
    private val autoLockHandler by lazy { Handler() }

    private var autoLockRunnable: Runnable? = null

    override var elapsedRealtimeToLock: Long = Long.MAX_VALUE

    /**
     * This function allows to stop and restart the timer.
     * @param comment Reason for invoking the method.
     * @param delayInMilliSeconds Timer idleTime value - it will be implicitly added as delay.
     * @param sessionManager To facilitate onTimeOut callback.
     */
    override fun reInitialiseTimer(sessionManager: SessionManager, comment: CharSequence, delayInMilliSeconds: Long) {
        // Set right away, ahead of the posted work, so readers see the new deadline before the
        // runnable is swapped.
        elapsedRealtimeToLock = SystemClock.elapsedRealtime() + delayInMilliSeconds
        Util.uiThread {
            // Removing the previous runnable keeps a single countdown pending. The new one
            // restarts the full delay.
            autoLockRunnable?.let { autoLockHandler.removeCallbacks(it) }

            val runnable = Runnable { sessionManager.onTimeOut(timeKeeper = "autoLockRunnable") }
            // postDelayed uses uptime, which does not advance during deep sleep, so the real lock
            // may come later than elapsedRealtimeToLock.
            autoLockHandler.postDelayed(runnable, delayInMilliSeconds)
            autoLockRunnable = runnable
        }
        WatchWatcher.logTimerReInitialisation("comment: $comment")
    }

    /**
     * This function stops the timer.
     */
    override fun stopAutoLockTimer() {
        Util.uiThread {
            // Posted to the UI thread so removal is serialised with the post in reInitialiseTimer.
            autoLockRunnable?.let { autoLockHandler.removeCallbacks(it) }
        }
    }
}
