/*
 * Posts commands and delayed lambdas to the main thread's message queue; execute returns at once,
 * even when called on the main thread.
 */
package com.zoho.sdk.vault.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs work on the main (UI) thread through a handler on the main looper.
 */
class MainThreadExecutor : Executor {
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        mainThreadHandler.post(command)
    }

    /**
     * Runs [f] on the main thread after [delay] milliseconds.
     */
    fun postDelay(delay: Long, f: () -> Unit) {
        // The lambda is wrapped in a fresh Runnable on each call.
        mainThreadHandler.postDelayed({ f() }, delay)
    }
}
