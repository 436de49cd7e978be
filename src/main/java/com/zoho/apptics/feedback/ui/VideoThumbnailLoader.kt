/*
 * Fetches a Bitmap thumbnail for a recording from Quartz, suspending the caller until it returns.
 */
package com.zoho.apptics.feedback.ui

import android.graphics.Bitmap
import com.zoho.quartz.Quartz
import com.zoho.quartz.core.model.RecordingResult

/**
 * Single responsibility: loads video thumbnail.
 */
internal class VideoThumbnailLoader(
    private val activity: IZAFeedbackActivity,
    private val recordingResult: RecordingResult
) {
    suspend fun load(): Bitmap {
        return Quartz.getVideoThumbnail(activity, recordingResult)
    }
}
