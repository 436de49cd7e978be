/*
 * Stores feedback rows: a feed info string, optional user, org, guestMam, logs and diagnostics
 * strings, a feedId and an attempt count. Insert and update share bindFeedback, so both write the
 * nine columns in one order, and each write runs in its own transaction that rolls back if the
 * adapter throws. getFeedback and clearTable address a row by SQLite's built-in `rowid`, which is
 * the value insert returns, so a caller can keep that value to read or delete the same row later.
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
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedbackDao_Impl implements FeedbackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeedbackEntity> __insertionAdapterOfFeedbackEntity;

  private final EntityDeletionOrUpdateAdapter<FeedbackEntity> __deletionAdapterOfFeedbackEntity;

  private final EntityDeletionOrUpdateAdapter<FeedbackEntity> __updateAdapterOfFeedbackEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public FeedbackDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedbackEntity = new EntityInsertionAdapter<FeedbackEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL; OR ABORT makes a conflicting insert throw instead of
        // being skipped.
        return "INSERT OR ABORT INTO `feedback_upload_table` (`id`,`feedInfo`,`userId`,`orgId`,`guestMam`,`logs`,`diagnostics`,`feedId`,`attemptCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final FeedbackEntity entity) {
        bindFeedback(statement, entity);
      }
    };
    this.__deletionAdapterOfFeedbackEntity = new EntityDeletionOrUpdateAdapter<FeedbackEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `feedback_upload_table` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final FeedbackEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfFeedbackEntity = new EntityDeletionOrUpdateAdapter<FeedbackEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `feedback_upload_table` SET `id` = ?,`feedInfo` = ?,`userId` = ?,`orgId` = ?,`guestMam` = ?,`logs` = ?,`diagnostics` = ?,`feedId` = ?,`attemptCount` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final FeedbackEntity entity) {
        // bindFeedback fills positions 1 to 9; position 10 repeats the id for the WHERE clause, so
        // the row is found by its current id.
        bindFeedback(statement, entity);
        statement.bindLong(10, entity.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // `rowid` is not a mapped column of this table, so it names SQLite's built-in row id, and
        // the statement removes at most the one row with that id.
        final String _query = "delete from feedback_upload_table where rowid = ?";
        return _query;
      }
    };
  }

  // Positions match the column list of the insert statement. feedInfo, feedId and attemptCount are
  // bound without a null check, so feedInfo must be non-null here; the five optional strings go
  // through bindNullable.
  private static void bindFeedback(final SupportSQLiteStatement statement, final FeedbackEntity entity) {
    statement.bindLong(1, entity.getId());
    statement.bindString(2, entity.getFeedInfo());
    bindNullable(statement, 3, entity.getUserId());
    bindNullable(statement, 4, entity.getOrgId());
    bindNullable(statement, 5, entity.getGuestMam());
    bindNullable(statement, 6, entity.getLogs());
    bindNullable(statement, 7, entity.getDiagnostics());
    statement.bindLong(8, entity.getFeedId());
    statement.bindLong(9, entity.getAttemptCount());
  }

  // A null value is stored as SQL NULL and any other string as text, which is why getFeedback
  // checks isNull before reading these columns.
  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public long insert(final FeedbackEntity feedbackEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the new row's SQLite row id, the value getFeedback and clearTable
      // expect; the commit happens only after it returns.
      final long _result = __insertionAdapterOfFeedbackEntity.insertAndReturnId(feedbackEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FeedbackEntity feedbackEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row deletes nothing and does not throw.
      __deletionAdapterOfFeedbackEntity.handle(feedbackEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FeedbackEntity feedbackEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id that matches no row updates nothing; a constraint conflict throws under OR ABORT,
      // and endTransaction then rolls back.
      __updateAdapterOfFeedbackEntity.handle(feedbackEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable(final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rowId);
    // The outer finally releases the statement even when the delete fails, so the shared statement
    // stays available to later calls.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public FeedbackEntity getFeedback(final int rowId) {
    // Looks up a row by SQLite row id; only the first row of the cursor is used.
    final String _sql = "select * from feedback_upload_table where rowid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rowId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every mapped column must exist, or getColumnIndexOrThrow throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFeedInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "feedInfo");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfGuestMam = CursorUtil.getColumnIndexOrThrow(_cursor, "guestMam");
      final int _cursorIndexOfLogs = CursorUtil.getColumnIndexOrThrow(_cursor, "logs");
      final int _cursorIndexOfDiagnostics = CursorUtil.getColumnIndexOrThrow(_cursor, "diagnostics");
      final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
      final int _cursorIndexOfAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptCount");
      final FeedbackEntity _result;
      // No matching row gives null rather than an exception.
      if (_cursor.moveToFirst()) {
        // The five optional columns go through isNull so SQL NULL comes back as null; feedId is
        // read as a long, the id and attempt count as ints.
        _result = new FeedbackEntity(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfFeedInfo),
            _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId),
            _cursor.isNull(_cursorIndexOfOrgId) ? null : _cursor.getString(_cursorIndexOfOrgId),
            _cursor.isNull(_cursorIndexOfGuestMam) ? null : _cursor.getString(_cursorIndexOfGuestMam),
            _cursor.isNull(_cursorIndexOfLogs) ? null : _cursor.getString(_cursorIndexOfLogs),
            _cursor.isNull(_cursorIndexOfDiagnostics) ? null : _cursor.getString(_cursorIndexOfDiagnostics),
            _cursor.getLong(_cursorIndexOfFeedId),
            _cursor.getInt(_cursorIndexOfAttemptCount));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and hands the pooled query back, even when mapping the row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
