/*
 * Maintains the search_fresh_chambers_entry table, a single column of chamber ids, using Room
 * adapters prepared once in the constructor. The insert, insertAll and insertIfNew methods differ
 * only in conflict handling: replace or ignore. updateIfExists matches rows by id, and deleteAll
 * removes all rows through a shared statement. Every method checks it is not within a suspending
 * transaction, begins a transaction, does its one step, marks success and ends the transaction in
 * finally, so a failure commits nothing.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FreshChambersEntryForSearchDao_Impl implements FreshChambersEntryForSearchDao {
  // Room database on which all transactions and statements of this class run.
  private final RoomDatabase __db;

  // Replace-on-conflict insert behind insertAll and insert.
  private final EntityInsertionAdapter<FreshChambersEntryForSearch> __insertionAdapterOfFreshChambersEntryForSearch;

  // Ignore-on-conflict insert behind the two insertIfNew methods.
  private final EntityInsertionAdapter<FreshChambersEntryForSearch> __insertionAdapterOfFreshChambersEntryForSearch_1;

  private final EntityDeletionOrUpdateAdapter<FreshChambersEntryForSearch> __deletionAdapterOfFreshChambersEntryForSearch;

  private final EntityDeletionOrUpdateAdapter<FreshChambersEntryForSearch> __updateAdapterOfFreshChambersEntryForSearch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FreshChambersEntryForSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFreshChambersEntryForSearch = new EntityInsertionAdapter<FreshChambersEntryForSearch>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `search_fresh_chambers_entry` (`chamberId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntryForSearch value) {
        // The chamberId is the only value the statement needs, bound to placeholder 1.
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__insertionAdapterOfFreshChambersEntryForSearch_1 = new EntityInsertionAdapter<FreshChambersEntryForSearch>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `search_fresh_chambers_entry` (`chamberId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntryForSearch value) {
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__deletionAdapterOfFreshChambersEntryForSearch = new EntityDeletionOrUpdateAdapter<FreshChambersEntryForSearch>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `search_fresh_chambers_entry` WHERE `chamberId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntryForSearch value) {
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__updateAdapterOfFreshChambersEntryForSearch = new EntityDeletionOrUpdateAdapter<FreshChambersEntryForSearch>(__db) {
      @Override
      protected String createQuery() {
        // One chamberId fills both SET and WHERE, so the matched row keeps the same id.
        return "UPDATE OR IGNORE `search_fresh_chambers_entry` SET `chamberId` = ? WHERE `chamberId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntryForSearch value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getChamberId());
      }
    };
    // Shared statement that empties the table, paired with acquire and release in deleteAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_fresh_chambers_entry";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends FreshChambersEntryForSearch> data) {
    // Room's guard against running this blocking call within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element goes in within one transaction; a duplicate chamberId replaces its row, and
      // any exception undoes the whole batch.
      __insertionAdapterOfFreshChambersEntryForSearch.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final FreshChambersEntryForSearch entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Produces the row id of the new entry, or -1 when the chamberId is already stored and the
      // insert is ignored.
      final long _result = __insertionAdapterOfFreshChambersEntryForSearch_1.insertAndReturnId(entities);
      // Must follow the insert: endTransaction commits only when this has been called, and
      // otherwise rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends FreshChambersEntryForSearch> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns ids in the order of the input list. For [10, 11] with 11 already present, the
      // result is [rowid for 10, -1]. An empty list returns an empty list.
      final List<Long> _result = __insertionAdapterOfFreshChambersEntryForSearch_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final FreshChambersEntryForSearch entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is not returned to the caller, so a chamberId with no row has no
      // visible effect.
      __updateAdapterOfFreshChambersEntryForSearch.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends FreshChambersEntryForSearch> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the update to each element under one transaction; an exception leaves none of them
      // applied.
      __updateAdapterOfFreshChambersEntryForSearch.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is obtained before beginTransaction, and the outer finally releases it even if
    // the inner block throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes all rows; the number removed is not reported.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(final FreshChambersEntryForSearch entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row with the same chamberId is deleted and replaced by this one.
      __insertionAdapterOfFreshChambersEntryForSearch.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns no classes, because the entity's single long column needs no converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
