package com.zoho.sdk.vault.util

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutor private constructor(
    private val mDiskIO: Executor,
    private val mNetworkIO: Executor,
    private val mMainThread: MainThreadExecutor
) {
    // Creates a new instance having a single thread for disk operation, 3 threads for network
    // operation and a main thread executor for updating the UI.
    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor()
    )

    fun networkIO() = mNetworkIO
    fun mainThread() = mMainThread

    /**
     * Background work shares the three-thread network pool, so long tasks here delay network
     * calls.
     */
    fun bgThread(f: () -> Unit) {
        networkIO().execute { f() }
    }

    /**
     * Each call creates a new Timer with its own thread, and the delay is in milliseconds. The
     * returned Timer can cancel the task before it fires, and the work still runs on the network
     * pool.
     */
    fun bgThread(delay: Long, f: () -> Unit) = Timer().apply {
        schedule(object : TimerTask() {
            override fun run() {
                bgThread(f)
            }
        }, delay)
    }

    fun uiThread(f: () -> Unit) {
        mainThread().execute { f() }
    }

    fun uiThread(delay: Long, f: () -> Unit) {
        mainThread().postDelay(delay) {
            f()
        }
    }
}
