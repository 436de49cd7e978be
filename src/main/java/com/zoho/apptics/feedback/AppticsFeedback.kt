package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.DisplayMetrics

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.currentTime
import com.zoho.apptics.core.feedback.SendFeedbackWorker
import com.zoho.apptics.core.feedback.FeedbackSyncFailure
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import com.zoho.quartz.core.model.RecordingResult

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 *
 * A object class to launch feedback screen.
 *
 * */
object AppticsFeedback {

    /**
     *
     * A constant used to identify the feedback type, feedback or bug.
     * @suppress
     *
     * */
    enum class Type {
        FEEDBACK, BUG
    }

    private var feedbackModule: IZAFeedbackModule = AppticsFeedbackModuleImpl

    /**
     * Holds -1 until a feedback row has been stored.
     */
    internal var feedbackRowId = -1


    /**
     * Key shared by the work input data here and the worker that reads the row id.
     */
    internal val FEEDBACK_ROW_ID = "feedbackRowId"

    /**
     * A constant used to identify which app icon to be shown
     *
     * */
    private var feedbackIcon = R.drawable.feedback_notification_icon


    /**
     *
     * To determine whether the anonymous option is needed or not
     *
     * */
    @Suppress("PropertyName")
    @JvmStatic
    val isAnonymousOptionNeeded = true

    /**
     *
     * To determine whether the choose account option is enabled or not
     *
     * */
    @JvmStatic
    val isChooseAccountEnabled = true

    /**
     *
     * A boolean variable used to identify if the entered email is valid or not
     *
     * if the value is true, only valid email addresses are entered and can be sent with feedback
     *
     * if the value is false, any entered value can be sent with feedback, whether it is a valid email address or not
     *
     *
     * */
    @JvmStatic
    val allowOnlyValidEmailAddresses = false


    /**
     *
     * a boolean variable to override the secure mode to take screenshot or share screen
     *
     * */
    @JvmStatic
    var overrideSecureWindowFlagForReportBug: Boolean = false

    /**
     *
     * A callback invoked when an external app is opened
     *
     *
     * */
    @JvmStatic
    var onExternalAppOpened: ((Boolean) -> Unit)? = null

    // Takes a screenshot of the current activity, if any.
    val shakeDetectionCallBack: () -> File? = { activity?.let { takeScreenshot(it) } }

    @JvmStatic
    val onShakeCallback: ((Activity) -> Unit)? = null

    @JvmStatic
    val onFeedbackSent: ((String, AppticsFeedback.Type) -> Unit)? = null

    private var isPresentShakeToFeedback = true

    private var shakeThreshold = 1.5f

    private var shakeCount = 3

    internal var isShakeDialogVisible = false

    @JvmStatic
    var shakeDialogDontShowAgainCallback: (() -> Unit)? = null

    internal fun getShakeThreshold() = shakeThreshold

    internal fun getShakeCount() = shakeCount

    internal fun getFeedbackPref() = feedbackModule.getFeedbackPreference()

    /**
     * Reads and writes the "dontShowShakePopUp" preference; when it has never been written, shake
     * for feedback reads as enabled.
     */
    internal var isShakeForFeedbackEnabled: Boolean
        get() = getFeedbackPref().getBoolean("dontShowShakePopUp", true)
        set(status) {
            getFeedbackPref().edit().putBoolean("dontShowShakePopUp", status).apply()
            // Logs the value read back through the getter after the write.
            DebugLogger.debug("AppticsFeedback - Updated isShakeForFeedbackEnabled: ${isShakeForFeedbackEnabled}")
        }

    internal val isAnonymousAlertEnabled get() = getFeedbackPref().getBoolean("anonymousAlertPopup", true)

    internal val isAnonymousAlertByDefault get() = getFeedbackPref().getBoolean("anonymousAlertByDefault", false)

    internal fun isPresentShakeToFeedback() = isPresentShakeToFeedback

    /**
     *
     * The current activity associated with the library is returned
     *
     *
     * */
    val activity get() = feedbackModule.getCurrentActivityInstance()

    /**
     *
     * The current context associated with the library is returned
     *
     *
     * */
    val context get() = feedbackModule.getFeedbackContext()

    /**
     *
     * To Launch the Feedback screen.
     *
     * @param  activity A activity object.
     *
     * */
    fun openFeedback(activity: Activity) {
        // Source "0" is passed for feedback opened through this public entry point.
        openFeedback(activity, "0")
    }

    internal fun restoreFeedbackState(activity: Activity, recordingResult: RecordingResult) {
        // If the feedback screen is already in front, the recording is handed to it directly;
        // otherwise a new feedback screen is opened carrying the recording.
        val currentActivity = feedbackModule.getCurrentActivityInstance()
        if (currentActivity is IZAFeedbackActivity) {
            currentActivity.onRecordingFinished(recordingResult)
        } else {
            openFeedback(activity, "0", recordingResult = recordingResult)
        }
    }

    /**
     *
     * To Launch the Feedback screen.
     *
     * @param  activity A activity object.
     *
     * @param  source A source of feedback i.e; from where feedback is launched.
     *
     * */
    @Deprecated("For internal use only.")
    fun openFeedback(activity: Activity, source: String, defaultFeedbackMessage: String? = null, recordingResult: RecordingResult? = null) {
        val intent = Intent(activity, IZAFeedbackActivity::class.java)

        // Records the class name of the activity in front before the feedback screen starts, or an
        // empty string when there is none.
        val previousScreenName = feedbackModule.getCurrentActivityInstance()?.localClassName.orEmpty()

        intent.putExtra("previousScreenName", previousScreenName)
        intent.putExtra("orientation", feedbackModule.getDeviceMetaInfo().orientation.value.toString())
        intent.putExtra("source", source)
        // Extras here are passed as strings, while openBugReporter passes orientation, source and
        // type as numbers; readers of these extras must use the matching type.
        intent.putExtra("type", "1")
        defaultFeedbackMessage?.let { intent.putExtra("defaultFeedbackMessage", it) }
        recordingResult?.let { intent.putExtra("recordingResult", it) }

        activity.startActivity(intent)

        // The returned instance is not used.
        feedbackModule.getCurrentActivityInstance()
    }

    /**
     *
     * To enable Shake for feedback
     *
     * */
    fun enableShakeForFeedback() {
        // Both enable and disable do nothing unless shake to feedback is present, so neither the
        // preference nor the listener changes in that case.
        if (isPresentShakeToFeedback) {
            isShakeForFeedbackEnabled = true
            AppticsFeedbackGraph.shakeFeedbackManager.registerListener()
        }
    }

    /**
     *
     * To disable Shake for feedback
     *
     * */
    fun disableShakeForFeedback() {
        if (isPresentShakeToFeedback) {
            isShakeForFeedbackEnabled = false
            AppticsFeedbackGraph.shakeFeedbackManager.unregisterListener()
        }
    }

    /**
     *
     * To check whether the Shake for feedback is enabled or not
     *
     * @return true if shake for feedback enabled else false
     *
     * */
    fun isShakeForFeedbackEnabled() = if (isPresentShakeToFeedback) isShakeForFeedbackEnabled else false

    /**
     *
     * To take Screenshot of the application and returns the file created, or null on failure
     *
     * */
    internal fun takeScreenshot(activity: Activity): File? {
        // Any failure while drawing or writing is logged and turned into a null return rather than
        // thrown.
        val result = runCatching {
            val display = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(display)
            // The bitmap matches the display metrics in pixels and uses 4 bytes per pixel, e.g.
            // 1080x2400 needs about 10 MB before compression.
            val bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888)
            activity.window.decorView.rootView.draw(Canvas(bitmap))

            // Always writes the same cache file name, so each screenshot overwrites the previous
            // one.
            val file = File(context.cacheDir, "ZohoAppticsReportBug.png")
            val fout = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)
            fout.flush()
            // The stream is closed only on the success path; if compress or flush throws,
            // runCatching returns the failure without closing it.
            fout.close()

            return@runCatching file
        }
        result.exceptionOrNull()?.let {
            DebugLogger.error("AppticsFeedback: \n${it.stackTraceToString()}")
        }
        return result.getOrNull()
    }

    /**
     *
     * To Launch the Bug Reporter screen from anywhere in the application
     *
     * */
    internal fun openBugReporter(activity: Activity, imageUri: Uri, fileName: String) {
        val intent = Intent(activity, IZAImageAnnotationActivity::class.java)
            .also {
                it.data = imageUri
                // An attachment position of -1 is passed with every intent built here.
                it.putExtra("attachmentPosition", -1)
                it.putExtra("fileName", fileName)

                val previousScreenName = feedbackModule.getCurrentActivityInstance()?.localClassName.orEmpty()

                it.putExtra("previousScreenName", previousScreenName)
                it.putExtra("orientation", feedbackModule.getDeviceMetaInfo().orientation.value)
                it.putExtra("source", 1)
                it.putExtra("type", 0)
            }
        activity.startActivity(intent)
        DebugLogger.debug("AppticsFeedback - Open Bug Reporter.")
    }

    /**
     *
     * Builds the feedback payload, stores the feedback with its logs and attachments and enqueues
     * a work request to send it; if enqueuing fails, the feedback is sent instantly
     *
     * @param feedbackResult callback for returning the result
     *
     *
     * */
    internal fun formatAndEnqueue(
        feedbackMessage: String,
        userId: String?,
        orgId: String?,
        guestMam: String?,
        orientation: String,
        screenName: String,
        type: String,
        source: String,
        includeLogs: Boolean,
        includeDiagnostics: Boolean,
        attachmentsUri: ArrayList<String>,
        recordingLink: String?,
        feedbackResult: ((Boolean) -> Unit)?
    ) {
        var diagnosticsLogs: StringBuilder? = null
        var sysLogs: StringBuilder? = null

        // Feedback Diagnostics
        if (includeDiagnostics) {
            DebugLogger.debug("AppticsFeedback - Include Diagnostics was enabled.")

            diagnosticsLogs = StringBuilder()
            // Header entries get a "------" marker appended after their text, and every entry ends
            // with a newline.
            AppticsLogs.getDiagnosticsList().forEach {
                diagnosticsLogs?.run {
                    append(it.log)
                    if (it.isHeader) {
                        append("------")
                    }
                    append("\n")
                }
            }
        }

        // System Logs
        if (includeLogs) {
            DebugLogger.debug("AppticsFeedback - Include Logs was enabled.")

            sysLogs = StringBuilder()
            AppticsLogs.getLogsList().forEach {
                sysLogs?.run {
                    append(it.log)
                    append("\n")
                }
            }
        }
        // Counts the log files attached to the payload: 2 when both system logs and diagnostics
        // are built, 1 when exactly one is built, 0 when neither is.
        val logFileCount = sysLogs?.let { logs -> diagnosticsLogs?.let { 2 } ?: 1 } ?: if (diagnosticsLogs != null) 1 else 0

        val feedInfo = JSONObject()
        feedInfo.put("report", feedbackMessage)
        feedInfo.put("networkstatus", feedbackModule.getDeviceMetaInfo().networkStatus)
        // Network bandwidth is always sent as 0.
        feedInfo.put("networkbandwidth", 0)
        feedInfo.put("orientation", orientation)
        feedInfo.put("battery", feedbackModule.getDeviceMetaInfo().batteryLevel)
        feedInfo.put("edge", feedbackModule.getDeviceMetaInfo().edgeStatus)
        feedInfo.put("ram", feedbackModule.getDeviceMetaInfo().totalRam)
        feedInfo.put("screenname", screenName)
        feedInfo.put("sessionstarttime", feedbackModule.getDeviceMetaInfo().sessionStartTime)
        feedInfo.put("attachmentcount", attachmentsUri.size)
        feedInfo.put("logfilecount", logFileCount)
        feedInfo.put("tag", "")
        feedInfo.put("type", type)
        feedInfo.put("source", source)
        feedInfo.put("happendat", currentTime)
        // The recording id is added only when a recording link is given.
        recordingLink?.let { feedInfo.put("quartzid", it) }

        // Store the feedback, then enqueue it for sending or send it right away.
        CoroutineScope(Dispatchers.IO).launch {
            // The row id is stored in the shared field before the work is enqueued, so the worker
            // input and any later clearFeedback refer to the same stored row.
            feedbackRowId = feedbackManager().addFeedback(feedInfo.toString(), userId, orgId, guestMam, sysLogs, diagnosticsLogs, attachmentsUri)
            DebugLogger.debug("AppticsFeedback - Feedback Row ID: $feedbackRowId")
            // A false result here means WorkManager could not be reached, not that sending failed;
            // the stored row then gets one instant send attempt with no retry.
            if (addWork(feedbackRowId)) {
                feedbackResult?.invoke(true)
            } else {
                when (
                    val result =
                        feedbackManager().sendFeedbackInstantlyWithoutRetry(
                            feedInfo.toString(),
                            userId,
                            orgId,
                            guestMam,
                            sysLogs,
                            diagnosticsLogs,
                            attachmentsUri
                        )
                ) {
                    // Any result that is not a FeedbackSyncFailure counts as success.
                    !is FeedbackSyncFailure -> {
                        DebugLogger.debug("AppticsFeedback - Feedback sent successfully.")
                        feedbackResult?.invoke(true)
                        // The stored row is cleared only after an instant send succeeds; on
                        // failure it stays stored and no work request for it exists.
                        feedbackManager().clearFeedback(feedbackRowId)
                    }
                    is FeedbackSyncFailure -> {
                        DebugLogger.debug("AppticsFeedback - Failed to send feedback instantly.")
                        DebugLogger.error("AppticsFeedback - $result")
                        feedbackResult?.invoke(false)
                    }
                }
            }
        }
    }

    fun feedbackManager() = feedbackModule.getFeedbackManagerInstance()

    /**
     *
     *  Enqueues a SendFeedbackWorker for the given feedback row and returns whether it was enqueued
     *
     * */
    private fun addWork(feedbackRowId: Int): Boolean {
        return try {

            /**
             *
             *  input data for the FeedbackWorker
             *
             * */
            val data = Data.Builder()
                .putInt(FEEDBACK_ROW_ID, feedbackRowId)
                .build()

            /**
             *
             * Applying Constraints for WorkRequest
             *
             * */
            val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            /**
             *
             * Creating a WorkRequest i.e; A Worker class which needs to be executed in background
             *
             * */
            val feedbackWorker = OneTimeWorkRequest.Builder(SendFeedbackWorker::class.java)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
                .build()

            /**
             *
             * Init WorkManager client
             *
             * */
            val workManager = WorkManager.getInstance(context)

            /**
             *
             * Enqueue WorkRequest and start execution
             *
             * */
            workManager.enqueue(feedbackWorker)
            DebugLogger.debug("AppticsFeedback - Enqueue the WorkManager.")
            true
        } catch (e: Error) {
            DebugLogger.debug("AppticsFeedback - Failed to enqueue the WorkManager.")
            DebugLogger.error("AppticsFeedback:\n${e.stackTraceToString()}")
            false
        } catch (e: IllegalStateException) {
            DebugLogger.debug("AppticsFeedback - Failed to enqueue the WorkManager.")
            DebugLogger.error("AppticsFeedback:\n${e.stackTraceToString()}")
            false
        }
    }
}
