/*
 * Maintains chamber_fresh_secrets_entry, a Room table whose only column is secretId. Entries can
 * be inserted with replace or ignore conflict handling, updated in place by id, or wiped with one
 * statement. Each method runs its work in its own transaction on the shared database. No type
 * converters are needed, because the only value stored is a long.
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
public final class ChamberFreshSecretsEntryDao_Impl implements ChamberFreshSecretsEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChamberFreshSecretsEntry> __insertionAdapterOfChamberFreshSecretsEntry;

  private final EntityInsertionAdapter<ChamberFreshSecretsEntry> __insertionAdapterOfChamberFreshSecretsEntryIgnore;

  private final EntityDeletionOrUpdateAdapter<ChamberFreshSecretsEntry> __deletionAdapterOfChamberFreshSecretsEntry;

  private final EntityDeletionOrUpdateAdapter<ChamberFreshSecretsEntry> __updateAdapterOfChamberFreshSecretsEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChamberFreshSecretsEntryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChamberFreshSecretsEntry = new EntityInsertionAdapter<ChamberFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // With secretId as the only column, replacing a conflicting row rewrites the same value,
        // so inserting a duplicate id leaves one matching row in place.
        return "INSERT OR REPLACE INTO `chamber_fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final ChamberFreshSecretsEntry value) {
        stmt.bindLong(1, value.getSecretId());
      }
    };
    this.__insertionAdapterOfChamberFreshSecretsEntryIgnore = new EntityInsertionAdapter<ChamberFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // Backs insertIfNew; an id that conflicts with an existing row is skipped, and Room
        // reports -1 for it.
        return "INSERT OR IGNORE INTO `chamber_fresh_secrets_entry` (`secretId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final ChamberFreshSecretsEntry value) {
        stmt.bindLong(1, value.getSecretId());
      }
    };
    this.__deletionAdapterOfChamberFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<ChamberFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `chamber_fresh_secrets_entry` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final ChamberFreshSecretsEntry value) {
        stmt.bindLong(1, value.getSecretId());
      }
    };
    this.__updateAdapterOfChamberFreshSecretsEntry = new EntityDeletionOrUpdateAdapter<ChamberFreshSecretsEntry>(__db) {
      @Override
      protected String createQuery() {
        // Sets secretId to the value it already has, so the only effect is whether a row with that
        // id matched; a missing id changes nothing.
        return "UPDATE OR IGNORE `chamber_fresh_secrets_entry` SET `secretId` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final ChamberFreshSecretsEntry value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getSecretId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM chamber_fresh_secrets_entry";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends ChamberFreshSecretsEntry> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction; a failure part way through rolls back every
      // insert from this call.
      __insertionAdapterOfChamberFreshSecretsEntry.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final ChamberFreshSecretsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfChamberFreshSecretsEntryIgnore.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends ChamberFreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per entity in input order, with -1 where the insert was ignored.
      final List<Long> _result = __insertionAdapterOfChamberFreshSecretsEntryIgnore.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final ChamberFreshSecretsEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChamberFreshSecretsEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends ChamberFreshSecretsEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChamberFreshSecretsEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, so it is returned for reuse even if
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows removed; on an already empty table this is 0.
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
  public void insert(final ChamberFreshSecretsEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChamberFreshSecretsEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list because this table stores only a long and needs no converter.
    return Collections.emptyList();
  }
}
