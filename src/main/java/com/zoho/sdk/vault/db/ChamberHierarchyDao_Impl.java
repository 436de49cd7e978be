/*
 * Stores parent and child links between chambers in chamber_hierarchy_table through Room, one row
 * per chamberId, parentChamberId and levelDiff. The constructor builds the statement adapters on
 * the shared RoomDatabase. Each public write method runs one adapter or statement inside its own
 * transaction, which commits only when the call returns without an exception. Updates and
 * single-row deletes find a row by its chamberId and parentChamberId pair, while deletion by a
 * list of chambers builds its SQL on each call.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class ChamberHierarchyDao_Impl implements ChamberHierarchyDao {
  private final RoomDatabase db;

  /**
   * Backs insert and insertAll: a row that conflicts with an existing one replaces it instead of
   * raising an error.
   */
  private final EntityInsertionAdapter<ChamberHierarchy> insertReplaceAdapter;

  /**
   * Backs both insertIfNew overloads: on conflict the existing row is kept and the new one is
   * dropped.
   */
  private final EntityInsertionAdapter<ChamberHierarchy> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<ChamberHierarchy> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<ChamberHierarchy> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public ChamberHierarchyDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertReplaceAdapter = new EntityInsertionAdapter<ChamberHierarchy>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `chamber_hierarchy_table` (`chamberId`,`parentChamberId`,`levelDiff`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberHierarchy value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getParentChamberId());
        stmt.bindLong(3, value.getLevelDiff());
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<ChamberHierarchy>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `chamber_hierarchy_table` (`chamberId`,`parentChamberId`,`levelDiff`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberHierarchy value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getParentChamberId());
        stmt.bindLong(3, value.getLevelDiff());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ChamberHierarchy>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `chamber_hierarchy_table` WHERE `chamberId` = ? AND `parentChamberId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberHierarchy value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getParentChamberId());
      }
    };
    // Positions 4 and 5 repeat the key for the WHERE clause, so an entity (5, 2, 3) sets levelDiff
    // to 3 on the row with chamberId 5 and parentChamberId 2. If no such row exists, it changes
    // nothing, and OR IGNORE skips a row on a constraint conflict instead of aborting.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChamberHierarchy>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `chamber_hierarchy_table` SET `chamberId` = ?,`parentChamberId` = ?,`levelDiff` = ? WHERE `chamberId` = ? AND `parentChamberId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChamberHierarchy value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getParentChamberId());
        stmt.bindLong(3, value.getLevelDiff());
        stmt.bindLong(4, value.getChamberId());
        stmt.bindLong(5, value.getParentChamberId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chamber_hierarchy_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends ChamberHierarchy> data) {
    // Room's guard against running this blocking write from inside a suspending transaction; every
    // method here calls it before touching the database.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertReplaceAdapter.insert(data);
      // Reached only if every row was written; if insert throws, endTransaction rolls back, so a
      // list is stored all or nothing.
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final ChamberHierarchy entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE dropped the row because of a conflict.
      final long _result = this.insertIgnoreAdapter.insertAndReturnId(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends ChamberHierarchy> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Holds one id per input entity, in input order, with -1 for each entity that was ignored.
      final List<Long> _result = this.insertIgnoreAdapter.insertAndReturnIdsList(entities);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final ChamberHierarchy entities) {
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
  public void updateIfExists(final List<? extends ChamberHierarchy> entities) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.updateAdapter.handleMultiple(entities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int deleteByChamberIds(final List<Long> chamberIds) {
    this.db.assertNotSuspendingTransaction();
    // The IN list needs one placeholder per id, so the SQL is built and compiled on each call
    // instead of coming from a SharedSQLiteStatement; three ids give "in (?,?,?)" bound to
    // positions 1 to 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM chamber_hierarchy_table WHERE chamberId in (");
    final int _inputSize = chamberIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : chamberIds) {
      if (_item == null) {
        // A null id is bound as SQL NULL, and an IN test never matches NULL, so it removes
        // nothing.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.db.beginTransaction();
    try {
      // Returns the number of deleted rows, which counts every parent link of every listed
      // chamber.
      final int _result = _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insert(final ChamberHierarchy entity) {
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
   * Empty because every column is bound as a plain long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
