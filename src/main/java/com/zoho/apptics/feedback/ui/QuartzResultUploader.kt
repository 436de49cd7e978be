/*
 * Turns a recorded video attachment into a submitted issue through Quartz. It builds a timeline
 * model from the recording, takes issue details from the view model using the mail spinner,
 * uploads and submits, then wraps the outcome in a QuartzResult.
 */
package com.zoho.apptics.feedback.ui

import androidx.appcompat.widget.AppCompatSpinner
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.quartz.Quartz
import com.zoho.quartz.core.exception.QuartzException
import com.zoho.quartz.ui.helper.QuartzVideoHelper

/**
 * Single responsibility: uploads the recording, submits the issue and captures a result.
 */
internal class QuartzResultUploader(
    private val activity: IZAFeedbackActivity,
    private val quartzVideoHelper: QuartzVideoHelper,
    private val videoAttachment: IZAFeedbackAttachment,
    private val mailLayout: AppCompatSpinner
) {
    suspend operator fun invoke(): IZAFeedbackActivity.QuartzResult {
        return try {
            val attachment = videoAttachment as IZAFeedbackAttachment.VideoAttachment
            val timelineModel = quartzVideoHelper.getTimelineModel(attachment.recordingResult)
            val issueInfo = activity.viewModel.getIssueInfo(mailLayout)

            val res = Quartz.uploadRecordingAndSubmitIssue(activity, timelineModel, issueInfo)
            IZAFeedbackActivity.QuartzResult.Success(res.feedbackLink)
        } catch (e: QuartzException) {
            DebugLogger.error("Apptics Debug", e)
            // Only QuartzException becomes Failed with its error code; a failed cast of the
            // attachment, or any other exception, reaches the caller.
            IZAFeedbackActivity.QuartzResult.Failed(e.errorCode)
        }
    }
}
