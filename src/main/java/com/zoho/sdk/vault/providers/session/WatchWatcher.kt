package com.zoho.sdk.vault.providers.session

import com.zoho.sdk.vault.interfaces.LockConfig

/**
 * [WatchWatcher] drives the auto lock timer of a vault session.
 */
internal interface WatchWatcher {

    val lockConfig: LockConfig

    companion object {
        /**
         * Does nothing and returns Unit; the message is discarded.
         */
        fun logTimerReInitialisation(message: CharSequence) = Unit
    }

    fun reInitialiseTimer(
        sessionManager: SessionManager,
        comment: CharSequence,
        delayInMilliSeconds: Long = autoLockTime
    )

    /**
     * [autoLockTime] in milli seconds; a timeout of -1 falls back to one day
     */
    val autoLockTime
        get() = lockConfig.autoLockTimeOut.let {
            // -1 means no timeout is configured; for example, a timeout of -1 gives 86,400,000 ms,
            // which is 24 hours.
            if (it == -1L) 86_400_000L else it
        }

    val elapsedRealtimeToLock: Long

    fun stopAutoLockTimer()

}
