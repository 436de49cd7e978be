/*
 * Reads and writes the autofill heuristics tables through Room. Each insert method writes its
 * whole list in one transaction with INSERT OR REPLACE, so an existing primary key is replaced
 * rather than rejected. Both queries pass their cursor to __readFieldTypesWithHeuristics. It
 * collects the typeName of every row, loads the matching autofillhints rows in a second query
 * through the relation helper, and then builds one FieldTypeWithHeuristics per field type row with
 * its hints attached. Every cursor and pooled query is closed or released in a finally block, even
 * when reading throws.
 */
package com.zoho.sdk.vault.autofill.data.source.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.sdk.vault.autofill.data.source.local.db.Converters;
import com.zoho.sdk.vault.autofill.model.AutofillHint;
import com.zoho.sdk.vault.autofill.model.FakeData;
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics;
import com.zoho.sdk.vault.autofill.model.FillableFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for the autofill field types (fillablefieldtypes) and the hints that map to them
 * (autofillhints).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AutofillDao_Impl implements AutofillDao {
  private final RoomDatabase __db;

  // Writes fillablefieldtypes rows. With OR REPLACE, a row whose typeName already exists is
  // replaced, which SQLite does by deleting the old row, so the ON DELETE CASCADE also removes
  // that type's hints.
  private final EntityInsertionAdapter<FillableFieldType> __insertionAdapterOfFillableFieldType;

  // Writes autofillhints rows. Because hint is the primary key, re-inserting a hint with another
  // fieldTypeName moves it to that type instead of adding a second row.
  private final EntityInsertionAdapter<AutofillHint> __insertionAdapterOfAutofillHint;

  public AutofillDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFillableFieldType = new EntityInsertionAdapter<FillableFieldType>(__db) {
      @Override
      protected String createQuery() {
        // The placeholders follow the column list, so bind must fill positions 1 to 7 in this
        // order, with the embedded FakeData flattened into positions 5 to 7.
        return "INSERT OR REPLACE INTO `fillablefieldtypes` (`typeName`,`autofillTypes`,`saveInfo`,`partition`,`strictExampleSet`,`textTemplate`,`dateTemplate`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FillableFieldType value) {
        if (value.getTypeName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTypeName());
        }
        // autofillTypes is stored as one comma-joined string, e.g. [1, 3] becomes "1,3"; an empty
        // list gives an empty string, not NULL.
        final String _tmp = Converters.intListToStoredString(value.getAutofillTypes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getSaveInfo());
        stmt.bindLong(4, value.getPartition());
        final FakeData _tmpFakeData = value.getFakeData();
        final String _tmp_1 = Converters.stringListToStoredString(_tmpFakeData.getStrictExampleSet());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (_tmpFakeData.getTextTemplate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmpFakeData.getTextTemplate());
        }
        if (_tmpFakeData.getDateTemplate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmpFakeData.getDateTemplate());
        }
      }
    };
    this.__insertionAdapterOfAutofillHint = new EntityInsertionAdapter<AutofillHint>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `autofillhints` (`hint`,`fieldTypeName`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AutofillHint value) {
        if (value.getMAutofillHint() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMAutofillHint());
        }
        if (value.getMFieldTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMFieldTypeName());
        }
      }
    };
  }

  // Writes the whole list in one transaction, so if any row fails none is kept. Field types must
  // go in before the hints that name them, because onOpen turns foreign keys on and a hint whose
  // fieldTypeName has no row is rejected. Replacing an existing type cascades to its hints, so
  // those hints have to be inserted again afterwards.
  @Override
  public void insertFieldTypes(final List<FillableFieldType> fillableFieldTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFillableFieldType.insert(fillableFieldTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all hints in one transaction. Each fieldTypeName must already exist in
  // fillablefieldtypes, or the foreign key rejects the row and the whole batch rolls back. An
  // existing hint is replaced, not duplicated.
  @Override
  public void insertAutofillHints(final List<AutofillHint> autofillHints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAutofillHint.insert(autofillHints);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every field type with its hints; an empty table gives an empty list without running
  // the hint query.
  @Override
  public List<FieldTypeWithHeuristics> getFieldTypesWithHints() {
    final String _sql = "SELECT * FROM fillablefieldtypes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The true argument lets DBUtil copy the cursor into memory, since the reader walks it twice.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      return __readFieldTypesWithHeuristics(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the field types that at least one given hint maps to, each with all of its hints
  // rather than only the matching ones. For example, hints ["a", "b"] that both map to one type
  // give a single result. A null list binds one NULL and an empty list gives IN (); neither
  // matches a row, so both return an empty list.
  @Override
  public List<FieldTypeWithHeuristics> getFieldTypesForAutofillHints(final List<String> autofillHints) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM fillablefieldtypes WHERE typeName IN (SELECT fieldTypeName FROM autofillhints WHERE hint in (");
    // A null list still gets one placeholder so the SQL stays valid; that placeholder is bound to
    // NULL below.
    final int _inputSize = autofillHints == null ? 1 : autofillHints.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (autofillHints == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : autofillHints) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    // Unlike getFieldTypesWithHints, the type query and the hint query inside
    // __readFieldTypesWithHeuristics share one transaction here, so both see the same data.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final List<FieldTypeWithHeuristics> _result = __readFieldTypesWithHeuristics(_cursor);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Turns a cursor over fillablefieldtypes rows into results in two passes. The first pass maps
  // each distinct non-null typeName to an empty list, the relation helper then fills those lists,
  // and the second pass builds the objects. Every column is looked up by name and a missing one
  // throws, so the cursor must carry all seven columns.
  private List<FieldTypeWithHeuristics> __readFieldTypesWithHeuristics(final Cursor _cursor) {
    final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
    final int _cursorIndexOfAutofillTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "autofillTypes");
    final int _cursorIndexOfSaveInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "saveInfo");
    final int _cursorIndexOfPartition = CursorUtil.getColumnIndexOrThrow(_cursor, "partition");
    final int _cursorIndexOfStrictExampleSet = CursorUtil.getColumnIndexOrThrow(_cursor, "strictExampleSet");
    final int _cursorIndexOfTextTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "textTemplate");
    final int _cursorIndexOfDateTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTemplate");
    final HashMap<String, ArrayList<AutofillHint>> _collectionAutofillHints = new HashMap<String, ArrayList<AutofillHint>>();
    while (_cursor.moveToNext()) {
      final String _tmpKey = _cursor.getString(_cursorIndexOfTypeName);
      if (_tmpKey != null) {
        if (!_collectionAutofillHints.containsKey(_tmpKey)) {
          _collectionAutofillHints.put(_tmpKey, new ArrayList<AutofillHint>());
        }
      }
    }
    // Rewinds to before the first row so the second loop starts at row 0; otherwise that loop
    // would read nothing.
    _cursor.moveToPosition(-1);
    __fetchRelationshipautofillhintsAscomZohoSdkVaultAutofillModelAutofillHint(_collectionAutofillHints);
    final List<FieldTypeWithHeuristics> _result = new ArrayList<FieldTypeWithHeuristics>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final FieldTypeWithHeuristics _item;
      final FillableFieldType _tmpFillableFieldType;
      final String _tmpTypeName;
      if (_cursor.isNull(_cursorIndexOfTypeName)) {
        _tmpTypeName = null;
      } else {
        _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
      }
      final Converters.IntList _tmpAutofillTypes;
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfAutofillTypes)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfAutofillTypes);
      }
      // Splits the stored text back, e.g. "1,3" becomes [1, 3]; NULL or empty text gives an empty
      // list.
      _tmpAutofillTypes = Converters.storedStringToIntList(_tmp);
      final int _tmpSaveInfo;
      _tmpSaveInfo = _cursor.getInt(_cursorIndexOfSaveInfo);
      final int _tmpPartition;
      _tmpPartition = _cursor.getInt(_cursorIndexOfPartition);
      final FakeData _tmpFakeData;
      final Converters.StringList _tmpStrictExampleSet;
      final String _tmp_1;
      if (_cursor.isNull(_cursorIndexOfStrictExampleSet)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getString(_cursorIndexOfStrictExampleSet);
      }
      _tmpStrictExampleSet = Converters.storedStringToStringList(_tmp_1);
      final String _tmpTextTemplate;
      if (_cursor.isNull(_cursorIndexOfTextTemplate)) {
        _tmpTextTemplate = null;
      } else {
        _tmpTextTemplate = _cursor.getString(_cursorIndexOfTextTemplate);
      }
      final String _tmpDateTemplate;
      if (_cursor.isNull(_cursorIndexOfDateTemplate)) {
        _tmpDateTemplate = null;
      } else {
        _tmpDateTemplate = _cursor.getString(_cursorIndexOfDateTemplate);
      }
      _tmpFakeData = new FakeData(_tmpStrictExampleSet, _tmpTextTemplate, _tmpDateTemplate);
      _tmpFillableFieldType = new FillableFieldType(_tmpTypeName, _tmpAutofillTypes, _tmpSaveInfo, _tmpPartition, _tmpFakeData);
      // A type with no hint rows keeps the empty list it got in the first pass. The fresh-list
      // fallback only covers a null typeName, which has no map entry.
      ArrayList<AutofillHint> _tmpAutofillHintsCollection = null;
      if (_tmpTypeName != null) {
        _tmpAutofillHintsCollection = _collectionAutofillHints.get(_tmpTypeName);
      }
      if (_tmpAutofillHintsCollection == null) {
        _tmpAutofillHintsCollection = new ArrayList<AutofillHint>();
      }
      _item = new FieldTypeWithHeuristics();
      _item.setFillableFieldType(_tmpFillableFieldType);
      _item.setAutofillHints(_tmpAutofillHintsCollection);
      _result.add(_item);
    }
    return _result;
  }

  // Empty because Converters is a Kotlin object whose @JvmStatic methods are called statically, so
  // the database need not supply any converter instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Adds to each list in _map the autofillhints rows whose fieldTypeName equals its key. One
  // statement can bind only RoomDatabase.MAX_BIND_PARAMETER_CNT parameters, so a larger map is
  // split into chunks of that size, each handled by a recursive call. For example, with a limit of
  // 999, 2100 keys give chunks of 999, 999 and 102.
  private void __fetchRelationshipautofillhintsAscomZohoSdkVaultAutofillModelAutofillHint(final HashMap<String, ArrayList<AutofillHint>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<String, ArrayList<AutofillHint>> _tmpInnerMap = new HashMap<String, ArrayList<AutofillHint>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (String _key : __mapKeySet) {
        // The chunk holds the same list objects as _map, so hints added for the chunk land in the
        // caller's lists.
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipautofillhintsAscomZohoSdkVaultAutofillModelAutofillHint(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<AutofillHint>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipautofillhintsAscomZohoSdkVaultAutofillModelAutofillHint(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `hint`,`fieldTypeName` FROM `autofillhints` WHERE `fieldTypeName` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "fieldTypeName");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMAutofillHint = 0;
      final int _cursorIndexOfMFieldTypeName = 1;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<AutofillHint> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final AutofillHint _item_1;
          final String _tmpMAutofillHint;
          if (_cursor.isNull(_cursorIndexOfMAutofillHint)) {
            _tmpMAutofillHint = null;
          } else {
            _tmpMAutofillHint = _cursor.getString(_cursorIndexOfMAutofillHint);
          }
          final String _tmpMFieldTypeName;
          if (_cursor.isNull(_cursorIndexOfMFieldTypeName)) {
            _tmpMFieldTypeName = null;
          } else {
            _tmpMFieldTypeName = _cursor.getString(_cursorIndexOfMFieldTypeName);
          }
          _item_1 = new AutofillHint(_tmpMAutofillHint, _tmpMFieldTypeName);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }
}
