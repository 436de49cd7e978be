/*
 * Reads and writes tag rows in secret_tags_table, each row keyed by secretId and tagName and
 * stamped with lastModifiedTime. Write methods use four prepared adapters: insert-or-replace,
 * insert-or-ignore, delete and update-or-ignore. Each call runs in its own transaction.
 * getObsoleteEntries joins tags to secrets_table and returns the tags whose stored
 * lastModifiedTime differs from their secret's. deleteObsoleteEntries hands off to the interface's
 * default implementation.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class SecretTagDao_Impl implements SecretTagDao {
  private final RoomDatabase __db;

  // Backs insert and insertAll; a row that clashes on a unique constraint is replaced with the new
  // values.
  private final EntityInsertionAdapter<SecretTag> __insertionAdapterOfSecretTag;

  // Backs both insertIfNew overloads; a clashing row is left as it is and the entity is skipped.
  private final EntityInsertionAdapter<SecretTag> __insertionAdapterOfSecretTag_1;

  // Matches on secretId and tagName; a null tagName binds NULL, and `tagName = NULL` is never true
  // in SQL, so such an entity deletes nothing.
  private final EntityDeletionOrUpdateAdapter<SecretTag> __deletionAdapterOfSecretTag;

  private final EntityDeletionOrUpdateAdapter<SecretTag> __updateAdapterOfSecretTag;

  public SecretTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecretTag = new EntityInsertionAdapter<SecretTag>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `secret_tags_table` (`secretId`,`tagName`,`lastModifiedTime`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretTag entity) {
        // The three positions follow the column list; a null tag name is written as SQL NULL.
        statement.bindLong(1, entity.getSecretId());
        if (entity.getTagName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTagName());
        }
        statement.bindLong(3, entity.getLastModifiedTime());
      }
    };
    this.__insertionAdapterOfSecretTag_1 = new EntityInsertionAdapter<SecretTag>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `secret_tags_table` (`secretId`,`tagName`,`lastModifiedTime`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretTag entity) {
        statement.bindLong(1, entity.getSecretId());
        if (entity.getTagName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTagName());
        }
        statement.bindLong(3, entity.getLastModifiedTime());
      }
    };
    this.__deletionAdapterOfSecretTag = new EntityDeletionOrUpdateAdapter<SecretTag>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `secret_tags_table` WHERE `secretId` = ? AND `tagName` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretTag entity) {
        statement.bindLong(1, entity.getSecretId());
        if (entity.getTagName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTagName());
        }
      }
    };
    this.__updateAdapterOfSecretTag = new EntityDeletionOrUpdateAdapter<SecretTag>(__db) {
      @Override
      protected String createQuery() {
        // Both key columns are rewritten with the values they are matched on, so in effect only
        // lastModifiedTime changes; OR IGNORE drops a row whose update would break a constraint.
        return "UPDATE OR IGNORE `secret_tags_table` SET `secretId` = ?,`tagName` = ?,`lastModifiedTime` = ? WHERE `secretId` = ? AND `tagName` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SecretTag entity) {
        statement.bindLong(1, entity.getSecretId());
        if (entity.getTagName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTagName());
        }
        statement.bindLong(3, entity.getLastModifiedTime());
        // Positions 4 and 5 repeat the key for the WHERE clause.
        statement.bindLong(4, entity.getSecretId());
        if (entity.getTagName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTagName());
        }
      }
    };
  }

  @Override
  public long insertIfNew(final SecretTag entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the tag already existed and the insert was ignored.
      long _result = __insertionAdapterOfSecretTag_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends SecretTag> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order, with -1 at each position whose tag was already present.
      List<Long> _result = __insertionAdapterOfSecretTag_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SecretTag> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so an exception on any entity rolls back the ones
      // already deleted.
      __deletionAdapterOfSecretTag.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final SecretTag entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A tag with no matching row is left unchanged; the returned count is not passed on.
      __updateAdapterOfSecretTag.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends SecretTag> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSecretTag.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SecretTag> getObsoleteEntries() {
    // Returns the tags whose secret's lastModifiedTime no longer equals the tag's own. A tag with
    // no matching secret gets NULL from the left join, and a comparison with NULL is not true, so
    // such tags are not returned.
    final String _sql = "\n"
            + "         SELECT * FROM secret_tags_table AS other_table \n"
            + "            LEFT JOIN secrets_table AS st \n"
            + "            ON other_table.secretId = st.secretId \n"
            + "         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n"
            + "    ";
    // The query takes no bound arguments, so the count passed in is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs as a plain read with no transaction of its own.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong index.
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      // Sized from the cursor's row count so the list does not grow while rows are added.
      final List<SecretTag> _result = new ArrayList<SecretTag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final String _tmpTagName;
        // A NULL tag name in the row becomes a null tagName on the entity.
        if (_cursor.isNull(_cursorIndexOfTagName)) {
          _tmpTagName = null;
        } else {
          _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        }
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        final SecretTag _item = new SecretTag(_tmpSecretId,_tmpTagName,_tmpLastModifiedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteObsoleteEntries() {
    // The work happens in the interface's default method, which receives this object so it can
    // call the other methods declared here.
    SecretTagDao.DefaultImpls.deleteObsoleteEntries(this);
  }

  @Override
  public void insert(final SecretTag entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces any existing row with the same key, which refreshes its lastModifiedTime.
      __insertionAdapterOfSecretTag.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends SecretTag> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in as one transaction, so a failure partway leaves none of it written.
      __insertionAdapterOfSecretTag.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No column here needs a type converter.
    return Collections.emptyList();
  }
}
