/*
 * Persists passkey credentials in passkey_table, keyed by secretId, and reads them back. The
 * constructor prepares replace and ignore inserts, a delete, a full-row update and a
 * last-used-time update. Each blocking write wraps its statement in a transaction that commits
 * only after the statement succeeds. The private key column passes through
 * SecureDataTypeConverters in both directions; the converter is fetched from the database on first
 * use and cached. getObsoleteEntries compares each passkey's lastModifiedTime with the
 * secrets_table row of the same secretId, getPasskeyCount runs as a suspend call, and
 * deleteBySecretIds builds its IN list at call time.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PasskeyDao_Impl implements PasskeyDao {
  // Database that owns every statement here and the transactions the write methods open.
  private final RoomDatabase __db;

  // Replacing insert, used by insert and insertAll: an existing passkey with the same key is
  // overwritten.
  private final EntityInsertionAdapter<Passkey> __insertionAdapterOfPasskey;

  // Ignoring insert, used by both insertIfNew overloads: an existing passkey is left untouched.
  private final EntityInsertionAdapter<Passkey> __insertionAdapterOfPasskey_1;

  // Deletes by secretId alone, so only the key of each passed Passkey matters.
  private final EntityDeletionOrUpdateAdapter<Passkey> __deletionAdapterOfPasskey;

  // Full-row update used by updateIfExists; a secretId with no stored row changes nothing.
  private final EntityDeletionOrUpdateAdapter<Passkey> __updateAdapterOfPasskey;

  // Bind order for this statement is the new lastUsedTimeMs first, then the secretId.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePasskeyLastUsedTime;

  // Null until the first bind or read that needs the converter; after that it is filled by
  // __secureDataTypeConverters.
  private SecureDataTypeConverters __secureDataTypeConverters;

  public PasskeyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPasskey = new EntityInsertionAdapter<Passkey>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `passkey_table` (`secretId`,`lastModifiedTime`,`credId`,`algorithm`,`uid`,`rpid`,`username`,`secureCredPrivateKey`,`passkeyCreationTime`,`lastUsedTimeMs`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Passkey entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getLastModifiedTime());
        // Nullable text columns bind SQL NULL explicitly, because bindString rejects a null value.
        if (entity.getCredId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCredId());
        }
        statement.bindLong(4, entity.getAlgorithm());
        if (entity.getUid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUid());
        }
        if (entity.getRpId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRpId());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUsername());
        }
        // The private key is turned into text by the converter before binding; a null result is
        // stored as NULL in column 8.
        final String _tmp = __secureDataTypeConverters().fromSecureData(entity.getSecureCredPrivateKey());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        statement.bindLong(9, entity.getPasskeyCreationTime());
        statement.bindLong(10, entity.getLastUsedTimeMs());
      }
    };
    this.__insertionAdapterOfPasskey_1 = new EntityInsertionAdapter<Passkey>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `passkey_table` (`secretId`,`lastModifiedTime`,`credId`,`algorithm`,`uid`,`rpid`,`username`,`secureCredPrivateKey`,`passkeyCreationTime`,`lastUsedTimeMs`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Passkey entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getLastModifiedTime());
        if (entity.getCredId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCredId());
        }
        statement.bindLong(4, entity.getAlgorithm());
        if (entity.getUid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUid());
        }
        if (entity.getRpId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRpId());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUsername());
        }
        final String _tmp = __secureDataTypeConverters().fromSecureData(entity.getSecureCredPrivateKey());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        statement.bindLong(9, entity.getPasskeyCreationTime());
        statement.bindLong(10, entity.getLastUsedTimeMs());
      }
    };
    this.__deletionAdapterOfPasskey = new EntityDeletionOrUpdateAdapter<Passkey>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `passkey_table` WHERE `secretId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Passkey entity) {
        statement.bindLong(1, entity.getSecretId());
      }
    };
    this.__updateAdapterOfPasskey = new EntityDeletionOrUpdateAdapter<Passkey>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR IGNORE `passkey_table` SET `secretId` = ?,`lastModifiedTime` = ?,`credId` = ?,`algorithm` = ?,`uid` = ?,`rpid` = ?,`username` = ?,`secureCredPrivateKey` = ?,`passkeyCreationTime` = ?,`lastUsedTimeMs` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Passkey entity) {
        statement.bindLong(1, entity.getSecretId());
        statement.bindLong(2, entity.getLastModifiedTime());
        if (entity.getCredId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCredId());
        }
        statement.bindLong(4, entity.getAlgorithm());
        if (entity.getUid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUid());
        }
        if (entity.getRpId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRpId());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUsername());
        }
        final String _tmp = __secureDataTypeConverters().fromSecureData(entity.getSecureCredPrivateKey());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        statement.bindLong(9, entity.getPasskeyCreationTime());
        statement.bindLong(10, entity.getLastUsedTimeMs());
        // Position 11 is the WHERE key, the same secretId as position 1, so the update keeps the
        // row's key while overwriting all ten columns.
        statement.bindLong(11, entity.getSecretId());
      }
    };
    this.__preparedStmtOfUpdatePasskeyLastUsedTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 takes the new lastUsedTimeMs and placeholder 2 the secretId.
        final String _query = "UPDATE passkey_table SET lastUsedTimeMs = ? WHERE secretId =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(@NonNull final Passkey data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces any stored passkey with the same key, so every column comes from the new object.
      __insertionAdapterOfPasskey.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(@NonNull final Passkey data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns -1 when a passkey with that key already exists and the insert was ignored.
      final long _result = __insertionAdapterOfPasskey_1.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<Long> insertIfNew(@NonNull final List<? extends Passkey> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per element in input order, with -1 for each element that was ignored.
      final List<Long> _result = __insertionAdapterOfPasskey_1.insertAndReturnIdsList(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(@NonNull final List<? extends Passkey> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is deleted by secretId inside one transaction; an element with no matching
      // row removes nothing and raises no error.
      __deletionAdapterOfPasskey.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(@NonNull final Passkey data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A missing secretId updates no row, and the count returned by handle is dropped.
      __updateAdapterOfPasskey.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(@NonNull final List<? extends Passkey> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates commit together, or none do if one throws.
      __updateAdapterOfPasskey.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<Passkey> getObsoleteEntries() {
    // Returns passkeys whose lastModifiedTime differs from the secret with the same secretId: a
    // passkey saved at 100 whose secret now reads 200 is returned, while equal times are not. A
    // passkey with no matching secret gets NULL from the join, the inequality is not true for
    // NULL, so that row is not returned either.
    final String _sql = "\n"
            + "         SELECT * FROM passkey_table AS other_table \n"
            + "            LEFT JOIN secrets_table AS st \n"
            + "            ON other_table.secretId = st.secretId \n"
            + "         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop, and throw if a column is
      // absent.
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final int _cursorIndexOfCredId = CursorUtil.getColumnIndexOrThrow(_cursor, "credId");
      final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfRpId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpid");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfSecureCredPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "secureCredPrivateKey");
      final int _cursorIndexOfPasskeyCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyCreationTime");
      final int _cursorIndexOfLastUsedTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedTimeMs");
      final List<Passkey> _result = new ArrayList<Passkey>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Passkey _item;
        // Each row becomes a fresh Passkey, filled field by field through setters.
        _item = new Passkey();
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        _item.setSecretId(_tmpSecretId);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        _item.setLastModifiedTime(_tmpLastModifiedTime);
        final String _tmpCredId;
        // Text columns check isNull first so that a stored NULL maps to a null field.
        if (_cursor.isNull(_cursorIndexOfCredId)) {
          _tmpCredId = null;
        } else {
          _tmpCredId = _cursor.getString(_cursorIndexOfCredId);
        }
        _item.setCredId(_tmpCredId);
        final long _tmpAlgorithm;
        _tmpAlgorithm = _cursor.getLong(_cursorIndexOfAlgorithm);
        _item.setAlgorithm(_tmpAlgorithm);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        final String _tmpRpId;
        if (_cursor.isNull(_cursorIndexOfRpId)) {
          _tmpRpId = null;
        } else {
          _tmpRpId = _cursor.getString(_cursorIndexOfRpId);
        }
        _item.setRpId(_tmpRpId);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSecureCredPrivateKey)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSecureCredPrivateKey);
        }
        // The stored text goes back through the converter, the inverse of the binding done by the
        // adapters; a NULL column passes null to toSecureData.
        _item.setSecureCredPrivateKey(__secureDataTypeConverters().toSecureData(_tmp));
        final long _tmpPasskeyCreationTime;
        _tmpPasskeyCreationTime = _cursor.getLong(_cursorIndexOfPasskeyCreationTime);
        _item.setPasskeyCreationTime(_tmpPasskeyCreationTime);
        final long _tmpLastUsedTimeMs;
        _tmpLastUsedTimeMs = _cursor.getLong(_cursorIndexOfLastUsedTimeMs);
        _item.setLastUsedTimeMs(_tmpLastUsedTimeMs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public Object getPasskeyCount(@NonNull final Continuation<? super Integer> $completion) {
    // COUNT(*) always yields exactly one non-null row, so the null branches below are not reached
    // by this query; an empty table gives 0.
    final String _sql = "SELECT COUNT(*) FROM passkey_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute together with the query callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs the callable outside a transaction and delivers the count through the continuation; the
    // Object return value is the suspend-function result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query object is released inside the callable, since the callable is its
          // last user.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public int deleteBySecretIds(@NonNull final List<Long> secretIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the placeholder count equals the list size: three ids give
    // IN (?,?,?), and an empty list gives IN (), which matches no row, so 0 is returned.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM passkey_table WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call instead of being shared like the statements prepared in the
    // constructor.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      // A null id binds NULL, which matches no row under IN.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // The result is the number of passkey rows deleted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the interface's default implementation.
  @Override
  public void deleteObsoleteEntries() {
    // Passes this instance as the receiver of the interface's default body.
    PasskeyDao.DefaultImpls.deleteObsoleteEntries(this);
  }

  @Override
  public void insertAll(final List<? extends Passkey> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replacing adapter; all entities are written in one transaction.
      __insertionAdapterOfPasskey.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Declares SecureDataTypeConverters as the one converter this DAO fetches from the database.
    return Arrays.<Class<?>>asList(SecureDataTypeConverters.class);
  }

  // Synchronized so that concurrent first calls settle on one cached instance; later calls return
  // the cached field.
  private synchronized SecureDataTypeConverters __secureDataTypeConverters() {
    if (__secureDataTypeConverters == null) {
      __secureDataTypeConverters = __db.getTypeConverter(SecureDataTypeConverters.class);
    }
    return __secureDataTypeConverters;
  }
}
