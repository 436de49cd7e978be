// Stand-in for the screen recorder SDK's models (com.zoho.quartz.core.model.RecordingResult and the upload's
// timeline and issue data).
package com.zoho.quartz.core.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecordingResult(val videoUri: Uri, val durationMillis: Long) : Parcelable

data class TimelineModel(val recordingResult: RecordingResult)

data class IssueInfo(val email: String?, val description: String)
