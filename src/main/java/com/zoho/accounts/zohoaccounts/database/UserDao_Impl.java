/*
 * Maps rows of the SQLite table APPUSER to and from UserTable objects through androidx.room
 * helpers, so callers work with plain objects instead of cursors and bound statements. The
 * constructor builds one insert adapter, one update adapter and three reusable statements, all
 * tied to the same RoomDatabase, and the public write methods borrow them. Each write binds its
 * values, opens a transaction, executes, marks the transaction successful and ends it, so a
 * failure rolls the change back. Each read acquires a pooled query, runs it through DBUtil, copies
 * every column of each row into a new UserTable, then closes the cursor and releases the query in
 * a finally block. The reads here never open a transaction.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.accounts.zohoaccounts.UserTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements UserDao with positional parameters: the index passed to each bind call must match the
 * position of its question mark in the SQL text. Adding or reordering a column therefore means
 * changing the SQL string, every bind index after it, and the cursor reads in each query method,
 * all together.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * The database every adapter and statement below is bound to; it also supplies the transaction
   * calls and the suspending-transaction check run before each operation.
   */
  private final RoomDatabase __db;

  /**
   * Writes one UserTable through INSERT OR REPLACE; used only by insert.
   */
  private final EntityInsertionAdapter<UserTable> __insertionAdapterOfUserTable;

  /**
   * Writes one UserTable through UPDATE OR ABORT keyed on ZUID; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<UserTable> __updateAdapterOfUserTable;

  /**
   * Reusable compiled DELETE by ZUID, acquired and released by delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that removes every row whose ONEAUTHLOGGEDIN column equals 1, whatever its
   * STATUS or SIGNED_IN values are.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSSOUser;

  /**
   * Reusable statement that sets only PROFILE_UPDATED_TIME for one ZUID and leaves the row's other
   * columns untouched; used by updateProfileUpdatedTine.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileUpdatedTine;

  /**
   * Creates the five write helpers once per DAO instance, each bound to the same database, so the
   * public methods only have to bind values and execute.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserTable = new EntityInsertionAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // The 21 column names and 21 placeholders are positional: column n receives the value
        // bound at index n in bind below. OR REPLACE means a row that clashes with an existing row
        // on a unique constraint does not fail; SQLite deletes the old row and inserts the new
        // one, so columns of the old row that are not in this list do not carry over.
        return "INSERT OR REPLACE INTO `APPUSER` (`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`ENHANCED_VERSION`,`INFO_UPDATED_TIME`,`CURR_SCOPES`,`BASE_URL`,`SIGNED_IN`,`STATUS`,`APP_LOCK_STATUS`,`MFA_WITH_BIOMETRIC_CONFIGURED`,`MFA_SETUP_COMPLETED`,`LOCALE`,`GENDER`,`FIRST_NAME`,`LAST_NAME`,`TIME_ZONE`,`PROFILE_UPDATED_TIME`,`LOCATION_META`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        // isOneAuth is stored as-is in ONEAUTHLOGGEDIN; the queries below compare that column with
        // 1, so any other value, such as 2, counts as not matching for them.
        stmt.bindLong(4, value.isOneAuth);
        if (value.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.location);
        }
        stmt.bindLong(6, value.enhancedVersion);
        // Index 7 is the INFO_UPDATED_TIME column although the field is profilePicUpdatedTime;
        // every query method reads that same column back into the same field, so the pairing
        // round-trips.
        if (value.profilePicUpdatedTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.profilePicUpdatedTime);
        }
        if (value.currentScopes == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.currentScopes);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.baseUrl);
        }
        // SIGNED_IN and STATUS act as filters on reading: find needs STATUS = 1 and
        // getSignedInUser needs both equal to 1, so a row saved with status 0 stays in the table
        // but is invisible to those lookups.
        stmt.bindLong(10, value.signedIn);
        stmt.bindLong(11, value.status);
        if (value.appLockStatus == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.appLockStatus);
        }
        // true becomes 1 and false 0; the readers turn any nonzero value back into true.
        final int _tmp = value.mfaWithBioMetricConfigured ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1 = value.mfaSetupCompleted ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.locale == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.locale);
        }
        if (value.gender == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.gender);
        }
        if (value.firstName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.lastName);
        }
        if (value.timeZone == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.timeZone);
        }
        if (value.profileUpdatedTime == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.profileUpdatedTime);
        }
        if (value.locationMeta == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.locationMeta);
        }
      }
    };
    this.__updateAdapterOfUserTable = new EntityDeletionOrUpdateAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // The same 21 columns in the same order as the insert, plus a 22nd placeholder for the
        // WHERE clause, so the key column is rewritten with the very value it is matched on. OR
        // ABORT makes a constraint violation stop this statement with an exception, which leaves
        // update's transaction unmarked so it rolls back. If no row has that ZUID nothing changes
        // and, unlike insert, no row is created.
        return "UPDATE OR ABORT `APPUSER` SET `ZUID` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`ONEAUTHLOGGEDIN` = ?,`LOCATION` = ?,`ENHANCED_VERSION` = ?,`INFO_UPDATED_TIME` = ?,`CURR_SCOPES` = ?,`BASE_URL` = ?,`SIGNED_IN` = ?,`STATUS` = ?,`APP_LOCK_STATUS` = ?,`MFA_WITH_BIOMETRIC_CONFIGURED` = ?,`MFA_SETUP_COMPLETED` = ?,`LOCALE` = ?,`GENDER` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`TIME_ZONE` = ?,`PROFILE_UPDATED_TIME` = ?,`LOCATION_META` = ? WHERE `ZUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        stmt.bindLong(4, value.isOneAuth);
        if (value.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.location);
        }
        stmt.bindLong(6, value.enhancedVersion);
        if (value.profilePicUpdatedTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.profilePicUpdatedTime);
        }
        if (value.currentScopes == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.currentScopes);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.baseUrl);
        }
        stmt.bindLong(10, value.signedIn);
        stmt.bindLong(11, value.status);
        if (value.appLockStatus == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.appLockStatus);
        }
        final int _tmp = value.mfaWithBioMetricConfigured ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1 = value.mfaSetupCompleted ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.locale == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.locale);
        }
        if (value.gender == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.gender);
        }
        if (value.firstName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.lastName);
        }
        if (value.timeZone == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.timeZone);
        }
        if (value.profileUpdatedTime == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.profileUpdatedTime);
        }
        if (value.locationMeta == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.locationMeta);
        }
        // Index 22 feeds WHERE ZUID = ?, so the row updated is the one whose ZUID equals
        // value.ZUID; a null ZUID binds NULL, and since NULL = NULL is not true in SQL, no row is
        // updated.
        if (value.ZUID == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.ZUID);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound by delete; a null zuid makes the comparison never true,
        // so nothing is deleted.
        final String _query = "DELETE FROM APPUSER WHERE ZUID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSSOUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no argument and removes all matching rows in one execution.
        final String _query = "DELETE FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProfileUpdatedTine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new time and parameter 2 the ZUID, the reverse of the method's
        // argument order, which is why updateProfileUpdatedTine binds profileUpdateTime first. The
        // lowercase zuid names the ZUID column because SQLite column names are case-insensitive.
        final String _query = "UPDATE APPUSER SET PROFILE_UPDATED_TIME = ? where zuid=?";
        return _query;
      }
    };
  }

  /**
   * Runs the single insert inside its own transaction; if the adapter throws,
   * setTransactionSuccessful is skipped, endTransaction in the finally rolls the insert back, and
   * the exception propagates to the caller.
   */
  @Override
  public void insert(final UserTable user) {
    // Room's guard against using this blocking call from inside a coroutine-based, suspending
    // transaction context; it throws before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserTable.insert(user);
      // Must come after the write and before endTransaction: endTransaction commits only when this
      // flag has been set and otherwise rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle binds the object through the update adapter and executes UPDATE OR ABORT; a UserTable
   * whose ZUID matches no row leaves the table unchanged and does not fail, and the affected-row
   * count handle returns is not passed on.
   */
  @Override
  public void update(final UserTable user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserTable.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose ZUID equals zuid. Binding happens before the transaction opens, and the
   * compiled statement is released only after endTransaction so the next caller can reuse it.
   */
  @Override
  public void delete(final String zuid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; each acquire is matched by the release in
    // the finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (zuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zuid);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, 0 when no row matched; the count
      // is dropped, so deleting an unknown ZUID returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so an exception from the execute still
      // hands the statement back to SharedSQLiteStatement for reuse.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Changes only PROFILE_UPDATED_TIME of the row with this zuid: with zuid "abc" and time "t" it
   * binds "t" to index 1 and "abc" to index 2. A null profileUpdateTime stores SQL NULL; a null or
   * unknown zuid updates nothing.
   */
  @Override
  public void updateProfileUpdatedTine(final String zuid, final String profileUpdateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileUpdatedTine.acquire();
    int _argIndex = 1;
    if (profileUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, profileUpdateTime);
    }
    // Index 2 belongs to the WHERE clause; swapping these two bindings would write the ZUID into
    // PROFILE_UPDATED_TIME of whichever row matched the time instead.
    _argIndex = 2;
    if (zuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProfileUpdatedTine.release(_stmt);
    }
  }

  /**
   * Returns every row with STATUS = 1, never null; an empty table gives an empty list. Rows are
   * ordered by ONEAUTHLOGGEDIN descending, so for stored values 1, 0, 1 the two rows holding 1
   * come first; rows with equal values have no defined order among themselves.
   */
  @Override
  public List<UserTable> getAll() {
    final String _sql = "SELECT * FROM APPUSER WHERE STATUS = 1 ORDER BY ONEAUTHLOGGEDIN DESC ";
    // Pooled query object with 0 arguments, since this SQL has no placeholders; it goes back to
    // the pool through release in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory and null passes no cancellation
    // signal; the cursor stays open until the finally closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, rather than per row;
      // getColumnIndexOrThrow throws if a name is absent from the SELECT * result, so a table
      // lacking one of these 21 columns fails here before any row is read.
      final int _cursorIndexOfZUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION");
      // INFO_UPDATED_TIME is read into profilePicUpdatedTime, matching bind index 7 of the two
      // write adapters.
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION_META");
      // Presized to the row count so the list does not grow while the loop fills it.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // body never runs for an empty result.
      while(_cursor.moveToNext()) {
        final UserTable _item;
        final String _tmpZUID;
        // Each string column is checked with isNull first, so SQL NULL becomes Java null instead
        // of going through getString.
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _tmpZUID = null;
        } else {
          _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final int _tmpIsOneAuth;
        // Int columns are read with getInt and, unlike the string columns, without an isNull
        // check.
        _tmpIsOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final int _tmpEnhancedVersion;
        _tmpEnhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        final String _tmpProfilePicUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _tmpProfilePicUpdatedTime = null;
        } else {
          _tmpProfilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        final String _tmpCurrentScopes;
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _tmpCurrentScopes = null;
        } else {
          _tmpCurrentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        final String _tmpBaseUrl;
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _tmpBaseUrl = null;
        } else {
          _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        final int _tmpSignedIn;
        _tmpSignedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpAppLockStatus;
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _tmpAppLockStatus = null;
        } else {
          _tmpAppLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final boolean _tmpMfaWithBioMetricConfigured;
        final int _tmp;
        // Any nonzero stored value reads as true; a value of 2 written outside this class would
        // come back true and be written back as 1 by the adapters.
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _tmpMfaWithBioMetricConfigured = _tmp != 0;
        final boolean _tmpMfaSetupCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _tmpMfaSetupCompleted = _tmp_1 != 0;
        final String _tmpLocale;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _tmpLocale = null;
        } else {
          _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final String _tmpProfileUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _tmpProfileUpdatedTime = null;
        } else {
          _tmpProfileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        final String _tmpLocationMeta;
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _tmpLocationMeta = null;
        } else {
          _tmpLocationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
        // All 21 values are copied into a fresh UserTable per row, so the returned objects do not
        // depend on the cursor, which is closed before the caller receives them.
        _item = new UserTable();
        _item.ZUID = _tmpZUID;
        _item.email = _tmpEmail;
        _item.displayName = _tmpDisplayName;
        _item.isOneAuth = _tmpIsOneAuth;
        _item.location = _tmpLocation;
        _item.enhancedVersion = _tmpEnhancedVersion;
        _item.profilePicUpdatedTime = _tmpProfilePicUpdatedTime;
        _item.currentScopes = _tmpCurrentScopes;
        _item.baseUrl = _tmpBaseUrl;
        _item.signedIn = _tmpSignedIn;
        _item.status = _tmpStatus;
        _item.appLockStatus = _tmpAppLockStatus;
        _item.mfaWithBioMetricConfigured = _tmpMfaWithBioMetricConfigured;
        _item.mfaSetupCompleted = _tmpMfaSetupCompleted;
        _item.locale = _tmpLocale;
        _item.gender = _tmpGender;
        _item.firstName = _tmpFirstName;
        _item.lastName = _tmpLastName;
        _item.timeZone = _tmpTimeZone;
        _item.profileUpdatedTime = _tmpProfileUpdatedTime;
        _item.locationMeta = _tmpLocationMeta;
        _result.add(_item);
      }
      // Returned from inside try; the finally still runs first, closing the cursor and releasing
      // the query.
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, and both happen even when a
      // column lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with ONEAUTHLOGGEDIN = 1 regardless of STATUS or SIGNED_IN, unlike getAll,
   * which also requires STATUS = 1. There is no ORDER BY, so the list order is whatever SQLite
   * produces; no match gives an empty list.
   */
  @Override
  public List<UserTable> forceGetAllSSOUser() {
    final String _sql = "SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1";
    // No placeholders, so 0 argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name lookups and per-row copy as getAll; a change to one column's mapping has to be
      // repeated in each query method separately.
      final int _cursorIndexOfZUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION_META");
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      // Each row yields a new UserTable; with three matching rows the list holds three entries in
      // cursor order.
      while(_cursor.moveToNext()) {
        final UserTable _item;
        final String _tmpZUID;
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _tmpZUID = null;
        } else {
          _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final int _tmpIsOneAuth;
        // Because of the WHERE clause, every object this method returns has isOneAuth equal to 1.
        _tmpIsOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final int _tmpEnhancedVersion;
        _tmpEnhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        final String _tmpProfilePicUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _tmpProfilePicUpdatedTime = null;
        } else {
          _tmpProfilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        final String _tmpCurrentScopes;
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _tmpCurrentScopes = null;
        } else {
          _tmpCurrentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        final String _tmpBaseUrl;
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _tmpBaseUrl = null;
        } else {
          _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        final int _tmpSignedIn;
        _tmpSignedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        final int _tmpStatus;
        // STATUS may hold any value here, including 0, because this query does not filter on it.
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpAppLockStatus;
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _tmpAppLockStatus = null;
        } else {
          _tmpAppLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final boolean _tmpMfaWithBioMetricConfigured;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _tmpMfaWithBioMetricConfigured = _tmp != 0;
        final boolean _tmpMfaSetupCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _tmpMfaSetupCompleted = _tmp_1 != 0;
        final String _tmpLocale;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _tmpLocale = null;
        } else {
          _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final String _tmpProfileUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _tmpProfileUpdatedTime = null;
        } else {
          _tmpProfileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        final String _tmpLocationMeta;
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _tmpLocationMeta = null;
        } else {
          _tmpLocationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
        _item = new UserTable();
        _item.ZUID = _tmpZUID;
        _item.email = _tmpEmail;
        _item.displayName = _tmpDisplayName;
        _item.isOneAuth = _tmpIsOneAuth;
        _item.location = _tmpLocation;
        _item.enhancedVersion = _tmpEnhancedVersion;
        _item.profilePicUpdatedTime = _tmpProfilePicUpdatedTime;
        _item.currentScopes = _tmpCurrentScopes;
        _item.baseUrl = _tmpBaseUrl;
        _item.signedIn = _tmpSignedIn;
        _item.status = _tmpStatus;
        _item.appLockStatus = _tmpAppLockStatus;
        _item.mfaWithBioMetricConfigured = _tmpMfaWithBioMetricConfigured;
        _item.mfaSetupCompleted = _tmpMfaSetupCompleted;
        _item.locale = _tmpLocale;
        _item.gender = _tmpGender;
        _item.firstName = _tmpFirstName;
        _item.lastName = _tmpLastName;
        _item.timeZone = _tmpTimeZone;
        _item.profileUpdatedTime = _tmpProfileUpdatedTime;
        _item.locationMeta = _tmpLocationMeta;
        _result.add(_item);
      }
      // Never null; an empty list when no row matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row whose ZUID matches and whose STATUS and SIGNED_IN both equal 1, or null when
   * there is none. For a row with STATUS 1 but SIGNED_IN 0 it returns null, while find returns
   * that same row.
   */
  @Override
  public UserTable getSignedInUser(final String zuid) {
    final String _sql = "SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1 AND SIGNED_IN = 1";
    // One argument slot for the single placeholder, bound below before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null zuid binds SQL NULL, and ZUID = NULL matches nothing, so the method then returns
    // null.
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION_META");
      final UserTable _result;
      // Only the first row is used; if several rows matched, the rest are ignored. moveToFirst
      // returns false on an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        // Unlike the list queries, fields are written straight onto the result object as each
        // column is read, with no temporaries.
        _result = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _result.ZUID = null;
        } else {
          _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null;
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _result.profilePicUpdatedTime = null;
        } else {
          _result.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _result.currentScopes = null;
        } else {
          _result.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _result.baseUrl = null;
        } else {
          _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        // Because of the WHERE clause, a returned object always has signedIn and status equal to
        // 1.
        _result.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _result.appLockStatus = null;
        } else {
          _result.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        // Integer to boolean: 0 is false, anything else is true.
        _result.mfaWithBioMetricConfigured = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured) != 0;
        _result.mfaSetupCompleted = _cursor.getInt(_cursorIndexOfMfaSetupCompleted) != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null;
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null;
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _result.timeZone = null;
        } else {
          _result.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _result.profileUpdatedTime = null;
        } else {
          _result.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _result.locationMeta = null;
        } else {
          _result.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
      } else {
        // No matching row: callers receive null rather than an empty object and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by ZUID among rows with STATUS = 1, ignoring SIGNED_IN; returns null when the
   * ZUID is absent, its STATUS is not 1, or zuid is null.
   */
  @Override
  public UserTable find(final String zuid) {
    final String _sql = "SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction, like every read in this class; the cursor is closed in the
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION_META");
      final UserTable _result;
      // First row only; a second row with the same ZUID would never be returned by this method.
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _result.ZUID = null;
        } else {
          _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null;
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _result.profilePicUpdatedTime = null;
        } else {
          _result.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _result.currentScopes = null;
        } else {
          _result.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _result.baseUrl = null;
        } else {
          _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        // signedIn may be 0 here, since find does not filter on SIGNED_IN.
        _result.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _result.appLockStatus = null;
        } else {
          _result.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        _result.mfaWithBioMetricConfigured = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured) != 0;
        _result.mfaSetupCompleted = _cursor.getInt(_cursorIndexOfMfaSetupCompleted) != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null;
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null;
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _result.timeZone = null;
        } else {
          _result.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _result.profileUpdatedTime = null;
        } else {
          _result.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _result.locationMeta = null;
        } else {
          _result.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
      } else {
        // Also reached when zuid is null, because the bound NULL never equals a stored ZUID.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows with ONEAUTHLOGGEDIN = 1 and STATUS = 1 whose ZUID is not in zuids. The SQL is
   * built on every call because the number of placeholders depends on the list size: for three
   * ZUIDs it ends in NOT IN (?,?,?). zuids itself must not be null, since size() is called on it
   * before anything else.
   */
  @Override
  public List<UserTable> getSsoUsersExceptInAccountManager(final List<String> zuids) {
    // The SQL is assembled in three appends around the placeholders, starting from an empty
    // builder.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1 AND ZUID NOT IN (");
    final int _inputSize = zuids.size();
    // Appends _inputSize question marks separated by commas, for example ?,?,? for 3; for an empty
    // list nothing is appended and the parentheses are left empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") COLLATE NOCASE");
    final String _sql = _stringBuilder.toString();
    // One argument per list element; the 0 is the fixed part of the SQL, which has no placeholders
    // of its own.
    final int _argCount = 0 + _inputSize;
    // Sized to _argCount so the bind loop below can use indexes 1 through zuids.size().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order starting at index 1, so each element's position in zuids is its
    // placeholder position.
    for (String _item : zuids) {
      // A null element binds SQL NULL; under SQL's three-valued logic NOT IN with a NULL in its
      // list is never true, so a single null in zuids makes the query return no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The query runs only after every placeholder has been bound.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION_META");
      // Presized from the cursor's count; with no rows the loop does not run and an empty list is
      // returned.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserTable _item_1;
        final String _tmpZUID;
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _tmpZUID = null;
        } else {
          _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final int _tmpIsOneAuth;
        // Because of the WHERE clause, each returned object has isOneAuth 1 and status 1.
        _tmpIsOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final int _tmpEnhancedVersion;
        _tmpEnhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        final String _tmpProfilePicUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _tmpProfilePicUpdatedTime = null;
        } else {
          _tmpProfilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        final String _tmpCurrentScopes;
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _tmpCurrentScopes = null;
        } else {
          _tmpCurrentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        final String _tmpBaseUrl;
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _tmpBaseUrl = null;
        } else {
          _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        final int _tmpSignedIn;
        _tmpSignedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpAppLockStatus;
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _tmpAppLockStatus = null;
        } else {
          _tmpAppLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final boolean _tmpMfaWithBioMetricConfigured;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _tmpMfaWithBioMetricConfigured = _tmp != 0;
        final boolean _tmpMfaSetupCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _tmpMfaSetupCompleted = _tmp_1 != 0;
        final String _tmpLocale;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _tmpLocale = null;
        } else {
          _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final String _tmpProfileUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _tmpProfileUpdatedTime = null;
        } else {
          _tmpProfileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        final String _tmpLocationMeta;
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _tmpLocationMeta = null;
        } else {
          _tmpLocationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
        _item_1 = new UserTable();
        _item_1.ZUID = _tmpZUID;
        _item_1.email = _tmpEmail;
        _item_1.displayName = _tmpDisplayName;
        _item_1.isOneAuth = _tmpIsOneAuth;
        _item_1.location = _tmpLocation;
        _item_1.enhancedVersion = _tmpEnhancedVersion;
        _item_1.profilePicUpdatedTime = _tmpProfilePicUpdatedTime;
        _item_1.currentScopes = _tmpCurrentScopes;
        _item_1.baseUrl = _tmpBaseUrl;
        _item_1.signedIn = _tmpSignedIn;
        _item_1.status = _tmpStatus;
        _item_1.appLockStatus = _tmpAppLockStatus;
        _item_1.mfaWithBioMetricConfigured = _tmpMfaWithBioMetricConfigured;
        _item_1.mfaSetupCompleted = _tmpMfaSetupCompleted;
        _item_1.locale = _tmpLocale;
        _item_1.gender = _tmpGender;
        _item_1.firstName = _tmpFirstName;
        _item_1.lastName = _tmpLastName;
        _item_1.timeZone = _tmpTimeZone;
        _item_1.profileUpdatedTime = _tmpProfileUpdatedTime;
        _item_1.locationMeta = _tmpLocationMeta;
        // Result order follows the cursor, since this SQL has no ORDER BY.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing and releasing happen even if building a UserTable throws midway; in that case the
      // exception propagates and no list is returned.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no type converters: each field maps directly to a string or
   * integer column, with the booleans converted in place by the 0 and 1 rule above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
