/*
 * Keeps pairs of user id and role in user_role_entry_table, turning each role into text through
 * DbTypeConverters before binding it. The constructor builds three statement adapters once: an
 * insert that replaces on conflict, an insert that ignores on conflict, and an update keyed on
 * both columns. Each public method runs one adapter call inside its own transaction, so a list
 * either lands whole or rolls back. All three adapters share one converter instance, which is
 * fetched from the RoomDatabase on the first bind and kept after that.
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
import java.util.concurrent.Callable;

/**
 * Room DAO for user_role_entry_table, keyed by (user_id, role). Rows go away with their user
 * through the foreign-key cascade.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UsersRoleMappingDao_Impl implements UsersRoleMappingDao {
  // Database that every adapter is bound to and that each method opens its transaction on.
  private final RoomDatabase __db;

  // Adapter behind insert and insertAll; with OR REPLACE, an existing row with the same key is
  // replaced instead of raising a conflict.
  private final EntityInsertionAdapter<UserRoleMapping> __insertionAdapterOfUserRoleMapping;

  // Adapter behind insertIfNew; with OR IGNORE, a (user_id, role) pair that is already stored is
  // left untouched.
  private final EntityInsertionAdapter<UserRoleMapping> __insertionAdapterOfUserRoleMapping_1;

  // Update adapter whose WHERE matches on the same two columns it sets, so a matching row gets its
  // own values back and an entity with no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<UserRoleMapping> __updateAdapterOfUserRoleMapping;

  // Null until __dbTypeConverters first runs; after that it holds the shared converter.
  private DbTypeConverters __dbTypeConvertersInstance;

  public UsersRoleMappingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserRoleMapping = new EntityInsertionAdapter<UserRoleMapping>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_role_entry_table` (`user_id`,`role`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserRoleMapping value) {
        stmt.bindLong(1, value.getUserId());
        // When fromUserRole returns null, role is bound as SQL NULL instead of failing the bind.
        final String _tmp_2 = __dbTypeConverters().fromUserRole(value.getRole());
        if (_tmp_2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfUserRoleMapping_1 = new EntityInsertionAdapter<UserRoleMapping>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `user_role_entry_table` (`user_id`,`role`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserRoleMapping value) {
        stmt.bindLong(1, value.getUserId());
        final String _tmp_2 = __dbTypeConverters().fromUserRole(value.getRole());
        if (_tmp_2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_2);
        }
      }
    };
    this.__updateAdapterOfUserRoleMapping = new EntityDeletionOrUpdateAdapter<UserRoleMapping>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `user_role_entry_table` SET `user_id` = ?,`role` = ? WHERE `user_id` = ? AND `role` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserRoleMapping value) {
        stmt.bindLong(1, value.getUserId());
        final String _tmp_2 = __dbTypeConverters().fromUserRole(value.getRole());
        if (_tmp_2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_2);
        }
        // Positions 3 and 4 fill the WHERE clause, so the same id and role are bound a second
        // time.
        stmt.bindLong(3, value.getUserId());
        final String _tmp_4 = __dbTypeConverters().fromUserRole(value.getRole());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_4);
        }
      }
    };
  }

  @Override
  public long insertIfNew(final UserRoleMapping entities) {
    // Room's guard that this blocking call is not being made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under OR IGNORE a pair that is already stored inserts nothing, and the returned row id is
      // -1 rather than the id of the existing row.
      final long _result = __insertionAdapterOfUserRoleMapping_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends UserRoleMapping> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order, with -1 for each pair that was already present; if any
      // element throws, the transaction ends unsuccessful and the earlier inserts roll back.
      final List<Long> _result = __insertionAdapterOfUserRoleMapping_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final UserRoleMapping entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, but it is dropped here, so a caller cannot
      // tell whether any row matched.
      __updateAdapterOfUserRoleMapping.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends UserRoleMapping> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserRoleMapping.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final UserRoleMapping entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserRoleMapping.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends UserRoleMapping> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element commits together in this one transaction.
      __insertionAdapterOfUserRoleMapping.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // synchronized so that two threads binding for the first time fetch and publish the converter
  // only once; later calls return the cached field.
  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConvertersInstance == null) {
      __dbTypeConvertersInstance = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConvertersInstance;
  }

  // Lists DbTypeConverters as a converter that must be registered before roles can be bound.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(DbTypeConverters.class);
  }
}
