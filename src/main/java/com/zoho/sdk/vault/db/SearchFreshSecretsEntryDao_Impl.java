/*
 * Keeps a set of secretIds in search_fresh_secrets_entry, whose only column is secretId, using
 * adapters built once in the constructor against the given RoomDatabase. Every write runs in its
 * own transaction, so a list call stores either all its rows or, on an exception, none. Inserts
 * come in a replacing form (insert, insertAll) and an ignoring form (insertIfNew) that reports
 * skipped rows. deleteAll empties the table through one reused compiled statement.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class SearchFreshSecretsEntryDao_Impl implements SearchFreshSecretsEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchFreshSecretsEntry> __insertionAdapterOfSearchFreshSecretsEntry;

  private final EntityInsertionAdapter<SearchFreshSecretsEntry> __insertionAdapterOfSearchFreshSecretsEntry_1;

  private final EntityDeletionOrUpdateAdapter<SearchFreshSecretsEntry> __deletionAdapterOfSearchFreshSecretsEntry;

  private final EntityDeletionOrUpdateAdapter<SearchFreshSecretsEntry> __updateAdapterOfSearchFreshSecretsEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchFreshSecretsEntryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchFreshSecretsEntry = new EntityInsertionAdapter<SearchFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // Replacing insert, used by insert and insertAll. A row that conflicts on a unique key is
        // removed and the new one is written.
        return "INSERT OR REPLACE INTO `search_fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SearchFreshSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__insertionAdapterOfSearchFreshSecretsEntry_1 = new EntityInsertionAdapter<SearchFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // Ignoring insert, used by insertIfNew. A conflicting row stays as it is and the new one
        // is dropped without an error.
        return "INSERT OR IGNORE INTO `search_fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SearchFreshSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__deletionAdapterOfSearchFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<SearchFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `search_fresh_secrets_entry` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SearchFreshSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__updateAdapterOfSearchFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<SearchFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // The SET and the WHERE both take the entity's secretId, so a matching row is written back
        // with the same value. updateIfExists therefore leaves stored data as it was.
        return "UPDATE OR IGNORE `search_fresh_secrets_entry` SET `secretId` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SearchFreshSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getSecretId());
      }
    };
    // SharedSQLiteStatement compiles this query once and hands out the same compiled statement on
    // acquire whenever it is free.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_fresh_secrets_entry";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends SearchFreshSecretsEntry> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go through the replacing adapter inside one transaction.
      __insertionAdapterOfSearchFreshSecretsEntry.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final SearchFreshSecretsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row ID of the new row, or -1 when the entry conflicted and was ignored.
      long _result = __insertionAdapterOfSearchFreshSecretsEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends SearchFreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One ID per input entry in input order, with -1 marking each entry that was skipped.
      List<Long> _result = __insertionAdapterOfSearchFreshSecretsEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final SearchFreshSecretsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is dropped. A missing row is not an error.
      __updateAdapterOfSearchFreshSecretsEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends SearchFreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSearchFreshSecretsEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back to the shared slot even if beginTransaction or execution throws. The result is the
    // number of rows removed, 0 for an empty table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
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
  public void insert(final SearchFreshSecretsEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single entry goes through the replacing adapter, so an existing conflicting row is
      // overwritten.
      __insertionAdapterOfSearchFreshSecretsEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because secretId is bound as a long and needs no converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
