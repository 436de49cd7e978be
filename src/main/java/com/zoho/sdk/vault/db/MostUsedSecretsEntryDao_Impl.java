/*
 * Stores and maintains the most_used_secrets_entry table, which maps each secretId to a usageRank,
 * through Room on SQLite. The constructor builds one prepared-statement adapter per write style,
 * each binding an entry's two longs by position. Every public method wraps its adapter call in a
 * transaction on the shared RoomDatabase. Plain inserts replace a conflicting row and insertIfNew
 * skips it. updateIfExists rewrites only rows that already match, and deleteBySecretIds builds its
 * IN list anew on each call.
 */
package com.zoho.sdk.vault.db;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MostUsedSecretsEntryDao_Impl implements MostUsedSecretsEntryDao {
  // The database every adapter and statement compiles against; each method begins and ends its
  // transaction on it.
  private final RoomDatabase db;

  // Write style for insert and insertAll. With REPLACE, a conflicting row is deleted and the new
  // one written, so inserting one secretId twice leaves a single row holding the later rank.
  private final EntityInsertionAdapter<MostUsedSecretsEntry> insertionAdapterOfMostUsedSecretsEntry;

  // Write style for insertIfNew: on a conflict the stored row is kept as it is and nothing is
  // written.
  private final EntityInsertionAdapter<MostUsedSecretsEntry> insertIgnoreAdapterOfMostUsedSecretsEntry;

  // Finds the row by secretId alone, so only that value is bound.
  private final EntityDeletionOrUpdateAdapter<MostUsedSecretsEntry> deletionAdapterOfMostUsedSecretsEntry;

  private final EntityDeletionOrUpdateAdapter<MostUsedSecretsEntry> updateAdapterOfMostUsedSecretsEntry;

  // One reusable statement that empties the whole table; it takes no arguments.
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public MostUsedSecretsEntryDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfMostUsedSecretsEntry = new EntityInsertionAdapter<MostUsedSecretsEntry>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `most_used_secrets_entry` (`secretId`,`usageRank`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MostUsedSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getUsageRank());
      }
    };
    this.insertIgnoreAdapterOfMostUsedSecretsEntry = new EntityInsertionAdapter<MostUsedSecretsEntry>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `most_used_secrets_entry` (`secretId`,`usageRank`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MostUsedSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getUsageRank());
      }
    };
    this.deletionAdapterOfMostUsedSecretsEntry = new EntityDeletionOrUpdateAdapter<MostUsedSecretsEntry>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `most_used_secrets_entry` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MostUsedSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.updateAdapterOfMostUsedSecretsEntry = new EntityDeletionOrUpdateAdapter<MostUsedSecretsEntry>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // secretId is both set and matched, bound twice from the same getter, so the key never
        // changes. OR IGNORE skips a row whose update would break a constraint instead of failing
        // the call.
        return "UPDATE OR IGNORE `most_used_secrets_entry` SET `secretId` = ?,`usageRank` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MostUsedSecretsEntry entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getUsageRank());
        // The third placeholder is the WHERE key, so the statement targets the row already stored
        // under this entity's secretId.
        statement.bindLong(3, entity.getSecretId());
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM most_used_secrets_entry";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final MostUsedSecretsEntry entities) {
    // Room's guard that fails when this blocking call is made from inside a suspending coroutine
    // transaction.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Yields the new row ID, or -1 when the insert was ignored because a conflicting row exists.
      final long _result = this.insertIgnoreAdapterOfMostUsedSecretsEntry.insertAndReturnId(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends MostUsedSecretsEntry> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // One ID per entity in list order, with -1 for each one skipped; all inserts commit
      // together.
      final List<Long> _result = this.insertIgnoreAdapterOfMostUsedSecretsEntry.insertAndReturnIdsList(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final MostUsedSecretsEntry entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // If no row has this secretId, the update touches nothing and no row is created.
      this.updateAdapterOfMostUsedSecretsEntry.handle(entities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends MostUsedSecretsEntry> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // All rows update in this one transaction, so an exception partway rolls back the ones
      // already done.
      this.updateAdapterOfMostUsedSecretsEntry.handleMultiple(entities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int deleteBySecretIds(final List<Long> secretIds) {
    this.db.assertNotSuspendingTransaction();
    // Builds one placeholder per id: for ids [7, 9, 12] the SQL ends "IN (?,?,?)", and the loop
    // below binds them at indexes 1 to 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM most_used_secrets_entry WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      // A null id is bound as NULL, which no secretId equals under IN, so it removes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction and only executed inside it. The
    // returned count is the number of rows actually deleted.
    this.db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insert(final MostUsedSecretsEntry entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // REPLACE semantics: an existing row with this secretId is overwritten, not duplicated.
      insertionAdapterOfMostUsedSecretsEntry.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends MostUsedSecretsEntry> entities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Every entity is written in this transaction; an exception skips setTransactionSuccessful,
      // so endTransaction rolls them all back.
      insertionAdapterOfMostUsedSecretsEntry.insert(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Empty because both columns are plain longs that need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
