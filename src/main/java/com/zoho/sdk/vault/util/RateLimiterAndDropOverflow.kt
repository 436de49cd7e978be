/*
 * Runs a block only when more than timeDelay milliseconds of elapsedRealtime have passed since its
 * last run; otherwise it drops the block and returns false.
 */
package com.zoho.sdk.vault.util

import android.os.SystemClock

class RateLimiterAndDropOverflow(private val timeDelay: Long) {
    private var lastTime: Long = -1L
    fun run(f: () -> Unit): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastTime > timeDelay) {
            f()
            lastTime = currentTime
            return true
        }
        return false
    }
}
