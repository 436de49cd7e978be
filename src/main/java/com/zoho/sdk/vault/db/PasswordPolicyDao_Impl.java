/*
 * Stores and reads PasswordPolicy rows in the password_policy_table SQLite table through Room. The
 * constructor builds five reusable statement holders from the one RoomDatabase: a replacing
 * insert, an ignoring insert, a delete by id, an update by id and a delete-all. Each write method
 * wraps one of these in its own database transaction. The read methods run SELECT queries and copy
 * each row into a new PasswordPolicy field by field, turning 0/1 integers back into booleans and
 * SQL NULL into Java null, while getPoliciesLive returns a LiveData that re-runs its query
 * whenever the table changes while it is observed.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every read and write assumes the RoomDatabase passed in has password_policy_table with the
 * fourteen columns named below; the reads throw if one is missing.
 */
public final class PasswordPolicyDao_Impl implements PasswordPolicyDao {
  /**
   * Shared by every adapter and query below; all transactions and cursors go through it.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter used by insert and insertAll: a row whose passwordPolicyId already
   * exists is removed and replaced by the new values.
   */
  private final EntityInsertionAdapter<PasswordPolicy> __insertionAdapterOfPasswordPolicy;

  /**
   * INSERT OR IGNORE adapter used by both insertIfNew overloads: an existing passwordPolicyId
   * keeps its stored row and the new one is dropped.
   */
  private final EntityInsertionAdapter<PasswordPolicy> __insertionAdapterOfPasswordPolicy_1;

  /**
   * Deletes one row matched only by passwordPolicyId; the other fields of the passed policy are
   * not read.
   */
  private final EntityDeletionOrUpdateAdapter<PasswordPolicy> __deletionAdapterOfPasswordPolicy;

  /**
   * Update adapter used by both updateIfExists overloads; it matches rows on passwordPolicyId.
   */
  private final EntityDeletionOrUpdateAdapter<PasswordPolicy> __updateAdapterOfPasswordPolicy;

  /**
   * Pooled DELETE statement with no arguments, borrowed and returned by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PasswordPolicyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPasswordPolicy = new EntityInsertionAdapter<PasswordPolicy>(__db) {
      @Override
      protected String createQuery() {
        // The fourteen columns here fix the bind positions below: position 1 is the id and 14 is
        // passwordAge, so changing this list means renumbering every bind call.
        return "INSERT OR REPLACE INTO `password_policy_table` (`passwordPolicyId`,`isDefault`,`isEnabled`,`minimumLength`,`maximumLength`,`numberOfSpecialCharacters`,`isEnforceStartWithAlphabet`,`isEnforceMixedCase`,`isEnforceNumeric`,`isEnforceSpecialCharacters`,`charactersNotAllowed`,`policyDescription`,`policyName`,`passwordAge`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PasswordPolicy value) {
        // The id is bound as given, so callers choose the primary key; with REPLACE, an id already
        // in the table makes this row overwrite the stored one.
        stmt.bindLong(1, value.getId());
        // Booleans are stored as integers: true binds 1 and false binds 0, so a policy with
        // isDefault true writes isDefault = 1, which getDefaultPolicy filters on.
        final int _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getMinimumLength());
        stmt.bindLong(5, value.getMaximumLength());
        stmt.bindLong(6, value.getNumberOfSpecialCharacters());
        final int _tmp_2 = value.isEnforceStartWithAlphabet() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.isEnforceMixedCase() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4 = value.isEnforceNumeric() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5 = value.isEnforceSpecialCharacters() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        // The three text columns may hold NULL; a null getter value binds SQL NULL instead of
        // being passed to bindString.
        if (value.getCharactersNotAllowed() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCharactersNotAllowed());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        stmt.bindLong(14, value.getPasswordAge());
      }
    };
    this.__insertionAdapterOfPasswordPolicy_1 = new EntityInsertionAdapter<PasswordPolicy>(__db) {
      @Override
      protected String createQuery() {
        // Same columns and bind order as the REPLACE adapter; only the conflict clause differs, so
        // a duplicate passwordPolicyId leaves the stored row untouched.
        return "INSERT OR IGNORE INTO `password_policy_table` (`passwordPolicyId`,`isDefault`,`isEnabled`,`minimumLength`,`maximumLength`,`numberOfSpecialCharacters`,`isEnforceStartWithAlphabet`,`isEnforceMixedCase`,`isEnforceNumeric`,`isEnforceSpecialCharacters`,`charactersNotAllowed`,`policyDescription`,`policyName`,`passwordAge`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PasswordPolicy value) {
        // Binding mirrors the REPLACE adapter position for position; a change to one bind must be
        // made in all three entity binders.
        stmt.bindLong(1, value.getId());
        final int _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getMinimumLength());
        stmt.bindLong(5, value.getMaximumLength());
        stmt.bindLong(6, value.getNumberOfSpecialCharacters());
        final int _tmp_2 = value.isEnforceStartWithAlphabet() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.isEnforceMixedCase() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4 = value.isEnforceNumeric() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5 = value.isEnforceSpecialCharacters() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        if (value.getCharactersNotAllowed() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCharactersNotAllowed());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        stmt.bindLong(14, value.getPasswordAge());
      }
    };
    this.__deletionAdapterOfPasswordPolicy = new EntityDeletionOrUpdateAdapter<PasswordPolicy>(__db) {
      @Override
      protected String createQuery() {
        // Only the key is bound, so deleting a policy object with stale fields still removes the
        // row for its id.
        return "DELETE FROM `password_policy_table` WHERE `passwordPolicyId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PasswordPolicy value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPasswordPolicy = new EntityDeletionOrUpdateAdapter<PasswordPolicy>(__db) {
      @Override
      protected String createQuery() {
        // Positions 1 to 14 set the new values and position 15 is the WHERE key. OR IGNORE makes a
        // row that would break a constraint be skipped rather than abort the statement, and a
        // policy whose id is not in the table changes nothing.
        return "UPDATE OR IGNORE `password_policy_table` SET `passwordPolicyId` = ?,`isDefault` = ?,`isEnabled` = ?,`minimumLength` = ?,`maximumLength` = ?,`numberOfSpecialCharacters` = ?,`isEnforceStartWithAlphabet` = ?,`isEnforceMixedCase` = ?,`isEnforceNumeric` = ?,`isEnforceSpecialCharacters` = ?,`charactersNotAllowed` = ?,`policyDescription` = ?,`policyName` = ?,`passwordAge` = ? WHERE `passwordPolicyId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PasswordPolicy value) {
        // Position 1 rewrites passwordPolicyId with the same id used at position 15, so the key
        // itself never changes through this adapter.
        stmt.bindLong(1, value.getId());
        final int _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getMinimumLength());
        stmt.bindLong(5, value.getMaximumLength());
        stmt.bindLong(6, value.getNumberOfSpecialCharacters());
        final int _tmp_2 = value.isEnforceStartWithAlphabet() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.isEnforceMixedCase() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4 = value.isEnforceNumeric() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5 = value.isEnforceSpecialCharacters() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        if (value.getCharactersNotAllowed() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCharactersNotAllowed());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        stmt.bindLong(14, value.getPasswordAge());
        // WHERE key: a policy with id 7 updates only the row whose passwordPolicyId is 7.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every policy row, including any default one, is removed.
        final String _query = "DELETE FROM password_policy_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PasswordPolicy data) {
    // Fails fast when called from inside a suspending coroutine transaction, where this blocking
    // call is not allowed.
    __db.assertNotSuspendingTransaction();
    // The write runs in its own transaction; if insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPasswordPolicy.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends PasswordPolicy> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so an exception on any element rolls back
      // the ones before it. Duplicate ids within the list follow REPLACE, so the later element
      // wins.
      __insertionAdapterOfPasswordPolicy.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNew(final PasswordPolicy entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the IGNORE clause skipped the row because the id
      // already exists, as Android's executeInsert reports.
      long _result = __insertionAdapterOfPasswordPolicy_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends PasswordPolicy> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One entry per input element, in the same order; for three policies where only the second's
      // id is already stored, the middle entry is -1.
      List<Long> _result = __insertionAdapterOfPasswordPolicy_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final PasswordPolicy entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of rows changed, which is discarded here, so the caller cannot
      // tell whether a row was updated.
      __updateAdapterOfPasswordPolicy.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends PasswordPolicy> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its own id within one shared transaction; elements with unknown
      // ids are passed over without error.
      __updateAdapterOfPasswordPolicy.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back to the pool even when the delete or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The removed row count is not passed back to the caller; on an empty table the statement
        // simply deletes nothing.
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
  public PasswordPolicy getPolicyById(final long policyId) {
    // Bind index 1 is the policyId argument, matching the one argument declared to acquire.
    final String _sql = "SELECT * FROM password_policy_table WHERE passwordPolicyId = ?";
    // RoomSQLiteQuery comes from a shared pool and must be released, which the finally block does
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, policyId);
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread, outside any transaction and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order in which SELECT * returns them does not
      // matter; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordPolicyId");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfMinimumLength = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLength");
      final int _cursorIndexOfMaximumLength = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLength");
      final int _cursorIndexOfNumberOfSpecialCharacters = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfSpecialCharacters");
      final int _cursorIndexOfIsEnforceStartWithAlphabet = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceStartWithAlphabet");
      final int _cursorIndexOfIsEnforceMixedCase = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceMixedCase");
      final int _cursorIndexOfIsEnforceNumeric = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceNumeric");
      final int _cursorIndexOfIsEnforceSpecialCharacters = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceSpecialCharacters");
      final int _cursorIndexOfCharactersNotAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "charactersNotAllowed");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "policyDescription");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "policyName");
      final int _cursorIndexOfPasswordAge = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordAge");
      final PasswordPolicy _result;
      // Only the first row is read; an id with no stored row returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new PasswordPolicy();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        // Any non-zero stored integer reads back as true, so 1 and also 2 map to true and only 0
        // maps to false.
        _result.setDefault(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
        _result.setEnabled(_tmp_1 != 0);
        _result.setMinimumLength(_cursor.getInt(_cursorIndexOfMinimumLength));
        _result.setMaximumLength(_cursor.getInt(_cursorIndexOfMaximumLength));
        _result.setNumberOfSpecialCharacters(_cursor.getInt(_cursorIndexOfNumberOfSpecialCharacters));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnforceStartWithAlphabet);
        _result.setEnforceStartWithAlphabet(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsEnforceMixedCase);
        _result.setEnforceMixedCase(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEnforceNumeric);
        _result.setEnforceNumeric(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsEnforceSpecialCharacters);
        _result.setEnforceSpecialCharacters(_tmp_5 != 0);
        // A stored NULL becomes a null field, matching how bind writes null strings.
        if (_cursor.isNull(_cursorIndexOfCharactersNotAllowed)) {
          _result.setCharactersNotAllowed(null);
        } else {
          _result.setCharactersNotAllowed(_cursor.getString(_cursorIndexOfCharactersNotAllowed));
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.setDescription(null);
        } else {
          _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setPasswordAge(_cursor.getInt(_cursorIndexOfPasswordAge));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, on the found, not-found and
      // exception paths alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PasswordPolicy getDefaultPolicy() {
    // Filters on the literal 1 that bind writes for true; a row holding another non-zero value is
    // not matched even though it would read back as true.
    final String _sql = "SELECT * FROM password_policy_table WHERE isDefault = 1";
    // Zero arguments, since the filter is written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordPolicyId");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfMinimumLength = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLength");
      final int _cursorIndexOfMaximumLength = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLength");
      final int _cursorIndexOfNumberOfSpecialCharacters = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfSpecialCharacters");
      final int _cursorIndexOfIsEnforceStartWithAlphabet = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceStartWithAlphabet");
      final int _cursorIndexOfIsEnforceMixedCase = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceMixedCase");
      final int _cursorIndexOfIsEnforceNumeric = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceNumeric");
      final int _cursorIndexOfIsEnforceSpecialCharacters = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceSpecialCharacters");
      final int _cursorIndexOfCharactersNotAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "charactersNotAllowed");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "policyDescription");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "policyName");
      final int _cursorIndexOfPasswordAge = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordAge");
      final PasswordPolicy _result;
      // Only the first matching row is read; with no ORDER BY, which row that is when several are
      // flagged default is left to SQLite. No default row returns null.
      if(_cursor.moveToFirst()) {
        _result = new PasswordPolicy();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
        _result.setEnabled(_tmp_1 != 0);
        _result.setMinimumLength(_cursor.getInt(_cursorIndexOfMinimumLength));
        _result.setMaximumLength(_cursor.getInt(_cursorIndexOfMaximumLength));
        _result.setNumberOfSpecialCharacters(_cursor.getInt(_cursorIndexOfNumberOfSpecialCharacters));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnforceStartWithAlphabet);
        _result.setEnforceStartWithAlphabet(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsEnforceMixedCase);
        _result.setEnforceMixedCase(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEnforceNumeric);
        _result.setEnforceNumeric(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsEnforceSpecialCharacters);
        _result.setEnforceSpecialCharacters(_tmp_5 != 0);
        if (_cursor.isNull(_cursorIndexOfCharactersNotAllowed)) {
          _result.setCharactersNotAllowed(null);
        } else {
          _result.setCharactersNotAllowed(_cursor.getString(_cursorIndexOfCharactersNotAllowed));
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.setDescription(null);
        } else {
          _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setPasswordAge(_cursor.getInt(_cursorIndexOfPasswordAge));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PasswordPolicy>> getPoliciesLive() {
    // Only enabled rows are emitted, so disabled policies never appear in this list; like
    // isDefault, the filter matches the literal 1 written for true.
    final String _sql = "SELECT * FROM password_policy_table where isEnabled = 1";
    // Acquired once here and reused on every re-run of the Callable below, so it is not released
    // after each query but in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches password_policy_table and re-runs the Callable whenever that table is written
    // while the LiveData is active; false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"password_policy_table"}, false, new Callable<List<PasswordPolicy>>() {
      @Override
      public List<PasswordPolicy> call() throws Exception {
        // Each run opens a fresh cursor over the shared statement and closes it in finally,
        // leaving the statement itself held.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordPolicyId");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final int _cursorIndexOfMinimumLength = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLength");
          final int _cursorIndexOfMaximumLength = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLength");
          final int _cursorIndexOfNumberOfSpecialCharacters = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfSpecialCharacters");
          final int _cursorIndexOfIsEnforceStartWithAlphabet = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceStartWithAlphabet");
          final int _cursorIndexOfIsEnforceMixedCase = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceMixedCase");
          final int _cursorIndexOfIsEnforceNumeric = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceNumeric");
          final int _cursorIndexOfIsEnforceSpecialCharacters = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnforceSpecialCharacters");
          final int _cursorIndexOfCharactersNotAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "charactersNotAllowed");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "policyDescription");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "policyName");
          final int _cursorIndexOfPasswordAge = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordAge");
          // Sized to the row count, so an empty table yields an empty list, not null.
          final List<PasswordPolicy> _result = new ArrayList<PasswordPolicy>(_cursor.getCount());
          // Rows are added in the order SQLite returns them, since the query has no ORDER BY.
          while(_cursor.moveToNext()) {
            final PasswordPolicy _item;
            _item = new PasswordPolicy();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _item.setDefault(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
            _item.setEnabled(_tmp_1 != 0);
            _item.setMinimumLength(_cursor.getInt(_cursorIndexOfMinimumLength));
            _item.setMaximumLength(_cursor.getInt(_cursorIndexOfMaximumLength));
            _item.setNumberOfSpecialCharacters(_cursor.getInt(_cursorIndexOfNumberOfSpecialCharacters));
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnforceStartWithAlphabet);
            _item.setEnforceStartWithAlphabet(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsEnforceMixedCase);
            _item.setEnforceMixedCase(_tmp_3 != 0);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEnforceNumeric);
            _item.setEnforceNumeric(_tmp_4 != 0);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEnforceSpecialCharacters);
            _item.setEnforceSpecialCharacters(_tmp_5 != 0);
            if (_cursor.isNull(_cursorIndexOfCharactersNotAllowed)) {
              _item.setCharactersNotAllowed(null);
            } else {
              _item.setCharactersNotAllowed(_cursor.getString(_cursorIndexOfCharactersNotAllowed));
            }
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _item.setDescription(null);
            } else {
              _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.setName(null);
            } else {
              _item.setName(_cursor.getString(_cursorIndexOfName));
            }
            _item.setPasswordAge(_cursor.getInt(_cursorIndexOfPasswordAge));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement only when the Callable object is garbage collected; until
        // then this LiveData keeps holding it.
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column maps directly to long, int or String, so no type converter classes
   * are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
