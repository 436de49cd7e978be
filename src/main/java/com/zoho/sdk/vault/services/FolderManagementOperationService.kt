/*
 * Runs a folder-creation job as a foreground service with a cancellable, indeterminate progress
 * notification. The job's details arrive as a parcelable intent extra. The companion starts the
 * service with that extra and the user id. onStartCommand reads the extra back, promotes the
 * service to the foreground and hands the folder info to the subclass's performChamberOperation.
 * Subclasses report the outcome through notifyServiceResult, which posts a separate completion
 * notification under its own id so it can remain after the ongoing one is gone.
 */
package com.zoho.sdk.vault.services

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcelable
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.util.Util

internal abstract class FolderManagementOperationService() :
    CipherOperationForegroundService() {

    companion object {

        /**
         * Distinct ids keep the ongoing progress notification and the completion notification from
         * replacing each other.
         */
        internal const val FOLDER_OPERATION_SERVICE_NOTIFICATION_ID = 434
        private const val FOLDER_OPERATION_SERVICE_COMPLETION_NOTIFICATION_ID = 435

        /**
         * The extra key written here must match the one read in onStartCommand, or the folder info
         * will not be found there.
         */
        internal fun startServiceForeground(
            clazz: Class<out FolderManagementOperationService>,
            context: Context,
            newFolderInfo: NewFolderInfo,
            zuid: Long
        ) {
            val i = Intent(context, clazz)
            i.putExtra("new_folder_info_extra", newFolderInfo)
            CipherOperationForegroundService.putZuidExtra(i, zuid)
            ContextCompat.startForegroundService(context, i)
        }
    }

    /**
     * Subclass hook that does the actual work; it is called only after startForeground, and only
     * when no stop has been requested.
     */
    protected abstract fun performChamberOperation(newFolderInfo: NewFolderInfo, intent: Intent)

    /**
     * Indeterminate progress (0, 0, true) shows a busy bar, and the cancel action fires the
     * stop-service pending intent.
     */
    override fun createForegroundNotification(): Notification {
        val cancelOperationIntent =
            getStopServicePendingIntent(baseContext, "user cancel from notification")

        val notification = Util.parentCallback
            .getBackgroundOperationNotificationBuilder(vault.zuid)
            .setContentText(getString(R.string.folder_management_creating_new_folder))
            .setProgress(0, 0, true)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                getString(android.R.string.cancel),
                cancelOperationIntent)
            .build()
        return notification
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * The superclass runs first, so its handling of the intent happens before the stop flag is
     * checked here.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // allow continuing with the operation only if service is not stopped
        if (!isServiceStopRequested.get() && intent != null) {
            intent.extras?.let { bundle ->
                val newFolderInfo = bundle.getParcelable<Parcelable>("new_folder_info_extra")!! as NewFolderInfo

                startForeground(FOLDER_OPERATION_SERVICE_NOTIFICATION_ID, foregroundServiceNotification)
                performChamberOperation(newFolderInfo, intent)
            }
        }

        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent.
        return Service.START_NOT_STICKY
    }

    override fun getCurrentServiceClass(): Class<*> {
        return FolderManagementOperationService::class.java
    }

    /**
     * With max 100, success shows a full bar (100/100) and failure an empty one (0/100), both
     * determinate. Auto-cancel clears the notification when the user taps it.
     */
    protected fun notifyServiceResult(message: String, isSuccess: Boolean) {
        val notificationBuilder = Util.parentCallback
            .getBackgroundOperationNotificationBuilder(vault.zuid)
            .setContentText(message)
            .setAutoCancel(true)

        val notificationMax = 100
        notificationBuilder.setProgress(notificationMax, if (isSuccess) notificationMax else 0 , false)
        NotificationManagerCompat.from(baseContext).notify(FOLDER_OPERATION_SERVICE_COMPLETION_NOTIFICATION_ID, notificationBuilder.build())
    }

}
