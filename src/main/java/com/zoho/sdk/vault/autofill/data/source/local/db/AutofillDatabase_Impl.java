/*
 * Builds the SQLite open helper, schema checks and DAO for the autofill database through Room. The
 * RoomOpenHelper delegate creates both tables on a new file and validates an existing file against
 * the expected columns and foreign key. It also turns foreign keys on at every open, which the
 * cascade from fillablefieldtypes to autofillhints depends on. The invalidation tracker watches
 * both tables, clearAllTables empties them, and autofillDao hands out one AutofillDao_Impl per
 * database instance, created on first use.
 */
package com.zoho.sdk.vault.autofill.data.source.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zoho.sdk.vault.autofill.data.source.local.dao.AutofillDao;
import com.zoho.sdk.vault.autofill.data.source.local.dao.AutofillDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database of the autofill heuristics: the fillable field types and the autofill hints that
 * map to them (autofillhints.fieldTypeName refers to fillablefieldtypes.typeName).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AutofillDatabase_Impl extends AutofillDatabase {
  // Created lazily by autofillDao; volatile so a thread that reads it outside the lock sees a
  // fully built instance.
  private volatile AutofillDao _autofillDao;

  // Builds the open helper for config.name with the configured factory. The hashes passed after
  // the delegate let RoomOpenHelper tell whether an existing file matches this schema.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 1 is the schema version declared on AutofillDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs only on a file with no schema yet. The foreign key makes each hint point at an
      // existing typeName and deletes a type's hints along with it. Because hint and typeName are
      // the primary keys, each hint has exactly one type.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fillablefieldtypes` (`typeName` TEXT NOT NULL, `autofillTypes` TEXT NOT NULL, `saveInfo` INTEGER NOT NULL, `partition` INTEGER NOT NULL, `strictExampleSet` TEXT NOT NULL, `textTemplate` TEXT, `dateTemplate` TEXT, PRIMARY KEY(`typeName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `autofillhints` (`hint` TEXT NOT NULL, `fieldTypeName` TEXT NOT NULL, PRIMARY KEY(`hint`), FOREIGN KEY(`fieldTypeName`) REFERENCES `fillablefieldtypes`(`typeName`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here must stay identical to the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7c2e94d1b5a34f0e8d6c1a9b3e5f7d20')");
      }

      // Used when Room falls back to a destructive migration: both tables are dropped, every
      // registered callback is told, and createAllTables then rebuilds them empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `fillablefieldtypes`");
        _db.execSQL("DROP TABLE IF EXISTS `autofillhints`");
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

      // Runs on every open. mDatabase is set first so the tracker and the callbacks see the open
      // connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite starts each connection with foreign key enforcement off, so without this the
        // cascade and the parent check on autofillhints would not apply.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected description of each table with TableInfo.read of the file. A
      // difference in columns, types, NOT NULL, primary key position or foreign keys fails the
      // open with an Expected/Found message. fillablefieldtypes is checked first, so a mismatch
      // there is reported even if autofillhints also differs.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFillablefieldtypes = new HashMap<String, TableInfo.Column>(7);
        _columnsFillablefieldtypes.put("typeName", new TableInfo.Column("typeName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFillablefieldtypes.put("autofillTypes", new TableInfo.Column("autofillTypes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFillablefieldtypes.put("saveInfo", new TableInfo.Column("saveInfo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFillablefieldtypes.put("partition", new TableInfo.Column("partition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFillablefieldtypes.put("strictExampleSet", new TableInfo.Column("strictExampleSet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFillablefieldtypes.put("textTemplate", new TableInfo.Column("textTemplate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFillablefieldtypes.put("dateTemplate", new TableInfo.Column("dateTemplate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFillablefieldtypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFillablefieldtypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFillablefieldtypes = new TableInfo("fillablefieldtypes", _columnsFillablefieldtypes, _foreignKeysFillablefieldtypes, _indicesFillablefieldtypes);
        final TableInfo _existingFillablefieldtypes = TableInfo.read(_db, "fillablefieldtypes");
        if (!_infoFillablefieldtypes.equals(_existingFillablefieldtypes)) {
          return new RoomOpenHelper.ValidationResult(false, "fillablefieldtypes(com.zoho.sdk.vault.autofill.model.FillableFieldType).\n"
                  + " Expected:\n" + _infoFillablefieldtypes + "\n"
                  + " Found:\n" + _existingFillablefieldtypes);
        }
        final HashMap<String, TableInfo.Column> _columnsAutofillhints = new HashMap<String, TableInfo.Column>(2);
        _columnsAutofillhints.put("hint", new TableInfo.Column("hint", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutofillhints.put("fieldTypeName", new TableInfo.Column("fieldTypeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutofillhints = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are parent table, onDelete, onUpdate, child columns and parent columns,
        // and they must match the CREATE statement in createAllTables.
        _foreignKeysAutofillhints.add(new TableInfo.ForeignKey("fillablefieldtypes", "CASCADE", "NO ACTION", java.util.Arrays.asList("fieldTypeName"), java.util.Arrays.asList("typeName")));
        final HashSet<TableInfo.Index> _indicesAutofillhints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutofillhints = new TableInfo("autofillhints", _columnsAutofillhints, _foreignKeysAutofillhints, _indicesAutofillhints);
        final TableInfo _existingAutofillhints = TableInfo.read(_db, "autofillhints");
        if (!_infoAutofillhints.equals(_existingAutofillhints)) {
          return new RoomOpenHelper.ValidationResult(false, "autofillhints(com.zoho.sdk.vault.autofill.model.AutofillHint).\n"
                  + " Expected:\n" + _infoAutofillhints + "\n"
                  + " Found:\n" + _existingAutofillhints);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "7c2e94d1b5a34f0e8d6c1a9b3e5f7d20", "0b8e1d6a4c3f29e7a5d1c8b6f4e2a907");
    // A null config.name would make the helper open an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "fillablefieldtypes","autofillhints");
  }

  // Empties both tables in one transaction, then checkpoints the WAL and vacuums.
  // assertNotMainThread rejects calls from the main thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From Lollipop on, foreign key checks can be deferred to commit, so rows may be deleted in
    // any order. Older releases switch enforcement off around the transaction instead.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `fillablefieldtypes`");
      // With enforcement off no cascade runs, so autofillhints needs its own DELETE rather than
      // relying on the parent's.
      _db.execSQL("DELETE FROM `autofillhints`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full WAL checkpoint so the deletions reach the main database file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AutofillDao.class, AutofillDao_Impl.getRequiredConverters());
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

  // Double-checked locking: the unlocked read returns the cached DAO without taking the lock, and
  // the check inside the lock stops two threads from each creating one.
  @Override
  public AutofillDao autofillDao() {
    if (_autofillDao != null) {
      return _autofillDao;
    } else {
      synchronized(this) {
        if(_autofillDao == null) {
          _autofillDao = new AutofillDao_Impl(this);
        }
        return _autofillDao;
      }
    }
  }
}
