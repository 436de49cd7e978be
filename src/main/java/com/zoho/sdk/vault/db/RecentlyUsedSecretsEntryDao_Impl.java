/*
 * Stores and reads rows of recently_used_secrets_entry, each a secretId with a lastUsedTimeStamp,
 * against the RoomDatabase passed to the constructor. The constructor builds the statement
 * adapters once. Each write method then wraps one adapter call in its own transaction, so an
 * exception before setTransactionSuccessful rolls that whole call back. The two reads run one
 * aggregate query over lastUsedTimeStamp through a pooled query object and return null when there
 * is no value. Deleting by ids builds its IN list on each call so it matches the list size.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class RecentlyUsedSecretsEntryDao_Impl implements RecentlyUsedSecretsEntryDao {
  /**
   * Every adapter and method here runs against this database. The adapters are bound to it in the
   * constructor, so it cannot be swapped later.
   */
  private final RoomDatabase __db;

  /**
   * Replacing insert, used by insert and insertAll. A row that conflicts on a unique key is
   * replaced by the new one instead of failing.
   */
  private final EntityInsertionAdapter<RecentlyUsedSecretsEntry> __insertionAdapterOfRecentlyUsedSecretsEntry;

  /**
   * Ignoring insert, used by both insertIfNew overloads. A conflicting row stays as it is, and the
   * new entity is skipped.
   */
  private final EntityInsertionAdapter<RecentlyUsedSecretsEntry> __insertionAdapterOfRecentlyUsedSecretsEntry_1;

  private final EntityDeletionOrUpdateAdapter<RecentlyUsedSecretsEntry> __deletionAdapterOfRecentlyUsedSecretsEntry;

  private final EntityDeletionOrUpdateAdapter<RecentlyUsedSecretsEntry> __updateAdapterOfRecentlyUsedSecretsEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentlyUsedSecretsEntryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentlyUsedSecretsEntry = new EntityInsertionAdapter<RecentlyUsedSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `recently_used_secrets_entry` (`secretId`,`lastUsedTimeStamp`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentlyUsedSecretsEntry entity) {
        // Bind indexes are 1-based and follow the column list in the query: secretId goes to 1 and
        // lastUsedTimeStamp to 2. Reordering the columns means reordering these binds.
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getLastUsedTimeStamp());
      }
    };
    this.__insertionAdapterOfRecentlyUsedSecretsEntry_1 = new EntityInsertionAdapter<RecentlyUsedSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `recently_used_secrets_entry` (`secretId`,`lastUsedTimeStamp`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentlyUsedSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getLastUsedTimeStamp());
      }
    };
    this.__deletionAdapterOfRecentlyUsedSecretsEntry = new EntityDeletionOrUpdateAdapter<RecentlyUsedSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `recently_used_secrets_entry` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentlyUsedSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__updateAdapterOfRecentlyUsedSecretsEntry = new EntityDeletionOrUpdateAdapter<RecentlyUsedSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // The WHERE matches the entity's own secretId, so only an existing row with that id is
        // rewritten; with no such row nothing happens. OR IGNORE skips the row instead of aborting
        // if the update would break a constraint.
        return "UPDATE OR IGNORE `recently_used_secrets_entry` SET `secretId` = ?,`lastUsedTimeStamp` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentlyUsedSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getLastUsedTimeStamp());
        // The third bind fills the WHERE placeholder, so secretId is bound twice: once as the new
        // value and once as the key.
        statement.bindLong(3, entity.getSecretId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recently_used_secrets_entry";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final RecentlyUsedSecretsEntry entities) {
    // Returns the row ID from insertAndReturnId. When the entry conflicts, the insert is ignored
    // and the result is -1, which tells callers a new row from an existing one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRecentlyUsedSecretsEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends RecentlyUsedSecretsEntry> entities) {
    // Returns one ID per input entry in input order, with -1 for each skipped entry. All entries
    // share one transaction, so an exception leaves none of them inserted.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfRecentlyUsedSecretsEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final RecentlyUsedSecretsEntry entities) {
    // handle reports how many rows changed, but that count is dropped here. An entry whose
    // secretId has no row changes nothing and raises no error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentlyUsedSecretsEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends RecentlyUsedSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentlyUsedSecretsEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long getMostRecentTimeStamp() {
    // Returns the smallest stored lastUsedTimeStamp: stamps 100, 250 and 400 give 100. On an empty
    // table the aggregate still yields one row holding NULL, which the isNull check turns into
    // null.
    final String _sql = "SELECT MIN(lastUsedTimeStamp) FROM recently_used_secrets_entry";
    // The query object comes from a shared pool with zero bind arguments. Closing the cursor and
    // releasing the object in finally keeps both from leaking if reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // Any row reached here holds the aggregate in column 0. The branch for no row at all also
      // returns null.
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getOldestRecentTimeStamp() {
    // Returns the largest stored lastUsedTimeStamp: stamps 100, 250 and 400 give 400. An empty
    // table yields null, as in the method above.
    final String _sql = "SELECT MAX(lastUsedTimeStamp) FROM recently_used_secrets_entry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteBySecretIds(final List<Long> secretIds) {
    __db.assertNotSuspendingTransaction();
    // One placeholder is appended per id, so three ids give "IN (?,?,?)". The statement is
    // therefore compiled anew on each call.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM recently_used_secrets_entry WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      // A null id is bound as NULL, which IN never matches. It takes up a placeholder slot but
      // deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The transaction covers only execution; compiling and binding happen before it. The result is
    // the number of rows deleted.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final RecentlyUsedSecretsEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentlyUsedSecretsEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends RecentlyUsedSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entries are written in one transaction with the replacing adapter, so an exception
      // partway leaves none of them stored.
      __insertionAdapterOfRecentlyUsedSecretsEntry.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every column here is bound as a long and needs no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
