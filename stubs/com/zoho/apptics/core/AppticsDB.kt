// Stand-in for the Apptics SDK core's Room database (com.zoho.apptics.core.AppticsDB) and its wrapper
// (AppticsDBWrapper). It stores the feedback the user sends and its attachments (the app's FeedbackDao and
// AttachmentDao), plus the SDK's device, user and token tables that a data-centre reset clears.
package com.zoho.apptics.core

import androidx.room.RoomDatabase
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.feedback.AttachmentDao
import com.zoho.apptics.core.feedback.AttachmentEntity
import com.zoho.apptics.core.feedback.FeedbackDao

internal abstract class AppticsDB : RoomDatabase() {

    abstract fun getFeedbackDao(): FeedbackDao

    abstract fun getAttachmentDao(): AttachmentDao

    /** A feedback's upload attempts are its attachment rows, each with its own retry count. */
    fun getAttemptDao(): AttemptDao = AttemptDao(getAttachmentDao())

    val deviceDao: TableDao get() = TableDao(this, "apptics_device_table")
    val userDao: TableDao get() = TableDao(this, "apptics_user_table")
    val jwtDao: TableDao get() = TableDao(this, "apptics_jwt_table")

    class AttemptDao(private val attachmentDao: AttachmentDao) {
        fun getAttempts(feedbackRowId: Int): List<AttachmentEntity> = attachmentDao.getAttachments(feedbackRowId).orEmpty()
        fun deleteAttempts(feedbackRowId: Int) = attachmentDao.deleteAttachmentsWithFailureThreshold(feedbackRowId)
        fun delete(attempt: AttachmentEntity) = attachmentDao.delete(attempt)
        fun update(attempt: AttachmentEntity) = attachmentDao.update(attempt)
    }

    class TableDao(private val db: RoomDatabase, private val table: String) {
        fun resetDevices() = clear()
        fun resetUsers() = clear()
        fun clear() {
            db.openHelper.writableDatabase.execSQL("DELETE FROM `$table`")
        }
    }
}

class AppticsDBWrapper internal constructor(private val appticsDB: AppticsDB) {

    /** Runs a database call; a failure is logged and gives null. */
    internal suspend fun <T> safeDbCall(block: suspend AppticsDB.() -> T): T? = try {
        appticsDB.block()
    } catch (e: Exception) {
        DebugLogger.error("AppticsDB: ${e.message}", e)
        null
    }
}
