// Stand-in for the screen recorder SDK's video helper (com.zoho.quartz.ui.helper.QuartzVideoHelper): keeps the
// recording attached to the feedback and opens it in the device's video player.
package com.zoho.quartz.ui.helper

import android.app.Activity
import android.content.Intent
import com.zoho.quartz.core.model.RecordingResult
import com.zoho.quartz.core.model.TimelineModel

class QuartzVideoHelper(private val activity: Activity) {

    private var attached: RecordingResult? = null

    /** Attaches the recording; true when it replaces or becomes the feedback's video. */
    fun attachRecordingResult(recordingResult: RecordingResult): Boolean {
        attached = recordingResult
        return true
    }

    fun getTimelineModel(recordingResult: RecordingResult): TimelineModel = TimelineModel(recordingResult)

    fun startVideoPlayerActivity(recordingResult: RecordingResult) {
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(recordingResult.videoUri, "video/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /** There is no video editor in this build; the recording opens in the player. */
    fun startVideoEditorActivity(recordingResult: RecordingResult) = startVideoPlayerActivity(recordingResult)
}
