/*
 * Persists secret-type field rows in secret_type_fields_table, keyed by the pair of secretTypeId
 * and fieldIndex that the delete and update statements match on. The constructor builds one
 * statement adapter per write mode: insert-or-replace, insert-or-ignore, delete and
 * update-or-ignore. Each public method wraps its adapter call in its own transaction. The field
 * type is turned into a string through DbTypeConverters, which the database supplies and which is
 * fetched lazily on the first bind that needs it.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SecretFieldsDao_Impl implements SecretFieldsDao {
  private final RoomDatabase __db;

  // Used by insert and insertAll; a row that clashes on a unique constraint is removed and
  // replaced by the new values.
  private final EntityInsertionAdapter<SecretField> __insertionAdapterOfSecretField;

  // Used by both insertIfNew overloads; a clashing row is kept and the new entity is skipped
  // instead of raising an error.
  private final EntityInsertionAdapter<SecretField> __insertionAdapterOfSecretField_1;

  private final EntityDeletionOrUpdateAdapter<SecretField> __deletionAdapterOfSecretField;

  private final EntityDeletionOrUpdateAdapter<SecretField> __updateAdapterOfSecretField;

  // Stays null until the first bind calls __dbTypeConverters(), which fills it from the database.
  private DbTypeConverters __dbTypeConverters;

  public SecretFieldsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecretField = new EntityInsertionAdapter<SecretField>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `secret_type_fields_table` (`secretTypeId`,`fieldIndex`,`fieldName`,`label`,`fieldType`,`isDeleted`,`isPii`,`isMandatory`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretField entity) {
        // Bind positions 1 to 8 follow the column order in the INSERT text, so a column added to
        // the query needs its bind shifted to match.
        statement.bindLong(1, entity.getSecretTypeId());
        statement.bindLong(2, entity.getFieldIndex());
        if (entity.getFieldName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFieldName());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        final String _tmp;
        // The enum-like field type is stored as the converter's string; a null result is written
        // as SQL NULL, not as an empty string.
        _tmp = __dbTypeConverters().fromFieldType(entity.getFieldType());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        // Booleans are stored as integers, 1 for true and 0 for false.
        statement.bindLong(6, entity.isDeleted() ? 1L : 0L);
        statement.bindLong(7, entity.isPii() ? 1L : 0L);
        statement.bindLong(8, entity.isMandatory() ? 1L : 0L);
      }
    };
    this.__insertionAdapterOfSecretField_1 = new EntityInsertionAdapter<SecretField>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `secret_type_fields_table` (`secretTypeId`,`fieldIndex`,`fieldName`,`label`,`fieldType`,`isDeleted`,`isPii`,`isMandatory`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretField entity) {
        statement.bindLong(1, entity.getSecretTypeId());
        statement.bindLong(2, entity.getFieldIndex());
        if (entity.getFieldName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFieldName());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        final String _tmp;
        _tmp = __dbTypeConverters().fromFieldType(entity.getFieldType());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.isDeleted() ? 1L : 0L);
        statement.bindLong(7, entity.isPii() ? 1L : 0L);
        statement.bindLong(8, entity.isMandatory() ? 1L : 0L);
      }
    };
    this.__deletionAdapterOfSecretField = new EntityDeletionOrUpdateAdapter<SecretField>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `secret_type_fields_table` WHERE `secretTypeId` = ? AND `fieldIndex` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretField entity) {
        statement.bindLong(1, entity.getSecretTypeId());
        statement.bindLong(2, entity.getFieldIndex());
      }
    };
    this.__updateAdapterOfSecretField = new EntityDeletionOrUpdateAdapter<SecretField>(__db) {
      @Override
      protected String createQuery() {
        // The key columns are set to the same values they are matched on, so an update never moves
        // a row to another key; OR IGNORE skips a row whose new values would break a constraint.
        return "UPDATE OR IGNORE `secret_type_fields_table` SET `secretTypeId` = ?,`fieldIndex` = ?,`fieldName` = ?,`label` = ?,`fieldType` = ?,`isDeleted` = ?,`isPii` = ?,`isMandatory` = ? WHERE `secretTypeId` = ? AND `fieldIndex` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretField entity) {
        statement.bindLong(1, entity.getSecretTypeId());
        statement.bindLong(2, entity.getFieldIndex());
        if (entity.getFieldName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFieldName());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        final String _tmp;
        _tmp = __dbTypeConverters().fromFieldType(entity.getFieldType());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.isDeleted() ? 1L : 0L);
        statement.bindLong(7, entity.isPii() ? 1L : 0L);
        statement.bindLong(8, entity.isMandatory() ? 1L : 0L);
        // Positions 9 and 10 fill the WHERE clause, so only the row with this entity's
        // secretTypeId and fieldIndex is touched.
        statement.bindLong(9, entity.getSecretTypeId());
        statement.bindLong(10, entity.getFieldIndex());
      }
    };
  }

  @Override
  public void insertAll(final List<? extends SecretField> data) {
    // The same pattern runs in each write method: begin, run the adapter, mark success, then end
    // in finally. If the adapter throws, success is never marked and endTransaction rolls back the
    // whole batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSecretField.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final SecretField entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the entity because a clashing row
      // already existed.
      long _result = __insertionAdapterOfSecretField_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends SecretField> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per entity in input order; for three fields where only the second already
      // exists, the result is [id1, -1, id3].
      List<Long> _result = __insertionAdapterOfSecretField_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final SecretField entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so a field with no matching row changes
      // nothing and gives no signal.
      __updateAdapterOfSecretField.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends SecretField> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSecretField.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Synchronized so that concurrent first binds fetch and store the converter once.
  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConverters == null) {
      __dbTypeConverters = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConverters;
  }

  @Override
  public void insert(final SecretField entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSecretField.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Lists the converter classes the database has to provide for the lookup in __dbTypeConverters()
  // to succeed.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.asList(DbTypeConverters.class);
  }
}
