/*
 * Flushes Apptics data on a repeating 15-second timer while debug view is enabled. launchSyncTimer
 * checks AppticsModule.isDebugViewEnabled, then starts a coroutine on the IO dispatcher that
 * collects timerFlow and calls Apptics.flush() on each emission. cancelTimer cancels that job and
 * clears timerJob, so a later launchSyncTimer starts fresh.
 */
package com.zoho.apptics.core

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.Apptics
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

internal class DebugViewImpl : DebugView {

    private var timerJob: Job? = null

    // Flow to represent the timer that emits at regular intervals
    private val timerFlow: Flow<Unit> = flow {
        // The first flush happens only after a full 15-second wait, not at launch.
        delay(15.seconds)
        // Once the collecting job is cancelled, this check ends the loop.
        while (currentCoroutineContext().isActive) {
            emit(Unit)
            delay(15.seconds)
        }
    }


    override fun launchSyncTimer() {

        if (!AppticsModule.isDebugViewEnabled) {
            DebugLogger.debug("Apptics DebugView not enabled.")
            return
        }

        timerJob = CoroutineScope(Dispatchers.IO).launch {
            DebugLogger.debug("Apptics DebugView enabled")

            // collectLatest cancels a still-running block when the next tick arrives.
            timerFlow.collectLatest {
                DebugLogger.debug("Apptics DebugView Sync started")
                Apptics.flush()
            }
        }
    }

    override fun cancelTimer() {
        DebugLogger.debug("Apptics DebugView Sync cancelled")
        timerJob?.cancel()
        timerJob = null
    }
}
