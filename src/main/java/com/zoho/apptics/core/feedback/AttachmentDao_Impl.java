/*
 * Stores attachment rows, each with an id, a uri and a retry count, grouped by a declared `rowid`
 * column that holds the owning feedback row id. Single-entity writes and batch inserts go through
 * Room adapters that bind an entity's fields to compiled SQL, and each runs in its own
 * transaction. The two bulk deletes share executeForRow, which borrows a pooled statement, binds
 * the feedback row id and releases the statement afterwards. getAttachments reads one feedback's
 * rows back into entities in cursor order.
 */
package com.zoho.apptics.core.feedback;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentDao_Impl implements AttachmentDao {
  // Every operation runs against this database; the adapters and shared statements below are built
  // on it and keep their compiled SQL for reuse.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __deletionAdapterOfAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __updateAdapterOfAttachmentEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentsWithFailureThreshold;

  public AttachmentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentEntity = new EntityInsertionAdapter<AttachmentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an attachment id of 0 into NULL, so such an entity is inserted without an
        // explicit key value; OR IGNORE skips a row that hits a constraint instead of failing the
        // whole batch.
        return "INSERT OR IGNORE INTO `attachment_upload_table` (`attachment_id`,`rowid`,`uri`,`retry_count`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final AttachmentEntity entity) {
        // Bind positions follow the column list above: attachment id, feedback row id, uri, retry
        // count.
        statement.bindLong(1, entity.getAttachmentId());
        statement.bindLong(2, entity.getFeedbackRowId());
        statement.bindString(3, entity.getUri());
        statement.bindLong(4, entity.getAttemptCount());
      }
    };
    this.__deletionAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `attachment_upload_table` WHERE `attachment_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final AttachmentEntity entity) {
        statement.bindLong(1, entity.getAttachmentId());
      }
    };
    this.__updateAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is bound twice: position 1 rewrites attachment_id with its own value and position
        // 5 selects the row, so an update never moves an entity to another id. OR ABORT makes a
        // constraint conflict throw.
        return "UPDATE OR ABORT `attachment_upload_table` SET `attachment_id` = ?,`rowid` = ?,`uri` = ?,`retry_count` = ? WHERE `attachment_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final AttachmentEntity entity) {
        statement.bindLong(1, entity.getAttachmentId());
        statement.bindLong(2, entity.getFeedbackRowId());
        statement.bindString(3, entity.getUri());
        statement.bindLong(4, entity.getAttemptCount());
        statement.bindLong(5, entity.getAttachmentId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A declared column named rowid hides SQLite's built-in row id, so this removes every
        // attachment of one feedback row, not a single row.
        final String _query = "delete from attachment_upload_table where rowid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAttachmentsWithFailureThreshold = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only rows whose retry_count equals 3 exactly are removed; rows at 2 or at 4 are kept.
        final String _query = "delete from attachment_upload_table where rowid = ? and retry_count = 3";
        return _query;
      }
    };
  }

  @Override
  public void delete(final AttachmentEntity attachmentEntity) {
    // setTransactionSuccessful is the last step inside try, so if the adapter throws,
    // endTransaction rolls the delete back; update follows the same pattern.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAttachmentEntity.handle(attachmentEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AttachmentEntity attachmentEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAttachmentEntity.handle(attachmentEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All entities go in one transaction: an exception on any of them rolls back those already
  // inserted, while rows skipped by OR IGNORE are not failures. An empty list commits nothing.
  @Override
  public void insertAll(final List<AttachmentEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttachmentEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable(final int feedbackRowId) {
    // clearTable and deleteAttachmentsWithFailureThreshold differ only in which shared statement
    // they hand to executeForRow.
    executeForRow(__preparedStmtOfClearTable, feedbackRowId);
  }

  @Override
  public void deleteAttachmentsWithFailureThreshold(final int feedbackRowid) {
    executeForRow(__preparedStmtOfDeleteAttachmentsWithFailureThreshold, feedbackRowid);
  }

  // Acquires, binds, then executes inside a transaction; the outer finally releases the statement
  // even when execution fails, so the shared statement can be borrowed again. The bound value is
  // matched against the feedback `rowid` column.
  private void executeForRow(final SharedSQLiteStatement statement, final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rowId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      statement.release(_stmt);
    }
  }

  @Override
  public List<AttachmentEntity> getAttachments(final int feedbackRowid) {
    // Returns every attachment of one feedback row; no match gives an empty list, never null.
    final String _sql = "select * from attachment_upload_table where rowid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedbackRowid);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly instead of being copied into memory; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if a column is missing, instead of reading from a
      // wrong index.
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfFeedbackRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttachmentEntity _item = new AttachmentEntity(
            _cursor.getInt(_cursorIndexOfAttachmentId),
            _cursor.getInt(_cursorIndexOfFeedbackRowId),
            _cursor.getString(_cursorIndexOfUri),
            _cursor.getInt(_cursorIndexOfAttemptCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query hands the pooled RoomSQLiteQuery back for
      // reuse, even when building an entity throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
