/*
 * Passes screen-recording events to collectors through a shared flow that replays the latest
 * event, so a collector subscribing after postInitEvent still receives the init event.
 */
package com.zoho.apptics.core.quartz

import android.os.Bundle
import com.zoho.quartz.core.model.RecordingResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

internal class ScreenRecordingEventBus {

    private val _eventBus = MutableSharedFlow<Any>(replay = 1)

    val eventBus: SharedFlow<Any> = _eventBus

    fun postInitEvent(zaqData: ZAQData) {
        _eventBus.tryEmit(ZAQEvents.InitScreenRecording(zaqData))
    }

    object ZAQEvents {
        data class InitScreenRecording(val zaqData: ZAQData)
        object RecordingSessionStarted
        data class RecordingCompleted(private var resultBundle: Bundle) {
            /**
             * Read on each access from the bundle key "recordingResult"; null when that key is
             * absent.
             */
            val recordingResult: RecordingResult? get() = resultBundle.getParcelable("recordingResult")
        }
    }

    companion object
}
