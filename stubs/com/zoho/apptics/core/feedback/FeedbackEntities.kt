// Stand-in for the Apptics SDK core's feedback storage types (com.zoho.apptics.core.feedback.FeedbackEntity,
// AttachmentEntity, FeedbackSyncFailure, IZAFeedbackManager) and its feedback repository.
package com.zoho.apptics.core.feedback

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored feedback; its id is the table's rowid. */
@Entity(tableName = "feedback_upload_table")
data class FeedbackEntity(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var feedInfo: String,
    var userId: String? = null,
    var orgId: String? = null,
    var guestMam: String? = null,
    var logs: String? = null,
    var diagnostics: String? = null,
    var feedId: Long = -1L,
    var attemptCount: Int = 0
)

/** An attachment of a stored feedback; the column "rowid" holds the feedback's row id. */
@Entity(tableName = "attachment_upload_table")
data class AttachmentEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "attachment_id") var attachmentId: Int = 0,
    @ColumnInfo(name = "rowid") var feedbackRowId: Int,
    var uri: String,
    @ColumnInfo(name = "retry_count") var attemptCount: Int = 0
)

data class FeedbackSyncFailure(val reason: String)

interface IZAFeedbackManager {
    suspend fun addFeedback(
        feedInfo: String, userId: String?, orgId: String?, guestMam: String?,
        sysLogs: StringBuilder?, diagnosticsLogs: StringBuilder?, attachmentsUri: ArrayList<String>
    ): Int

    suspend fun sendFeedbackInstantlyWithoutRetry(
        feedInfo: String, userId: String?, orgId: String?, guestMam: String?,
        sysLogs: StringBuilder?, diagnosticsLogs: StringBuilder?, attachmentsUri: ArrayList<String>
    ): Any

    suspend fun clearFeedback(rowId: Int)
}
