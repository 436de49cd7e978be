/*
 * Keeps a set of access request ids in the single-column table
 * current_filter_fresh_access_requests_entry through Room. Rows are written through two insertion
 * adapters that differ only in conflict policy and through an update adapter keyed by requestId. A
 * shared DELETE clears the whole table. Each public method first asserts it is not inside a
 * suspending transaction and then wraps its work in a transaction, so a list call commits fully or
 * not at all.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CurrentFilterFreshAccessRequestsEntryDao_Impl implements CurrentFilterFreshAccessRequestsEntryDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter used by insert and insertAll; since requestId is the only column,
   * replacing a duplicate leaves the same content.
   */
  private final EntityInsertionAdapter<CurrentFilterFreshAccessRequestsEntry> __insertionAdapterOfCurrentFilterFreshAccessRequestsEntry;

  /**
   * INSERT OR IGNORE adapter behind both insertIfNew overloads; a requestId that is already
   * present is skipped.
   */
  private final EntityInsertionAdapter<CurrentFilterFreshAccessRequestsEntry> __insertionAdapterOfCurrentFilterFreshAccessRequestsEntry_1;

  private final EntityDeletionOrUpdateAdapter<CurrentFilterFreshAccessRequestsEntry> __deletionAdapterOfCurrentFilterFreshAccessRequestsEntry;

  private final EntityDeletionOrUpdateAdapter<CurrentFilterFreshAccessRequestsEntry> __updateAdapterOfCurrentFilterFreshAccessRequestsEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CurrentFilterFreshAccessRequestsEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentFilterFreshAccessRequestsEntry = new EntityInsertionAdapter<CurrentFilterFreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `current_filter_fresh_access_requests_entry` (`requestId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          CurrentFilterFreshAccessRequestsEntry value) {
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__insertionAdapterOfCurrentFilterFreshAccessRequestsEntry_1 = new EntityInsertionAdapter<CurrentFilterFreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `current_filter_fresh_access_requests_entry` (`requestId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          CurrentFilterFreshAccessRequestsEntry value) {
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__deletionAdapterOfCurrentFilterFreshAccessRequestsEntry = new EntityDeletionOrUpdateAdapter<CurrentFilterFreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `current_filter_fresh_access_requests_entry` WHERE `requestId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          CurrentFilterFreshAccessRequestsEntry value) {
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__updateAdapterOfCurrentFilterFreshAccessRequestsEntry = new EntityDeletionOrUpdateAdapter<CurrentFilterFreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        // The only column is also the key, so SET and WHERE receive the same value; a matching row
        // is rewritten unchanged, and a missing row is ignored.
        return "UPDATE OR IGNORE `current_filter_fresh_access_requests_entry` SET `requestId` = ? WHERE `requestId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          CurrentFilterFreshAccessRequestsEntry value) {
        stmt.bindLong(1, value.getRequestId());
        stmt.bindLong(2, value.getRequestId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every stored request id.
        final String _query = "DELETE FROM current_filter_fresh_access_requests_entry";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends CurrentFilterFreshAccessRequestsEntry> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids that repeat within the list or are already stored end up as one row each, and the
      // whole list is written in one transaction.
      __insertionAdapterOfCurrentFilterFreshAccessRequestsEntry.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final CurrentFilterFreshAccessRequestsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when SQLite ignored the row because the id already existed.
      long _result = __insertionAdapterOfCurrentFilterFreshAccessRequestsEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(
      final List<? extends CurrentFilterFreshAccessRequestsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per input entity in list order, with -1 for each duplicate that was
      // ignored; all the inserts share one transaction.
      List<Long> _result = __insertionAdapterOfCurrentFilterFreshAccessRequestsEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final CurrentFilterFreshAccessRequestsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // No count is returned, and because the row is rewritten with its own key, a call leaves the
      // stored ids as they were.
      __updateAdapterOfCurrentFilterFreshAccessRequestsEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(
      final List<? extends CurrentFilterFreshAccessRequestsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCurrentFilterFreshAccessRequestsEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, after endTransaction, so it is
    // returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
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
  public void insert(final CurrentFilterFreshAccessRequestsEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate requestId replaces the existing row instead of raising a constraint error.
      __insertionAdapterOfCurrentFilterFreshAccessRequestsEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The entity's only column is a long, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
