/*
 * Stores and reads rows of secret_url_table. Each row is keyed by a secretId and urlIndex pair and
 * carries two nullable URL strings and a modification time. The constructor builds four statement
 * adapters over one shared RoomDatabase: a replacing insert, an ignoring insert, a delete and an
 * update. Each write method runs one adapter inside its own transaction. getObsoleteEntries joins
 * against secrets_table to find rows whose timestamp differs from their secret's, and
 * deleteObsoleteEntries hands off to the interface's default body.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SecretUrlDao_Impl implements SecretUrlDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SecretUrl> __insertionAdapterOfSecretUrl;

  private final EntityInsertionAdapter<SecretUrl> __insertionAdapterOfSecretUrl_1;

  private final EntityDeletionOrUpdateAdapter<SecretUrl> __deletionAdapterOfSecretUrl;

  private final EntityDeletionOrUpdateAdapter<SecretUrl> __updateAdapterOfSecretUrl;

  public SecretUrlDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Backs insert and insertAll: on a key conflict SQLite deletes the stored row and writes the
    // new one, so the given values end up stored.
    this.__insertionAdapterOfSecretUrl = new EntityInsertionAdapter<SecretUrl>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `secret_url_table` (`secretId`,`urlIndex`,`rootUrl`,`url`,`lastModifiedTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecretUrl value) {
        // Bind positions 1 to 5 follow the column list order above; the two string columns bind
        // SQL NULL when the getter returns null, since bindString rejects a null value.
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getIndex());
        if (value.getRootUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRootUrl());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        stmt.bindLong(5, value.getLastModifiedTime());
      }
    };
    // Backs both insertIfNew overloads: when the key already exists the stored row is left
    // unchanged and the new values are dropped.
    this.__insertionAdapterOfSecretUrl_1 = new EntityInsertionAdapter<SecretUrl>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `secret_url_table` (`secretId`,`urlIndex`,`rootUrl`,`url`,`lastModifiedTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecretUrl value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getIndex());
        if (value.getRootUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRootUrl());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        stmt.bindLong(5, value.getLastModifiedTime());
      }
    };
    // Matches rows only on the secretId and urlIndex pair, so the other fields of the passed
    // object do not affect which row is removed.
    this.__deletionAdapterOfSecretUrl = new EntityDeletionOrUpdateAdapter<SecretUrl>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `secret_url_table` WHERE `secretId` = ? AND `urlIndex` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecretUrl value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getIndex());
      }
    };
    this.__updateAdapterOfSecretUrl = new EntityDeletionOrUpdateAdapter<SecretUrl>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE skips a row whose update would break a constraint instead of failing the whole
        // call.
        return "UPDATE OR IGNORE `secret_url_table` SET `secretId` = ?,`urlIndex` = ?,`rootUrl` = ?,`url` = ?,`lastModifiedTime` = ? WHERE `secretId` = ? AND `urlIndex` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecretUrl value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getIndex());
        if (value.getRootUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRootUrl());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        stmt.bindLong(5, value.getLastModifiedTime());
        // Positions 6 and 7 bind the same secretId and index again for the WHERE clause, so the
        // key is written back to itself and an update cannot move a row to a different key.
        stmt.bindLong(6, value.getSecretId());
        stmt.bindLong(7, value.getIndex());
      }
    };
  }

  @Override
  public long insertIfNew(final SecretUrl entities) {
    // The call is rejected while a suspending transaction is active; the insert then runs in a
    // transaction, so an exception skips setTransactionSuccessful and endTransaction rolls it
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives the new row id, or -1 when the key already existed and the insert was ignored.
      long _result = __insertionAdapterOfSecretUrl_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends SecretUrl> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per input element, in input order, with -1 for each ignored element; two new rows
      // followed by an existing key give [id1, id2, -1].
      List<Long> _result = __insertionAdapterOfSecretUrl_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SecretUrl> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the elements one by one with the same compiled statement; the whole list commits
      // or rolls back together, and elements with no matching row change nothing.
      __deletionAdapterOfSecretUrl.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final SecretUrl entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is discarded, so a call for a key that is not stored has
      // no visible effect.
      __updateAdapterOfSecretUrl.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends SecretUrl> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements update within one transaction, so an exception on any of them rolls back the
      // updates before it.
      __updateAdapterOfSecretUrl.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SecretUrl> getObsoleteEntries() {
    // The LEFT JOIN keeps every URL row, but the != test yields NULL where no secret row matches,
    // so only URLs whose secret exists with a different lastModifiedTime are returned.
    final String _sql = "\n"
            + "         SELECT * FROM secret_url_table AS other_table \n"
            + "            LEFT JOIN secrets_table AS st \n"
            + "            ON other_table.secretId = st.secretId \n"
            + "         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n"
            + "    ";
    // No bound arguments; the statement comes from a shared pool and is released in the finally
    // block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "urlIndex");
      final int _cursorIndexOfRootUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rootUrl");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final List<SecretUrl> _result = new ArrayList<SecretUrl>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        final String _tmpRootUrl;
        if (_cursor.isNull(_cursorIndexOfRootUrl)) {
          _tmpRootUrl = null;
        } else {
          _tmpRootUrl = _cursor.getString(_cursorIndexOfRootUrl);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        // Each cursor row becomes a new SecretUrl built through its five-argument constructor in
        // column order.
        _result.add(new SecretUrl(_tmpSecretId,_tmpIndex,_tmpRootUrl,_tmpUrl,_tmpLastModifiedTime));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteObsoleteEntries() {
    // Forwards to the default body declared on SecretUrlDao, passing this instance as the DAO to
    // act on.
    SecretUrlDao.DefaultImpls.deleteObsoleteEntries(this);
  }

  @Override
  public void insert(final SecretUrl entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces any stored row with the same key, unlike insertIfNew, which keeps the stored one.
      __insertionAdapterOfSecretUrl.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends SecretUrl> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same replacing adapter over the whole list in one transaction, so when a key
      // repeats in the list the later element's values win.
      __insertionAdapterOfSecretUrl.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty because every column binds directly as a long or string, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
