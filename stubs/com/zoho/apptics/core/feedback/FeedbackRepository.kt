// Stand-in for the Apptics SDK core's feedback repository (FeedbackRepository, FeedbackConfig's repository):
// feedback and attachments are stored in AppticsDB; uploading needs the maker's server, which this build
// does not reach, so upload calls answer failure and the stored rows follow the SDK's retry rules.
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.FeedbackSendResult
import com.zoho.apptics.core.network.AppticsResponse

internal class FeedbackRepository(private val db: AppticsDB) : IZAFeedbackManager {

    override suspend fun addFeedback(
        feedInfo: String, userId: String?, orgId: String?, guestMam: String?,
        sysLogs: StringBuilder?, diagnosticsLogs: StringBuilder?, attachmentsUri: ArrayList<String>
    ): Int {
        val rowId = db.getFeedbackDao().insert(
            FeedbackEntity(
                feedInfo = feedInfo, userId = userId, orgId = orgId, guestMam = guestMam,
                logs = sysLogs?.toString(), diagnostics = diagnosticsLogs?.toString()
            )
        ).toInt()
        db.getAttachmentDao().insertAll(attachmentsUri.map { AttachmentEntity(feedbackRowId = rowId, uri = it) })
        return rowId
    }

    override suspend fun sendFeedbackInstantlyWithoutRetry(
        feedInfo: String, userId: String?, orgId: String?, guestMam: String?,
        sysLogs: StringBuilder?, diagnosticsLogs: StringBuilder?, attachmentsUri: ArrayList<String>
    ): Any = FeedbackSyncFailure("Apptics server is not reachable")

    override suspend fun clearFeedback(rowId: Int) {
        db.getAttachmentDao().clearTable(rowId)
        db.getFeedbackDao().clearTable(rowId)
    }

    fun uploadFeedback(feedbackEntity: FeedbackEntity): AppticsResponse = AppticsResponse.apiFailureResponse()

    fun sendFeedbackAttempt(feedbackEntity: FeedbackEntity, attempt: AttachmentEntity): AppticsResponse =
        AppticsResponse.apiFailureResponse()

    /** One send of a stored feedback (used by the foreground sender). */
    suspend fun sendFeedback(feedbackRowId: Int): FeedbackSendResult {
        val entity = db.getFeedbackDao().getFeedback(feedbackRowId) ?: return FeedbackSendResult.FAILURE
        return if (uploadFeedback(entity).isSuccess) FeedbackSendResult.SUCCESS else FeedbackSendResult.RETRY
    }

    fun deleteFeedback(feedbackRowId: Int) {
        db.getAttachmentDao().clearTable(feedbackRowId)
        db.getFeedbackDao().clearTable(feedbackRowId)
    }
}
