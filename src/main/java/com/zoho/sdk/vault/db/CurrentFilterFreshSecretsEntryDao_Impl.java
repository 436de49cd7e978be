/*
 * Stores a set of secret ids, one `secretId` long per row of `current_filter_fresh_secrets_entry`,
 * through Room. The constructor prepares one holder per SQL form against a shared database. Every
 * public method wraps a single holder call in a transaction that commits only when the call
 * returns normally. Callers choose between replacing and ignoring a duplicate id on insert.
 * `deleteAll` empties the table and reports how many rows it removed.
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
public final class CurrentFilterFreshSecretsEntryDao_Impl implements CurrentFilterFreshSecretsEntryDao {
  /**
   * The database that all holders are created against; every transaction below begins and ends on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Replace-on-conflict inserter for `insert` and `insertAll`: re-inserting an existing id
   * overwrites that row, so the table never holds the same id twice through this path.
   */
  private final EntityInsertionAdapter<CurrentFilterFreshSecretsEntry> __insertionAdapterOfCurrentFilterFreshSecretsEntry;

  /**
   * Ignore-on-conflict inserter for `insertIfNew`: an id already stored is left alone and no
   * exception is thrown.
   */
  private final EntityInsertionAdapter<CurrentFilterFreshSecretsEntry> __insertionAdapterOfCurrentFilterFreshSecretsEntry_1;

  private final EntityDeletionOrUpdateAdapter<CurrentFilterFreshSecretsEntry> __deletionAdapterOfCurrentFilterFreshSecretsEntry;

  private final EntityDeletionOrUpdateAdapter<CurrentFilterFreshSecretsEntry> __updateAdapterOfCurrentFilterFreshSecretsEntry;

  /**
   * Reusable whole-table delete; its compiled statement is shared across `deleteAll` calls through
   * `acquire` and `release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CurrentFilterFreshSecretsEntryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentFilterFreshSecretsEntry = new EntityInsertionAdapter<CurrentFilterFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `current_filter_fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__insertionAdapterOfCurrentFilterFreshSecretsEntry_1 = new EntityInsertionAdapter<CurrentFilterFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `current_filter_fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__deletionAdapterOfCurrentFilterFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<CurrentFilterFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `current_filter_fresh_secrets_entry` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__updateAdapterOfCurrentFilterFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<CurrentFilterFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `current_filter_fresh_secrets_entry` SET `secretId` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CurrentFilterFreshSecretsEntry entity) {
        // `secretId` is the only column and also the match key, so both placeholders carry it:
        // updating id 12 rewrites 12 over itself, and a missing 12 matches no row and is silently
        // ignored.
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getSecretId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM current_filter_fresh_secrets_entry";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends CurrentFilterFreshSecretsEntry> data) {
    // Runs before the transaction opens, so misuse from a Room suspending transaction is caught
    // before anything is written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows commit together or, if one throws, roll back together, because
      // `setTransactionSuccessful` is reached only after the last insert.
      __insertionAdapterOfCurrentFilterFreshSecretsEntry.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final CurrentFilterFreshSecretsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the new rowid, or -1 if the id existed and the row was skipped.
      long _result = __insertionAdapterOfCurrentFilterFreshSecretsEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends CurrentFilterFreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result list lines up with the input order; with id 5 already stored, inserting [5, 6]
      // returns -1 followed by a rowid for 6.
      List<Long> _result = __insertionAdapterOfCurrentFilterFreshSecretsEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final CurrentFilterFreshSecretsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once for this entity, and the count of changed rows is not passed back to
      // the caller.
      __updateAdapterOfCurrentFilterFreshSecretsEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends CurrentFilterFreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCurrentFilterFreshSecretsEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is returned to its holder in the outer finally even if the transaction fails,
    // so a later call can still acquire it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // This is the number of deleted rows: 4 stored ids give 4, and an empty table gives 0.
        int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(final CurrentFilterFreshSecretsEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Single-entity form of the replace-on-conflict insert.
      __insertionAdapterOfCurrentFilterFreshSecretsEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty because only long values are bound, so no converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
