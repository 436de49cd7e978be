/*
 * Supplies the database class that the app asks for the signed_in_user DAO. createOpenHelper wraps
 * a delegate in RoomOpenHelper. The delegate creates the table on first use, checks the stored
 * schema against the expected one on open, drops the table on destructive migration and forwards
 * lifecycle events to any registered callbacks. The invalidation tracker watches signed_in_user so
 * that live queries refresh after writes. The DAO is created lazily, one instance per database.
 */
package com.zoho.vault.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the app-level data that outlives any one account: the list of signed-in
 * users. It holds a single table, `signed_in_user`, keyed by zuid.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VaultAppDatabase_Impl extends VaultAppDatabase {
  // volatile so that the double-checked lock in signedInUsers publishes a fully built DAO to other
  // threads.
  private volatile SignedInUsersDao _signedInUsersDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 1 is the schema version declared on VaultAppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // zuid is the primary key, and the boolean isSSOUser is stored as an INTEGER column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `signed_in_user` (`zuid` INTEGER NOT NULL, `lastSignedInTime` INTEGER NOT NULL, `isSSOUser` INTEGER NOT NULL, PRIMARY KEY(`zuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here must stay identical to the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b1f0c2f6a0de6f1f5b3c7a1e4d2c9b8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration and then tells each callback that the data was dropped.
        _db.execSQL("DROP TABLE IF EXISTS `signed_in_user`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker started before user callbacks run, so the
        // callbacks see an open, tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before any migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSignedInUser = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the column's position in the primary key: 1 for zuid and 0 for
        // columns outside the key.
        _columnsSignedInUser.put("zuid", new TableInfo.Column("zuid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedInUser.put("lastSignedInTime", new TableInfo.Column("lastSignedInTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedInUser.put("isSSOUser", new TableInfo.Column("isSSOUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignedInUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignedInUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignedInUser = new TableInfo("signed_in_user", _columnsSignedInUser, _foreignKeysSignedInUser, _indicesSignedInUser);
        final TableInfo _existingSignedInUser = TableInfo.read(_db, "signed_in_user");
        // Any difference in a column name, type, nullability or key position, or in foreign keys
        // or indices, fails the open. The message shows the expected and the found schema.
        if (!_infoSignedInUser.equals(_existingSignedInUser)) {
          return new RoomOpenHelper.ValidationResult(false, "signed_in_user(com.zoho.vault.db.SignedInUser).\n"
                  + " Expected:\n" + _infoSignedInUser + "\n"
                  + " Found:\n" + _existingSignedInUser);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "3b1f0c2f6a0de6f1f5b3c7a1e4d2c9b8", "3b1f0c2f6a0de6f1f5b3c7a1e4d2c9b8");
    // Builds the SQLite helper with the configured file name and this open callback, using
    // whatever helper factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only signed_in_user is tracked; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "signed_in_user");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `signed_in_user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the WAL and then vacuums to shrink the file. VACUUM is skipped while an outer
      // transaction is still open, because it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converters it needs, here none, so Room can check them against the ones
    // it was given.
    _typeConvertersMap.put(SignedInUsersDao.class, SignedInUsersDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SignedInUsersDao signedInUsers() {
    // Double-checked locking: the first caller builds the DAO under the lock, and later callers
    // return the cached instance without locking.
    if (_signedInUsersDao != null) {
      return _signedInUsersDao;
    } else {
      synchronized(this) {
        if(_signedInUsersDao == null) {
          _signedInUsersDao = new SignedInUsersDao_Impl(this);
        }
        return _signedInUsersDao;
      }
    }
  }
}
