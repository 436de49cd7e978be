/*
 * Stores User rows in user_table and reads them back as a list of ids, a yes-or-no presence check,
 * or UserWithRoles objects whose role lists come from user_role_entry_table. Writes go through
 * three statement adapters built once in the constructor (insert that replaces on conflict, insert
 * that ignores on conflict, update keyed by user_id), and each write runs in its own transaction.
 * Reads of users with roles make two passes over one cursor: first they collect every user_id into
 * a map, then they fetch the matching role rows in batches, then they rewind and build the
 * results. The LiveData readers run again whenever either table changes. Role strings become
 * UserRole through a DbTypeConverters instance that is taken from the database on first use and
 * then kept.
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
 * Room DAO for user_table. A user's roles live in user_role_entry_table and are loaded per user
 * id; deleting a user removes its roles through the foreign-key cascade.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UsersDao_Impl implements UsersDao {
  // Database that every method in this class queries and opens its transactions on.
  private final RoomDatabase __db;

  // Replace-on-conflict insert used by insert and insertAll: a new row with an existing user_id
  // overwrites the stored row.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Ignore-on-conflict insert used by insertIfNew: when the user_id already exists, the stored row
  // stays as it is.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser_1;

  // Update keyed by user_id, used by updateIfExists; a User whose id has no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  // Null until the first role row is converted; only __dbTypeConverters reads or sets it.
  private DbTypeConverters __dbTypeConvertersInstance;

  public UsersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_table` (`user_id`,`zuid`,`user_name`,`email_id`,`is_user_active`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, User value) {
        // Parameter positions follow the column list: 1 user_id, 2 zuid, 3 user_name, 4 email_id,
        // 5 is_user_active. Null zuid, name or email are stored as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getZuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getZuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmailId());
        }
        // The boolean is stored as 1 or 0, and the readers turn any nonzero value back into true.
        final int _tmp_5 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp_5);
      }
    };
    this.__insertionAdapterOfUser_1 = new EntityInsertionAdapter<User>(__db) {
      @Override
      protected String createQuery() {
        // With OR IGNORE a conflicting row inserts nothing, and insertAndReturnId then reports -1
        // for that entity in place of a row id.
        return "INSERT OR IGNORE INTO `user_table` (`user_id`,`zuid`,`user_name`,`email_id`,`is_user_active`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, User value) {
        // Binds in the same order as the replacing adapter, so both inserts write identical column
        // values.
        stmt.bindLong(1, value.getId());
        if (value.getZuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getZuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmailId());
        }
        final int _tmp_5 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp_5);
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint failure throw and undo this statement; the surrounding
        // transaction then ends without being marked successful.
        return "UPDATE OR ABORT `user_table` SET `user_id` = ?,`zuid` = ?,`user_name` = ?,`email_id` = ?,`is_user_active` = ? WHERE `user_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getId());
        if (value.getZuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getZuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmailId());
        }
        final int _tmp_5 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp_5);
        // The WHERE key is the same id bound at position 1, so an update rewrites the row's fields
        // but never moves it to another user_id.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  // Returns the new row id, or -1 when the user_id was already present and the row was ignored.
  @Override
  public long insertIfNew(final User entities) {
    // Guards against running this blocking write inside a suspending transaction; the same check
    // starts every blocking method here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUser_1.insertAndReturnId(entities);
      // Marked successful only after the insert returns, so an exception skips this line and
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one id per entity in input order, with -1 for each one ignored; all inserts commit
  // together or not at all.
  @Override
  public List<Long> insertIfNew(final List<? extends User> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfUser_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // A User with no matching row leaves the table unchanged and raises no error.
  @Override
  public void updateIfExists(final User entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every update in the list shares one transaction, so a failing entity also undoes the updates
  // before it.
  @Override
  public void updateIfExists(final List<? extends User> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds the user or overwrites the row that has the same user_id.
  @Override
  public void insert(final User entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All rows are written in one transaction; a duplicate id later in the list overwrites an
  // earlier one.
  @Override
  public void insertAll(final List<? extends User> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every user ordered by email_id, each with its role list; the LiveData computes the
  // list again after any change to user_table or user_role_entry_table.
  @Override
  public LiveData<List<UserWithRoles>> getAllUsersWithRespectiveRoles() {
    final String _sql = "SELECT * FROM user_table ORDER BY email_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true flag runs the callable in a transaction-aware way; the callable itself opens the
    // transaction below.
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_role_entry_table", "user_table"}, true, new Callable<List<UserWithRoles>>() {
      @Override
      public List<UserWithRoles> call() throws Exception {
        // A single transaction makes the user rows and the role rows they pull in come from the
        // same database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "zuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_active");
            // Maps each user_id to the role list that the relation fetch will fill; duplicate ids
            // share one list.
            final HashMap<Long, ArrayList<UserRoleMapping>> _collectionRolesMapping = new HashMap<Long, ArrayList<UserRoleMapping>>();
            // First pass: only collects the keys, building no User objects yet.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionRolesMapping.containsKey(_tmpKey)) {
                _collectionRolesMapping.put(_tmpKey, new ArrayList<UserRoleMapping>());
              }
            }
            // Rewinds to before the first row so the second pass's moveToNext starts again at row
            // 0.
            _cursor.moveToPosition(-1);
            // Fills the lists in _collectionRolesMapping in place; nothing is returned.
            __fetchRelationshipuserRoleEntryTableAscomZohoSdkVaultDbUserRoleMapping(_collectionRolesMapping);
            final List<UserWithRoles> _result = new ArrayList<UserWithRoles>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final UserWithRoles _item;
              final User _tmpUserWithNoRoles;
              final User _item_user;
              _item_user = new User();
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              _item_user.setId(_tmpId);
              final Long _tmpZuid;
              if (_cursor.isNull(_cursorIndexOfZuid)) {
                _tmpZuid = null;
              } else {
                _tmpZuid = _cursor.getLong(_cursorIndexOfZuid);
              }
              _item_user.setZuid(_tmpZuid);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _item_user.setName(_tmpName);
              final String _tmpEmailId;
              if (_cursor.isNull(_cursorIndexOfEmailId)) {
                _tmpEmailId = null;
              } else {
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
              }
              _item_user.setEmailId(_tmpEmailId);
              final boolean _tmpEnabled;
              final int _tmpEnabled_1;
              _tmpEnabled_1 = _cursor.getInt(_cursorIndexOfEnabled);
              _tmpEnabled = _tmpEnabled_1 != 0;
              _item_user.setEnabled(_tmpEnabled);
              _tmpUserWithNoRoles = _item_user;
              _item = new UserWithRoles(_tmpUserWithNoRoles);
              // This is the same list object the fetch filled. The empty-list fallback keeps
              // setRolesMapping from ever receiving null.
              ArrayList<UserRoleMapping> _tmpRolesMappingCollection = _collectionRolesMapping.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpRolesMappingCollection == null) {
                _tmpRolesMappingCollection = new ArrayList<UserRoleMapping>();
              }
              _item.setRolesMapping(_tmpRolesMappingCollection);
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
    
      // The statement is reused each time the LiveData computes again, so it goes back to the pool
      // only when this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same two-pass read as the list version, limited to one user_id; emits null when no such user
  // exists.
  @Override
  public LiveData<UserWithRoles> getUserWithRolesByIdLive(final long userId) {
    final String _sql = "SELECT * FROM user_table WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_role_entry_table", "user_table"}, true, new Callable<UserWithRoles>() {
      @Override
      public UserWithRoles call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "zuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_active");
            final HashMap<Long, ArrayList<UserRoleMapping>> _collectionRolesMapping = new HashMap<Long, ArrayList<UserRoleMapping>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionRolesMapping.containsKey(_tmpKey)) {
                _collectionRolesMapping.put(_tmpKey, new ArrayList<UserRoleMapping>());
              }
            }
            // Rewinding is needed because moveToFirst below must start from the first row after
            // the key-collecting pass.
            _cursor.moveToPosition(-1);
            __fetchRelationshipuserRoleEntryTableAscomZohoSdkVaultDbUserRoleMapping(_collectionRolesMapping);
            final UserWithRoles _result;
            // Only the first row becomes a result; any further rows are ignored.
            if (_cursor.moveToFirst()) {
              final UserWithRoles _item;
              final User _tmpUserWithNoRoles;
              final User _item_user;
              _item_user = new User();
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              _item_user.setId(_tmpId);
              final Long _tmpZuid;
              if (_cursor.isNull(_cursorIndexOfZuid)) {
                _tmpZuid = null;
              } else {
                _tmpZuid = _cursor.getLong(_cursorIndexOfZuid);
              }
              _item_user.setZuid(_tmpZuid);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _item_user.setName(_tmpName);
              final String _tmpEmailId;
              if (_cursor.isNull(_cursorIndexOfEmailId)) {
                _tmpEmailId = null;
              } else {
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
              }
              _item_user.setEmailId(_tmpEmailId);
              final boolean _tmpEnabled;
              final int _tmpEnabled_1;
              _tmpEnabled_1 = _cursor.getInt(_cursorIndexOfEnabled);
              _tmpEnabled = _tmpEnabled_1 != 0;
              _item_user.setEnabled(_tmpEnabled);
              _tmpUserWithNoRoles = _item_user;
              _item = new UserWithRoles(_tmpUserWithNoRoles);
              ArrayList<UserRoleMapping> _tmpRolesMappingCollection = _collectionRolesMapping.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpRolesMappingCollection == null) {
                _tmpRolesMappingCollection = new ArrayList<UserRoleMapping>();
              }
              _item.setRolesMapping(_tmpRolesMappingCollection);
              _result = _item;
            } else {
              _result = null;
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
  public boolean isUserPresent(final long userId) {
    // EXISTS always yields one row holding 0 or 1; the moveToFirst fallback to false covers an
    // empty cursor anyway.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM user_table WHERE user_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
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
      // Released in finally so the pooled statement is returned even when reading the cursor
      // throws.
      _statement.release();
    }
  }

  // Returns user_id values in the order SQLite returns them, with no ORDER BY.
  @Override
  public List<Long> getAllUsersId() {
    final String _sql = "SELECT user_id FROM user_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // A NULL column value is added as a null Long, not skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one placeholder per list element, e.g. three ids give IN (?,?,?), and returns the count
  // of rows deleted.
  @Override
  public int deleteByUserIds(final List<Long> userList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM user_table WHERE user_id IN (");
    final int _inputSize = userList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : userList) {
      // A null element binds SQL NULL, which an IN comparison never matches, so it deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction; only the execution runs inside
    // it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Loads role rows for every key in _map and appends each row to its user's list. Lists are
  // filled in place, and keys with no roles keep an empty list.
  private void __fetchRelationshipuserRoleEntryTableAscomZohoSdkVaultDbUserRoleMapping(final HashMap<Long, ArrayList<UserRoleMapping>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty cursor yields no keys, so no query is issued.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits large key sets to stay within the bind-parameter limit. For example, with a limit of
    // 999 and 2000 keys this runs queries for 999, 999 and 2 keys. Each sub-map holds the same
    // list objects, so filling them fills _map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<UserRoleMapping>> _tmpInnerMap = new HashMap<Long, ArrayList<UserRoleMapping>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipuserRoleEntryTableAscomZohoSdkVaultDbUserRoleMapping(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<UserRoleMapping>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      // Sends the last partial batch, which is smaller than the limit.
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipuserRoleEntryTableAscomZohoSdkVaultDbUserRoleMapping(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `user_role_entry_table` WHERE `user_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no parameters other than the keys, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "user_id");
      // When the result has no user_id column there is nothing to group by, so the lists stay
      // empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose user_id is not a requested key is skipped.
        final ArrayList<UserRoleMapping> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final UserRoleMapping _item_1;
          _item_1 = new UserRoleMapping();
          final long _tmpUserId;
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
          _item_1.setUserId(_tmpUserId);
          final UserRole _tmpRole;
          final String _tmpRole_1;
          if (_cursor.isNull(_cursorIndexOfRole)) {
            _tmpRole_1 = null;
          } else {
            _tmpRole_1 = _cursor.getString(_cursorIndexOfRole);
          }
          // The stored role string, possibly null, is handed as is to the converter to produce a
          // UserRole.
          _tmpRole = __dbTypeConverters().toUserRole(_tmpRole_1);
          _item_1.setRole(_tmpRole);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  // Synchronized so concurrent relation loads fetch the converter from the database at most once.
  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConvertersInstance == null) {
      __dbTypeConvertersInstance = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConvertersInstance;
  }

  // Names the converter classes that the database must supply for this class's role conversion.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(DbTypeConverters.class);
  }
}
