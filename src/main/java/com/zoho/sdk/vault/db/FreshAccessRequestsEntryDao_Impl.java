/*
 * Keeps a single-column table of access request ids in a Room database, with one precompiled
 * statement per operation held in a field. The constructor builds a replace-on-conflict insert, an
 * ignore-on-conflict insert, a delete by id, an update by id and a delete of the whole table, each
 * bound from the entity's requestId. Every public method first runs Room's check against
 * suspending transactions, then opens its own transaction and runs one adapter or statement. It
 * marks the transaction successful and ends it in a finally block, so an exception rolls the work
 * back.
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
public final class FreshAccessRequestsEntryDao_Impl implements FreshAccessRequestsEntryDao {
  // Database that every method's statements and transactions run on.
  private final RoomDatabase __db;

  // Backs insert and insertAll: a row with the same requestId is replaced, so inserting an id
  // twice still leaves one row.
  private final EntityInsertionAdapter<FreshAccessRequestsEntry> __insertionAdapterOfFreshAccessRequestsEntry;

  // Backs both insertIfNew overloads: a duplicate requestId is skipped instead of raising a
  // constraint error.
  private final EntityInsertionAdapter<FreshAccessRequestsEntry> __insertionAdapterOfFreshAccessRequestsEntry_1;

  private final EntityDeletionOrUpdateAdapter<FreshAccessRequestsEntry> __deletionAdapterOfFreshAccessRequestsEntry;

  private final EntityDeletionOrUpdateAdapter<FreshAccessRequestsEntry> __updateAdapterOfFreshAccessRequestsEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FreshAccessRequestsEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFreshAccessRequestsEntry = new EntityInsertionAdapter<FreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `fresh_access_requests_entry` (`requestId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshAccessRequestsEntry value) {
        // Placeholder 1 is the only value to bind, because requestId is the table's only column.
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__insertionAdapterOfFreshAccessRequestsEntry_1 = new EntityInsertionAdapter<FreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `fresh_access_requests_entry` (`requestId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshAccessRequestsEntry value) {
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__deletionAdapterOfFreshAccessRequestsEntry = new EntityDeletionOrUpdateAdapter<FreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `fresh_access_requests_entry` WHERE `requestId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshAccessRequestsEntry value) {
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__updateAdapterOfFreshAccessRequestsEntry = new EntityDeletionOrUpdateAdapter<FreshAccessRequestsEntry>(__db) {
      @Override
      protected String createQuery() {
        // The same id fills both placeholders, so WHERE finds the row by that id and SET writes
        // the same id back.
        return "UPDATE OR IGNORE `fresh_access_requests_entry` SET `requestId` = ? WHERE `requestId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshAccessRequestsEntry value) {
        stmt.bindLong(1, value.getRequestId());
        stmt.bindLong(2, value.getRequestId());
      }
    };
    // Compiled lazily and reused through acquire and release instead of being prepared on each
    // call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fresh_access_requests_entry";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final FreshAccessRequestsEntry entities) {
    // Room's check that this blocking call is not made from within a suspending transaction; it
    // throws when that rule is broken.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the requestId is already present and the insert is
      // ignored.
      final long _result = __insertionAdapterOfFreshAccessRequestsEntry_1.insertAndReturnId(entities);
      // Without this call, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends FreshAccessRequestsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields one id per input, in input order. With ids [5, 7] where 5 already exists, the
      // result is [-1, rowid for 7]. A failure part way discards every earlier insert of the
      // batch.
      final List<Long> _result = __insertionAdapterOfFreshAccessRequestsEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final FreshAccessRequestsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is dropped, so a requestId with no row changes nothing and
      // reports nothing.
      __updateAdapterOfFreshAccessRequestsEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends FreshAccessRequestsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per element inside this single transaction; an empty list leaves the
      // table as it was.
      __updateAdapterOfFreshAccessRequestsEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction opens and returned in the outer finally, so the shared
    // statement is released even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The number of deleted rows is discarded; the method returns nothing.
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
  public void insert(final FreshAccessRequestsEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An existing row with the same requestId is replaced.
      __insertionAdapterOfFreshAccessRequestsEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends FreshAccessRequestsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if one row fails, none of the list stays.
      __insertionAdapterOfFreshAccessRequestsEntry.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because the only column is a long, which needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
