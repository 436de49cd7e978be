/*
 * Keeps pending favourite changes in offline_favourites_table, one row per secretId with an
 * isFavourite flag stored as 0 or 1, and reads them back. The constructor prepares every statement
 * adapter once against the given database. Each write method opens a transaction, runs one adapter
 * or the shared clear statement, marks success and ends the transaction in finally, so an
 * exception rolls the whole call back. The read runs a plain query and turns each cursor row into
 * a new FavoritesOperation. All methods block the calling thread.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OfflineFavouritesDao_Impl implements OfflineFavouritesDao {
  /**
   * Database that every adapter and statement is bound to; it also owns the transactions each
   * method opens.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert and insertAll: a row whose key already exists is replaced, so the last write
   * for a secretId wins.
   */
  private final EntityInsertionAdapter<FavoritesOperation> __insertionAdapterOfFavoritesOperation;

  /**
   * Used by both insertIfNew overloads: a conflicting row is skipped and the stored row is kept as
   * it was.
   */
  private final EntityInsertionAdapter<FavoritesOperation> __insertionAdapterOfFavoritesOperation_1;

  /**
   * Binds only secretId, so the isFavourite value of the passed object plays no part in choosing
   * the row to remove.
   */
  private final EntityDeletionOrUpdateAdapter<FavoritesOperation> __deletionAdapterOfFavoritesOperation;

  /**
   * Used by updateIfExists: a secretId with no stored row changes nothing, and no row is inserted.
   */
  private final EntityDeletionOrUpdateAdapter<FavoritesOperation> __updateAdapterOfFavoritesOperation;

  /**
   * One statement reused across clearAll calls; it must be acquired before each use and released
   * after it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public OfflineFavouritesDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoritesOperation = new EntityInsertionAdapter<FavoritesOperation>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `offline_favourites_table` (`secretId`,`isFavourite`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FavoritesOperation entity) {
        statement.bindLong(1, entity.getSecretId());
        // Booleans are stored as integers: true binds 1 and false binds 0.
        final int _tmp = entity.isFavourite() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }
    };
    this.__insertionAdapterOfFavoritesOperation_1 = new EntityInsertionAdapter<FavoritesOperation>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `offline_favourites_table` (`secretId`,`isFavourite`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FavoritesOperation entity) {
        statement.bindLong(1, entity.getSecretId());
        final int _tmp = entity.isFavourite() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }
    };
    this.__deletionAdapterOfFavoritesOperation = new EntityDeletionOrUpdateAdapter<FavoritesOperation>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `offline_favourites_table` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FavoritesOperation entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__updateAdapterOfFavoritesOperation = new EntityDeletionOrUpdateAdapter<FavoritesOperation>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // secretId is bound both as the new value and in the WHERE clause, so the key itself never
        // changes; OR IGNORE skips a row whose update hits a constraint instead of failing the
        // transaction.
        return "UPDATE OR IGNORE `offline_favourites_table` SET `secretId` = ?,`isFavourite` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FavoritesOperation entity) {
        statement.bindLong(1, entity.getSecretId());
        final int _tmp = entity.isFavourite() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getSecretId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM offline_favourites_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(@NonNull final FavoritesOperation data) {
    // Throws if the thread is inside a coroutine-driven transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoritesOperation.insert(data);
      // Marked successful only after the adapter returns; if it throws, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(@NonNull final FavoritesOperation data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the row was ignored because its key already exists.
      final long _result = __insertionAdapterOfFavoritesOperation_1.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<Long> insertIfNew(@NonNull final List<? extends FavoritesOperation> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per input element in input order, with -1 for each skipped duplicate; an empty list
      // yields an empty list.
      final List<Long> _result = __insertionAdapterOfFavoritesOperation_1.insertAndReturnIdsList(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(@NonNull final FavoritesOperation data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so the caller cannot tell whether the row
      // existed.
      __updateAdapterOfFavoritesOperation.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(@NonNull final List<? extends FavoritesOperation> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates share one transaction, so a failure part-way also undoes the earlier updates.
      __updateAdapterOfFavoritesOperation.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the statement is
    // returned even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  @NonNull
  public List<FavoritesOperation> getAllPendingOfflineFavoutites() {
    final String _sql = "SELECT * FROM offline_favourites_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
      // The row count is only a capacity hint; an empty table gives an empty list, never null.
      final List<FavoritesOperation> _result = new ArrayList<FavoritesOperation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoritesOperation _item;
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        // Any nonzero value reads as true: a stored 1 gives true and 0 gives false.
        _tmpIsFavourite = _tmp != 0;
        _item = new FavoritesOperation(_tmpSecretId,_tmpIsFavourite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<? extends FavoritesOperation> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replacing adapter, unlike insertIfNew; every element is written in one
      // transaction.
      __insertionAdapterOfFavoritesOperation.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed because both columns are plain integers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
