/*
 * Stores a set of chamber ids, one `chamberId` long per row of
 * `current_filter_fresh_chambers_entry`, through Room. The constructor builds one statement holder
 * per SQL form, all tied to the same database. Each public method runs exactly one of those
 * holders inside its own transaction, which is committed only if the statement finishes without
 * throwing. Inserts come in two modes: one replaces a row that has the same id, and the other
 * skips it. `deleteAll` clears the table through a reusable prepared statement.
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
public final class CurrentFilterFreshChambersEntryDao_Impl implements CurrentFilterFreshChambersEntryDao {
  /**
   * Every adapter and statement below is built on this database, and each method opens and closes
   * its transaction here.
   */
  private final RoomDatabase __db;

  /**
   * Replace-on-conflict inserter used by `insert` and `insertAll`: writing id 7 twice leaves one
   * row rather than throwing.
   */
  private final EntityInsertionAdapter<CurrentFilterFreshChambersEntry> __insertionAdapterOfCurrentFilterFreshChambersEntry;

  /**
   * Ignore-on-conflict inserter behind both `insertIfNew` overloads; a duplicate id is skipped and
   * the existing row stays as it is.
   */
  private final EntityInsertionAdapter<CurrentFilterFreshChambersEntry> __insertionAdapterOfCurrentFilterFreshChambersEntry_1;

  private final EntityDeletionOrUpdateAdapter<CurrentFilterFreshChambersEntry> __deletionAdapterOfCurrentFilterFreshChambersEntry;

  private final EntityDeletionOrUpdateAdapter<CurrentFilterFreshChambersEntry> __updateAdapterOfCurrentFilterFreshChambersEntry;

  /**
   * Holds the compiled whole-table delete, handed out and taken back by `acquire` and `release` in
   * `deleteAll`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CurrentFilterFreshChambersEntryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentFilterFreshChambersEntry = new EntityInsertionAdapter<CurrentFilterFreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `current_filter_fresh_chambers_entry` (`chamberId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshChambersEntry entity) {
        // Index 1 fills the single `?` placeholder with the id as a long.
        statement.bindLong(1, entity.getChamberId());
      }
    };
    this.__insertionAdapterOfCurrentFilterFreshChambersEntry_1 = new EntityInsertionAdapter<CurrentFilterFreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `current_filter_fresh_chambers_entry` (`chamberId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshChambersEntry entity) {
        statement.bindLong(1, entity.getChamberId());
      }
    };
    this.__deletionAdapterOfCurrentFilterFreshChambersEntry = new EntityDeletionOrUpdateAdapter<CurrentFilterFreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `current_filter_fresh_chambers_entry` WHERE `chamberId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshChambersEntry entity) {
        statement.bindLong(1, entity.getChamberId());
      }
    };
    this.__updateAdapterOfCurrentFilterFreshChambersEntry = new EntityDeletionOrUpdateAdapter<CurrentFilterFreshChambersEntry>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `current_filter_fresh_chambers_entry` SET `chamberId` = ? WHERE `chamberId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshChambersEntry entity) {
        // Both placeholders get the same id because `chamberId` is both the only column and the
        // WHERE key: a row holding 7 is set to 7, and if no row holds 7 nothing changes and no
        // error is raised.
        statement.bindLong(1, entity.getChamberId());
        statement.bindLong(2, entity.getChamberId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM current_filter_fresh_chambers_entry";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends CurrentFilterFreshChambersEntry> data) {
    // Checked before any SQL runs, so a call made from inside a Room suspending transaction fails
    // early.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction: if any row throws, `setTransactionSuccessful` is
      // skipped and `endTransaction` rolls back every row; an empty list commits nothing.
      __insertionAdapterOfCurrentFilterFreshChambersEntry.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final CurrentFilterFreshChambersEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields the inserted rowid, or -1 when the id was already present and the insert was
      // ignored.
      long _result = __insertionAdapterOfCurrentFilterFreshChambersEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends CurrentFilterFreshChambersEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One result per input entity, in list order; inserting ids [3, 3] into an empty table gives
      // a rowid and then -1.
      List<Long> _result = __insertionAdapterOfCurrentFilterFreshChambersEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final CurrentFilterFreshChambersEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCurrentFilterFreshChambersEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends CurrentFilterFreshChambersEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The one compiled update statement is rebound and run for each entity in turn, all inside
      // this single transaction.
      __updateAdapterOfCurrentFilterFreshChambersEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // `release` sits in the outer finally so the statement goes back to its holder even when the
    // delete or the transaction throws, leaving it reusable by the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // This variant drops the affected-row count and returns nothing.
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
  public void insert(final CurrentFilterFreshChambersEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same replace-on-conflict behaviour as `insertAll`, for one entity.
      __insertionAdapterOfCurrentFilterFreshChambersEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every bound value is a plain long, so no type converters are
   * involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
