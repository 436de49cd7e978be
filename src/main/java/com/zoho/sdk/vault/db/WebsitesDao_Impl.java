/*
 * Stores website records in websites_table and finds them through their rows in web_urls_table.
 * Writes go through three adapters built in the constructor, plus a compiled DELETE, and each
 * write runs in its own transaction. getAllSites, getSitesByNames, searchSiteIgnoreCase and
 * searchWebsitesLive return LiveData whose Callable Room runs again whenever one of its listed
 * tables changes; each keeps its bound query until the Callable is finalized. searchWebsites runs
 * once on the calling thread and releases its query as soon as it finishes. Every read builds a
 * new Website for each row from the five columns, turning SQL NULL into null fields.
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
 * Room DAO for websites_table. URL searches join web_urls_table and stop at 500 rows. The logo
 * itself is not a column; only logoUrl is stored.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WebsitesDao_Impl implements WebsitesDao {
  // Database that all adapters, the shared DELETE and the invalidation-tracked queries are bound
  // to.
  private final RoomDatabase __db;

  // Used by insert and insertAll; OR REPLACE overwrites a stored website that has the same
  // websiteId.
  private final EntityInsertionAdapter<Website> __insertionAdapterOfWebsite;

  // Used by insertIfNew; OR IGNORE leaves an already stored websiteId as it is.
  private final EntityInsertionAdapter<Website> __insertionAdapterOfWebsite_1;

  // Update adapter that finds its row by websiteId alone and rewrites all five columns.
  private final EntityDeletionOrUpdateAdapter<Website> __updateAdapterOfWebsite;

  // DELETE statement compiled once and handed out through acquire and release, so repeated
  // clearAll calls reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;


  public WebsitesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebsite = new EntityInsertionAdapter<Website>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `websites_table` (`websiteId`,`name`,`description`,`logoUrl`,`loginUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Website value) {
        // Every column is checked separately, so null fields are stored as SQL NULL instead of
        // making the bind fail.
        if (value.getWebsiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWebsiteId());
        }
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
        if (value.getLogoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLogoUrl());
        }
        if (value.getLoginUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLoginUrl());
        }
      }
    };
    this.__insertionAdapterOfWebsite_1 = new EntityInsertionAdapter<Website>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `websites_table` (`websiteId`,`name`,`description`,`logoUrl`,`loginUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Website value) {
        if (value.getWebsiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWebsiteId());
        }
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
        if (value.getLogoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLogoUrl());
        }
        if (value.getLoginUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLoginUrl());
        }
      }
    };
    this.__updateAdapterOfWebsite = new EntityDeletionOrUpdateAdapter<Website>(__db) {
      @Override
      protected String createQuery() {
        // Only websiteId appears in the WHERE clause, so the row is found by the entity's current
        // id and its other four columns are overwritten.
        return "UPDATE OR ABORT `websites_table` SET `websiteId` = ?,`name` = ?,`description` = ?,`logoUrl` = ?,`loginUrl` = ? WHERE `websiteId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Website value) {
        if (value.getWebsiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWebsiteId());
        }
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
        if (value.getLogoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLogoUrl());
        }
        if (value.getLoginUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLoginUrl());
        }
        if (value.getWebsiteId() == null) {
          stmt.bindNull(6);
        } else {
          // Position 6 repeats websiteId for the WHERE clause; because it is the same value as
          // position 1, the id itself never changes through this update.
          stmt.bindString(6, value.getWebsiteId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM websites_table";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final Website entities) {
    // Room's guard that this blocking call is not being made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns -1 when a website with this id is already stored, because OR IGNORE then inserts
      // nothing.
      final long _result = __insertionAdapterOfWebsite_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends Website> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives one id per element, in order, with -1 for each id that was already stored; an
      // exception on any element rolls back the whole batch.
      final List<Long> _result = __insertionAdapterOfWebsite_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final Website entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is dropped, so a website with no stored row is skipped without any
      // signal.
      __updateAdapterOfWebsite.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends Website> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWebsite.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Website entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, saving a site again replaces the earlier row with the same id.
      __insertionAdapterOfWebsite.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Website> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All websites in the list commit in one transaction, or none of them do.
      __insertionAdapterOfWebsite.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Website>> getAllSites() {
    // Lowercasing sorts names without regard to case: "apple" and "Banana" come out as apple,
    // Banana, whereas a plain ORDER BY name would put Banana first. Rows with a NULL name sort
    // ahead of all others.
    final String _sql = "SELECT * FROM websites_table ORDER BY LOWER(name)";
    // Takes a query from Room's pool with no arguments to bind; it is kept for the whole life of
    // the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to websites_table marks this query invalid, and Room then runs the Callable again
    // for active observers. The true flag asks Room to run it as a transactional query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"websites_table"}, true, new Callable<List<Website>>() {
      @Override
      public List<Website> call() throws Exception {
        // The read runs inside a transaction so that all rows come from one consistent state of
        // the table; nothing is written.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column positions are looked up by name on every run; getColumnIndexOrThrow fails at
            // once if the result lacks one of the five columns.
            final int _cursorIndexOfWebsiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
            final int _cursorIndexOfLoginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "loginUrl");
            // The list is sized to the cursor's row count up front, so it does not need to grow
            // while rows are added.
            final List<Website> _result = new ArrayList<Website>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Website _item;
              _item = new Website();
              final String _tmpWebsiteId;
              // The isNull check keeps a SQL NULL as a Java null instead of reading it through
              // getString.
              if (_cursor.isNull(_cursorIndexOfWebsiteId)) {
                _tmpWebsiteId = null;
              } else {
                _tmpWebsiteId = _cursor.getString(_cursorIndexOfWebsiteId);
              }
              _item.setWebsiteId(_tmpWebsiteId);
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
              final String _tmpLogoUrl;
              if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
                _tmpLogoUrl = null;
              } else {
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
              }
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpLoginUrl;
              if (_cursor.isNull(_cursorIndexOfLoginUrl)) {
                _tmpLoginUrl = null;
              } else {
                _tmpLoginUrl = _cursor.getString(_cursorIndexOfLoginUrl);
              }
              _item.setLoginUrl(_tmpLoginUrl);
              _result.add(_item);
            }
            // Marking the read successful lets endTransaction finish normally instead of rolling
            // back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed even when mapping a row throws, before the transaction ends in
            // the outer finally.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    
      // The same bound query serves every rerun, so it goes back to Room's pool only when the
      // Callable is garbage collected, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Website>> getSitesByNames(final List<String> websiteNames) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // DISTINCT is needed because a website joined to several matching url rows would otherwise
    // appear once for each of them.
    _stringBuilder.append("SELECT DISTINCT websites_table.* FROM websites_table JOIN web_urls_table ON websites_table.websiteId = web_urls_table.websiteId WHERE web_urls_table.url IN (");
    final int _inputSize = websiteNames.size();
    // Adds one placeholder per element: three names give "?,?,?". An empty list leaves "IN ()",
    // which SQLite treats as matching nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // There is no ORDER BY, so which rows fall inside the 500, and their order, is left to SQLite.
    _stringBuilder.append(") LIMIT 500");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the IN list holds the only parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the elements in list order starting at index 1. Each value is compared with
    // web_urls_table.url for exact equality, and a null element binds NULL, which is never equal
    // to any url.
    for (String _item : websiteNames) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Both tables are watched, so a change either to a site or to its url rows triggers a rerun.
    return __db.getInvalidationTracker().createLiveData(new String[] {"websites_table", "web_urls_table"}, true, new Callable<List<Website>>() {
      @Override
      public List<Website> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfWebsiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
            final int _cursorIndexOfLoginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "loginUrl");
            final List<Website> _result = new ArrayList<Website>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Website _item;
              _item = new Website();
              final String _tmpWebsiteId;
              if (_cursor.isNull(_cursorIndexOfWebsiteId)) {
                _tmpWebsiteId = null;
              } else {
                _tmpWebsiteId = _cursor.getString(_cursorIndexOfWebsiteId);
              }
              _item.setWebsiteId(_tmpWebsiteId);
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
              final String _tmpLogoUrl;
              if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
                _tmpLogoUrl = null;
              } else {
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
              }
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpLoginUrl;
              if (_cursor.isNull(_cursorIndexOfLoginUrl)) {
                _tmpLoginUrl = null;
              } else {
                _tmpLoginUrl = _cursor.getString(_cursorIndexOfLoginUrl);
              }
              _item.setLoginUrl(_tmpLoginUrl);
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
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back to the shared pool even if the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row of websites_table; the deleted-row count is ignored, and
        // web_urls_table is not touched here.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Website>> searchSiteIgnoreCase(final String searchString) {
    // The LIKE pattern wraps the argument in '%', so it matches anywhere in the url. SQLite's
    // default LIKE ignores case only for ASCII letters, which is all the case-insensitivity this
    // query has. A '%' or '_' inside the search text still acts as a wildcard.
    final String _sql = "SELECT DISTINCT websites_table.* FROM websites_table JOIN web_urls_table ON websites_table.websiteId = web_urls_table.websiteId WHERE web_urls_table.url LIKE '%' || ? || '%' LIMIT 500";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search string turns the concatenated pattern into NULL, and LIKE NULL is never true,
    // so the LiveData then delivers an empty list.
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
    // The query is bound once here; later reruns reuse that binding, so a new search text needs a
    // new call and a new LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[] {"websites_table", "web_urls_table"}, true, new Callable<List<Website>>() {
      @Override
      public List<Website> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfWebsiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
            final int _cursorIndexOfLoginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "loginUrl");
            final List<Website> _result = new ArrayList<Website>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Website _item;
              _item = new Website();
              final String _tmpWebsiteId;
              if (_cursor.isNull(_cursorIndexOfWebsiteId)) {
                _tmpWebsiteId = null;
              } else {
                _tmpWebsiteId = _cursor.getString(_cursorIndexOfWebsiteId);
              }
              _item.setWebsiteId(_tmpWebsiteId);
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
              final String _tmpLogoUrl;
              if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
                _tmpLogoUrl = null;
              } else {
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
              }
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpLoginUrl;
              if (_cursor.isNull(_cursorIndexOfLoginUrl)) {
                _tmpLoginUrl = null;
              } else {
                _tmpLoginUrl = _cursor.getString(_cursorIndexOfLoginUrl);
              }
              _item.setLoginUrl(_tmpLoginUrl);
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
  public List<Website> searchWebsites(final String mainDomainName) {
    // The same substring match as searchSiteIgnoreCase, but ordered by lowercased name before
    // LIMIT, so the 500 returned are the first ones alphabetically.
    final String _sql = "SELECT DISTINCT websites_table.* FROM websites_table JOIN web_urls_table ON websites_table.websiteId = web_urls_table.websiteId WHERE web_urls_table.url LIKE '%' || ? || '%' ORDER BY LOWER(websites_table.name) LIMIT 500";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mainDomainName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainDomainName);
    }
    // Runs synchronously on the caller's thread, so the guard and the blocking transaction apply
    // here, unlike the LiveData queries.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfWebsiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
        final int _cursorIndexOfLoginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "loginUrl");
        final List<Website> _result = new ArrayList<Website>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Website _item;
          _item = new Website();
          final String _tmpWebsiteId;
          if (_cursor.isNull(_cursorIndexOfWebsiteId)) {
            _tmpWebsiteId = null;
          } else {
            _tmpWebsiteId = _cursor.getString(_cursorIndexOfWebsiteId);
          }
          _item.setWebsiteId(_tmpWebsiteId);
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
          final String _tmpLogoUrl;
          if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
            _tmpLogoUrl = null;
          } else {
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
          }
          _item.setLogoUrl(_tmpLogoUrl);
          final String _tmpLoginUrl;
          if (_cursor.isNull(_cursorIndexOfLoginUrl)) {
            _tmpLoginUrl = null;
          } else {
            _tmpLoginUrl = _cursor.getString(_cursorIndexOfLoginUrl);
          }
          _item.setLoginUrl(_tmpLoginUrl);
          _result.add(_item);
        }
        // Commits the read-only transaction before returning; the finally blocks still close the
        // cursor and release the query first.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // This query is used only once, so it goes back to the pool right after the cursor is
        // closed.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Website>> searchWebsitesLive(final String mainDomainName) {
    // The same SQL and ordering as searchWebsites, but delivered as LiveData that Room reruns when
    // websites_table or web_urls_table changes.
    final String _sql = "SELECT DISTINCT websites_table.* FROM websites_table JOIN web_urls_table ON websites_table.websiteId = web_urls_table.websiteId WHERE web_urls_table.url LIKE '%' || ? || '%' ORDER BY LOWER(websites_table.name) LIMIT 500";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mainDomainName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainDomainName);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"websites_table", "web_urls_table"}, true, new Callable<List<Website>>() {
      @Override
      public List<Website> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfWebsiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
            final int _cursorIndexOfLoginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "loginUrl");
            final List<Website> _result = new ArrayList<Website>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Website _item;
              _item = new Website();
              final String _tmpWebsiteId;
              if (_cursor.isNull(_cursorIndexOfWebsiteId)) {
                _tmpWebsiteId = null;
              } else {
                _tmpWebsiteId = _cursor.getString(_cursorIndexOfWebsiteId);
              }
              _item.setWebsiteId(_tmpWebsiteId);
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
              final String _tmpLogoUrl;
              if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
                _tmpLogoUrl = null;
              } else {
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
              }
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpLoginUrl;
              if (_cursor.isNull(_cursorIndexOfLoginUrl)) {
                _tmpLoginUrl = null;
              } else {
                _tmpLoginUrl = _cursor.getString(_cursorIndexOfLoginUrl);
              }
              _item.setLoginUrl(_tmpLoginUrl);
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
        // The query is released only at finalization because every rerun of the Callable uses it.
        _statement.release();
      }
    });
  }


  // Returns an empty list because every column here is bound and read as a plain string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
