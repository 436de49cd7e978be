/*
 * Room data access for feedback upload rows. Reads and deletes use a row id, while update and
 * delete match the entity's primary key.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface FeedbackDao {
    @Query("select * from feedback_upload_table where rowid = :rowId")
    fun getFeedback(rowId: Int): FeedbackEntity?

    @Insert
    fun insert(feedbackEntity: FeedbackEntity): Long

    @Update
    fun update(feedbackEntity: FeedbackEntity)

    @Delete
    fun delete(feedbackEntity: FeedbackEntity)

    @Query("delete from feedback_upload_table where rowid = :rowId")
    fun clearTable(rowId: Int)
}
