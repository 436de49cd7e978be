/*
 * Reads and writes secret type rows in SQLite through Room, and assembles each type with its field
 * rows for the read paths that return SecretTypeWithFields. All writes run as blocking calls
 * inside their own transaction. The single-type, list and web-type reads share one two-pass
 * pattern: the parent query first collects the type ids into a map of empty lists, then a helper
 * fills those lists from secret_type_fields_table with IN queries, and finally the cursor is
 * rewound and read a second time to build the result objects. Live reads re-run their query
 * whenever the InvalidationTracker reports a change to the tables they watch, and the paging read
 * reloads in the same way.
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
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room DAO for secret_type_table. A type's fields are rows of secret_type_fields_table and are
 * attached per type id; the type rows themselves never store the field list.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SecretTypeDao_Impl implements SecretTypeDao {
  // The one database shared by every adapter, statement and query below; all transactions and
  // invalidations go through it.
  private final RoomDatabase __db;

  // Used by insert and insertAll. With OR REPLACE, a row whose secretTypeId already exists is
  // replaced in full by the new values.
  private final EntityInsertionAdapter<SecretType> __insertionAdapterOfSecretType;

  // Used by both insertIfNew overloads. With OR IGNORE, an existing row with the same id is left
  // untouched and that entity's returned row id is -1.
  private final EntityInsertionAdapter<SecretType> __insertionAdapterOfSecretType_1;

  // Used by updateIfExists. The row is matched on its own id, so an entity with no stored row
  // changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<SecretType> __updateAdapterOfSecretType;

  // A single compiled statement that every deleteAll call reuses; each acquire must be paired with
  // a release, or later calls cannot get it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Filled lazily by __dbTypeConverters and only ever touched through that synchronized method.
  private DbTypeConverters __dbTypeConvertersInstance;

  public SecretTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecretType = new EntityInsertionAdapter<SecretType>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `secret_type_table` (`secretTypeId`,`name`,`isEnabled`,`isInternal`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecretType value) {
        // Bind positions 1 to 4 must follow the column order written in createQuery; reordering
        // the columns without changing this breaks the mapping.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Booleans are stored as the integers 1 and 0, and every reader below turns them back into
        // booleans with a != 0 test.
        final int _tmp_3 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
        final int _tmp_4 = value.isInternal() ? 1 : 0;
        stmt.bindLong(4, _tmp_4);
      }
    };
    this.__insertionAdapterOfSecretType_1 = new EntityInsertionAdapter<SecretType>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `secret_type_table` (`secretTypeId`,`name`,`isEnabled`,`isInternal`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecretType value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final int _tmp_3 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
        final int _tmp_4 = value.isInternal() ? 1 : 0;
        stmt.bindLong(4, _tmp_4);
      }
    };
    this.__updateAdapterOfSecretType = new EntityDeletionOrUpdateAdapter<SecretType>(__db) {
      @Override
      protected String createQuery() {
        // The id is both written and matched, so an update can never move a row to another key.
        return "UPDATE OR ABORT `secret_type_table` SET `secretTypeId` = ?,`name` = ?,`isEnabled` = ?,`isInternal` = ? WHERE `secretTypeId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecretType value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final int _tmp_3 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
        final int _tmp_4 = value.isInternal() ? 1 : 0;
        stmt.bindLong(4, _tmp_4);
        // Position 5 is the WHERE key. It uses the same id as position 1, so the SET clause
        // rewrites secretTypeId with its own value.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every type row is removed. Field rows are left alone by
        // this statement.
        final String _query = "DELETE FROM secret_type_table";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final SecretType entities) {
    // Throws if called while a suspending Room transaction is open, which keeps this blocking
    // write from mixing with coroutine transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the OR IGNORE conflict leaves an existing row in place.
      final long _result = __insertionAdapterOfSecretType_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends SecretType> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the same order as the input list, with -1 for each ignored entity. The
      // whole batch shares one transaction.
      final List<Long> _result = __insertionAdapterOfSecretType_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final SecretType entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once; if no row has this id, zero rows are affected and the call still
      // succeeds.
      __updateAdapterOfSecretType.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends SecretType> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each entity in turn inside the single transaction, so an exception partway through
      // rolls back the earlier updates too.
      __updateAdapterOfSecretType.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SecretType entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, calling this with an existing id overwrites its name and flags.
      __insertionAdapterOfSecretType.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends SecretType> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in one transaction; if any insert throws, endTransaction runs
      // without success and none of them are kept.
      __insertionAdapterOfSecretType.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SecretTypeWithFields getSecretTypeById(final long secretId) {
    // Reads the type row and its fields inside one transaction, so both queries see the same
    // database state.
    final String _sql = "SELECT * FROM secret_type_table WHERE secretTypeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, secretId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfInternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isInternal");
        // Keyed by type id. The first pass over the cursor seeds an empty list for each id, and
        // the fields helper then appends to those lists in place.
        final HashMap<Long, ArrayList<SecretField>> _collectionSecretTypeFields = new HashMap<Long, ArrayList<SecretField>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          if (!_collectionSecretTypeFields.containsKey(_tmpKey)) {
            _collectionSecretTypeFields.put(_tmpKey, new ArrayList<SecretField>());
          }
        }
        // Rewinds the cursor to before its first row so that it can be read a second time, now to
        // build the result object.
        _cursor.moveToPosition(-1);
        // Must run before the result is built, because the lists attached to each result are the
        // same objects this call fills.
        __fetchRelationshipsecretTypeFieldsTableAscomZohoSdkVaultDbSecretField(_collectionSecretTypeFields);
        final SecretTypeWithFields _result;
        // Only the first row is mapped. With no matching id, the result is null rather than an
        // empty wrapper.
        if (_cursor.moveToFirst()) {
          final SecretTypeWithFields _item;
          final SecretType _tmpSecretType;
          final SecretType _item_type;
          _item_type = new SecretType();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item_type.setId(_tmpId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item_type.setName(_tmpName);
          final boolean _tmpEnabled;
          final int _tmpEnabled_1;
          _tmpEnabled_1 = _cursor.getInt(_cursorIndexOfEnabled);
          _tmpEnabled = _tmpEnabled_1 != 0;
          _item_type.setEnabled(_tmpEnabled);
          final boolean _tmpInternal;
          final int _tmpInternal_1;
          _tmpInternal_1 = _cursor.getInt(_cursorIndexOfInternal);
          _tmpInternal = _tmpInternal_1 != 0;
          _item_type.setInternal(_tmpInternal);
          _tmpSecretType = _item_type;
          _item = new SecretTypeWithFields(_tmpSecretType);
          // The first pass seeded a list for every id on this cursor, so the lookup finds it; the
          // null branch below falls back to an empty list.
          ArrayList<SecretField> _tmpSecretTypeFieldsCollection = _collectionSecretTypeFields.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpSecretTypeFieldsCollection == null) {
            _tmpSecretTypeFieldsCollection = new ArrayList<SecretField>();
          }
          _item.setSecretTypeFields(_tmpSecretTypeFieldsCollection);
          _result = _item;
        } else {
          _result = null;
        }
        // Marking the read-only transaction successful lets endTransaction finish it normally
        // instead of rolling back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement before the transaction starts and releases it in the outer
    // finally, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<String> getSecretTypeNameLive(final long secretTypeId) {
    // The LiveData emits null both when no row has this id and when the row's name is NULL, so
    // observers cannot tell those two cases apart.
    final String _sql = "SELECT name FROM secret_type_table WHERE secretTypeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, secretTypeId);
    // Watches only secret_type_table, and false means each re-query runs without a transaction,
    // which suits this single-statement read.
    return __db.getInvalidationTracker().createLiveData(new String[] {"secret_type_table"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    
      // The statement is kept for every re-query and is returned to the pool only when this
      // Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public boolean isEnabled(final long secretTypeId) {
    // EXISTS always yields exactly one row holding 0 or 1. A missing type and a disabled type both
    // give false.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM secret_type_table WHERE secretTypeId = ? AND isEnabled = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, secretTypeId);
    // A single read statement, so no transaction is opened here, unlike the reads that also load
    // fields.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<SecretTypeWithFields>> getSecretTypesLive() {
    // isInternal ASC puts non-internal types (0) before internal ones (1), then sorts by name with
    // the default binary collation. Example: internal "Api", "card", "Bank" comes out as "Bank",
    // "card", "Api", because uppercase sorts before lowercase.
    final String _sql = "SELECT * FROM secret_type_table WHERE isEnabled = 1 ORDER BY isInternal ASC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches both tables, so a change to field rows alone also re-emits the list. The true flag
    // runs each re-query inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"secret_type_fields_table", "secret_type_table"}, true, new Callable<List<SecretTypeWithFields>>() {
      @Override
      public List<SecretTypeWithFields> call() throws Exception {
        __db.beginTransaction();
        try {
          // Types come from the query on this cursor and their fields from the helper's second
          // query, both inside the transaction opened above.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
            final int _cursorIndexOfInternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isInternal");
            final HashMap<Long, ArrayList<SecretField>> _collectionSecretTypeFields = new HashMap<Long, ArrayList<SecretField>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionSecretTypeFields.containsKey(_tmpKey)) {
                _collectionSecretTypeFields.put(_tmpKey, new ArrayList<SecretField>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipsecretTypeFieldsTableAscomZohoSdkVaultDbSecretField(_collectionSecretTypeFields);
            // Pre-sizes the list to the row count; every enabled row read by the parent query
            // becomes exactly one element.
            final List<SecretTypeWithFields> _result = new ArrayList<SecretTypeWithFields>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SecretTypeWithFields _item;
              final SecretType _tmpSecretType;
              final SecretType _item_type;
              _item_type = new SecretType();
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              _item_type.setId(_tmpId);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _item_type.setName(_tmpName);
              final boolean _tmpEnabled;
              final int _tmpEnabled_1;
              _tmpEnabled_1 = _cursor.getInt(_cursorIndexOfEnabled);
              _tmpEnabled = _tmpEnabled_1 != 0;
              _item_type.setEnabled(_tmpEnabled);
              final boolean _tmpInternal;
              final int _tmpInternal_1;
              _tmpInternal_1 = _cursor.getInt(_cursorIndexOfInternal);
              _tmpInternal = _tmpInternal_1 != 0;
              _item_type.setInternal(_tmpInternal);
              _tmpSecretType = _item_type;
              _item = new SecretTypeWithFields(_tmpSecretType);
              // Each item is given its own id's list, so two types never share one field list.
              ArrayList<SecretField> _tmpSecretTypeFieldsCollection = _collectionSecretTypeFields.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpSecretTypeFieldsCollection == null) {
                _tmpSecretTypeFieldsCollection = new ArrayList<SecretField>();
              }
              _item.setSecretTypeFields(_tmpSecretTypeFieldsCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, SecretType> enabledNonInternalSecretTypes() {
    // NOCASE makes the name order case-insensitive, unlike getSecretTypesLive. Example: "bank" and
    // "Card" come out as "bank", "Card" here.
    final String _sql = "SELECT * FROM secret_type_table WHERE isInternal = 0 AND isEnabled = 1 ORDER BY name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, SecretType>() {
      @Override
      public LimitOffsetDataSource<SecretType> create() {
        // The first true runs each page query in a transaction, and the second registers an
        // observer on secret_type_table so the data source is invalidated and the pager reloads
        // after any change to that table.
        return new LimitOffsetDataSource<SecretType>(__db, _statement, true, true, "secret_type_table") {
          @Override
          protected List<SecretType> convertRows(final Cursor _cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
            final int _cursorIndexOfInternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isInternal");
            final List<SecretType> _result = new ArrayList<SecretType>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SecretType _item;
              _item = new SecretType();
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _item.setName(_tmpName);
              final boolean _tmpEnabled;
              final int _tmpEnabled_1;
              _tmpEnabled_1 = _cursor.getInt(_cursorIndexOfEnabled);
              _tmpEnabled = _tmpEnabled_1 != 0;
              _item.setEnabled(_tmpEnabled);
              final boolean _tmpInternal;
              final int _tmpInternal_1;
              _tmpInternal_1 = _cursor.getInt(_cursorIndexOfInternal);
              _tmpInternal = _tmpInternal_1 != 0;
              _item.setInternal(_tmpInternal);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public SecretTypeWithFields getWebSecretType() {
    // Matches on exact name equality with the value of Constants.SECRET_TYPE_WEB rather than on an
    // id.
    final String _sql = "SELECT * FROM secret_type_table WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, Constants.SECRET_TYPE_WEB);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfInternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isInternal");
        // Every row sharing the name is collected and gets its fields loaded, even though only the
        // first row becomes the result.
        final HashMap<Long, ArrayList<SecretField>> _collectionSecretTypeFields = new HashMap<Long, ArrayList<SecretField>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          if (!_collectionSecretTypeFields.containsKey(_tmpKey)) {
            _collectionSecretTypeFields.put(_tmpKey, new ArrayList<SecretField>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipsecretTypeFieldsTableAscomZohoSdkVaultDbSecretField(_collectionSecretTypeFields);
        final SecretTypeWithFields _result;
        // With no ORDER BY, which matching row counts as first is up to SQLite when several types
        // share the name; with none, the result is null.
        if (_cursor.moveToFirst()) {
          final SecretTypeWithFields _item;
          final SecretType _tmpSecretType;
          final SecretType _item_type;
          _item_type = new SecretType();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item_type.setId(_tmpId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item_type.setName(_tmpName);
          final boolean _tmpEnabled;
          final int _tmpEnabled_1;
          _tmpEnabled_1 = _cursor.getInt(_cursorIndexOfEnabled);
          _tmpEnabled = _tmpEnabled_1 != 0;
          _item_type.setEnabled(_tmpEnabled);
          final boolean _tmpInternal;
          final int _tmpInternal_1;
          _tmpInternal_1 = _cursor.getInt(_cursorIndexOfInternal);
          _tmpInternal = _tmpInternal_1 != 0;
          _item_type.setInternal(_tmpInternal);
          _tmpSecretType = _item_type;
          _item = new SecretTypeWithFields(_tmpSecretType);
          ArrayList<SecretField> _tmpSecretTypeFieldsCollection = _collectionSecretTypeFields.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpSecretTypeFieldsCollection == null) {
            _tmpSecretTypeFieldsCollection = new ArrayList<SecretField>();
          }
          _item.setSecretTypeFields(_tmpSecretTypeFieldsCollection);
          _result = _item;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int enabledSecretTypeCount() {
    // COUNT always returns one row, so an empty table gives 0 from the query itself; the else
    // branch is only a guard.
    final String _sql = "SELECT COUNT(secretTypeId) FROM secret_type_table WHERE isEnabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Appends each field row to the list stored under its secretTypeId in _map. Large key sets are
  // split into chunks of at most MAX_BIND_PARAMETER_CNT keys, because each key takes one bind slot
  // in the IN clause. Example: with 999 as the limit, 2100 keys run as chunks of 999, 999 and 102.
  // The chunk maps share the caller's list objects, so filling a chunk fills _map.
  private void __fetchRelationshipsecretTypeFieldsTableAscomZohoSdkVaultDbSecretField(final HashMap<Long, ArrayList<SecretField>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty key set, from a parent query that matched nothing, returns without running any
    // query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<SecretField>> _tmpInnerMap = new HashMap<Long, ArrayList<SecretField>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        // Recurses as soon as the chunk is full, then starts a new one; the check after the loop
        // flushes a final partial chunk.
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipsecretTypeFieldsTableAscomZohoSdkVaultDbSecretField(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<SecretField>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipsecretTypeFieldsTableAscomZohoSdkVaultDbSecretField(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `secret_type_fields_table` WHERE `secretTypeId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One placeholder and one bound argument per key; RoomSQLiteQuery needs the exact argument
    // count when it is acquired.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretTypeId");
      // Without a key column the rows cannot be assigned to their types, so the lists stay as they
      // were.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
      final int _cursorIndexOfFieldIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldIndex");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfFieldType = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldType");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfPii = CursorUtil.getColumnIndexOrThrow(_cursor, "isPii");
      final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose key has no list in the map is skipped. Any key returned here is in the map,
        // because the IN clause binds only map keys.
        final ArrayList<SecretField> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final SecretField _item_1;
          _item_1 = new SecretField();
          final long _tmpSecretTypeId;
          _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
          _item_1.setSecretTypeId(_tmpSecretTypeId);
          final int _tmpFieldIndex;
          _tmpFieldIndex = _cursor.getInt(_cursorIndexOfFieldIndex);
          _item_1.setFieldIndex(_tmpFieldIndex);
          final String _tmpFieldName;
          if (_cursor.isNull(_cursorIndexOfFieldName)) {
            _tmpFieldName = null;
          } else {
            _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
          }
          _item_1.setFieldName(_tmpFieldName);
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          _item_1.setLabel(_tmpLabel);
          final FieldType _tmpFieldType;
          final String _tmpFieldType_1;
          if (_cursor.isNull(_cursorIndexOfFieldType)) {
            _tmpFieldType_1 = null;
          } else {
            _tmpFieldType_1 = _cursor.getString(_cursorIndexOfFieldType);
          }
          // fieldType is stored as text and mapped by DbTypeConverters.toFieldType; a NULL column
          // value is passed to the converter as null.
          _tmpFieldType = __dbTypeConverters().toFieldType(_tmpFieldType_1);
          _item_1.setFieldType(_tmpFieldType);
          final boolean _tmpDeleted;
          final int _tmpDeleted_1;
          _tmpDeleted_1 = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmpDeleted_1 != 0;
          _item_1.setDeleted(_tmpDeleted);
          final boolean _tmpPii;
          final int _tmpPii_1;
          _tmpPii_1 = _cursor.getInt(_cursorIndexOfPii);
          _tmpPii = _tmpPii_1 != 0;
          _item_1.setPii(_tmpPii);
          final boolean _tmpMandatory;
          final int _tmpMandatory_1;
          _tmpMandatory_1 = _cursor.getInt(_cursorIndexOfMandatory);
          _tmpMandatory = _tmpMandatory_1 != 0;
          _item_1.setMandatory(_tmpMandatory);
          // Fields are appended in the order the query returns them; this query has no ORDER BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  // synchronized keeps two threads from both fetching the converter at once. After the first call,
  // the cached instance from the database is returned.
  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConvertersInstance == null) {
      __dbTypeConvertersInstance = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConvertersInstance;
  }

  // Lists the converter classes this DAO looks up through getTypeConverter, so that the database
  // can supply a DbTypeConverters instance.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(DbTypeConverters.class);
  }
}
