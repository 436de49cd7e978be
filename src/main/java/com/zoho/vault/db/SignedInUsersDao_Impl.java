/*
 * Reads and writes rows of signed_in_user through one RoomDatabase. Each write runs a prepared
 * adapter or statement inside its own transaction: it is marked successful only after the call
 * returns, and it is always ended in finally, so a thrown error rolls the write back. Reads run a
 * query, map cursor columns into SignedInUser objects or plain zuids, and close the cursor and
 * release the query in finally. The live query runs again whenever the invalidation tracker sees
 * signed_in_user change, so it stays current after any of the writes.
 */
package com.zoho.vault.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for signed_in_user, one row per signed-in account keyed by zuid.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SignedInUsersDao_Impl implements SignedInUsersDao {
  private final RoomDatabase __db;

  // The INSERT OR REPLACE adapter, used by insert and insertAll: a row whose zuid already exists
  // is replaced by the new values.
  private final EntityInsertionAdapter<SignedInUser> __insertionAdapterOfSignedInUser;

  // The INSERT OR ABORT adapter, used by insertIfNew: a duplicate zuid makes the statement fail
  // with a constraint error. The transaction is then never marked successful, so it rolls back.
  private final EntityInsertionAdapter<SignedInUser> __insertionAdapterOfSignedInUser_1;

  // Updates by primary key. A row with no matching zuid is left unchanged and causes no error.
  private final EntityDeletionOrUpdateAdapter<SignedInUser> __updateAdapterOfSignedInUser;

  // One DELETE statement that is reused across calls; acquire and release have to be paired for
  // each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSignedInUser;


  public SignedInUsersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignedInUser = new EntityInsertionAdapter<SignedInUser>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `signed_in_user` (`zuid`,`lastSignedInTime`,`isSSOUser`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SignedInUser value) {
        // Values bind in placeholder order (zuid, lastSignedInTime, isSSOUser), and the boolean is
        // stored as 1 or 0.
        stmt.bindLong(1, value.getZuid());
        stmt.bindLong(2, value.getLastSignedInTime());
        final int _tmp_3 = value.isSSOUser() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
      }
    };
    this.__insertionAdapterOfSignedInUser_1 = new EntityInsertionAdapter<SignedInUser>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `signed_in_user` (`zuid`,`lastSignedInTime`,`isSSOUser`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SignedInUser value) {
        stmt.bindLong(1, value.getZuid());
        stmt.bindLong(2, value.getLastSignedInTime());
        final int _tmp_3 = value.isSSOUser() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
      }
    };
    this.__updateAdapterOfSignedInUser = new EntityDeletionOrUpdateAdapter<SignedInUser>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `signed_in_user` SET `zuid` = ?,`lastSignedInTime` = ?,`isSSOUser` = ? WHERE `zuid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SignedInUser value) {
        stmt.bindLong(1, value.getZuid());
        stmt.bindLong(2, value.getLastSignedInTime());
        final int _tmp_3 = value.isSSOUser() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
        // The fourth placeholder is the WHERE key. It repeats zuid, so an update never moves a row
        // to another key.
        stmt.bindLong(4, value.getZuid());
      }
    };
    this.__preparedStmtOfDeleteSignedInUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM signed_in_user WHERE zuid = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final SignedInUser entities) {
    // Fails fast when called from a thread that holds a suspending Room transaction, where this
    // blocking call could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // zuid is declared INTEGER PRIMARY KEY, which makes it the rowid. Inserting zuid 5 therefore
      // returns 5.
      final long _result = __insertionAdapterOfSignedInUser_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends SignedInUser> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order. One duplicate throws and rolls back the whole list, because
      // the rows share one transaction.
      final List<Long> _result = __insertionAdapterOfSignedInUser_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final SignedInUser entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is dropped, so the caller cannot tell whether the zuid existed.
      __updateAdapterOfSignedInUser.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends SignedInUser> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSignedInUser.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SignedInUser entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignedInUser.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends SignedInUser> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows commit together or none do, since they share the transaction opened above.
      __insertionAdapterOfSignedInUser.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SignedInUser> getSignedInUsers() {
    // Newest sign-in first. Rows with the same time have no defined order.
    final String _sql = "SELECT * FROM signed_in_user ORDER BY lastSignedInTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "zuid");
      final int _cursorIndexOfLastSignedInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSignedInTime");
      final int _cursorIndexOfSSOUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isSSOUser");
      final List<SignedInUser> _result = new ArrayList<SignedInUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SignedInUser _item;
        final long _tmpZuid;
        _tmpZuid = _cursor.getLong(_cursorIndexOfZuid);
        final long _tmpLastSignedInTime;
        _tmpLastSignedInTime = _cursor.getLong(_cursorIndexOfLastSignedInTime);
        final boolean _tmpSSOUser;
        final int _tmpSSOUser_1;
        _tmpSSOUser_1 = _cursor.getInt(_cursorIndexOfSSOUser);
        // Any non-zero stored value reads as true.
        _tmpSSOUser = _tmpSSOUser_1 != 0;
        _item = new SignedInUser(_tmpZuid,_tmpLastSignedInTime,_tmpSSOUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Long>> getSignedInUsersLive() {
    final String _sql = "SELECT zuid FROM signed_in_user ORDER BY lastSignedInTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again on Room's query executor each time signed_in_user is invalidated;
    // false means it runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"signed_in_user"}, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            // zuid is NOT NULL, so this branch is not taken for rows of this table.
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
        }
      }
    
      // The query object lives as long as the LiveData that reuses it on every run, so it is
      // released only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteSignedInUser(final long zuid) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the statement goes
    // back to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSignedInUser.acquire();
    _stmt.bindLong(1, zuid);
    try {
      __db.beginTransaction();
      try {
        // Deleting a zuid that is not stored affects zero rows and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSignedInUser.release(_stmt);
    }
  }

  @Override
  public long getMostRecentlySignedInUsersZuid() {
    // If the table is empty, max is NULL and no row matches, so the result is 0. If two rows share
    // the latest time, both match and only the first is returned.
    final String _sql = "SELECT zuid FROM signed_in_user WHERE lastSignedInTime = (SELECT max(lastSignedInTime) FROM signed_in_user)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNumberOfSignedInUsers() {
    // count always yields one row, so the 0 fallback is reached only if the cursor is empty.
    final String _sql = "SELECT count(zuid) FROM signed_in_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  // The DAO needs no type converters; the database's converter map records this empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
