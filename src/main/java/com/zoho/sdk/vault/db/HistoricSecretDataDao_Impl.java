/*
 * Stores past values of secret fields in historic_secret_data_table; keyed deletes and updates
 * match rows on fieldHistoryId together with timestamp, and each row carries a lastModifiedTime
 * compared with the owning secret's. Write methods share one pattern: assert no suspending
 * transaction, open a transaction, run an adapter or statement, mark success, then end it.
 * getObsoleteEntries joins secrets_table to find rows whose lastModifiedTime no longer matches
 * their secret's, and deleteBySecretIds builds its IN list at call time to fit the ids given. The
 * secureValue column holds SecureData serialized by SecureDataTypeConverters, fetched lazily from
 * the database and cached.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoricSecretDataDao_Impl implements HistoricSecretDataDao {
  private final RoomDatabase __db;

  // REPLACE adapter, used by insert and insertAll; a conflicting row is overwritten.
  private final EntityInsertionAdapter<HistoricSecretDatum> __insertionAdapterOfHistoricSecretDatum;

  // IGNORE adapter, used by both insertIfNew overloads; a conflicting insert is skipped and the
  // stored row kept.
  private final EntityInsertionAdapter<HistoricSecretDatum> __insertionAdapterOfHistoricSecretDatumIgnore;

  // Used by delete; only the two key columns are bound, so the other fields of the entity have no
  // effect.
  private final EntityDeletionOrUpdateAdapter<HistoricSecretDatum> __deletionAdapterOfHistoricSecretDatum;

  private final EntityDeletionOrUpdateAdapter<HistoricSecretDatum> __updateAdapterOfHistoricSecretDatum;

  // Starts null and is filled on first use by __secureDataTypeConverters().
  private SecureDataTypeConverters __secureDataTypeConverters;

  public HistoricSecretDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoricSecretDatum = new EntityInsertionAdapter<HistoricSecretDatum>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `historic_secret_data_table` (`fieldHistoryId`,`fieldName`,`secretId`,`timestamp`,`secureValue`,`lastModifiedTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final HistoricSecretDatum entity) {
        statement.bindLong(1, entity.getFieldHistoryId());
        // A null fieldName is bound as SQL NULL rather than passed to bindString.
        if (entity.getFieldName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFieldName());
        }
        statement.bindLong(3, entity.getSecretId());
        statement.bindLong(4, entity.getTimeStamp());
        final String _tmp;
        // SecureData is serialized to a string by the converter; a null result is stored as SQL
        // NULL.
        _tmp = __secureDataTypeConverters().fromSecureData(entity.getSecureData());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.getLastModifiedTime());
      }
    };
    this.__insertionAdapterOfHistoricSecretDatumIgnore = new EntityInsertionAdapter<HistoricSecretDatum>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `historic_secret_data_table` (`fieldHistoryId`,`fieldName`,`secretId`,`timestamp`,`secureValue`,`lastModifiedTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final HistoricSecretDatum entity) {
        statement.bindLong(1, entity.getFieldHistoryId());
        if (entity.getFieldName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFieldName());
        }
        statement.bindLong(3, entity.getSecretId());
        statement.bindLong(4, entity.getTimeStamp());
        final String _tmp;
        _tmp = __secureDataTypeConverters().fromSecureData(entity.getSecureData());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.getLastModifiedTime());
      }
    };
    this.__deletionAdapterOfHistoricSecretDatum = new EntityDeletionOrUpdateAdapter<HistoricSecretDatum>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `historic_secret_data_table` WHERE `fieldHistoryId` = ? AND `timestamp` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HistoricSecretDatum entity) {
        statement.bindLong(1, entity.getFieldHistoryId());
        statement.bindLong(2, entity.getTimeStamp());
      }
    };
    this.__updateAdapterOfHistoricSecretDatum = new EntityDeletionOrUpdateAdapter<HistoricSecretDatum>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Arguments 1 to 6 are the new values and 7 and 8 the WHERE key, all from the same entity,
        // so the key columns are rewritten to their own values and only fieldName, secretId,
        // secureValue and lastModifiedTime can change.
        return "UPDATE OR IGNORE `historic_secret_data_table` SET `fieldHistoryId` = ?,`fieldName` = ?,`secretId` = ?,`timestamp` = ?,`secureValue` = ?,`lastModifiedTime` = ? WHERE `fieldHistoryId` = ? AND `timestamp` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HistoricSecretDatum entity) {
        statement.bindLong(1, entity.getFieldHistoryId());
        if (entity.getFieldName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFieldName());
        }
        statement.bindLong(3, entity.getSecretId());
        statement.bindLong(4, entity.getTimeStamp());
        final String _tmp;
        _tmp = __secureDataTypeConverters().fromSecureData(entity.getSecureData());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.getLastModifiedTime());
        // The WHERE key reuses the entity's own fieldHistoryId and timestamp; an entity with no
        // matching row updates nothing.
        statement.bindLong(7, entity.getFieldHistoryId());
        statement.bindLong(8, entity.getTimeStamp());
      }
    };
  }

  @Override
  public void insertAll(final List<? extends HistoricSecretDatum> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written with REPLACE semantics in one transaction, so a failure stores
      // none of it.
      __insertionAdapterOfHistoricSecretDatum.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final HistoricSecretDatum entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfHistoricSecretDatumIgnore.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends HistoricSecretDatum> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per entity, in input order; an entity skipped by IGNORE is reported as -1.
      final List<Long> _result = __insertionAdapterOfHistoricSecretDatumIgnore.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends HistoricSecretDatum> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is deleted by its composite key in one shared transaction; entities with no
      // matching row are passed over silently.
      __deletionAdapterOfHistoricSecretDatum.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final HistoricSecretDatum entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHistoricSecretDatum.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends HistoricSecretDatum> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHistoricSecretDatum.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HistoricSecretDatum> getObsoleteEntries() {
    // The LEFT JOIN keeps history rows that have no secret, but for them st.lastModifiedTime is
    // NULL and the != test is not true, so they are not returned. Only rows whose secret exists
    // with a different lastModifiedTime come back. Example: history 100 against secret 200 is
    // returned; 150 against 150 is not.
    final String _sql = "\n"
            + "         SELECT * FROM historic_secret_data_table AS other_table \n"
            + "            LEFT JOIN secrets_table AS st \n"
            + "            ON other_table.secretId = st.secretId \n"
            + "         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // A plain query with no cancellation signal; the finally closes the cursor and releases the
    // pooled statement even if a row fails to convert.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws.
      final int _cursorIndexOfFieldHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldHistoryId");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSecureData = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final List<HistoricSecretDatum> _result = new ArrayList<HistoricSecretDatum>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoricSecretDatum _item;
        final long _tmpFieldHistoryId;
        _tmpFieldHistoryId = _cursor.getLong(_cursorIndexOfFieldHistoryId);
        final String _tmpFieldName;
        if (_cursor.isNull(_cursorIndexOfFieldName)) {
          _tmpFieldName = null;
        } else {
          _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
        }
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final SecureData _tmpSecureData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSecureData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSecureData);
        }
        // A NULL secureValue reaches the converter as null; what comes back is decided by the
        // converter.
        _tmpSecureData = __secureDataTypeConverters().toSecureData(_tmp);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        // The values are passed in the constructor's order: fieldHistoryId, fieldName, secretId,
        // timestamp, secureData, lastModifiedTime.
        _item = new HistoricSecretDatum(_tmpFieldHistoryId,_tmpFieldName,_tmpSecretId,_tmpTimeStamp,_tmpSecureData,_tmpLastModifiedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the number of rows deleted. Example: for the ids [4, 9], the SQL becomes "... IN
  // (?,?) and lastModifiedTime <> -1" and 4 and 9 are bound as arguments 1 and 2.
  @Override
  public int deleteBySecretIds(final List<Long> secretIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM historic_secret_data_table WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    // One placeholder per id; an empty list gives IN (), which SQLite accepts and which matches no
    // rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Rows whose lastModifiedTime is -1 are kept whatever their secretId.
    _stringBuilder.append(") and lastModifiedTime <> -1");
    final String _sql = _stringBuilder.toString();
    // Compiled anew on each call because the number of placeholders follows the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      // A null id is bound as NULL, which an IN test never matches, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // The result is the number of rows removed, which is 0 when nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Delegates to the interface's default implementation.
  @Override
  public void deleteObsoleteEntries() {
    HistoricSecretDataDao.DefaultImpls.deleteObsoleteEntries(this);
  }

  @Override
  public void insert(final HistoricSecretDatum entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single entity written with REPLACE semantics, overwriting any conflicting row.
      __insertionAdapterOfHistoricSecretDatum.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Names the converter class the database must supply for __secureDataTypeConverters() to work.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(SecureDataTypeConverters.class);
  }

  // synchronized keeps the lazy lookup to one thread at a time, so the converter field is filled
  // once and then reused.
  private synchronized SecureDataTypeConverters __secureDataTypeConverters() {
    if (__secureDataTypeConverters == null) {
      __secureDataTypeConverters = __db.getTypeConverter(SecureDataTypeConverters.class);
    }
    return __secureDataTypeConverters;
  }
}
