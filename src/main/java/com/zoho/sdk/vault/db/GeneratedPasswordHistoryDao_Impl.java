/*
 * Keeps a history of passwords in the generated_password_history table, with rows matched on
 * timeStamp by every keyed delete and update. The constructor builds the insert, delete and update
 * adapters and three shared DELETE statements once, against the database it is given. Each write
 * method asserts it is not inside a suspending transaction, opens a transaction, runs one adapter
 * or statement, and marks success before ending it, so an exception leaves the write rolled back.
 * Password values pass through SecureDataTypeConverters in both directions; the converter is
 * fetched lazily from the database and cached.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.sdk.vault.model.DBSecure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GeneratedPasswordHistoryDao_Impl implements GeneratedPasswordHistoryDao {
  /**
   * The database every adapter and statement is bound to; it also owns the transactions each
   * method opens and ends.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GeneratedPasswordHistory> __insertionAdapterOfGeneratedPasswordHistory;

  /**
   * Binds the same two columns as the REPLACE adapter, but an insert that conflicts with a stored
   * row is skipped instead of overwriting it; insertIfNew uses this one.
   */
  private final EntityInsertionAdapter<GeneratedPasswordHistory> __insertionAdapterOfGeneratedPasswordHistoryIgnore;

  /**
   * Only the entity's timeStamp is bound, so two entities with the same timeStamp delete the same
   * row.
   */
  private final EntityDeletionOrUpdateAdapter<GeneratedPasswordHistory> __deletionAdapterOfGeneratedPasswordHistory;

  private final EntityDeletionOrUpdateAdapter<GeneratedPasswordHistory> __updateAdapterOfGeneratedPasswordHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderHistory;

  private final SharedSQLiteStatement __preparedStmtOfClearAllGeneratedPasswordHistory;

  private final SharedSQLiteStatement __preparedStmtOfRemovePasswordHistory;

  /**
   * Starts null and is filled by __secureDataTypeConverters(); every bind and read goes through
   * that accessor rather than this field.
   */
  private SecureDataTypeConverters __secureDataTypeConverters;

  public GeneratedPasswordHistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeneratedPasswordHistory = new EntityInsertionAdapter<GeneratedPasswordHistory>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `generated_password_history` (`timeStamp`,`generatedPassword`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final GeneratedPasswordHistory entity) {
        statement.bindLong(1, entity.getTimeStamp());
        final String _tmp;
        // The converter turns the DBSecure wrapper into the stored string; a null result is bound
        // as SQL NULL instead of being passed to bindString.
        _tmp = __secureDataTypeConverters().fromDBSecureString(entity.getGeneratedPassword());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfGeneratedPasswordHistoryIgnore = new EntityInsertionAdapter<GeneratedPasswordHistory>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `generated_password_history` (`timeStamp`,`generatedPassword`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final GeneratedPasswordHistory entity) {
        statement.bindLong(1, entity.getTimeStamp());
        final String _tmp;
        _tmp = __secureDataTypeConverters().fromDBSecureString(entity.getGeneratedPassword());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfGeneratedPasswordHistory = new EntityDeletionOrUpdateAdapter<GeneratedPasswordHistory>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `generated_password_history` WHERE `timeStamp` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GeneratedPasswordHistory entity) {
        statement.bindLong(1, entity.getTimeStamp());
      }
    };
    this.__updateAdapterOfGeneratedPasswordHistory = new EntityDeletionOrUpdateAdapter<GeneratedPasswordHistory>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Both the SET values and the WHERE key come from the same entity, so timeStamp is
        // rewritten to the value it was matched by and only generatedPassword really changes. An
        // entity with no matching row changes nothing.
        return "UPDATE OR IGNORE `generated_password_history` SET `timeStamp` = ?,`generatedPassword` = ? WHERE `timeStamp` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GeneratedPasswordHistory entity) {
        statement.bindLong(1, entity.getTimeStamp());
        final String _tmp;
        _tmp = __secureDataTypeConverters().fromDBSecureString(entity.getGeneratedPassword());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // Argument 3 is the WHERE key and carries the same timeStamp as argument 1.
        statement.bindLong(3, entity.getTimeStamp());
      }
    };
    this.__preparedStmtOfDeleteOlderHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keeps the newest rows: the subquery sorts timestamps descending, LIMIT -1 removes the
        // row limit, and OFFSET skips the first keepRecentCount, so every older timestamp is
        // deleted. Example: stored timestamps 10, 20, 30 and 40 with an offset of 2 select 20 and
        // 10, leaving 40 and 30.
        final String _query = "DELETE FROM generated_password_history WHERE timeStamp IN (SELECT timeStamp FROM generated_password_history ORDER BY timeStamp DESC LIMIT -1 OFFSET ?)";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllGeneratedPasswordHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM generated_password_history";
        return _query;
      }
    };
    this.__preparedStmtOfRemovePasswordHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes at most the rows whose timeStamp equals the bound value; an unmatched value
        // deletes nothing and raises no error.
        final String _query = "DELETE FROM generated_password_history WHERE timeStamp = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final GeneratedPasswordHistory data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE semantics: an entity that conflicts with a stored row overwrites it.
      __insertionAdapterOfGeneratedPasswordHistory.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final GeneratedPasswordHistory entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; an entity skipped by the IGNORE conflict clause is reported as -1.
      final long _result = __insertionAdapterOfGeneratedPasswordHistoryIgnore.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends GeneratedPasswordHistory> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per entity, in input order. All inserts share one transaction, so a failure partway
      // through undoes the earlier ones too.
      final List<Long> _result = __insertionAdapterOfGeneratedPasswordHistoryIgnore.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final GeneratedPasswordHistory entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is dropped here, so a caller cannot tell
      // whether any row matched.
      __updateAdapterOfGeneratedPasswordHistory.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends GeneratedPasswordHistory> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGeneratedPasswordHistory.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderHistory(final int keepRecentCount) {
    __db.assertNotSuspendingTransaction();
    // acquire and release reuse one compiled statement across calls; the outer finally returns it
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderHistory.acquire();
    int _argIndex = 1;
    // keepRecentCount becomes the OFFSET: 0 deletes every row, and a count at or above the number
    // of rows deletes none.
    _stmt.bindLong(_argIndex, keepRecentCount);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOlderHistory.release(_stmt);
    }
  }

  @Override
  public void clearAllGeneratedPasswordHistory() {
    __db.assertNotSuspendingTransaction();
    // No arguments are bound; this empties the whole table inside one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllGeneratedPasswordHistory.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllGeneratedPasswordHistory.release(_stmt);
    }
  }

  @Override
  public void removePasswordHistory(final long removedPasswordTimeStamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemovePasswordHistory.acquire();
    int _argIndex = 1;
    // The timeStamp is the only argument and must match exactly for a row to be deleted.
    _stmt.bindLong(_argIndex, removedPasswordTimeStamp);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemovePasswordHistory.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, GeneratedPasswordHistory> getGeneratedPasswordHistory() {
    // Newest first; each page the data source loads is a slice of this ordering.
    final String _sql = "SELECT * FROM generated_password_history ORDER BY timeStamp DESC";
    // Zero bound arguments; this one query object is shared by every data source the factory
    // creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, GeneratedPasswordHistory>() {
      @Override
      @NonNull
      public LimitOffsetDataSource<GeneratedPasswordHistory> create() {
        // The table name lets the data source be invalidated when generated_password_history
        // changes, so a paged list built from this factory reloads after inserts or deletes.
        return new LimitOffsetDataSource<GeneratedPasswordHistory>(__db, _statement, false, true, "generated_password_history") {
          @Override
          @NonNull
          protected List<GeneratedPasswordHistory> convertRows(@NonNull final Cursor cursor) {
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(cursor, "timeStamp");
            final int _cursorIndexOfGeneratedPassword = CursorUtil.getColumnIndexOrThrow(cursor, "generatedPassword");
            final List<GeneratedPasswordHistory> _result = new ArrayList<GeneratedPasswordHistory>(cursor.getCount());
            while (cursor.moveToNext()) {
              final GeneratedPasswordHistory _item;
              final long _tmpTimeStamp;
              _tmpTimeStamp = cursor.getLong(_cursorIndexOfTimeStamp);
              final DBSecure<String> _tmpGeneratedPassword;
              final String _tmp;
              if (cursor.isNull(_cursorIndexOfGeneratedPassword)) {
                _tmp = null;
              } else {
                _tmp = cursor.getString(_cursorIndexOfGeneratedPassword);
              }
              // A NULL column reaches the converter as null; what comes back for null is decided
              // by the converter.
              _tmpGeneratedPassword = __secureDataTypeConverters().toDBSecureString(_tmp);
              _item = new GeneratedPasswordHistory(_tmpTimeStamp,_tmpGeneratedPassword);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public void insertAll(final List<? extends GeneratedPasswordHistory> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written with REPLACE semantics in one transaction, so either all
      // entities are stored or none are.
      __insertionAdapterOfGeneratedPasswordHistory.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Names the converter class the database must supply for __secureDataTypeConverters() to work.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(SecureDataTypeConverters.class);
  }

  /**
   * synchronized keeps the lazy lookup to one thread at a time when paging reads and writes call
   * it from different threads.
   */
  private synchronized SecureDataTypeConverters __secureDataTypeConverters() {
    if (__secureDataTypeConverters == null) {
      __secureDataTypeConverters = __db.getTypeConverter(SecureDataTypeConverters.class);
    }
    return __secureDataTypeConverters;
  }
}
