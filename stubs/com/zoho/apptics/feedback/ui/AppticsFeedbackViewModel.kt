// Stand-in for the Apptics feedback screen's view model and its helpers (com.zoho.apptics.feedback.ui.
// AppticsFeedbackViewModel, FeedbackViewModelFactory, IZAFeedbackActionImpl, DeviceMeta): it holds the screen's
// accounts and attachments across recreation and hands the feedback to AppticsFeedback, which stores it.
package com.zoho.apptics.feedback.ui

import android.graphics.BitmapFactory
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.quartz.core.model.IssueInfo

internal data class DeviceMeta(val orientation: String, val screenName: String, val type: String, val source: String)

internal class IZAFeedbackActionImpl {
    fun currentUser(): String? = AppticsUser.getCurrentUser()
}

internal class FeedbackViewModelFactory(private val action: IZAFeedbackActionImpl) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AppticsFeedbackViewModel(action) as T
    }
}

internal class AppticsFeedbackViewModel(private val action: IZAFeedbackActionImpl) : ViewModel() {

    val accountsList = arrayListOf<String>()
    val guestMamsList = arrayListOf<String>()
    val attachments = arrayListOf<IZAFeedbackAttachment>()

    @set:JvmName("currentSelectedAccountPositionValue")
    var currentSelectedAccountPosition: Int = -1

    fun setCurrentSelectedAccountPosition(position: Int) {
        currentSelectedAccountPosition = position
    }

    var shouldClearQuartzSession = true

    private var savedState: SavedState? = null

    class SavedState(
        val feedbackMessage: String,
        private val logsEnabled: Boolean,
        private val diagnosticsEnabled: Boolean,
        val selectedIndex: Int,
        val accounts: List<String>,
        val guestAccounts: List<String>,
        val attachments: List<IZAFeedbackAttachment>
    ) {
        fun isLogsEnabled() = logsEnabled
        fun isDiagnosticsEnabled() = diagnosticsEnabled
    }

    fun saveState(feedbackMessage: String, logsEnabled: Boolean, diagnosticsEnabled: Boolean) {
        savedState = SavedState(
            feedbackMessage, logsEnabled, diagnosticsEnabled, currentSelectedAccountPosition,
            accountsList.toList(), guestMamsList.toList(), attachments.toList()
        )
    }

    /** Gives the state saved while a screen recording ran, once. */
    fun restoreState(): SavedState? = savedState.also { savedState = null }

    /** No screen recording runs in this build. */
    fun isScreenRecordInProgress(): Boolean = false

    fun isVideoAttached(): Boolean = attachments.any { it is IZAFeedbackAttachment.VideoAttachment }

    fun endSession() {
        attachments.removeAll { it is IZAFeedbackAttachment.VideoAttachment }
    }

    suspend fun getCurrentUser(): String? = action.currentUser()

    /** "1048576" -> "1.0 MB"; anything that is not a byte count is shown as given. */
    fun getMeaningfulSize(size: String): String {
        val bytes = size.toLongOrNull() ?: return size
        if (bytes < 0) return "-"
        if (bytes < 1024) return "$bytes B"
        val kb = bytes / 1024.0
        if (kb < 1024) return String.format("%.1f KB", kb)
        return String.format("%.1f MB", kb / 1024.0)
    }

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun selectedAccount(mailLayout: AppCompatSpinner): String? {
        val position = mailLayout.selectedItemPosition
        if (position < 0 || position >= accountsList.size) return null
        val account = accountsList[position]
        val context = mailLayout.context
        if (account == context.getString(R.string.apptics_feedback_label_title_anonymous) ||
            account == context.getString(R.string.apptics_choose_account_name)) return null
        return account
    }

    fun getIssueInfo(mailLayout: AppCompatSpinner): IssueInfo = IssueInfo(selectedAccount(mailLayout), "")

    fun sendFeedback(
        deviceMeta: DeviceMeta,
        feedback: String,
        mailLayout: AppCompatSpinner,
        systemLogsSwitch: SwitchCompat,
        diagnosticInfoSwitch: SwitchCompat,
        feedbackUrl: String?,
        callback: (Boolean) -> Unit
    ) {
        val account = selectedAccount(mailLayout)
        val guestMam = account?.takeIf { guestMamsList.contains(it) }
        val userId = account?.takeIf { guestMam == null }
        val attachmentUris = ArrayList(attachments.filterIsInstance<IZAFeedbackAttachment.ImageAttachment>().map { it.uri.toString() })
        AppticsFeedback.formatAndEnqueue(
            feedback, userId, null, guestMam, deviceMeta.orientation, deviceMeta.screenName, deviceMeta.type,
            deviceMeta.source, systemLogsSwitch.isChecked, diagnosticInfoSwitch.isChecked, attachmentUris, feedbackUrl, callback
        )
    }
}
