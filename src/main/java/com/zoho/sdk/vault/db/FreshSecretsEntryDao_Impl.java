/*
 * Tracks secret ids in a one-column table through a set of Room statement adapters created in the
 * constructor. insert and insertAll replace a clashing row, and insertIfNew skips it and reports
 * -1. updateIfExists acts only on an id already present. Unlike the other methods, deleteAll
 * reports how many rows it removed. Each call asserts it is not within a suspending transaction,
 * then runs inside its own transaction, which commits only if the work finishes without throwing.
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
public final class FreshSecretsEntryDao_Impl implements FreshSecretsEntryDao {
  // The Room database shared by every method here.
  private final RoomDatabase __db;

  // Replace-on-conflict insert for insert and insertAll.
  private final EntityInsertionAdapter<FreshSecretsEntry> __insertionAdapterOfFreshSecretsEntry;

  // Ignore-on-conflict insert for both insertIfNew overloads.
  private final EntityInsertionAdapter<FreshSecretsEntry> __insertionAdapterOfFreshSecretsEntry_1;

  private final EntityDeletionOrUpdateAdapter<FreshSecretsEntry> __deletionAdapterOfFreshSecretsEntry;

  private final EntityDeletionOrUpdateAdapter<FreshSecretsEntry> __updateAdapterOfFreshSecretsEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FreshSecretsEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFreshSecretsEntry = new EntityInsertionAdapter<FreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshSecretsEntry value) {
        // Binds the secretId to the single placeholder; it is the table's only column.
        stmt.bindLong(1, value.getSecretId());
      }
    };
    this.__insertionAdapterOfFreshSecretsEntry_1 = new EntityInsertionAdapter<FreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshSecretsEntry value) {
        stmt.bindLong(1, value.getSecretId());
      }
    };
    this.__deletionAdapterOfFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<FreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `fresh_secrets_entry` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshSecretsEntry value) {
        stmt.bindLong(1, value.getSecretId());
      }
    };
    this.__updateAdapterOfFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<FreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // Both placeholders receive the same secretId, so the matched row is given the id it
        // already has.
        return "UPDATE OR IGNORE `fresh_secrets_entry` SET `secretId` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FreshSecretsEntry value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getSecretId());
      }
    };
    // Statement reused through acquire and release to clear the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fresh_secrets_entry";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final FreshSecretsEntry entities) {
    // Throws if this blocking call is made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A secretId that is already stored is ignored, and the result is then -1; otherwise it is
      // the new row id.
      final long _result = __insertionAdapterOfFreshSecretsEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends FreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list matches the input position by position: for [1, 2, 1] on an empty table, the
      // result is [rowid for 1, rowid for 2, -1].
      final List<Long> _result = __insertionAdapterOfFreshSecretsEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final FreshSecretsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count from handle is discarded, so updating a missing secretId silently does nothing.
      __updateAdapterOfFreshSecretsEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends FreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is updated within this transaction; one failure rolls back all of them.
      __updateAdapterOfFreshSecretsEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the statement is freed
    // even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Counts the rows removed: with three rows stored, this returns 3; with an empty table, 0.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        // The value is returned from inside the try, but the finally blocks still end the
        // transaction and release the statement before the caller gets it.
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(final FreshSecretsEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any row holding the same secretId is replaced.
      __insertionAdapterOfFreshSecretsEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends FreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes the list in one transaction, so a failing element leaves none of it stored.
      __insertionAdapterOfFreshSecretsEntry.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The list is empty because a long column needs no converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
