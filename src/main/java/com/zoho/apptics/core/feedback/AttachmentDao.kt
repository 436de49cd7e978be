/*
 * Room data access for attachment upload rows. Every query and delete here filters on the rowid
 * column, so callers pass the same id to read, clear or prune a group.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface AttachmentDao {
    @Query("select * from attachment_upload_table where rowid = :feedbackRowid")
    fun getAttachments(feedbackRowid: Int): List<AttachmentEntity>?

    @Delete
    fun delete(attachmentEntity: AttachmentEntity)

    @Update
    fun update(attachmentEntity: AttachmentEntity)

    /**
     * When a row conflicts with an existing key, it is skipped silently and not replaced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(entities: List<AttachmentEntity>)

    @Query("delete from attachment_upload_table where rowid = :feedbackRowId")
    fun clearTable(feedbackRowId: Int)

    /**
     * Only rows whose retry_count is exactly 3 are removed, so a row with a higher count stays.
     */
    @Query("delete from attachment_upload_table where rowid = :feedbackRowid and retry_count = 3")
    fun deleteAttachmentsWithFailureThreshold(feedbackRowid: Int)
}
