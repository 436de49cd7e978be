/*
 * Stores, changes and reads chamber rows in a Room database, and builds paged Folder lists from
 * queries that callers assemble themselves. Writes run through statement holders that the
 * constructor builds once: two insert adapters that differ only in their conflict clause, a delete
 * adapter keyed on chamberId, a full-row update adapter and four shared statements for a single
 * delete or a few column updates. Every write runs in its own transaction, which commits only if
 * no exception escapes. Reads walk a cursor and turn stored 0/1 integers back into booleans.
 * accessLevel and sharingDirection pass through one DbTypeConverters instance, fetched lazily and
 * shared by every bind and read path. The LiveData and paging results run their query again
 * whenever a table they name is invalidated.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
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

import com.zoho.sdk.vault.model.SharingDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ChamberDao against the single RoomDatabase given to the constructor. All adapters and
 * shared statements are tied to that database for the life of the instance.
 */
@SuppressWarnings("unchecked")
public final class ChamberDao_Impl implements ChamberDao {
  /**
   * This database compiles every statement and opens every transaction. It also supplies the
   * invalidation tracker used by the LiveData methods and the DbTypeConverters instance used by
   * all binds and reads.
   */
  private final RoomDatabase __db;

  /**
   * Backs insert and insertAll with INSERT OR REPLACE. When a row conflicts with an existing one
   * on a uniqueness constraint, SQLite deletes the old row and inserts the new one. Every column
   * is rewritten, including columns whose entity field is null.
   */
  private final EntityInsertionAdapter<Chamber> __insertionAdapterOfChamber;

  /**
   * Backs both insertIfNew overloads with INSERT OR IGNORE. A conflicting row is skipped, and the
   * stored row stays exactly as it was.
   */
  private final EntityInsertionAdapter<Chamber> __insertionAdapterOfChamber_1;

  /**
   * Deletes by chamberId alone. No other field of the Chamber passed in affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<Chamber> __deletionAdapterOfChamber;

  /**
   * Backs updateIfExists. It rewrites all fifteen columns of the row whose chamberId equals the
   * entity's own chamberId, and it never inserts.
   */
  private final EntityDeletionOrUpdateAdapter<Chamber> __updateAdapterOfChamber;

  /**
   * Compiled once and reused by deleteById. Each acquire must be matched by a release, otherwise
   * later calls cannot get the shared statement back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Holds the five-column hierarchy update used by updateNestedParams. Its placeholder order is
   * fixed by the SQL, not by that method's parameter list.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNestedParams;

  /**
   * Shared statement that rewrites only isShared and sharingDirection for one chamberId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSharingStatus;

  /**
   * Shared statement that rewrites only isNotSharable for one chamberId.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetChamberSharabilityStatus;

  /**
   * Stays null until the first call to __dbTypeConverters(), which fills and caches it. It is read
   * only through that accessor.
   */
  private DbTypeConverters __dbTypeConverters;

  /**
   * Builds every statement holder up front. Each one holds its SQL in createQuery and its binding
   * logic in bind, and it is compiled against __db when the Room base class first needs it.
   */
  public ChamberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Every bind below fills positions 1 to 15 in the same order as the column list. Adding,
    // removing or reordering a column means changing the list and the bind method together.
    this.__insertionAdapterOfChamber = new EntityInsertionAdapter<Chamber>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns and fifteen placeholders, matched by position. For example, position 7
        // is accessLevel and position 15 is parentChamberId.
        return "INSERT OR REPLACE INTO `chamber_table` (`chamberId`,`name`,`description`,`chamberOwnerId`,`isNotSharable`,`isShared`,`accessLevel`,`sharingDirection`,`secretCount`,`sortName`,`nestedName`,`nestedChamberId`,`chamberLevel`,`isHaveSubChamber`,`parentChamberId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chamber value) {
        // chamberId is a primitive long, so it is always bound and never NULL. It is the column
        // that the delete and update adapters use to find a row.
        stmt.bindLong(1, value.getChamberId());
        // A null string binds SQL NULL rather than an empty string, so the read paths later give
        // back null for it.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // The owner id is a primitive long and is always bound. It is stored in the column named
        // chamberOwnerId, not ownerId.
        stmt.bindLong(4, value.getOwnerId());
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The read paths treat any nonzero
        // value as true.
        _tmp = value.isNotSharable() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShared() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Integer _tmp_2;
        // DbTypeConverters turns the access level into an Integer. Whenever the converter returns
        // null, SQL NULL is stored instead of a number.
        _tmp_2 = __dbTypeConverters().fromAccessLevel(value.getAccessLevel());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final String _tmp_3;
        // The sharing direction is stored as the converter's String form. A null result is stored
        // as NULL.
        _tmp_3 = __dbTypeConverters().fromSharingDirection(value.getSharingDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        // secretCount is a primitive int and is always written, even when it is 0.
        stmt.bindLong(9, value.getSecretCount());
        if (value.getSortName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSortName());
        }
        if (value.getNestedName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNestedName());
        }
        if (value.getNestedChamberId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNestedChamberId());
        }
        // chamberLevel is a nullable Integer. It is widened to long only when it is present, and
        // NULL is kept as NULL.
        if (value.getChamberLevel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getChamberLevel());
        }
        final int _tmp_4;
        // isHaveSubChamber uses the same 1/0 encoding as the other boolean columns.
        _tmp_4 = value.isHaveSubChamber() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        // A null parentChamberId is stored as NULL; no default parent value is put in its place.
        if (value.getParentChamberId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getParentChamberId());
        }
      }
    };
    // Same column list and same binding as the REPLACE adapter above. Only the conflict clause
    // differs, so a change to one bind method must be copied to the other.
    this.__insertionAdapterOfChamber_1 = new EntityInsertionAdapter<Chamber>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that would break a constraint is dropped without an error.
        // insertAndReturnId then reports -1 for that row instead of throwing.
        return "INSERT OR IGNORE INTO `chamber_table` (`chamberId`,`name`,`description`,`chamberOwnerId`,`isNotSharable`,`isShared`,`accessLevel`,`sharingDirection`,`secretCount`,`sortName`,`nestedName`,`nestedChamberId`,`chamberLevel`,`isHaveSubChamber`,`parentChamberId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chamber value) {
        // Binds position for position exactly like the REPLACE adapter. chamberId goes first, and
        // parentChamberId goes last at position 15.
        stmt.bindLong(1, value.getChamberId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getOwnerId());
        final int _tmp;
        _tmp = value.isNotSharable() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShared() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Integer _tmp_2;
        _tmp_2 = __dbTypeConverters().fromAccessLevel(value.getAccessLevel());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dbTypeConverters().fromSharingDirection(value.getSharingDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        // secretCount is written unconditionally here, just as it is in the REPLACE adapter.
        stmt.bindLong(9, value.getSecretCount());
        if (value.getSortName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSortName());
        }
        if (value.getNestedName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNestedName());
        }
        if (value.getNestedChamberId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNestedChamberId());
        }
        if (value.getChamberLevel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getChamberLevel());
        }
        final int _tmp_4;
        _tmp_4 = value.isHaveSubChamber() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        if (value.getParentChamberId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getParentChamberId());
        }
      }
    };
    // Only the key is bound. Deleting with a Chamber whose other fields are stale or empty still
    // removes the right row.
    this.__deletionAdapterOfChamber = new EntityDeletionOrUpdateAdapter<Chamber>(__db) {
      @Override
      public String createQuery() {
        // Matches on chamberId, so at most the rows with that id are removed.
        return "DELETE FROM `chamber_table` WHERE `chamberId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chamber value) {
        stmt.bindLong(1, value.getChamberId());
      }
    };
    // Binds sixteen values: fifteen for the SET list and one more for the WHERE key.
    this.__updateAdapterOfChamber = new EntityDeletionOrUpdateAdapter<Chamber>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR IGNORE leaves the row unchanged if the new values would break a constraint. A
        // row with no match is not created either.
        return "UPDATE OR IGNORE `chamber_table` SET `chamberId` = ?,`name` = ?,`description` = ?,`chamberOwnerId` = ?,`isNotSharable` = ?,`isShared` = ?,`accessLevel` = ?,`sharingDirection` = ?,`secretCount` = ?,`sortName` = ?,`nestedName` = ?,`nestedChamberId` = ?,`chamberLevel` = ?,`isHaveSubChamber` = ?,`parentChamberId` = ? WHERE `chamberId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chamber value) {
        // Position 1 writes chamberId back with the same value that position 16 looks up. Because
        // of that, an update through this adapter never moves a row to a different key.
        stmt.bindLong(1, value.getChamberId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getOwnerId());
        final int _tmp;
        _tmp = value.isNotSharable() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShared() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Integer _tmp_2;
        _tmp_2 = __dbTypeConverters().fromAccessLevel(value.getAccessLevel());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dbTypeConverters().fromSharingDirection(value.getSharingDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        // secretCount overwrites the stored count every time, so a stale entity can lower it.
        stmt.bindLong(9, value.getSecretCount());
        if (value.getSortName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSortName());
        }
        if (value.getNestedName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNestedName());
        }
        if (value.getNestedChamberId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNestedChamberId());
        }
        if (value.getChamberLevel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getChamberLevel());
        }
        final int _tmp_4;
        _tmp_4 = value.isHaveSubChamber() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        if (value.getParentChamberId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getParentChamberId());
        }
        // The WHERE key is the entity's own chamberId. If no row has that id, the statement
        // changes zero rows, and updateIfExists never sees that count.
        stmt.bindLong(16, value.getChamberId());
      }
    };
    // The key is bound at position 1 by deleteById, which is also the only bind it needs.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chamber_table WHERE chamberId = ?";
        return _query;
      }
    };
    // Placeholder positions are 1 nestedName, 2 parentChamberId, 3 sortName, 4 nestedChamberId, 5
    // chamberLevel and 6 the WHERE chamberId.
    this.__preparedStmtOfUpdateNestedParams = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chamber_table SET nestedName = ?, parentChamberId = ?, sortName = ?, nestedChamberId = ?, chamberLevel = ? WHERE chamberId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSharingStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Position 1 is isShared as 1 or 0. Position 2 is the converted sharingDirection, and
        // position 3 is the key.
        final String _query = "UPDATE chamber_table SET isShared = ?, sharingDirection = ? WHERE chamberId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetChamberSharabilityStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Position 1 is the flag as 1 or 0, and position 2 is the chamberId being changed.
        final String _query = "UPDATE chamber_table SET isNotSharable = ? WHERE chamberId = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the new row id, or -1 when the OR IGNORE clause skipped the row. For example, if a row
   * with chamberId 42 is already stored, inserting another Chamber with id 42 returns -1 and
   * leaves the stored row untouched.
   */
  @Override
  public long insertIfNew(final Chamber entities) {
    // Room's guard against running this blocking call inside a coroutine-based transaction. It
    // throws instead of letting the call go ahead.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful runs. An exception from the insert
    // skips that call, so endTransaction in the finally block rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChamber_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction. The returned list has one entry per input element
   * in the same order, with -1 where a row was ignored; an empty input gives an empty list.
   */
  @Override
  public List<Long> insertIfNew(final List<? extends Chamber> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception from any element rolls back every element inserted before it in this call.
      List<Long> _result = __insertionAdapterOfChamber_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle returns the number of changed rows, but that number is dropped here. A caller therefore
   * cannot tell whether any row matched, and a missing row is silently a no-op.
   */
  @Override
  public void updateIfExists(final Chamber entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update is matched by the entity's chamberId. Every column is replaced, including
      // columns whose entity field is null.
      __updateAdapterOfChamber.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All updates share one transaction. If one update throws, the updates before it in the list are
   * rolled back as well.
   */
  @Override
  public void updateIfExists(final List<? extends Chamber> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChamber.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were deleted. The result is 0 when no row has the given id, and no error
   * is raised.
   */
  @Override
  public int deleteById(final long chamberId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction opens. The outer finally block releases the statement
    // even if executing it throws, so the shared statement is always returned for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chamberId);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the count of rows affected, and this method returns that
        // count to its caller.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Must run on every path. A statement that is never released cannot be handed out again by
      // acquire.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Overwrites the five hierarchy columns of one row. Each null argument writes NULL, so passing
   * null clears that column rather than leaving the stored value in place.
   */
  @Override
  public void updateNestedParams(final long chamberId, final Long parentChamberId,
      final String nestedName, final String sortName, final String nestedChamberId,
      final Integer chamberLevel) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNestedParams.acquire();
    int _argIndex = 1;
    // Position 1 holds nestedName, even though nestedName is the third parameter, because the
    // binds follow the SQL placeholder order and not the method signature.
    if (nestedName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nestedName);
    }
    _argIndex = 2;
    // A null parentChamberId stores NULL. A non-null one is bound as a long at position 2.
    if (parentChamberId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, parentChamberId);
    }
    _argIndex = 3;
    if (sortName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sortName);
    }
    _argIndex = 4;
    if (nestedChamberId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nestedChamberId);
    }
    _argIndex = 5;
    // chamberLevel is bound as a long when it is present, and as NULL otherwise.
    if (chamberLevel == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, chamberLevel);
    }
    _argIndex = 6;
    // The WHERE placeholder takes the row key. If no row has this chamberId, nothing changes and
    // no error is reported.
    _stmt.bindLong(_argIndex, chamberId);
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is thrown away, so this method gives no sign of whether the row
        // existed.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateNestedParams.release(_stmt);
    }
  }

  /**
   * Changes only the two sharing columns of one row and leaves every other column alone.
   */
  @Override
  public void updateSharingStatus(final long chamberId, final boolean isShared,
      final SharingDirection sharingDirection) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSharingStatus.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Encoded as 1 or 0, the same way the adapters encode isShared, so getters read it back the
    // same way.
    _tmp = isShared ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final String _tmp_1;
    // Uses the same converter as the entity binds, so getAllChambers and getChamberById decode the
    // value consistently. A null converter result stores NULL.
    _tmp_1 = __dbTypeConverters().fromSharingDirection(sharingDirection);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // The key goes to position 3, the WHERE clause. With no matching row, nothing is updated and
    // nothing is reported.
    _stmt.bindLong(_argIndex, chamberId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateSharingStatus.release(_stmt);
    }
  }

  /**
   * Writes only the isNotSharable flag for one row. Any other columns, isShared included, are left
   * unchanged.
   */
  @Override
  public void setChamberSharabilityStatus(final long chamberId, final boolean isNotSharable) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChamberSharabilityStatus.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true is stored as 1 and false as 0, matching the encoding the read paths expect.
    _tmp = isNotSharable ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, chamberId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetChamberSharabilityStatus.release(_stmt);
    }
  }

  /**
   * Reads every row of chamber_table into a new list. When the table is empty the result is an
   * empty list, not null.
   */
  @Override
  public List<Chamber> getAllChambers() {
    final String _sql = "SELECT * FROM chamber_table";
    // A pooled query object with 0 arguments. It must go back to the pool through release, which
    // happens in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into a separate window, and null means no
    // cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, by name, before the loop starts. If a column is
      // missing, getColumnIndexOrThrow throws IllegalArgumentException here instead of letting a
      // wrong column be read.
      final int _cursorIndexOfChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // The entity's owner id comes from the column named chamberOwnerId.
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberOwnerId");
      final int _cursorIndexOfIsNotSharable = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotSharable");
      final int _cursorIndexOfIsShared = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
      final int _cursorIndexOfAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "accessLevel");
      final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
      final int _cursorIndexOfSecretCount = CursorUtil.getColumnIndexOrThrow(_cursor, "secretCount");
      final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sortName");
      final int _cursorIndexOfNestedName = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedName");
      final int _cursorIndexOfNestedChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedChamberId");
      final int _cursorIndexOfChamberLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberLevel");
      final int _cursorIndexOfHaveSubChamber = CursorUtil.getColumnIndexOrThrow(_cursor, "isHaveSubChamber");
      final int _cursorIndexOfParentChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentChamberId");
      // The list is sized from the cursor's row count up front, so it does not have to grow inside
      // the loop.
      final List<Chamber> _result = new ArrayList<Chamber>(_cursor.getCount());
      // moveToNext begins before the first row. Each row is therefore visited exactly once, and an
      // empty cursor skips the loop entirely.
      while(_cursor.moveToNext()) {
        final Chamber _item;
        _item = new Chamber();
        final long _tmpChamberId;
        _tmpChamberId = _cursor.getLong(_cursorIndexOfChamberId);
        _item.setChamberId(_tmpChamberId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final long _tmpOwnerId;
        _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
        _item.setOwnerId(_tmpOwnerId);
        final boolean _tmpIsNotSharable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotSharable);
        // Any nonzero stored value reads as true. For example, 1 gives true, 0 gives false and 2
        // also gives true.
        _tmpIsNotSharable = _tmp != 0;
        _item.setNotSharable(_tmpIsNotSharable);
        final boolean _tmpIsShared;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsShared);
        _tmpIsShared = _tmp_1 != 0;
        _item.setShared(_tmpIsShared);
        final Integer _tmpAccessLevel;
        // getInt does not give a null Integer for a NULL column, so this check is what lets a NULL
        // access level reach the converter as null.
        if (_cursor.isNull(_cursorIndexOfAccessLevel)) {
          _tmpAccessLevel = null;
        } else {
          _tmpAccessLevel = _cursor.getInt(_cursorIndexOfAccessLevel);
        }
        // The converter receives the raw Integer, or null, and decides what access level that
        // becomes on the Chamber.
        _item.setAccessLevel(__dbTypeConverters().toAccessLevel(_tmpAccessLevel));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSharingDirection);
        }
        final SharingDirection _tmpSharingDirection;
        // The converter also receives null for a NULL column, so the result of a NULL sharing
        // direction is up to the converter.
        _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmp_3);
        _item.setSharingDirection(_tmpSharingDirection);
        final int _tmpSecretCount;
        _tmpSecretCount = _cursor.getInt(_cursorIndexOfSecretCount);
        _item.setSecretCount(_tmpSecretCount);
        final String _tmpSortName;
        if (_cursor.isNull(_cursorIndexOfSortName)) {
          _tmpSortName = null;
        } else {
          _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
        }
        _item.setSortName(_tmpSortName);
        final String _tmpNestedName;
        if (_cursor.isNull(_cursorIndexOfNestedName)) {
          _tmpNestedName = null;
        } else {
          _tmpNestedName = _cursor.getString(_cursorIndexOfNestedName);
        }
        _item.setNestedName(_tmpNestedName);
        final String _tmpNestedChamberId;
        if (_cursor.isNull(_cursorIndexOfNestedChamberId)) {
          _tmpNestedChamberId = null;
        } else {
          _tmpNestedChamberId = _cursor.getString(_cursorIndexOfNestedChamberId);
        }
        _item.setNestedChamberId(_tmpNestedChamberId);
        final Integer _tmpChamberLevel;
        // Without this check a NULL chamberLevel would not come back as null. With it, NULL
        // round-trips to a null Integer.
        if (_cursor.isNull(_cursorIndexOfChamberLevel)) {
          _tmpChamberLevel = null;
        } else {
          _tmpChamberLevel = _cursor.getInt(_cursorIndexOfChamberLevel);
        }
        _item.setChamberLevel(_tmpChamberLevel);
        final boolean _tmpIsHaveSubChamber;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHaveSubChamber);
        _tmpIsHaveSubChamber = _tmp_4 != 0;
        _item.setHaveSubChamber(_tmpIsHaveSubChamber);
        final Long _tmpParentChamberId;
        // A NULL parent id stays null on the entity rather than being turned into a number.
        if (_cursor.isNull(_cursorIndexOfParentChamberId)) {
          _tmpParentChamberId = null;
        } else {
          _tmpParentChamberId = _cursor.getLong(_cursorIndexOfParentChamberId);
        }
        _item.setParentChamberId(_tmpParentChamberId);
        _result.add(_item);
      }
      // One Chamber per row, in the order the cursor returned them. The query has no ORDER BY, so
      // that order is not fixed by the SQL.
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null both when no row has the id and when the row's name is NULL. Callers cannot tell
   * those two cases apart from the result.
   */
  @Override
  public String getChamberName(final long chamberId) {
    final String _sql = "SELECT name FROM chamber_table WHERE chamberId = ?";
    // One argument, the chamberId, bound at position 1 before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chamberId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read. Column 0 is name, the only column selected.
      if(_cursor.moveToFirst()) {
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData that runs the query again whenever it is active and chamber_table is
   * invalidated. Room runs the query on its own executor, which is why there is no
   * assertNotSuspendingTransaction here.
   */
  @Override
  public LiveData<String> getChamberNameLive(final long chamberId) {
    final String _sql = "SELECT name FROM chamber_table WHERE chamberId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chamberId);
    // Only writes to chamber_table trigger a new run; changes to other tables do not. The false
    // argument means the Callable does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chamber_table"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        // Every run reuses the same bound statement, so the statement is not released after each
        // query. Only the cursor is closed each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // When the row is deleted, the next run takes the else branch and the LiveData emits
          // null.
          if(_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement lives as long as this Callable, which the LiveData holds. It goes back to
      // the pool only when the Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The folderId argument is matched against chamberId. The method returns null when nothing
   * matches, and otherwise a Chamber with all fifteen columns copied over.
   */
  @Override
  public Chamber getChamberById(final long folderId) {
    final String _sql = "SELECT * FROM chamber_table WHERE chamberId = ?";
    // One argument: folderId, bound at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberOwnerId");
      final int _cursorIndexOfIsNotSharable = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotSharable");
      final int _cursorIndexOfIsShared = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
      final int _cursorIndexOfAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "accessLevel");
      final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
      final int _cursorIndexOfSecretCount = CursorUtil.getColumnIndexOrThrow(_cursor, "secretCount");
      final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sortName");
      final int _cursorIndexOfNestedName = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedName");
      final int _cursorIndexOfNestedChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedChamberId");
      final int _cursorIndexOfChamberLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberLevel");
      final int _cursorIndexOfHaveSubChamber = CursorUtil.getColumnIndexOrThrow(_cursor, "isHaveSubChamber");
      final int _cursorIndexOfParentChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentChamberId");
      final Chamber _result;
      // A false result from moveToFirst means no row matched, so the method returns null. When
      // rows do match, only the first one is used.
      if(_cursor.moveToFirst()) {
        _result = new Chamber();
        final long _tmpChamberId;
        _tmpChamberId = _cursor.getLong(_cursorIndexOfChamberId);
        _result.setChamberId(_tmpChamberId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final long _tmpOwnerId;
        _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
        _result.setOwnerId(_tmpOwnerId);
        final boolean _tmpIsNotSharable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotSharable);
        _tmpIsNotSharable = _tmp != 0;
        _result.setNotSharable(_tmpIsNotSharable);
        final boolean _tmpIsShared;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsShared);
        _tmpIsShared = _tmp_1 != 0;
        _result.setShared(_tmpIsShared);
        final Integer _tmpAccessLevel;
        if (_cursor.isNull(_cursorIndexOfAccessLevel)) {
          _tmpAccessLevel = null;
        } else {
          _tmpAccessLevel = _cursor.getInt(_cursorIndexOfAccessLevel);
        }
        // Access level goes through the same converter path as in getAllChambers, including the
        // NULL check that comes before it.
        _result.setAccessLevel(__dbTypeConverters().toAccessLevel(_tmpAccessLevel));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSharingDirection);
        }
        final SharingDirection _tmpSharingDirection;
        _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmp_3);
        _result.setSharingDirection(_tmpSharingDirection);
        final int _tmpSecretCount;
        _tmpSecretCount = _cursor.getInt(_cursorIndexOfSecretCount);
        _result.setSecretCount(_tmpSecretCount);
        final String _tmpSortName;
        if (_cursor.isNull(_cursorIndexOfSortName)) {
          _tmpSortName = null;
        } else {
          _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
        }
        _result.setSortName(_tmpSortName);
        final String _tmpNestedName;
        if (_cursor.isNull(_cursorIndexOfNestedName)) {
          _tmpNestedName = null;
        } else {
          _tmpNestedName = _cursor.getString(_cursorIndexOfNestedName);
        }
        _result.setNestedName(_tmpNestedName);
        final String _tmpNestedChamberId;
        if (_cursor.isNull(_cursorIndexOfNestedChamberId)) {
          _tmpNestedChamberId = null;
        } else {
          _tmpNestedChamberId = _cursor.getString(_cursorIndexOfNestedChamberId);
        }
        _result.setNestedChamberId(_tmpNestedChamberId);
        final Integer _tmpChamberLevel;
        if (_cursor.isNull(_cursorIndexOfChamberLevel)) {
          _tmpChamberLevel = null;
        } else {
          _tmpChamberLevel = _cursor.getInt(_cursorIndexOfChamberLevel);
        }
        _result.setChamberLevel(_tmpChamberLevel);
        final boolean _tmpIsHaveSubChamber;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHaveSubChamber);
        _tmpIsHaveSubChamber = _tmp_4 != 0;
        _result.setHaveSubChamber(_tmpIsHaveSubChamber);
        final Long _tmpParentChamberId;
        if (_cursor.isNull(_cursorIndexOfParentChamberId)) {
          _tmpParentChamberId = null;
        } else {
          _tmpParentChamberId = _cursor.getLong(_cursorIndexOfParentChamberId);
        }
        _result.setParentChamberId(_tmpParentChamberId);
      } else {
        // Reached only when the cursor had no rows; the finally block still closes the cursor and
        // releases the query.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A LiveData version of getChamberById. It reruns on every chamber_table invalidation, even when
   * the write touched a different chamberId, and then emits the current value again.
   */
  @Override
  public LiveData<Chamber> getLiveChamberById(final long folderId) {
    final String _sql = "SELECT * FROM chamber_table WHERE chamberId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderId);
    // chamber_table is the only observed table, and the Callable runs without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chamber_table"}, false, new Callable<Chamber>() {
      @Override
      public Chamber call() throws Exception {
        // The cursor is opened and closed on every run, while the bound statement is kept for the
        // next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberOwnerId");
          final int _cursorIndexOfIsNotSharable = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotSharable");
          final int _cursorIndexOfIsShared = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
          final int _cursorIndexOfAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "accessLevel");
          final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
          final int _cursorIndexOfSecretCount = CursorUtil.getColumnIndexOrThrow(_cursor, "secretCount");
          final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sortName");
          final int _cursorIndexOfNestedName = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedName");
          final int _cursorIndexOfNestedChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedChamberId");
          final int _cursorIndexOfChamberLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberLevel");
          final int _cursorIndexOfHaveSubChamber = CursorUtil.getColumnIndexOrThrow(_cursor, "isHaveSubChamber");
          final int _cursorIndexOfParentChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentChamberId");
          final Chamber _result;
          // Mapping is the same as in getChamberById, column for column.
          if(_cursor.moveToFirst()) {
            _result = new Chamber();
            final long _tmpChamberId;
            _tmpChamberId = _cursor.getLong(_cursorIndexOfChamberId);
            _result.setChamberId(_tmpChamberId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final long _tmpOwnerId;
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
            _result.setOwnerId(_tmpOwnerId);
            final boolean _tmpIsNotSharable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNotSharable);
            _tmpIsNotSharable = _tmp != 0;
            _result.setNotSharable(_tmpIsNotSharable);
            final boolean _tmpIsShared;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsShared);
            _tmpIsShared = _tmp_1 != 0;
            _result.setShared(_tmpIsShared);
            final Integer _tmpAccessLevel;
            if (_cursor.isNull(_cursorIndexOfAccessLevel)) {
              _tmpAccessLevel = null;
            } else {
              _tmpAccessLevel = _cursor.getInt(_cursorIndexOfAccessLevel);
            }
            _result.setAccessLevel(__dbTypeConverters().toAccessLevel(_tmpAccessLevel));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfSharingDirection);
            }
            final SharingDirection _tmpSharingDirection;
            _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmp_3);
            _result.setSharingDirection(_tmpSharingDirection);
            final int _tmpSecretCount;
            _tmpSecretCount = _cursor.getInt(_cursorIndexOfSecretCount);
            _result.setSecretCount(_tmpSecretCount);
            final String _tmpSortName;
            if (_cursor.isNull(_cursorIndexOfSortName)) {
              _tmpSortName = null;
            } else {
              _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
            }
            _result.setSortName(_tmpSortName);
            final String _tmpNestedName;
            if (_cursor.isNull(_cursorIndexOfNestedName)) {
              _tmpNestedName = null;
            } else {
              _tmpNestedName = _cursor.getString(_cursorIndexOfNestedName);
            }
            _result.setNestedName(_tmpNestedName);
            final String _tmpNestedChamberId;
            if (_cursor.isNull(_cursorIndexOfNestedChamberId)) {
              _tmpNestedChamberId = null;
            } else {
              _tmpNestedChamberId = _cursor.getString(_cursorIndexOfNestedChamberId);
            }
            _result.setNestedChamberId(_tmpNestedChamberId);
            final Integer _tmpChamberLevel;
            if (_cursor.isNull(_cursorIndexOfChamberLevel)) {
              _tmpChamberLevel = null;
            } else {
              _tmpChamberLevel = _cursor.getInt(_cursorIndexOfChamberLevel);
            }
            _result.setChamberLevel(_tmpChamberLevel);
            final boolean _tmpIsHaveSubChamber;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHaveSubChamber);
            _tmpIsHaveSubChamber = _tmp_4 != 0;
            _result.setHaveSubChamber(_tmpIsHaveSubChamber);
            final Long _tmpParentChamberId;
            if (_cursor.isNull(_cursorIndexOfParentChamberId)) {
              _tmpParentChamberId = null;
            } else {
              _tmpParentChamberId = _cursor.getLong(_cursorIndexOfParentChamberId);
            }
            _result.setParentChamberId(_tmpParentChamberId);
          } else {
            // Emits null once the row is deleted, because the delete invalidates chamber_table and
            // causes this query to run again.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Gives the pooled statement back only when the Callable is collected, since any active run
      // still needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Joins chamber_hierarchy_table and keeps the chambers whose hierarchy row names folderId as the
   * parent. Although the join is LEFT, cht.parentChamberId is NULL for a chamber with no hierarchy
   * row, so the WHERE test drops it. The result therefore holds only chambers that have a matching
   * hierarchy row.
   */
  @Override
  public List<Chamber> getChildren(final long folderId) {
    // SELECT * brings back the columns of both tables. chamberId appears twice, but the ON clause
    // makes both copies equal.
    final String _sql = "SELECT * FROM chamber_table ct LEFT JOIN chamber_hierarchy_table cht ON ct.chamberId = cht.chamberId WHERE cht.parentChamberId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderId);
    // Unlike the LiveData readers, this runs on the calling thread, so the suspending-transaction
    // guard applies.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberOwnerId");
      final int _cursorIndexOfIsNotSharable = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotSharable");
      final int _cursorIndexOfIsShared = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
      final int _cursorIndexOfAccessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "accessLevel");
      final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
      final int _cursorIndexOfSecretCount = CursorUtil.getColumnIndexOrThrow(_cursor, "secretCount");
      final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sortName");
      final int _cursorIndexOfNestedName = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedName");
      final int _cursorIndexOfNestedChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "nestedChamberId");
      final int _cursorIndexOfChamberLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "chamberLevel");
      final int _cursorIndexOfHaveSubChamber = CursorUtil.getColumnIndexOrThrow(_cursor, "isHaveSubChamber");
      final int _cursorIndexOfParentChamberId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentChamberId");
      // The list is presized from the joined row count. An id with no children gives an empty
      // list.
      final List<Chamber> _result = new ArrayList<Chamber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Chamber _item;
        _item = new Chamber();
        final long _tmpChamberId;
        _tmpChamberId = _cursor.getLong(_cursorIndexOfChamberId);
        _item.setChamberId(_tmpChamberId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final long _tmpOwnerId;
        _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
        _item.setOwnerId(_tmpOwnerId);
        final boolean _tmpIsNotSharable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotSharable);
        _tmpIsNotSharable = _tmp != 0;
        _item.setNotSharable(_tmpIsNotSharable);
        final boolean _tmpIsShared;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsShared);
        _tmpIsShared = _tmp_1 != 0;
        _item.setShared(_tmpIsShared);
        final Integer _tmpAccessLevel;
        if (_cursor.isNull(_cursorIndexOfAccessLevel)) {
          _tmpAccessLevel = null;
        } else {
          _tmpAccessLevel = _cursor.getInt(_cursorIndexOfAccessLevel);
        }
        _item.setAccessLevel(__dbTypeConverters().toAccessLevel(_tmpAccessLevel));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSharingDirection);
        }
        final SharingDirection _tmpSharingDirection;
        _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmp_3);
        _item.setSharingDirection(_tmpSharingDirection);
        final int _tmpSecretCount;
        _tmpSecretCount = _cursor.getInt(_cursorIndexOfSecretCount);
        _item.setSecretCount(_tmpSecretCount);
        final String _tmpSortName;
        if (_cursor.isNull(_cursorIndexOfSortName)) {
          _tmpSortName = null;
        } else {
          _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
        }
        _item.setSortName(_tmpSortName);
        final String _tmpNestedName;
        if (_cursor.isNull(_cursorIndexOfNestedName)) {
          _tmpNestedName = null;
        } else {
          _tmpNestedName = _cursor.getString(_cursorIndexOfNestedName);
        }
        _item.setNestedName(_tmpNestedName);
        final String _tmpNestedChamberId;
        if (_cursor.isNull(_cursorIndexOfNestedChamberId)) {
          _tmpNestedChamberId = null;
        } else {
          _tmpNestedChamberId = _cursor.getString(_cursorIndexOfNestedChamberId);
        }
        _item.setNestedChamberId(_tmpNestedChamberId);
        final Integer _tmpChamberLevel;
        if (_cursor.isNull(_cursorIndexOfChamberLevel)) {
          _tmpChamberLevel = null;
        } else {
          _tmpChamberLevel = _cursor.getInt(_cursorIndexOfChamberLevel);
        }
        _item.setChamberLevel(_tmpChamberLevel);
        final boolean _tmpIsHaveSubChamber;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHaveSubChamber);
        _tmpIsHaveSubChamber = _tmp_4 != 0;
        _item.setHaveSubChamber(_tmpIsHaveSubChamber);
        final Long _tmpParentChamberId;
        if (_cursor.isNull(_cursorIndexOfParentChamberId)) {
          _tmpParentChamberId = null;
        } else {
          _tmpParentChamberId = _cursor.getLong(_cursorIndexOfParentChamberId);
        }
        _item.setParentChamberId(_tmpParentChamberId);
        // Each child is mapped with the same column handling as getAllChambers.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released whether or not the mapping finished.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds SQL with one placeholder per id. For example, [5, 9, 12] gives "DELETE FROM
   * chamber_table WHERE chamberId IN (?,?,?)" with 5, 9 and 12 bound to positions 1 to 3. The
   * method returns the number of rows deleted.
   */
  @Override
  public int deleteByIds(final List<Long> chamberIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM chamber_table WHERE chamberId IN (");
    final int _inputSize = chamberIds.size();
    // Appends as many comma-separated question marks as the list has entries, and none for an
    // empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call rather than shared, because the number of
    // placeholders changes with the size of the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : chamberIds) {
      // A null id binds NULL. In SQL, chamberId IN (NULL) is never true, so null entries delete
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // Positions start at 1 and go up by one per element, so they follow the list's iteration
      // order.
      _argIndex ++;
    }
    // All the ids are deleted in one statement inside one transaction. Either all matching rows
    // go, or none do if execution throws.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a factory for paged Folder lists built from a caller-supplied query. Each create()
   * call makes a new LimitOffsetDataSource that wraps the query in LIMIT/OFFSET paging. That
   * source marks itself invalid when any of the four listed tables changes, and the pager then
   * asks this factory for a fresh one.
   */
  @Override
  public DataSource.Factory<Integer, Folder> chambers(final SupportSQLiteQuery query) {
    // A new anonymous factory is made per call, and it captures the query object. Every data
    // source it creates runs that same query.
    return new DataSource.Factory<Integer, Folder>() {
      @Override
      public LimitOffsetDataSource<Folder> create() {
        // false means page loads are not run inside a transaction, and true means the table
        // observer is registered when the source is built. The four names form the invalidation
        // set: a query that reads any other table will not refresh when that table changes.
        return new LimitOffsetDataSource<Folder>(__db, query, false, true, "chamber_table", "fresh_chambers_entry", "current_filter_fresh_chambers_entry","search_fresh_chambers_entry") {
          @Override
          protected List<Folder> convertRows(Cursor cursor) {
            // Uses getColumnIndex rather than the throwing form, because the caller's query
            // decides which columns exist. An omitted column gives -1, and the matching Folder
            // field keeps whatever value Folder starts with.
            final int _cursorIndexOfChamberId = CursorUtil.getColumnIndex(cursor, "chamberId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
            final int _cursorIndexOfNestedName = CursorUtil.getColumnIndex(cursor, "nestedName");
            final int _cursorIndexOfNestedChamberId = CursorUtil.getColumnIndex(cursor, "nestedChamberId");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndex(cursor, "chamberOwnerId");
            final int _cursorIndexOfIsNotSharable = CursorUtil.getColumnIndex(cursor, "isNotSharable");
            final int _cursorIndexOfIsShared = CursorUtil.getColumnIndex(cursor, "isShared");
            final int _cursorIndexOfAccessLevel = CursorUtil.getColumnIndex(cursor, "accessLevel");
            final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndex(cursor, "sharingDirection");
            final int _cursorIndexOfSecretCount = CursorUtil.getColumnIndex(cursor, "secretCount");
            final int _cursorIndexOfChamberLevel = CursorUtil.getColumnIndex(cursor, "chamberLevel");
            final int _cursorIndexOfHaveSubChamber = CursorUtil.getColumnIndex(cursor, "isHaveSubChamber");
            final int _cursorIndexOfParentChamberId = CursorUtil.getColumnIndex(cursor, "parentChamberId");
            final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndex(cursor, "expandStatus");
            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(cursor, "isHidden");
            // Sized from the rows in this page only, not from the whole result of the query.
            final List<Folder> _result = new ArrayList<Folder>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Folder _item;
              _item = new Folder();
              // Each field is set only when its column is present, so a narrow query still maps
              // without errors.
              if (_cursorIndexOfChamberId != -1) {
                final long _tmpChamberId;
                _tmpChamberId = cursor.getLong(_cursorIndexOfChamberId);
                _item.setChamberId(_tmpChamberId);
              }
              if (_cursorIndexOfName != -1) {
                final String _tmpName;
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
              }
              if (_cursorIndexOfNestedName != -1) {
                final String _tmpNestedName;
                if (cursor.isNull(_cursorIndexOfNestedName)) {
                  _tmpNestedName = null;
                } else {
                  _tmpNestedName = cursor.getString(_cursorIndexOfNestedName);
                }
                _item.setNestedName(_tmpNestedName);
              }
              if (_cursorIndexOfNestedChamberId != -1) {
                final String _tmpNestedChamberId;
                if (cursor.isNull(_cursorIndexOfNestedChamberId)) {
                  _tmpNestedChamberId = null;
                } else {
                  _tmpNestedChamberId = cursor.getString(_cursorIndexOfNestedChamberId);
                }
                _item.setNestedChamberId(_tmpNestedChamberId);
              }
              if (_cursorIndexOfDescription != -1) {
                final String _tmpDescription;
                if (cursor.isNull(_cursorIndexOfDescription)) {
                  _tmpDescription = null;
                } else {
                  _tmpDescription = cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
              }
              if (_cursorIndexOfOwnerId != -1) {
                final long _tmpOwnerId;
                _tmpOwnerId = cursor.getLong(_cursorIndexOfOwnerId);
                _item.setOwnerId(_tmpOwnerId);
              }
              if (_cursorIndexOfIsNotSharable != -1) {
                final boolean _tmpIsNotSharable;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsNotSharable);
                _tmpIsNotSharable = _tmp != 0;
                _item.setNotSharable(_tmpIsNotSharable);
              }
              if (_cursorIndexOfIsShared != -1) {
                final boolean _tmpIsShared;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsShared);
                _tmpIsShared = _tmp_1 != 0;
                _item.setShared(_tmpIsShared);
              }
              // Access level gets the same NULL check and converter call as the Chamber readers.
              if (_cursorIndexOfAccessLevel != -1) {
                final Integer _tmpAccessLevel;
                if (cursor.isNull(_cursorIndexOfAccessLevel)) {
                  _tmpAccessLevel = null;
                } else {
                  _tmpAccessLevel = cursor.getInt(_cursorIndexOfAccessLevel);
                }
                // Folder reuses the Chamber converters, so access levels decode the same way in
                // both models.
                _item.setAccessLevel(__dbTypeConverters().toAccessLevel(_tmpAccessLevel));
              }
              if (_cursorIndexOfSharingDirection != -1) {
                final String _tmp_3;
                if (cursor.isNull(_cursorIndexOfSharingDirection)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = cursor.getString(_cursorIndexOfSharingDirection);
                }
                final SharingDirection _tmpSharingDirection;
                _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmp_3);
                _item.setSharingDirection(_tmpSharingDirection);
              }
              if (_cursorIndexOfSecretCount != -1) {
                final int _tmpSecretCount;
                _tmpSecretCount = cursor.getInt(_cursorIndexOfSecretCount);
                _item.setSecretCount(_tmpSecretCount);
              }
              // A NULL chamberLevel becomes null; a level that is present is read as an int.
              if (_cursorIndexOfChamberLevel != -1) {
                final Integer _tmpChamberLevel;
                if (cursor.isNull(_cursorIndexOfChamberLevel)) {
                  _tmpChamberLevel = null;
                } else {
                  _tmpChamberLevel = cursor.getInt(_cursorIndexOfChamberLevel);
                }
                _item.setChamberLevel(_tmpChamberLevel);
              }
              if (_cursorIndexOfHaveSubChamber != -1) {
                final boolean _tmpIsHaveSubChamber;
                final int _tmp_4;
                _tmp_4 = cursor.getInt(_cursorIndexOfHaveSubChamber);
                _tmpIsHaveSubChamber = _tmp_4 != 0;
                _item.setHaveSubChamber(_tmpIsHaveSubChamber);
              }
              if (_cursorIndexOfParentChamberId != -1) {
                final Long _tmpParentChamberId;
                if (cursor.isNull(_cursorIndexOfParentChamberId)) {
                  _tmpParentChamberId = null;
                } else {
                  _tmpParentChamberId = cursor.getLong(_cursorIndexOfParentChamberId);
                }
                _item.setParentChamberId(_tmpParentChamberId);
              }
              // Neither expandStatus nor isHidden is a chamber_table column. They are filled only
              // when the caller's query selects a column with that name, for example through a
              // join.
              if (_cursorIndexOfExpandStatus != -1) {
                final int _tmpExpandStatus;
                _tmpExpandStatus = cursor.getInt(_cursorIndexOfExpandStatus);
                _item.setExpandStatus(_tmpExpandStatus);
              }
              // Any nonzero value marks the folder as hidden, using the same rule as the other
              // boolean columns.
              if (_cursorIndexOfIsHidden != -1) {
                final boolean _tmpIsHidden;
                final int _tmp_5;
                _tmp_5 = cursor.getInt(_cursorIndexOfIsHidden);
                _tmpIsHidden = _tmp_5 != 0;
                _item.setHidden(_tmpIsHidden);
              }
              // Rows are added in the order the wrapped query returns them, so the caller's ORDER
              // BY is what controls order on screen.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Maps rows exactly as chambers does. Only the invalidation set differs: it watches
   * chambers_expand_status_entry instead of search_fresh_chambers_entry, so a change to that table
   * refreshes the list.
   */
  @Override
  public DataSource.Factory<Integer, Folder> chamberWithTreeState(
      final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, Folder>() {
      @Override
      public LimitOffsetDataSource<Folder> create() {
        // Writes to search_fresh_chambers_entry do not invalidate this source, because that table
        // is not in the list.
        return new LimitOffsetDataSource<Folder>(__db, query, false, true, "chamber_table", "fresh_chambers_entry", "current_filter_fresh_chambers_entry","chambers_expand_status_entry") {
          @Override
          protected List<Folder> convertRows(Cursor cursor) {
            // Columns are optional here as well, and any field whose column is absent keeps its
            // default.
            final int _cursorIndexOfChamberId = CursorUtil.getColumnIndex(cursor, "chamberId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
            final int _cursorIndexOfNestedName = CursorUtil.getColumnIndex(cursor, "nestedName");
            final int _cursorIndexOfNestedChamberId = CursorUtil.getColumnIndex(cursor, "nestedChamberId");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndex(cursor, "chamberOwnerId");
            final int _cursorIndexOfIsNotSharable = CursorUtil.getColumnIndex(cursor, "isNotSharable");
            final int _cursorIndexOfIsShared = CursorUtil.getColumnIndex(cursor, "isShared");
            final int _cursorIndexOfAccessLevel = CursorUtil.getColumnIndex(cursor, "accessLevel");
            final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndex(cursor, "sharingDirection");
            final int _cursorIndexOfSecretCount = CursorUtil.getColumnIndex(cursor, "secretCount");
            final int _cursorIndexOfChamberLevel = CursorUtil.getColumnIndex(cursor, "chamberLevel");
            final int _cursorIndexOfHaveSubChamber = CursorUtil.getColumnIndex(cursor, "isHaveSubChamber");
            final int _cursorIndexOfParentChamberId = CursorUtil.getColumnIndex(cursor, "parentChamberId");
            final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndex(cursor, "expandStatus");
            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(cursor, "isHidden");
            final List<Folder> _result = new ArrayList<Folder>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Folder _item;
              _item = new Folder();
              if (_cursorIndexOfChamberId != -1) {
                final long _tmpChamberId;
                _tmpChamberId = cursor.getLong(_cursorIndexOfChamberId);
                _item.setChamberId(_tmpChamberId);
              }
              if (_cursorIndexOfName != -1) {
                final String _tmpName;
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
              }
              if (_cursorIndexOfNestedName != -1) {
                final String _tmpNestedName;
                if (cursor.isNull(_cursorIndexOfNestedName)) {
                  _tmpNestedName = null;
                } else {
                  _tmpNestedName = cursor.getString(_cursorIndexOfNestedName);
                }
                _item.setNestedName(_tmpNestedName);
              }
              if (_cursorIndexOfNestedChamberId != -1) {
                final String _tmpNestedChamberId;
                if (cursor.isNull(_cursorIndexOfNestedChamberId)) {
                  _tmpNestedChamberId = null;
                } else {
                  _tmpNestedChamberId = cursor.getString(_cursorIndexOfNestedChamberId);
                }
                _item.setNestedChamberId(_tmpNestedChamberId);
              }
              if (_cursorIndexOfDescription != -1) {
                final String _tmpDescription;
                if (cursor.isNull(_cursorIndexOfDescription)) {
                  _tmpDescription = null;
                } else {
                  _tmpDescription = cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
              }
              if (_cursorIndexOfOwnerId != -1) {
                final long _tmpOwnerId;
                _tmpOwnerId = cursor.getLong(_cursorIndexOfOwnerId);
                _item.setOwnerId(_tmpOwnerId);
              }
              if (_cursorIndexOfIsNotSharable != -1) {
                final boolean _tmpIsNotSharable;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsNotSharable);
                _tmpIsNotSharable = _tmp != 0;
                _item.setNotSharable(_tmpIsNotSharable);
              }
              if (_cursorIndexOfIsShared != -1) {
                final boolean _tmpIsShared;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsShared);
                _tmpIsShared = _tmp_1 != 0;
                _item.setShared(_tmpIsShared);
              }
              if (_cursorIndexOfAccessLevel != -1) {
                final Integer _tmpAccessLevel;
                if (cursor.isNull(_cursorIndexOfAccessLevel)) {
                  _tmpAccessLevel = null;
                } else {
                  _tmpAccessLevel = cursor.getInt(_cursorIndexOfAccessLevel);
                }
                _item.setAccessLevel(__dbTypeConverters().toAccessLevel(_tmpAccessLevel));
              }
              if (_cursorIndexOfSharingDirection != -1) {
                final String _tmp_3;
                if (cursor.isNull(_cursorIndexOfSharingDirection)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = cursor.getString(_cursorIndexOfSharingDirection);
                }
                final SharingDirection _tmpSharingDirection;
                _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmp_3);
                _item.setSharingDirection(_tmpSharingDirection);
              }
              if (_cursorIndexOfSecretCount != -1) {
                final int _tmpSecretCount;
                _tmpSecretCount = cursor.getInt(_cursorIndexOfSecretCount);
                _item.setSecretCount(_tmpSecretCount);
              }
              if (_cursorIndexOfChamberLevel != -1) {
                final Integer _tmpChamberLevel;
                if (cursor.isNull(_cursorIndexOfChamberLevel)) {
                  _tmpChamberLevel = null;
                } else {
                  _tmpChamberLevel = cursor.getInt(_cursorIndexOfChamberLevel);
                }
                _item.setChamberLevel(_tmpChamberLevel);
              }
              if (_cursorIndexOfHaveSubChamber != -1) {
                final boolean _tmpIsHaveSubChamber;
                final int _tmp_4;
                _tmp_4 = cursor.getInt(_cursorIndexOfHaveSubChamber);
                _tmpIsHaveSubChamber = _tmp_4 != 0;
                _item.setHaveSubChamber(_tmpIsHaveSubChamber);
              }
              if (_cursorIndexOfParentChamberId != -1) {
                final Long _tmpParentChamberId;
                if (cursor.isNull(_cursorIndexOfParentChamberId)) {
                  _tmpParentChamberId = null;
                } else {
                  _tmpParentChamberId = cursor.getLong(_cursorIndexOfParentChamberId);
                }
                _item.setParentChamberId(_tmpParentChamberId);
              }
              // expandStatus is read as a plain int whenever the query selects it.
              if (_cursorIndexOfExpandStatus != -1) {
                final int _tmpExpandStatus;
                _tmpExpandStatus = cursor.getInt(_cursorIndexOfExpandStatus);
                _item.setExpandStatus(_tmpExpandStatus);
              }
              if (_cursorIndexOfIsHidden != -1) {
                final boolean _tmpIsHidden;
                final int _tmp_5;
                _tmp_5 = cursor.getInt(_cursorIndexOfIsHidden);
                _tmpIsHidden = _tmp_5 != 0;
                _item.setHidden(_tmpIsHidden);
              }
              // Every row becomes one Folder, whether or not any of the mapped columns were
              // present in it.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Same row mapping as chambers. It watches search_fresh_chambers_entry and
   * chambers_expand_status_for_search_entry in place of current_filter_fresh_chambers_entry and
   * chambers_expand_status_entry.
   */
  @Override
  public DataSource.Factory<Integer, Folder> chamberWithTreeStateForSearch(
      final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, Folder>() {
      @Override
      public LimitOffsetDataSource<Folder> create() {
        // Only these four tables invalidate a search page. A change to
        // current_filter_fresh_chambers_entry alone does not.
        return new LimitOffsetDataSource<Folder>(__db, query, false, true, "chamber_table", "fresh_chambers_entry", "search_fresh_chambers_entry","chambers_expand_status_for_search_entry") {
          @Override
          protected List<Folder> convertRows(Cursor cursor) {
            // Same optional-column lookup as the other two paging factories.
            final int _cursorIndexOfChamberId = CursorUtil.getColumnIndex(cursor, "chamberId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
            final int _cursorIndexOfNestedName = CursorUtil.getColumnIndex(cursor, "nestedName");
            final int _cursorIndexOfNestedChamberId = CursorUtil.getColumnIndex(cursor, "nestedChamberId");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndex(cursor, "chamberOwnerId");
            final int _cursorIndexOfIsNotSharable = CursorUtil.getColumnIndex(cursor, "isNotSharable");
            final int _cursorIndexOfIsShared = CursorUtil.getColumnIndex(cursor, "isShared");
            final int _cursorIndexOfAccessLevel = CursorUtil.getColumnIndex(cursor, "accessLevel");
            final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndex(cursor, "sharingDirection");
            final int _cursorIndexOfSecretCount = CursorUtil.getColumnIndex(cursor, "secretCount");
            final int _cursorIndexOfChamberLevel = CursorUtil.getColumnIndex(cursor, "chamberLevel");
            final int _cursorIndexOfHaveSubChamber = CursorUtil.getColumnIndex(cursor, "isHaveSubChamber");
            final int _cursorIndexOfParentChamberId = CursorUtil.getColumnIndex(cursor, "parentChamberId");
            final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndex(cursor, "expandStatus");
            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(cursor, "isHidden");
            final List<Folder> _result = new ArrayList<Folder>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Folder _item;
              _item = new Folder();
              if (_cursorIndexOfChamberId != -1) {
                final long _tmpChamberId;
                _tmpChamberId = cursor.getLong(_cursorIndexOfChamberId);
                _item.setChamberId(_tmpChamberId);
              }
              if (_cursorIndexOfName != -1) {
                final String _tmpName;
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
              }
              if (_cursorIndexOfNestedName != -1) {
                final String _tmpNestedName;
                if (cursor.isNull(_cursorIndexOfNestedName)) {
                  _tmpNestedName = null;
                } else {
                  _tmpNestedName = cursor.getString(_cursorIndexOfNestedName);
                }
                _item.setNestedName(_tmpNestedName);
              }
              if (_cursorIndexOfNestedChamberId != -1) {
                final String _tmpNestedChamberId;
                if (cursor.isNull(_cursorIndexOfNestedChamberId)) {
                  _tmpNestedChamberId = null;
                } else {
                  _tmpNestedChamberId = cursor.getString(_cursorIndexOfNestedChamberId);
                }
                _item.setNestedChamberId(_tmpNestedChamberId);
              }
              if (_cursorIndexOfDescription != -1) {
                final String _tmpDescription;
                if (cursor.isNull(_cursorIndexOfDescription)) {
                  _tmpDescription = null;
                } else {
                  _tmpDescription = cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
              }
              if (_cursorIndexOfOwnerId != -1) {
                final long _tmpOwnerId;
                _tmpOwnerId = cursor.getLong(_cursorIndexOfOwnerId);
                _item.setOwnerId(_tmpOwnerId);
              }
              if (_cursorIndexOfIsNotSharable != -1) {
                final boolean _tmpIsNotSharable;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsNotSharable);
                _tmpIsNotSharable = _tmp != 0;
                _item.setNotSharable(_tmpIsNotSharable);
              }
              if (_cursorIndexOfIsShared != -1) {
                final boolean _tmpIsShared;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsShared);
                _tmpIsShared = _tmp_1 != 0;
                _item.setShared(_tmpIsShared);
              }
              if (_cursorIndexOfAccessLevel != -1) {
                final Integer _tmpAccessLevel;
                if (cursor.isNull(_cursorIndexOfAccessLevel)) {
                  _tmpAccessLevel = null;
                } else {
                  _tmpAccessLevel = cursor.getInt(_cursorIndexOfAccessLevel);
                }
                _item.setAccessLevel(__dbTypeConverters().toAccessLevel(_tmpAccessLevel));
              }
              if (_cursorIndexOfSharingDirection != -1) {
                final String _tmp_3;
                if (cursor.isNull(_cursorIndexOfSharingDirection)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = cursor.getString(_cursorIndexOfSharingDirection);
                }
                final SharingDirection _tmpSharingDirection;
                _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmp_3);
                _item.setSharingDirection(_tmpSharingDirection);
              }
              if (_cursorIndexOfSecretCount != -1) {
                final int _tmpSecretCount;
                _tmpSecretCount = cursor.getInt(_cursorIndexOfSecretCount);
                _item.setSecretCount(_tmpSecretCount);
              }
              if (_cursorIndexOfChamberLevel != -1) {
                final Integer _tmpChamberLevel;
                if (cursor.isNull(_cursorIndexOfChamberLevel)) {
                  _tmpChamberLevel = null;
                } else {
                  _tmpChamberLevel = cursor.getInt(_cursorIndexOfChamberLevel);
                }
                _item.setChamberLevel(_tmpChamberLevel);
              }
              if (_cursorIndexOfHaveSubChamber != -1) {
                final boolean _tmpIsHaveSubChamber;
                final int _tmp_4;
                _tmp_4 = cursor.getInt(_cursorIndexOfHaveSubChamber);
                _tmpIsHaveSubChamber = _tmp_4 != 0;
                _item.setHaveSubChamber(_tmpIsHaveSubChamber);
              }
              if (_cursorIndexOfParentChamberId != -1) {
                final Long _tmpParentChamberId;
                if (cursor.isNull(_cursorIndexOfParentChamberId)) {
                  _tmpParentChamberId = null;
                } else {
                  _tmpParentChamberId = cursor.getLong(_cursorIndexOfParentChamberId);
                }
                _item.setParentChamberId(_tmpParentChamberId);
              }
              // expandStatus is filled only if the caller's search query selects a column with
              // that name.
              if (_cursorIndexOfExpandStatus != -1) {
                final int _tmpExpandStatus;
                _tmpExpandStatus = cursor.getInt(_cursorIndexOfExpandStatus);
                _item.setExpandStatus(_tmpExpandStatus);
              }
              if (_cursorIndexOfIsHidden != -1) {
                final boolean _tmpIsHidden;
                final int _tmp_5;
                _tmp_5 = cursor.getInt(_cursorIndexOfIsHidden);
                _tmpIsHidden = _tmp_5 != 0;
                _item.setHidden(_tmpIsHidden);
              }
              _result.add(_item);
            }
            // This page's rows are returned in the order of the wrapped search query.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Runs the caller's query as given and reads column 0 of each row as a Long, whatever that
   * column is named. A NULL value becomes a null element in the list.
   */
  @Override
  public List<Long> getChamberIds(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Any arguments must already be bound inside the query object, and this method does not
    // release it.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The result is sized from the cursor, and an empty result gives an empty list.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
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
    }
  }

  /**
   * Uses INSERT OR REPLACE. If a row with this chamberId already exists, the whole entity replaces
   * it, and null fields overwrite the stored values.
   */
  @Override
  public void insert(final Chamber entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row id that insert produces is not returned, unlike insertIfNew.
      __insertionAdapterOfChamber.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces or inserts every entity in one transaction. If any row fails, none of the rows from
   * this call remain.
   */
  @Override
  public void insertAll(final List<? extends Chamber> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element goes through the same REPLACE binding, in list order.
      __insertionAdapterOfChamber.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists the converter classes this DAO needs, so the database can supply a DbTypeConverters
   * instance when __dbTypeConverters() asks for one.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.asList(DbTypeConverters.class);
  }

  /**
   * Fetches the converter from the database on first use and caches it. It is synchronized because
   * LiveData runs and writes can reach it from different threads at once, and the lock makes them
   * all use one cached instance.
   */
  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConverters == null) {
      __dbTypeConverters = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConverters;
  }
}
