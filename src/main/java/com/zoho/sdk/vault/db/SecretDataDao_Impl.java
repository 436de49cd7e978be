/*
 * Persists per-field values of secrets in secret_data_table, where each row is identified by
 * secretId together with fieldName, as the delete and update statements both match on that pair.
 * Each entity's SecureData is turned into a string by SecureDataTypeConverters when written to
 * secureValue, and turned back when read. The converter is fetched from the database on first use
 * and cached. Writes run one adapter call per transaction. getObsoleteEntries joins secrets_table
 * to find data rows whose lastModifiedTime differs from their secret's, and deleteObsoleteEntries
 * hands off to SecretDataDao.DefaultImpls.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.sdk.vault.model.SecureData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SecretDataDao_Impl implements SecretDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SecretDatum> __insertionAdapterOfSecretDatum;

  private final EntityInsertionAdapter<SecretDatum> __insertionAdapterOfSecretDatum_1;

  private final EntityDeletionOrUpdateAdapter<SecretDatum> __deletionAdapterOfSecretDatum;

  private final EntityDeletionOrUpdateAdapter<SecretDatum> __updateAdapterOfSecretDatum;

  /**
   * Cached converter, null until first use. It is filled and read only through
   * __getSecureDataTypeConverters.
   */
  private SecureDataTypeConverters secureDataTypeConverters;

  public SecretDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecretDatum = new EntityInsertionAdapter<SecretDatum>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `secret_data_table` (`secretId`,`fieldName`,`secureValue`,`lastModifiedTime`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecretDatum entity) {
        statement.bindLong(1, entity.getSecretId());
        // fieldName may be null, and it is bound as SQL NULL so bindString is never given null.
        if (entity.getFieldName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFieldName());
        }
        final String _tmp;
        // The converter turns the SecureData into the string stored in secureValue, and a null
        // result stores NULL. The first bind of any adapter triggers the converter lookup.
        _tmp = __getSecureDataTypeConverters().fromSecureData(entity.getSecureData());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, entity.getLastModifiedTime());
      }
    };
    this.__insertionAdapterOfSecretDatum_1 = new EntityInsertionAdapter<SecretDatum>(__db) {
      @Override
      protected String createQuery() {
        // Same binding as the replacing adapter, but a row conflicting on its key is kept and the
        // new entity is skipped.
        return "INSERT OR IGNORE INTO `secret_data_table` (`secretId`,`fieldName`,`secureValue`,`lastModifiedTime`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecretDatum entity) {
        statement.bindLong(1, entity.getSecretId());
        if (entity.getFieldName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFieldName());
        }
        final String _tmp;
        _tmp = __getSecureDataTypeConverters().fromSecureData(entity.getSecureData());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, entity.getLastModifiedTime());
      }
    };
    this.__deletionAdapterOfSecretDatum = new EntityDeletionOrUpdateAdapter<SecretDatum>(__db) {
      @Override
      protected String createQuery() {
        // A null fieldName is bound as NULL, and "= NULL" is never true in SQL, so such an entity
        // deletes no row.
        return "DELETE FROM `secret_data_table` WHERE `secretId` = ? AND `fieldName` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecretDatum entity) {
        statement.bindLong(1, entity.getSecretId());
        if (entity.getFieldName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFieldName());
        }
      }
    };
    this.__updateAdapterOfSecretDatum = new EntityDeletionOrUpdateAdapter<SecretDatum>(__db) {
      @Override
      protected String createQuery() {
        // All four columns are set from the entity, but only the row matching the entity's own
        // secretId and fieldName changes. The key columns are rewritten with the values they
        // already hold.
        return "UPDATE OR IGNORE `secret_data_table` SET `secretId` = ?,`fieldName` = ?,`secureValue` = ?,`lastModifiedTime` = ? WHERE `secretId` = ? AND `fieldName` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecretDatum entity) {
        statement.bindLong(1, entity.getSecretId());
        if (entity.getFieldName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFieldName());
        }
        final String _tmp;
        _tmp = __getSecureDataTypeConverters().fromSecureData(entity.getSecureData());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, entity.getLastModifiedTime());
        // Binds 5 and 6 fill the WHERE with the same key already bound at 1 and 2.
        statement.bindLong(5, entity.getSecretId());
        if (entity.getFieldName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFieldName());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends SecretDatum> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go through the replacing adapter in one transaction, so an exception leaves none
      // stored.
      __insertionAdapterOfSecretDatum.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final SecretDatum entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row ID, or -1 when a row with the same key already exists.
      long _result = __insertionAdapterOfSecretDatum_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends SecretDatum> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfSecretDatum_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SecretDatum> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside this one transaction. Entities with
      // no matching row are passed over silently.
      __deletionAdapterOfSecretDatum.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final SecretDatum entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count is dropped, so an update that matched nothing is not reported.
      __updateAdapterOfSecretDatum.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends SecretDatum> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSecretDatum.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SecretDatum> getObsoleteEntries() {
    // Rows with no matching secret get NULL for st.lastModifiedTime, and the != test is not true
    // for NULL, so only data rows whose secret exists with a different time come back. Example:
    // secret 7 at time 500 with a data row at 400 is returned; a data row for secret 9, which has
    // no secrets_table row, is not.
    final String _sql = "\n"
            + "         SELECT * FROM secret_data_table AS other_table \n"
            + "            LEFT JOIN secrets_table AS st \n"
            + "            ON other_table.secretId = st.secretId \n"
            + "         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if a
      // name is missing from the result.
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfSecureValue = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      // The list is presized to the cursor's row count, so adding rows does not resize it.
      final List<SecretDatum> _result = new ArrayList<SecretDatum>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final String _tmpFieldName;
        if (_cursor.isNull(_cursorIndexOfFieldName)) {
          _tmpFieldName = null;
        } else {
          _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
        }
        final SecureData _tmpSecureData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSecureValue)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSecureValue);
        }
        // toSecureData receives null whenever secureValue is NULL in the row.
        _tmpSecureData = __getSecureDataTypeConverters().toSecureData(_tmp);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        // Rebuilds each entity from the four columns in constructor order.
        final SecretDatum _item = new SecretDatum(_tmpSecretId,_tmpFieldName,_tmpSecureData,_tmpLastModifiedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteBySecretIds(final List<Long> secretIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per id, so two ids give "IN (?,?)" and the statement is
    // compiled on every call.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM secret_data_table WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      // A null id is bound as NULL, which IN never matches, so it removes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Only execution runs inside the transaction. The result is the number of data rows removed
      // across all listed secrets.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteObsoleteEntries() {
    // Hands off to the default body in SecretDataDao.DefaultImpls, passing this DAO instance.
    SecretDataDao.DefaultImpls.deleteObsoleteEntries(this);
  }

  @Override
  public void insert(final SecretDatum entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single entity is written with the replacing adapter, overwriting any row with the same
      // key.
      __insertionAdapterOfSecretDatum.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Names SecureDataTypeConverters as the one converter this DAO needs the database to supply.
    return Arrays.<Class<?>>asList(SecureDataTypeConverters.class);
  }

  /**
   * Synchronized so that threads binding or reading at the same moment share one cached instance.
   * The instance is taken from the database through getTypeConverter on the first call only.
   */
  private synchronized SecureDataTypeConverters __getSecureDataTypeConverters() {
    if (secureDataTypeConverters == null) {
      secureDataTypeConverters = __db.getTypeConverter(SecureDataTypeConverters.class);
    }
    return secureDataTypeConverters;
  }
}
