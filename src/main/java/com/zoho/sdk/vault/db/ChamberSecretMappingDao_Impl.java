/*
 * Records which secrets belong to which chamber in chamber_secret_mapping through Room, one row
 * per chamberId and secretId pair. The constructor prepares the insert, update and delete adapters
 * and the shared delete statements on the RoomDatabase. Each public method runs one of them inside
 * its own transaction, which commits only when the call finishes without an exception.
 * deleteMappingForChamber borrows a shared compiled statement and has to hand it back, which its
 * nested finally blocks ensure.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class ChamberSecretMappingDao_Impl implements ChamberSecretMappingDao {
  private final RoomDatabase db;

  /**
   * Used by insert and insertAll: a conflicting row is replaced instead of raising an error.
   */
  private final EntityInsertionAdapter<ChamberSecretMapping> insertReplaceAdapter;

  /**
   * Used by both insertIfNew overloads: a conflicting pair is skipped and reports -1 as its row
   * id.
   */
  private final EntityInsertionAdapter<ChamberSecretMapping> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<ChamberSecretMapping> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<ChamberSecretMapping> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteMappingForChamberStatement;

  public ChamberSecretMappingDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertReplaceAdapter = new EntityInsertionAdapter<ChamberSecretMapping>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `chamber_secret_mapping` (`chamberId`,`secretId`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberSecretMapping value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getSecretId());
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<ChamberSecretMapping>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `chamber_secret_mapping` (`chamberId`,`secretId`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberSecretMapping value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getSecretId());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ChamberSecretMapping>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `chamber_secret_mapping` WHERE `chamberId` = ? AND `secretId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberSecretMapping value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getSecretId());
      }
    };
    // Positions 3 and 4 repeat the pair to find the row to update, and OR IGNORE skips a row that
    // would break a constraint instead of aborting the statement.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChamberSecretMapping>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `chamber_secret_mapping` SET `chamberId` = ?,`secretId` = ? WHERE `chamberId` = ? AND `secretId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberSecretMapping value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getSecretId());
        stmt.bindLong(3, value.getChamberId());
        stmt.bindLong(4, value.getSecretId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chamber_secret_mapping";
        return _query;
      }
    };
    // acquire hands out the cached compiled statement and release returns it, so repeated calls
    // avoid recompiling this SQL.
    this.deleteMappingForChamberStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chamber_secret_mapping WHERE chamberId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends ChamberSecretMapping> data) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The whole list runs in one transaction, so a failure part way through rolls back the
      // mappings already written in this call.
      this.insertReplaceAdapter.insert(data);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final ChamberSecretMapping entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Returns the new row id, or -1 if the pair already existed.
      final long _result = this.insertIgnoreAdapter.insertAndReturnId(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends ChamberSecretMapping> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Ids come back in input order, with -1 marking each pair that already existed.
      final List<Long> _result = this.insertIgnoreAdapter.insertAndReturnIdsList(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final ChamberSecretMapping entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.updateAdapter.handle(entities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends ChamberSecretMapping> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Each entity runs in turn; an entity with no matching row changes nothing and raises no
      // error.
      this.updateAdapter.handleMultiple(entities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteMappingForChamber(final long chamberId) {
    this.db.assertNotSuspendingTransaction();
    // This acquire must be paired with the release in the outer finally, which runs even when the
    // delete or the commit throws.
    final SupportSQLiteStatement _stmt = this.deleteMappingForChamberStatement.acquire();
    int _argIndex = 1;
    // Binds the only placeholder, so every mapping of that chamber is removed; for example,
    // chamberId 7 deletes both (7, 40) and (7, 41).
    _stmt.bindLong(_argIndex, chamberId);
    try {
      this.db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.db.setTransactionSuccessful();
      } finally {
        this.db.endTransaction();
      }
    } finally {
      this.deleteMappingForChamberStatement.release(_stmt);
    }
  }

  @Override
  public void insert(final ChamberSecretMapping entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertReplaceAdapter.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Empty because both columns are bound as plain longs.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
