/*
 * Stores access-request records in access_requests_table of a Room database and reads them back as
 * plain rows or as pages. Writes go through Room insertion and update adapters or shared prepared
 * statements, and each call runs in its own transaction on the shared database. A request's
 * RequestStatus is turned into a number by DbTypeConverters when written and turned back when
 * read. One converters instance is fetched lazily from the database and shared by every binder and
 * by the paging row mapper. The two query methods run a SupportSQLiteQuery built by the caller, so
 * the row mapper has to cope with columns the caller did not select.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.sdk.vault.model.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AccessRequestsDao_Impl implements AccessRequestsDao {
  /**
   * Database that every adapter and statement is bound to; all transactions in this class begin
   * and end on it.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter behind insert and insertAll, so a write that conflicts with an
   * existing row overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<AccessRequest> __insertionAdapterOfAccessRequest;

  /**
   * INSERT OR IGNORE adapter behind insertIfNew; a conflicting row is kept as it was, and Room
   * then reports -1 as the id for that entity.
   */
  private final EntityInsertionAdapter<AccessRequest> __insertionAdapterOfAccessRequestIgnore;

  private final EntityDeletionOrUpdateAdapter<AccessRequest> __deletionAdapterOfAccessRequest;

  /**
   * UPDATE OR IGNORE adapter keyed on requestId; an entity whose requestId matches no row changes
   * nothing.
   */
  private final EntityDeletionOrUpdateAdapter<AccessRequest> __updateAdapterOfAccessRequest;

  /**
   * This statement and the next split the table on requesterName: one deletes rows where it is
   * null, the other deletes rows where it is set, so together they cover every row.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMyRequests;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAdminRequests;

  /**
   * These shared statements are acquired and released on each call, so one compiled statement can
   * be reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndReason;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  /**
   * Filled on first use by __dbTypeConverters(); read it only through that method, never directly.
   */
  private DbTypeConverters __dbTypeConverters;

  /**
   * Builds every adapter and statement up front, all tied to the same database, so the write
   * methods below only bind values and execute.
   */
  public AccessRequestsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccessRequest = new EntityInsertionAdapter<AccessRequest>(__db) {
      @Override
      protected String createQuery() {
        // The column order in this SQL fixes bind indexes 1 to 10 in bind below; reordering one
        // without the other stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `access_requests_table` (`requestId`,`reason`,`status`,`secretName`,`secretUrl`,`secretTypeId`,`timeStamp`,`requesterName`,`isMyRequest`,`isRequestForApproval`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final AccessRequest value) {
        // requestId and secretTypeId are bound straight from primitive longs, while the object
        // fields get bindNull when null so the column stores NULL.
        stmt.bindLong(1, value.getRequestId());
        if (value.getReason() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReason());
        }
        final long _tmp;
        // The status is bound as the long that the converter returns; the paging reader turns that
        // stored value back with toRequestStatus.
        _tmp = __dbTypeConverters().fromRequestStatus(value.getStatus());
        stmt.bindLong(3, _tmp);
        if (value.getSecretName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecretName());
        }
        if (value.getSecretUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecretUrl());
        }
        stmt.bindLong(6, value.getSecretTypeId());
        if (value.getTimeStamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTimeStamp());
        }
        if (value.getRequesterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRequesterName());
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0, and the reader treats any non-zero value as true, so true
        // is written as 1 and read back as true.
        _tmp_1 = value.isMyRequest() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRequestForApproval() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
      }
    };
    // Binds exactly like the replace adapter above; only the conflict clause in the SQL differs.
    this.__insertionAdapterOfAccessRequestIgnore = new EntityInsertionAdapter<AccessRequest>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `access_requests_table` (`requestId`,`reason`,`status`,`secretName`,`secretUrl`,`secretTypeId`,`timeStamp`,`requesterName`,`isMyRequest`,`isRequestForApproval`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final AccessRequest value) {
        stmt.bindLong(1, value.getRequestId());
        if (value.getReason() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReason());
        }
        final long _tmp;
        _tmp = __dbTypeConverters().fromRequestStatus(value.getStatus());
        stmt.bindLong(3, _tmp);
        if (value.getSecretName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecretName());
        }
        if (value.getSecretUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecretUrl());
        }
        stmt.bindLong(6, value.getSecretTypeId());
        if (value.getTimeStamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTimeStamp());
        }
        if (value.getRequesterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRequesterName());
        }
        final int _tmp_1;
        _tmp_1 = value.isMyRequest() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRequestForApproval() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
      }
    };
    this.__deletionAdapterOfAccessRequest = new EntityDeletionOrUpdateAdapter<AccessRequest>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `access_requests_table` WHERE `requestId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final AccessRequest value) {
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__updateAdapterOfAccessRequest = new EntityDeletionOrUpdateAdapter<AccessRequest>(__db) {
      @Override
      protected String createQuery() {
        // requestId appears both in SET and in WHERE, and both are bound from the same getter, so
        // the key never changes: for requestId 42 the statement sets requestId = 42 WHERE
        // requestId = 42.
        return "UPDATE OR IGNORE `access_requests_table` SET `requestId` = ?,`reason` = ?,`status` = ?,`secretName` = ?,`secretUrl` = ?,`secretTypeId` = ?,`timeStamp` = ?,`requesterName` = ?,`isMyRequest` = ?,`isRequestForApproval` = ? WHERE `requestId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final AccessRequest value) {
        stmt.bindLong(1, value.getRequestId());
        if (value.getReason() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReason());
        }
        final long _tmp;
        _tmp = __dbTypeConverters().fromRequestStatus(value.getStatus());
        stmt.bindLong(3, _tmp);
        if (value.getSecretName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecretName());
        }
        if (value.getSecretUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecretUrl());
        }
        stmt.bindLong(6, value.getSecretTypeId());
        if (value.getTimeStamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTimeStamp());
        }
        if (value.getRequesterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRequesterName());
        }
        final int _tmp_1;
        _tmp_1 = value.isMyRequest() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRequestForApproval() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // Index 11 is the WHERE placeholder, which picks the row to update.
        stmt.bindLong(11, value.getRequestId());
      }
    };
    this.__preparedStmtOfDeleteAllMyRequests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows whose requesterName is NULL.
        final String _query = "DELETE FROM access_requests_table WHERE requesterName is null";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAdminRequests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM access_requests_table WHERE requesterName not null";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM access_requests_table WHERE requestId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusAndReason = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE access_requests_table SET status = ?, reason = ? WHERE requestId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE access_requests_table SET status = ? WHERE requestId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final AccessRequest entities) {
    // Room throws here if a coroutine-based transaction is open on this thread, because a blocking
    // call like this one cannot join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAccessRequestIgnore.insertAndReturnId(entities);
      // Marked successful only after the insert returns; if the adapter throws, endTransaction in
      // the finally block rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends AccessRequest> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order, with -1 for each entity that was ignored because of a
      // conflict.
      final List<Long> _result = __insertionAdapterOfAccessRequestIgnore.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final AccessRequest entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows the adapter changed is discarded, so callers cannot tell whether a row
      // existed.
      __updateAdapterOfAccessRequest.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends AccessRequest> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity is updated inside this one transaction, so the updates are committed together
      // or not at all.
      __updateAdapterOfAccessRequest.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long requestId) {
    __db.assertNotSuspendingTransaction();
    // The index is bound before the try, and the statement is released in the outer finally, which
    // returns it for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, requestId);
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows deleted; an id that matches no row gives 0.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int updateStatusAndReason(final long requestId, final RequestStatus status,
      final String reason) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndReason.acquire();
    int _argIndex = 1;
    final long _tmp;
    // Placeholders are bound in SQL order: the converted status at index 1, then reason (NULL when
    // null) at 2, then requestId at 3.
    _tmp = __dbTypeConverters().fromRequestStatus(status);
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (reason == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, reason);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, requestId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateStatusAndReason.release(_stmt);
    }
  }

  /**
   * Same pattern as updateStatusAndReason, but the reason column is left unchanged.
   */
  @Override
  public int updateStatus(final long requestId, final RequestStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    final long _tmp;
    _tmp = __dbTypeConverters().fromRequestStatus(status);
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, requestId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public int deleteByIds(final List<Long> requestIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list needs one placeholder per id, so the SQL is built on each call instead of using
    // a shared statement: three ids give "requestId IN (?,?,?)". An empty list gives "IN ()",
    // which SQLite treats as matching nothing, so 0 is returned.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM access_requests_table WHERE requestId IN (");
    final int _inputSize = requestIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : requestIds) {
      // A null id is bound as NULL, and requestId IN (NULL) is never true, so a null id deletes
      // nothing.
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

  /**
   * Each create() call returns a new LimitOffsetDataSource that runs the caller's query in pages.
   * It watches the three named tables, so a write to any of them invalidates the current source
   * and paging asks the factory for a fresh one.
   */
  @Override
  public DataSource.Factory<Integer, AccessRequest> accessRequests(SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, AccessRequest>() {
      @Override
      public LimitOffsetDataSource<AccessRequest> create() {
        // The two booleans tell Room not to wrap page loads in a transaction and to register the
        // table observer at once, so changes made before the first load still invalidate the
        // source.
        return new LimitOffsetDataSource<AccessRequest>(__db, query, false, true, "access_requests_table","fresh_access_requests_entry","current_filter_fresh_access_requests_entry") {
          @Override
          protected List<AccessRequest> convertRows(final Cursor cursor) {
            // getColumnIndex returns -1 for a column the query did not select, and each field
            // below is set only when its index is not -1. Fields left out of the query keep
            // AccessRequest's defaults.
            final int _cursorIndexOfRequestId = CursorUtil.getColumnIndex(cursor, "requestId");
            final int _cursorIndexOfReason = CursorUtil.getColumnIndex(cursor, "reason");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(cursor, "status");
            final int _cursorIndexOfSecretName = CursorUtil.getColumnIndex(cursor, "secretName");
            final int _cursorIndexOfSecretUrl = CursorUtil.getColumnIndex(cursor, "secretUrl");
            final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndex(cursor, "secretTypeId");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndex(cursor, "timeStamp");
            final int _cursorIndexOfRequesterName = CursorUtil.getColumnIndex(cursor, "requesterName");
            final int _cursorIndexOfIsMyRequest = CursorUtil.getColumnIndex(cursor, "isMyRequest");
            final int _cursorIndexOfIsRequestForApproval = CursorUtil.getColumnIndex(cursor, "isRequestForApproval");
            // The list is sized from the cursor's row count, which is the number of rows in this
            // page.
            final List<AccessRequest> _result = new ArrayList<AccessRequest>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AccessRequest _item;
              _item = new AccessRequest();
              if (_cursorIndexOfRequestId != -1) {
                final long _tmpRequestId;
                _tmpRequestId = cursor.getLong(_cursorIndexOfRequestId);
                _item.setRequestId(_tmpRequestId);
              }
              if (_cursorIndexOfReason != -1) {
                final String _tmpReason;
                if (cursor.isNull(_cursorIndexOfReason)) {
                  _tmpReason = null;
                } else {
                  _tmpReason = cursor.getString(_cursorIndexOfReason);
                }
                _item.setReason(_tmpReason);
              }
              if (_cursorIndexOfStatus != -1) {
                final RequestStatus _tmpStatus;
                final int _tmp;
                // The status is read as an int and passed to the converter, the reverse of the
                // long bound on write.
                _tmp = cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus = __dbTypeConverters().toRequestStatus(_tmp);
                _item.setStatus(_tmpStatus);
              }
              if (_cursorIndexOfSecretName != -1) {
                final String _tmpSecretName;
                if (cursor.isNull(_cursorIndexOfSecretName)) {
                  _tmpSecretName = null;
                } else {
                  _tmpSecretName = cursor.getString(_cursorIndexOfSecretName);
                }
                _item.setSecretName(_tmpSecretName);
              }
              if (_cursorIndexOfSecretUrl != -1) {
                final String _tmpSecretUrl;
                if (cursor.isNull(_cursorIndexOfSecretUrl)) {
                  _tmpSecretUrl = null;
                } else {
                  _tmpSecretUrl = cursor.getString(_cursorIndexOfSecretUrl);
                }
                _item.setSecretUrl(_tmpSecretUrl);
              }
              if (_cursorIndexOfSecretTypeId != -1) {
                final long _tmpSecretTypeId;
                _tmpSecretTypeId = cursor.getLong(_cursorIndexOfSecretTypeId);
                _item.setSecretTypeId(_tmpSecretTypeId);
              }
              if (_cursorIndexOfTimeStamp != -1) {
                final Long _tmpTimeStamp;
                if (cursor.isNull(_cursorIndexOfTimeStamp)) {
                  _tmpTimeStamp = null;
                } else {
                  _tmpTimeStamp = cursor.getLong(_cursorIndexOfTimeStamp);
                }
                _item.setTimeStamp(_tmpTimeStamp);
              }
              if (_cursorIndexOfRequesterName != -1) {
                final String _tmpRequesterName;
                if (cursor.isNull(_cursorIndexOfRequesterName)) {
                  _tmpRequesterName = null;
                } else {
                  _tmpRequesterName = cursor.getString(_cursorIndexOfRequesterName);
                }
                _item.setRequesterName(_tmpRequesterName);
              }
              if (_cursorIndexOfIsMyRequest != -1) {
                final boolean _tmpIsMyRequest;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsMyRequest);
                // Any non-zero value counts as true, matching the 1 that the writers store.
                _tmpIsMyRequest = _tmp_1 != 0;
                _item.setMyRequest(_tmpIsMyRequest);
              }
              if (_cursorIndexOfIsRequestForApproval != -1) {
                final boolean _tmpIsRequestForApproval;
                final int _tmp_2;
                _tmp_2 = cursor.getInt(_cursorIndexOfIsRequestForApproval);
                _tmpIsRequestForApproval = _tmp_2 != 0;
                _item.setRequestForApproval(_tmpIsRequestForApproval);
              }
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Reads only column 0 of each row, whatever it is named, so the caller's query must put the id
   * first. A NULL value becomes a null element, and a query with no rows gives an empty list.
   */
  @Override
  public List<Long> getRequestIds(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal and without copying the cursor; the finally
    // block below closes it.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
   * Uses the replace adapter, so inserting an existing request overwrites its row.
   */
  @Override
  public void insert(final AccessRequest entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccessRequest.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends AccessRequest> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in one transaction; if one insert fails, none are kept.
      __insertionAdapterOfAccessRequest.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists the converter class that Room must have registered on the database so that
   * __dbTypeConverters can fetch it.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.asList(DbTypeConverters.class);
  }

  /**
   * Synchronized so that binders running on different threads fetch the converter once and all
   * share the same instance.
   */
  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConverters == null) {
      __dbTypeConverters = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConverters;
  }
}
