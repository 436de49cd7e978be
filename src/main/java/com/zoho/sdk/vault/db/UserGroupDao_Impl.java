/*
 * Stores and reads user groups in user_group_table, keyed by user_group_id, with a nullable name
 * and a user count. The constructor prepares statement adapters on one shared RoomDatabase: a
 * replacing insert, an ignoring insert, a delete and an update. Each write method runs its adapter
 * inside its own transaction. getAll returns an observable list that re-queries whenever the table
 * changes. getAllUserGroupIds and deleteByUserGroupIds work directly on lists of ids.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class UserGroupDao_Impl implements UserGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserGroup> __insertionAdapterOfUserGroup;

  private final EntityInsertionAdapter<UserGroup> __insertionAdapterOfUserGroup_1;

  private final EntityDeletionOrUpdateAdapter<UserGroup> __deletionAdapterOfUserGroup;

  private final EntityDeletionOrUpdateAdapter<UserGroup> __updateAdapterOfUserGroup;

  public UserGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Backs insert and insertAll: a row with an existing user_group_id is replaced by the new
    // values.
    this.__insertionAdapterOfUserGroup = new EntityInsertionAdapter<UserGroup>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_group_table` (`user_group_id`,`user_group_name`,`user_count`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserGroup value) {
        // Only the name may bind as SQL NULL; bindString rejects null, so the getter result is
        // checked first.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getUserCount());
      }
    };
    // Backs both insertIfNew overloads; an existing id keeps its stored name and count.
    this.__insertionAdapterOfUserGroup_1 = new EntityInsertionAdapter<UserGroup>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `user_group_table` (`user_group_id`,`user_group_name`,`user_count`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserGroup value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getUserCount());
      }
    };
    this.__deletionAdapterOfUserGroup = new EntityDeletionOrUpdateAdapter<UserGroup>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `user_group_table` WHERE `user_group_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserGroup value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserGroup = new EntityDeletionOrUpdateAdapter<UserGroup>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE drops an update that would break a constraint instead of failing the call.
        return "UPDATE OR IGNORE `user_group_table` SET `user_group_id` = ?,`user_group_name` = ?,`user_count` = ? WHERE `user_group_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserGroup value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getUserCount());
        // The id is bound twice, at position 1 for SET and at 4 for WHERE, so the update rewrites
        // the id to its own value and cannot re-key a group.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insertIfNew(final UserGroup entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives -1 when the id was already stored and the insert was ignored.
      long _result = __insertionAdapterOfUserGroup_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends UserGroup> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids align with the input list and ignored elements yield -1, so an input of [new group,
      // existing group] gives [rowId, -1].
      List<Long> _result = __insertionAdapterOfUserGroup_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final UserGroup entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Has no effect when no row has this id; the changed-row count from handle is discarded.
      __updateAdapterOfUserGroup.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends UserGroup> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list updates in one transaction, so an exception partway rolls back the earlier
      // updates.
      __updateAdapterOfUserGroup.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<UserGroup>> getAll() {
    // SQLite sorts NULL before any text in ascending order, so groups without a name come first.
    final String _sql = "SELECT * FROM  user_group_table ORDER BY user_group_name ASC";
    // The statement lives as long as the returned LiveData rather than one call, so it is released
    // in finalize below instead of after a query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs call again whenever user_group_table is invalidated while the LiveData is observed;
    // false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_group_table"}, false, new Callable<List<UserGroup>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<UserGroup> call() throws Exception {
        // Only the cursor is closed here; releasing the statement would break later re-runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_group_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_group_name");
          final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_count");
          final List<UserGroup> _result = new ArrayList<UserGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserGroup _item;
            // UserGroup is built through its no-argument constructor and filled with one setter
            // per column.
            _item = new UserGroup();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            _item.setUserCount(_tmpUserCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<Long> getAllUserGroupIds() {
    // The result has a single column, so values are read at position 0 without a name lookup.
    final String _sql = "SELECT user_group_id FROM user_group_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL id is added as a null element rather than skipped, so the list has one entry per
        // row.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByUserGroupIds(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    // Builds the IN list with one placeholder per id; three ids give IN (?,?,?), bound at
    // positions 1 to 3 in list order. A null element binds SQL NULL, which matches no row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM user_group_table WHERE user_group_id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts; only its execution runs
    // inside the transaction.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // Gives the number of rows removed; ids that are not stored add nothing to it.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final UserGroup entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces a stored group with the same id instead of failing.
      __insertionAdapterOfUserGroup.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends UserGroup> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go in one transaction; when an id repeats in the list, the last element's
      // values remain.
      __insertionAdapterOfUserGroup.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty because id, name and count bind as plain long and string values that need no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
