/*
 * Stores chamber ids in a one-column Room table, giving each kind of write its own prepared
 * statement field. Plain inserts overwrite a matching row, insertIfNew skips a matching row,
 * updateIfExists touches only a row that is already there, and deleteAll empties the table. Each
 * method wraps its single adapter call in a transaction of its own. The success mark comes after
 * the work and endTransaction sits in finally, so only a call that returns normally is committed.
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
public final class FreshChambersEntryDao_Impl implements FreshChambersEntryDao {
  // Database used for every transaction and every statement of this DAO.
  private final RoomDatabase __db;

  // Overwrites on a chamberId clash; used by insert and insertAll.
  private final EntityInsertionAdapter<FreshChambersEntry> __insertionAdapterOfFreshChambersEntry;

  // Leaves the existing row untouched on a chamberId clash; used by both insertIfNew overloads.
  private final EntityInsertionAdapter<FreshChambersEntry> __insertionAdapterOfFreshChambersEntry_1;

  private final EntityDeletionOrUpdateAdapter<FreshChambersEntry> __deletionAdapterOfFreshChambersEntry;

  private final EntityDeletionOrUpdateAdapter<FreshChambersEntry> __updateAdapterOfFreshChambersEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FreshChambersEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFreshChambersEntry = new EntityInsertionAdapter<FreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `fresh_chambers_entry` (`chamberId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntry value) {
        // Binds the chamberId, the sole column, to the single placeholder.
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__insertionAdapterOfFreshChambersEntry_1 = new EntityInsertionAdapter<FreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `fresh_chambers_entry` (`chamberId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntry value) {
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__deletionAdapterOfFreshChambersEntry = new EntityDeletionOrUpdateAdapter<FreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `fresh_chambers_entry` WHERE `chamberId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntry value) {
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__updateAdapterOfFreshChambersEntry = new EntityDeletionOrUpdateAdapter<FreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        // Both placeholders are bound from the same chamberId, so the row that matches is given
        // its own id again.
        return "UPDATE OR IGNORE `fresh_chambers_entry` SET `chamberId` = ? WHERE `chamberId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshChambersEntry value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getChamberId());
      }
    };
    // Reusable statement that clears the table; callers must hand it back with release after use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fresh_chambers_entry";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final FreshChambersEntry entities) {
    // Throws when this blocking call comes from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields -1 when the chamberId already has a row, otherwise the new row's id.
      final long _result = __insertionAdapterOfFreshChambersEntry_1.insertAndReturnId(entities);
      // Commits the insert; leaving this out makes endTransaction undo it.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends FreshChambersEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Result positions follow the input: for [3, 3], the second insert is ignored, so the list
      // is [rowid for 3, -1].
      final List<Long> _result = __insertionAdapterOfFreshChambersEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final FreshChambersEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A chamberId with no row is matched by nothing, and the count that handle returns is not
      // used.
      __updateAdapterOfFreshChambersEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends FreshChambersEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated in turn within the same transaction, so an exception undoes the
      // earlier updates.
      __updateAdapterOfFreshChambersEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction so the outer finally can release it whatever happens
    // inside.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row; the count of deleted rows is ignored.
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
  public void insert(final FreshChambersEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes the row, replacing any row with the same chamberId.
      __insertionAdapterOfFreshChambersEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends FreshChambersEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the list; an error on any element rolls back the ones before it.
      __insertionAdapterOfFreshChambersEntry.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No converters are listed, since the entity stores only a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
