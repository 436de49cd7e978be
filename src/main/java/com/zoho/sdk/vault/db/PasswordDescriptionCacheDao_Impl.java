/*
 * Keeps a cache of password descriptions in the password_description_cache table, one row per
 * secretId holding a description and a lastModifiedTime. The constructor builds four statement
 * adapters over one RoomDatabase. Each write method wraps a single adapter call in its own
 * transaction, so a list is applied all or nothing. Inserts come in two modes: overwrite a
 * conflicting row (insert, insertAll) or keep it and skip the new one (insertIfNew).
 * getObsoleteEntries finds cache rows whose lastModifiedTime no longer matches the secret's row in
 * secrets_table, and deleteObsoleteEntries hands that cleanup to the interface's default body.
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
public final class PasswordDescriptionCacheDao_Impl implements PasswordDescriptionCacheDao {
    // Every adapter is built on this database, and every method runs its transaction or query on
    // it.
    private final RoomDatabase db;

    // Used by insert and insertAll. On a key conflict SQLite deletes the old row and inserts this
    // one, so the caller's values win.
    private final EntityInsertionAdapter<PasswordDescriptionCache> insertOrReplaceAdapter;

    // Used by insertIfNew. A row that would conflict with an existing one is skipped instead of
    // raising an error.
    private final EntityInsertionAdapter<PasswordDescriptionCache> insertOrIgnoreAdapter;

    private final EntityDeletionOrUpdateAdapter<PasswordDescriptionCache> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<PasswordDescriptionCache> updateAdapter;

    public PasswordDescriptionCacheDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<PasswordDescriptionCache>(db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `password_description_cache` (`secretId`,`description`,`lastModifiedTime`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordDescriptionCache entity) {
                // Parameters are 1-based and follow the column list. A null description is bound
                // as SQL NULL because bindString on Android rejects null.
                stmt.bindLong(1, entity.getSecretId());
                if (entity.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getDescription());
                }
                stmt.bindLong(3, entity.getLastModifiedTime());
            }
        };
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<PasswordDescriptionCache>(db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `password_description_cache` (`secretId`,`description`,`lastModifiedTime`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordDescriptionCache entity) {
                stmt.bindLong(1, entity.getSecretId());
                if (entity.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getDescription());
                }
                stmt.bindLong(3, entity.getLastModifiedTime());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PasswordDescriptionCache>(db) {
            @Override
            protected String createQuery() {
                // Rows are matched only by secretId, so the description and time of the entity
                // passed in play no part in a delete.
                return "DELETE FROM `password_description_cache` WHERE `secretId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordDescriptionCache entity) {
                stmt.bindLong(1, entity.getSecretId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PasswordDescriptionCache>(db) {
            @Override
            protected String createQuery() {
                // secretId is bound twice. Parameter 1 sets the key to its own value and parameter
                // 4 picks the row. With no row for that secretId nothing changes, and OR IGNORE
                // skips a row whose update would break a constraint.
                return "UPDATE OR IGNORE `password_description_cache` SET `secretId` = ?,`description` = ?,`lastModifiedTime` = ? WHERE `secretId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt,
                    PasswordDescriptionCache entity) {
                stmt.bindLong(1, entity.getSecretId());
                if (entity.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getDescription());
                }
                stmt.bindLong(3, entity.getLastModifiedTime());
                stmt.bindLong(4, entity.getSecretId());
            }
        };
    }

    @Override
    public long insertIfNew(PasswordDescriptionCache entities) {
        // Guards this blocking call against running inside a suspending Room transaction.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Returns the new rowid, or -1 when the insert was ignored because a conflicting row
            // already exists.
            long _result = this.insertOrIgnoreAdapter.insertAndReturnId(entities);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Long> insertIfNew(List<? extends PasswordDescriptionCache> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // One id per input, in input order, with -1 for each entity that was skipped.
            List<Long> _result = this.insertOrIgnoreAdapter.insertAndReturnIdsList(entities);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(List<? extends PasswordDescriptionCache> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Runs the DELETE once per entity inside one transaction. The removed-row count is not
            // returned to the caller.
            this.deleteAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateIfExists(PasswordDescriptionCache entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // A missing row is not an error here; the update simply touches nothing.
            this.updateAdapter.handle(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateIfExists(List<? extends PasswordDescriptionCache> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // All rows commit together; an exception before setTransactionSuccessful makes
            // endTransaction roll every one back.
            this.updateAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<PasswordDescriptionCache> getObsoleteEntries() {
        // Example: a cache row (7, "a", 100) with secret 7 at time 120 is returned, but not if the
        // secret is at 100. With no secret 7 the LEFT JOIN gives a NULL time, the != test yields
        // NULL, and the row is left out.
        final String _sql = "\n         SELECT * FROM password_description_cache AS other_table \n            LEFT JOIN secrets_table AS st \n            ON other_table.secretId = st.secretId \n         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n    ";
        // The query takes no bind arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Columns are found by name and the call throws if one is absent from the result.
            final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
            // The list capacity is preset to the row count so adding does not regrow it.
            final List<PasswordDescriptionCache> _result = new ArrayList<PasswordDescriptionCache>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PasswordDescriptionCache _item;
                final long _item_secretId;
                _item_secretId = _cursor.getLong(_cursorIndexOfSecretId);
                final String _item_description;
                // A NULL description stays null in the entity rather than becoming an empty
                // string.
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item_description = null;
                } else {
                    _item_description = _cursor.getString(_cursorIndexOfDescription);
                }
                final long _item_lastModifiedTime;
                _item_lastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
                _item = new PasswordDescriptionCache(_item_secretId,_item_description,_item_lastModifiedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled statement
            // returned.
            _cursor.close();
            _statement.release();
        }
    }

    // Delegates to the interface's default implementation.
    @Override
    public void deleteObsoleteEntries() {
        PasswordDescriptionCacheDao.DefaultImpls.deleteObsoleteEntries(this);
    }

    @Override
    public void insert(final PasswordDescriptionCache entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Unlike insertIfNew, an existing row for the same key is overwritten with the new
            // description and time.
            insertOrReplaceAdapter.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends PasswordDescriptionCache> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole list goes in one transaction; a failure part way leaves none of it
            // written.
            insertOrReplaceAdapter.insert(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // No type converters are needed, since every column maps to a long or a String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
