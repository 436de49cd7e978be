// Stand-in for the maker's screen recorder SDK (com.zoho.quartz.*) used by the Apptics feedback screen.
// Recording needs the device's MediaProjection and the maker's upload service; neither is part of this build
// (AppticsModule.isQuartzEnabled() is false), so these classes only carry the calls the feedback code makes.
package com.zoho.quartz

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.zoho.quartz.core.exception.ErrorCode
import com.zoho.quartz.core.exception.QuartzException
import com.zoho.quartz.core.model.IssueInfo
import com.zoho.quartz.core.model.RecordingResult
import com.zoho.quartz.core.model.TimelineModel
import com.zoho.quartz.ui.helper.QuartzVideoHelper

object Quartz {

    fun getQuartzVideoHelper(activity: Activity, flavor: String?): QuartzVideoHelper = QuartzVideoHelper(activity)

    /** Screen recording is not available in this build. */
    fun navigateToQuartzActivity(activity: Activity) {
        throw QuartzException(ErrorCode.RECORDING_NOT_SUPPORTED)
    }

    /** First frame of the recorded video. */
    suspend fun getVideoThumbnail(activity: Activity, recordingResult: RecordingResult): Bitmap {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(activity, recordingResult.videoUri)
            retriever.getFrameAtTime(0) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } catch (e: RuntimeException) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } finally {
            retriever.release()
        }
    }

    /** Uploading goes to the maker's service, which this build does not reach. */
    suspend fun uploadRecordingAndSubmitIssue(activity: Activity, timelineModel: TimelineModel, issueInfo: IssueInfo): UploadResult {
        throw QuartzException(ErrorCode.NETWORK_ERROR)
    }

    data class UploadResult(val feedbackLink: String)
}
