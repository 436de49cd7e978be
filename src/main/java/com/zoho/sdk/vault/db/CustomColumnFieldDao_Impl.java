/*
 * Reads and writes custom column fields through Room. Four adapters cover the writes: REPLACE
 * inserts for insert and insertAll, IGNORE inserts for insertIfNew, and delete and update matched
 * on the (id, secretId) key. Each public write runs in its own transaction. fieldType and
 * secureValue pass through DbTypeConverters and SecureDataTypeConverters, which are instances
 * fetched lazily from the database rather than static methods. getObsoleteEntries finds rows whose
 * lastModifiedTime differs from their secret's, and deleteObsoleteEntries runs the interface's
 * default body.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.sdk.vault.model.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for custom_column_field_table, keyed by (secretId, id). The value is stored as a
 * serialized, database-encrypted SecureData; fileName is not a column and reads back as null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomColumnFieldDao_Impl implements CustomColumnFieldDao {
  // The database that runs every statement and holds the supplied converter instances.
  private final RoomDatabase __db;

  // REPLACE adapter: an existing row with the same (id, secretId) key is replaced by the new
  // values.
  private final EntityInsertionAdapter<CustomColumnField> __insertionAdapterOfCustomColumnField;

  // IGNORE adapter: if the key already exists, the stored row is kept and the insert is skipped.
  private final EntityInsertionAdapter<CustomColumnField> __insertionAdapterOfCustomColumnField_1;

  // Deletes by the (id, secretId) key; the entity's other fields play no part.
  private final EntityDeletionOrUpdateAdapter<CustomColumnField> __deletionAdapterOfCustomColumnField;

  // Rewrites every column of the row matching the entity's key. OR ABORT makes a constraint
  // conflict throw, and the enclosing transaction then rolls back.
  private final EntityDeletionOrUpdateAdapter<CustomColumnField> __updateAdapterOfCustomColumnField;

  // Null until __dbTypeConverters first fetches it from the database.
  private DbTypeConverters __dbTypeConvertersInstance;

  private SecureDataTypeConverters __secureDataTypeConvertersInstance;

  public CustomColumnFieldDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomColumnField = new EntityInsertionAdapter<CustomColumnField>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `custom_column_field_table` (`id`,`secretId`,`columnIndex`,`label`,`fieldType`,`secureValue`,`lastModifiedTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CustomColumnField value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getSecretId());
        stmt.bindLong(3, value.getColumnIndex());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        // fieldType is stored as the text DbTypeConverters.fromFieldType returns, or as NULL when
        // it returns null.
        final String _tmp_5 = __dbTypeConverters().fromFieldType(value.getFieldType());
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_5);
        }
        // The SecureData goes into secureValue as one string from the converter, or as NULL.
        final String _tmp_6 = __secureDataTypeConverters().fromSecureData(value.getSecureData());
        if (_tmp_6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_6);
        }
        stmt.bindLong(7, value.getLastModifiedTime());
      }
    };
    this.__insertionAdapterOfCustomColumnField_1 = new EntityInsertionAdapter<CustomColumnField>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `custom_column_field_table` (`id`,`secretId`,`columnIndex`,`label`,`fieldType`,`secureValue`,`lastModifiedTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CustomColumnField value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getSecretId());
        stmt.bindLong(3, value.getColumnIndex());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        final String _tmp_5 = __dbTypeConverters().fromFieldType(value.getFieldType());
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_5);
        }
        final String _tmp_6 = __secureDataTypeConverters().fromSecureData(value.getSecureData());
        if (_tmp_6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_6);
        }
        stmt.bindLong(7, value.getLastModifiedTime());
      }
    };
    this.__deletionAdapterOfCustomColumnField = new EntityDeletionOrUpdateAdapter<CustomColumnField>(__db) {
      @Override
      protected String createQuery() {
        // Only the key is bound, so an entity whose other fields are out of date still deletes the
        // current row.
        return "DELETE FROM `custom_column_field_table` WHERE `id` = ? AND `secretId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CustomColumnField value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getSecretId());
      }
    };
    this.__updateAdapterOfCustomColumnField = new EntityDeletionOrUpdateAdapter<CustomColumnField>(__db) {
      @Override
      protected String createQuery() {
        // The key columns are set to the same values the WHERE clause matches, so an update never
        // moves a row to another key; positions 8 and 9 repeat the key.
        return "UPDATE OR ABORT `custom_column_field_table` SET `id` = ?,`secretId` = ?,`columnIndex` = ?,`label` = ?,`fieldType` = ?,`secureValue` = ?,`lastModifiedTime` = ? WHERE `id` = ? AND `secretId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CustomColumnField value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getSecretId());
        stmt.bindLong(3, value.getColumnIndex());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        final String _tmp_5 = __dbTypeConverters().fromFieldType(value.getFieldType());
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_5);
        }
        final String _tmp_6 = __secureDataTypeConverters().fromSecureData(value.getSecureData());
        if (_tmp_6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_6);
        }
        stmt.bindLong(7, value.getLastModifiedTime());
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
        stmt.bindLong(9, value.getSecretId());
      }
    };
  }

  // Returns the new rowid, or -1 when IGNORE skipped the row because its key already exists.
  @Override
  public long insertIfNew(final CustomColumnField entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCustomColumnField_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one id per entity in list order, with -1 for each skipped existing key; all rows share
  // one transaction.
  @Override
  public List<Long> insertIfNew(final List<? extends CustomColumnField> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfCustomColumnField_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the row with the same key if one exists; otherwise nothing changes and no error is
  // raised.
  @Override
  public void updateIfExists(final CustomColumnField entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCustomColumnField.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every entity in one transaction; entities without a matching row are skipped.
  @Override
  public void updateIfExists(final List<? extends CustomColumnField> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCustomColumnField.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the entity, replacing any row with the same key.
  @Override
  public void insert(final CustomColumnField entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomColumnField.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All entities go in one transaction; if the list holds the same key twice, the later entity
  // wins.
  @Override
  public void insertAll(final List<? extends CustomColumnField> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomColumnField.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each entity's row by key in one transaction; missing rows are skipped.
  @Override
  public void delete(final List<? extends CustomColumnField> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCustomColumnField.handleMultiple(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Lists fields whose lastModifiedTime differs from that of their secret in secrets_table. A
  // field with no matching secret gets NULL for st.lastModifiedTime, and a comparison with NULL is
  // never true in SQL, so such fields are not returned.
  @Override
  public List<CustomColumnField> getObsoleteEntries() {
    __db.assertNotSuspendingTransaction();
    final String _sql = "\n"
            + "         SELECT * FROM custom_column_field_table AS other_table \n"
            + "            LEFT JOIN secrets_table AS st \n"
            + "            ON other_table.secretId = st.secretId \n"
            + "         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "columnIndex");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfFieldType = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldType");
      final int _cursorIndexOfSecureData = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final List<CustomColumnField> _result = new ArrayList<CustomColumnField>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CustomColumnField _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final int _tmpColumnIndex;
        _tmpColumnIndex = _cursor.getInt(_cursorIndexOfColumnIndex);
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final FieldType _tmpFieldType;
        final String _tmpFieldType_1;
        if (_cursor.isNull(_cursorIndexOfFieldType)) {
          _tmpFieldType_1 = null;
        } else {
          _tmpFieldType_1 = _cursor.getString(_cursorIndexOfFieldType);
        }
        // The stored text goes back through DbTypeConverters.toFieldType; a NULL column hands null
        // to it.
        _tmpFieldType = __dbTypeConverters().toFieldType(_tmpFieldType_1);
        final SecureData _tmpSecureData;
        final String _tmpSecureData_1;
        if (_cursor.isNull(_cursorIndexOfSecureData)) {
          _tmpSecureData_1 = null;
        } else {
          _tmpSecureData_1 = _cursor.getString(_cursorIndexOfSecureData);
        }
        _tmpSecureData = __secureDataTypeConverters().toSecureData(_tmpSecureData_1);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        _item = new CustomColumnField(_tmpId,_tmpSecretId,_tmpColumnIndex,_tmpLabel,_tmpFieldType,_tmpSecureData,_tmpLastModifiedTime,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the body declared in the CustomColumnFieldDao interface through its DefaultImpls, with
  // this DAO as the receiver.
  @Override
  public void deleteObsoleteEntries() {
    CustomColumnFieldDao.DefaultImpls.deleteObsoleteEntries(this);
  }

  // Deletes every field of the given secrets in one transaction and returns the number of rows
  // removed. One placeholder is added per id, e.g. three ids give IN (?,?,?). An empty list gives
  // IN () and deletes nothing, and a null element binds NULL, which matches no row.
  @Override
  public int deleteBySecretIds(final List<Long> secretIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM custom_column_field_table WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because the placeholder count follows the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // synchronized so concurrent first calls fetch the converter only once; getTypeConverter returns
  // the instance registered with the database builder.
  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConvertersInstance == null) {
      __dbTypeConvertersInstance = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConvertersInstance;
  }

  // Same lazy, synchronized fetch, for SecureDataTypeConverters.
  private synchronized SecureDataTypeConverters __secureDataTypeConverters() {
    if (__secureDataTypeConvertersInstance == null) {
      __secureDataTypeConvertersInstance = __db.getTypeConverter(SecureDataTypeConverters.class);
    }
    return __secureDataTypeConvertersInstance;
  }

  // Lists the two converter classes whose instances the database must supply for this DAO's column
  // bindings.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(DbTypeConverters.class, SecureDataTypeConverters.class);
  }
}
