/*
 * Stores AuditOperation records in offline_audits_table and returns all of them on request,
 * through Room on SQLite. Each write adapter binds an operation's fields by position, turning
 * AuditType into text and AuditScope into an integer through the database's DbTypeConverters.
 * getAllPendingAudits applies the reverse conversions when rebuilding objects from rows. Delete
 * and update find a row by operatedOnId, operatedOnName, operationType and timeStamp together. The
 * converter instance is fetched on the first bind or read and then shared by every adapter and
 * query.
 */
package com.zoho.sdk.vault.db;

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

import com.zoho.sdk.vault.model.AuditScope;
import com.zoho.sdk.vault.model.AuditType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineAuditsDao_Impl implements OfflineAuditsDao {
  private final RoomDatabase db;

  // Null until dbTypeConverters() first runs. The adapters and the query read it only through that
  // method, which fills it in.
  private DbTypeConverters dbTypeConverters;

  // Write style for insert and insertAll: a row that conflicts with an existing one replaces it.
  private final EntityInsertionAdapter<AuditOperation> insertionAdapterOfAuditOperation;

  // Write style for insertIfNew: a conflicting row is skipped and the stored one is kept.
  private final EntityInsertionAdapter<AuditOperation> insertIgnoreAdapterOfAuditOperation;

  // Matches the four key columns only; reason, remarks and scope play no part in finding the row.
  private final EntityDeletionOrUpdateAdapter<AuditOperation> deletionAdapterOfAuditOperation;

  // Rewrites every column of the row matched by the same four key columns.
  private final EntityDeletionOrUpdateAdapter<AuditOperation> updateAdapterOfAuditOperation;

  // Reusable statement that deletes every row; clearAll borrows and returns it.
  private final SharedSQLiteStatement preparedStmtOfClearAll;

  public OfflineAuditsDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfAuditOperation = new EntityInsertionAdapter<AuditOperation>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `offline_audits_table` (`operatedOnId`,`operatedOnName`,`operationType`,`reason`,`remarks`,`scope`,`timeStamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AuditOperation entity) {
        // operatedOnId, scope and timeStamp are always bound as numbers. The text columns take a
        // null check and bind NULL when their value is null.
        statement.bindLong(1, entity.getOperatedOnId());
        if (entity.getOperatedOnName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOperatedOnName());
        }
        // The converter turns the enum into the text stored in column 3; a null result is bound as
        // NULL.
        final String _tmp = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditType(entity.getOperationType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getReason() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getReason());
        }
        if (entity.getRemarks() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRemarks());
        }
        // Scope always becomes an int and goes into column 6 without a null branch.
        final int _tmp_1 = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditScope(entity.getScope());
        statement.bindLong(6, _tmp_1);
        statement.bindLong(7, entity.getTimeStamp());
      }
    };
    this.insertIgnoreAdapterOfAuditOperation = new EntityInsertionAdapter<AuditOperation>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `offline_audits_table` (`operatedOnId`,`operatedOnName`,`operationType`,`reason`,`remarks`,`scope`,`timeStamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AuditOperation entity) {
        statement.bindLong(1, entity.getOperatedOnId());
        if (entity.getOperatedOnName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOperatedOnName());
        }
        final String _tmp = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditType(entity.getOperationType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getReason() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getReason());
        }
        if (entity.getRemarks() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRemarks());
        }
        final int _tmp_1 = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditScope(entity.getScope());
        statement.bindLong(6, _tmp_1);
        statement.bindLong(7, entity.getTimeStamp());
      }
    };
    this.deletionAdapterOfAuditOperation = new EntityDeletionOrUpdateAdapter<AuditOperation>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Binds the key at indexes 1 to 4 in the order of this WHERE clause: id, name, type,
        // timestamp.
        return "DELETE FROM `offline_audits_table` WHERE `operatedOnId` = ? AND `operatedOnName` = ? AND `operationType` = ? AND `timeStamp` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AuditOperation entity) {
        statement.bindLong(1, entity.getOperatedOnId());
        if (entity.getOperatedOnName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOperatedOnName());
        }
        final String _tmp = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditType(entity.getOperationType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, entity.getTimeStamp());
      }
    };
    this.updateAdapterOfAuditOperation = new EntityDeletionOrUpdateAdapter<AuditOperation>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The four key columns appear in both SET and WHERE, filled from the same entity. An
        // update therefore rewrites reason, remarks and scope while the key stays as it was. With
        // no matching row nothing changes, and OR IGNORE skips a row whose change would break a
        // constraint.
        return "UPDATE OR IGNORE `offline_audits_table` SET `operatedOnId` = ?,`operatedOnName` = ?,`operationType` = ?,`reason` = ?,`remarks` = ?,`scope` = ?,`timeStamp` = ? WHERE `operatedOnId` = ? AND `operatedOnName` = ? AND `operationType` = ? AND `timeStamp` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AuditOperation entity) {
        statement.bindLong(1, entity.getOperatedOnId());
        if (entity.getOperatedOnName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOperatedOnName());
        }
        final String _tmp = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditType(entity.getOperationType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getReason() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getReason());
        }
        if (entity.getRemarks() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRemarks());
        }
        final int _tmp_1 = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditScope(entity.getScope());
        statement.bindLong(6, _tmp_1);
        statement.bindLong(7, entity.getTimeStamp());
        // Indexes 8 to 11 repeat the key for the WHERE clause, in the same order the delete
        // adapter binds at 1 to 4.
        statement.bindLong(8, entity.getOperatedOnId());
        if (entity.getOperatedOnName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getOperatedOnName());
        }
        final String _tmp_2 = OfflineAuditsDao_Impl.this.dbTypeConverters().fromAuditType(entity.getOperationType());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
        statement.bindLong(11, entity.getTimeStamp());
      }
    };
    this.preparedStmtOfClearAll = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM offline_audits_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AuditOperation data) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // With REPLACE, an operation whose key conflicts with a stored row overwrites that row.
      this.insertionAdapterOfAuditOperation.insert(data);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final AuditOperation entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The new row ID, or -1 when a conflicting row existed and the insert was ignored.
      final long _result = this.insertIgnoreAdapterOfAuditOperation.insertAndReturnId(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends AuditOperation> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // One ID per operation in list order, -1 for each skipped; the whole batch commits or rolls
      // back together.
      final List<Long> _result = this.insertIgnoreAdapterOfAuditOperation.insertAndReturnIdsList(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final AuditOperation entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Updates the row whose four key columns equal this operation's; with no such row nothing
      // happens.
      this.updateAdapterOfAuditOperation.handle(entities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends AuditOperation> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Every operation is handled in this one transaction, so a failure partway undoes the
      // earlier updates.
      this.updateAdapterOfAuditOperation.handleMultiple(entities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    this.db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. The release in the outer finally returns it even when
    // the transaction throws, so the next clearAll can reuse it.
    final SupportSQLiteStatement _stmt = this.preparedStmtOfClearAll.acquire();
    try {
      this.db.beginTransaction();
      try {
        // Removes every row in one statement; the deleted-row count is not returned.
        _stmt.executeUpdateDelete();
        this.db.setTransactionSuccessful();
      } finally {
        this.db.endTransaction();
      }
    } finally {
      this.preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<AuditOperation> getAllPendingAudits() {
    final String _sql = "SELECT * FROM offline_audits_table";
    // Zero bind arguments because the SQL has no placeholders. The query object is pooled and
    // given back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfOperatedOnId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatedOnId");
      final int _cursorIndexOfOperatedOnName = CursorUtil.getColumnIndexOrThrow(_cursor, "operatedOnName");
      final int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operationType");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      // Sized to the row count; an empty table gives an empty list.
      final List<AuditOperation> _result = new ArrayList<AuditOperation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpOperatedOnId;
        _tmpOperatedOnId = _cursor.getLong(_cursorIndexOfOperatedOnId);
        final String _tmpOperatedOnName;
        if (_cursor.isNull(_cursorIndexOfOperatedOnName)) {
          _tmpOperatedOnName = null;
        } else {
          _tmpOperatedOnName = _cursor.getString(_cursorIndexOfOperatedOnName);
        }
        final AuditType _tmpOperationType;
        final String _tmp;
        // A NULL type column reaches the converter as null, so toAuditType decides what a missing
        // type becomes.
        if (_cursor.isNull(_cursorIndexOfOperationType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfOperationType);
        }
        _tmpOperationType = dbTypeConverters().toAuditType(_tmp);
        final String _tmpReason;
        if (_cursor.isNull(_cursorIndexOfReason)) {
          _tmpReason = null;
        } else {
          _tmpReason = _cursor.getString(_cursorIndexOfReason);
        }
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        final AuditScope _tmpScope;
        final int _tmp_1;
        // Read as an int and mapped back through toAuditScope, the reverse of the fromAuditScope
        // call used when binding.
        _tmp_1 = _cursor.getInt(_cursorIndexOfScope);
        _tmpScope = dbTypeConverters().toAuditScope(_tmp_1);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        // Fields go to the constructor in column order, so each row becomes one AuditOperation.
        _result.add(new AuditOperation(_tmpOperatedOnId,_tmpOperatedOnName,_tmpOperationType,_tmpReason,_tmpRemarks,_tmpScope,_tmpTimeStamp));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released whether reading succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<? extends AuditOperation> entities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Writes the whole list with REPLACE in one transaction; any failure rolls back every row.
      insertionAdapterOfAuditOperation.insert(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Tells Room this DAO needs a DbTypeConverters instance, the same one dbTypeConverters() looks
    // up.
    return Arrays.asList(DbTypeConverters.class);
  }

  // Fetches the converter registered with the database on first use and caches it in the field. It
  // is synchronized so that concurrent first calls from binds and queries store a single instance.
  private synchronized DbTypeConverters dbTypeConverters() {
    if (dbTypeConverters == null) {
      dbTypeConverters = db.getTypeConverter(DbTypeConverters.class);
    }
    return dbTypeConverters;
  }
}
