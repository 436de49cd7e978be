/*
 * Keeps a cache of password names in the password_name_cache table, one row per secretId holding
 * the name, stored in the secretName column, and a lastModifiedTime. Four statement adapters are
 * built in the constructor, one per write mode (insert-or-replace, insert-or-ignore, delete,
 * update-or-ignore), and each write runs inside a transaction on the shared RoomDatabase.
 * getObsoleteEntries joins against secrets_table to list cached names whose time differs from
 * their secret. Rows can also be removed by a list of secret ids through deleteRecentlyUsedData.
 * deleteObsoleteEntries defers to the interface's default body.
 */
package com.zoho.sdk.vault.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PasswordNameCacheDao_Impl implements PasswordNameCacheDao {
    // Shared by the adapters, the query and the hand-built DELETE; each public method uses it for
    // its transaction or cursor.
    private final RoomDatabase db;

    // Backs insert and insertAll: a row that conflicts with an existing one replaces it.
    private final EntityInsertionAdapter<PasswordNameCache> insertOrReplaceAdapter;

    // Backs insertIfNew: a conflicting row is left untouched and the new one dropped.
    private final EntityInsertionAdapter<PasswordNameCache> insertOrIgnoreAdapter;

    private final EntityDeletionOrUpdateAdapter<PasswordNameCache> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<PasswordNameCache> updateAdapter;

    public PasswordNameCacheDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<PasswordNameCache>(db) {
            @Override
            protected String createQuery() {
                // The entity's name field is written to the secretName column; this mapping
                // matches the one read back in getObsoleteEntries.
                return "INSERT OR REPLACE INTO `password_name_cache` (`secretId`,`secretName`,`lastModifiedTime`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordNameCache entity) {
                stmt.bindLong(1, entity.getSecretId());
                // bindString cannot take null on Android, so a missing name is bound as SQL NULL.
                if (entity.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getName());
                }
                stmt.bindLong(3, entity.getLastModifiedTime());
            }
        };
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<PasswordNameCache>(db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `password_name_cache` (`secretId`,`secretName`,`lastModifiedTime`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordNameCache entity) {
                stmt.bindLong(1, entity.getSecretId());
                if (entity.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getName());
                }
                stmt.bindLong(3, entity.getLastModifiedTime());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PasswordNameCache>(db) {
            @Override
            protected String createQuery() {
                // Only the key is bound, so two entities with the same secretId delete the same
                // row.
                return "DELETE FROM `password_name_cache` WHERE `secretId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordNameCache entity) {
                stmt.bindLong(1, entity.getSecretId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PasswordNameCache>(db) {
            @Override
            protected String createQuery() {
                // Parameter 4 selects the row by secretId and parameter 1 writes the same id back.
                // An entity with no stored row changes nothing, and OR IGNORE drops a row whose
                // update hits a constraint.
                return "UPDATE OR IGNORE `password_name_cache` SET `secretId` = ?,`secretName` = ?,`lastModifiedTime` = ? WHERE `secretId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordNameCache entity) {
                stmt.bindLong(1, entity.getSecretId());
                if (entity.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getName());
                }
                stmt.bindLong(3, entity.getLastModifiedTime());
                stmt.bindLong(4, entity.getSecretId());
            }
        };
    }

    @Override
    public long insertIfNew(PasswordNameCache entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Gives the new rowid, or -1 when the row already existed and the insert was ignored.
            long _result = this.insertOrIgnoreAdapter.insertAndReturnId(entities);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Long> insertIfNew(List<? extends PasswordNameCache> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The returned ids line up with the input list, and -1 marks each skipped entity.
            List<Long> _result = this.insertOrIgnoreAdapter.insertAndReturnIdsList(entities);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(List<? extends PasswordNameCache> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // One DELETE per entity, all committed together or all rolled back.
            this.deleteAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateIfExists(PasswordNameCache entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The number of rows changed is discarded, so a caller cannot tell whether a row
            // existed.
            this.updateAdapter.handle(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateIfExists(List<? extends PasswordNameCache> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // A throw on any entity rolls back the updates already made to the rows before it.
            this.updateAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<PasswordNameCache> getObsoleteEntries() {
        // A cache row is returned only when a secret with the same secretId exists and its
        // lastModifiedTime differs. Example: cached time 50 against secret time 60 is returned. A
        // cache row with no secret gets NULL from the LEFT JOIN, the comparison is NULL, and the
        // row is not returned.
        final String _sql = "\n         SELECT * FROM password_name_cache AS other_table \n            LEFT JOIN secrets_table AS st \n            ON other_table.secretId = st.secretId \n         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n    ";
        // Zero bind arguments, since the SQL is fixed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
            // The entity's name is read from the secretName column.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "secretName");
            final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
            // Sized from the cursor's row count up front.
            final List<PasswordNameCache> _result = new ArrayList<PasswordNameCache>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PasswordNameCache _item;
                final long _item_secretId;
                _item_secretId = _cursor.getLong(_cursorIndexOfSecretId);
                final String _item_name;
                // A NULL secretName becomes a null name.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item_name = null;
                } else {
                    _item_name = _cursor.getString(_cursorIndexOfName);
                }
                final long _item_lastModifiedTime;
                _item_lastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
                _item = new PasswordNameCache(_item_secretId,_item_name,_item_lastModifiedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement here frees both on success and on a
            // mapping error.
            _cursor.close();
            _statement.release();
        }
    }

    // Delegates to the interface's default implementation.
    @Override
    public int deleteRecentlyUsedData(final List<Long> secretIds) {
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The SQL is built per call because the IN list has one placeholder per id.
        _stringBuilder.append("DELETE FROM password_name_cache WHERE secretId IN (");
        final int _inputSize = secretIds.size();
        // Appends one comma-separated "?" per id. Example: ids [5, 9] give "DELETE FROM
        // password_name_cache WHERE secretId IN (?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        // Placeholders are 1-based, so the first id binds at index 1.
        int _argIndex = 1;
        for (Long _item : secretIds) {
            if (_item == null) {
                // A null id binds NULL, which an IN test never matches, so it deletes nothing.
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The statement is compiled and bound before the transaction opens; only its execution
        // runs inside it.
        db.beginTransaction();
        try {
            // Returns how many rows were deleted. Ids with no cached row add nothing to the count.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteObsoleteEntries() {
        // Passes this instance so the interface's default body can call this DAO's own methods.
        PasswordNameCacheDao.DefaultImpls.deleteObsoleteEntries(this);
    }

    @Override
    public void insert(final PasswordNameCache entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // A row already stored under the same key is replaced by this entity's name and time.
            insertOrReplaceAdapter.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends PasswordNameCache> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The list is written in one transaction; one failing row undoes the rows written
            // before it.
            insertOrReplaceAdapter.insert(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // The table needs no type converters, since its columns map to long and String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
