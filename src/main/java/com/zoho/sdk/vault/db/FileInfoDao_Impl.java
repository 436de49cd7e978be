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
import java.util.List;

/**
 * Room DAO for file_info_table, keyed by fileId alone. The encrypted file body is not a column,
 * so rows read back carry encryptedFile = null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileInfoDao_Impl implements FileInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileInfo> __insertionAdapterOfFileInfo;

  private final EntityInsertionAdapter<FileInfo> __insertionAdapterOfFileInfo_1;

  private final EntityDeletionOrUpdateAdapter<FileInfo> __deletionAdapterOfFileInfo;

  private final EntityDeletionOrUpdateAdapter<FileInfo> __updateAdapterOfFileInfo;


  public FileInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileInfo = new EntityInsertionAdapter<FileInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `file_info_table` (`secretId`,`fileId`,`fileName`,`fileSize`,`expiryDate`,`fieldName`,`lastModifiedTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FileInfo value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getFileId());
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        stmt.bindLong(4, value.getFileSize());
        if (value.getExpiryDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpiryDate());
        }
        if (value.getFieldName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFieldName());
        }
        stmt.bindLong(7, value.getLastModifiedTime());
      }
    };
    this.__insertionAdapterOfFileInfo_1 = new EntityInsertionAdapter<FileInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `file_info_table` (`secretId`,`fileId`,`fileName`,`fileSize`,`expiryDate`,`fieldName`,`lastModifiedTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FileInfo value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getFileId());
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        stmt.bindLong(4, value.getFileSize());
        if (value.getExpiryDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpiryDate());
        }
        if (value.getFieldName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFieldName());
        }
        stmt.bindLong(7, value.getLastModifiedTime());
      }
    };
    this.__deletionAdapterOfFileInfo = new EntityDeletionOrUpdateAdapter<FileInfo>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `file_info_table` WHERE `fileId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FileInfo value) {
        stmt.bindLong(1, value.getFileId());
      }
    };
    this.__updateAdapterOfFileInfo = new EntityDeletionOrUpdateAdapter<FileInfo>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `file_info_table` SET `secretId` = ?,`fileId` = ?,`fileName` = ?,`fileSize` = ?,`expiryDate` = ?,`fieldName` = ?,`lastModifiedTime` = ? WHERE `fileId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FileInfo value) {
        stmt.bindLong(1, value.getSecretId());
        stmt.bindLong(2, value.getFileId());
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        stmt.bindLong(4, value.getFileSize());
        if (value.getExpiryDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpiryDate());
        }
        if (value.getFieldName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFieldName());
        }
        stmt.bindLong(7, value.getLastModifiedTime());
        stmt.bindLong(8, value.getFileId());
      }
    };
  }

  @Override
  public long insertIfNew(final FileInfo entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfFileInfo_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends FileInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfFileInfo_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final FileInfo entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFileInfo.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends FileInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFileInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final FileInfo entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileInfo.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends FileInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileInfo.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends FileInfo> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFileInfo.handleMultiple(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileInfo> getObsoleteEntries() {
    __db.assertNotSuspendingTransaction();
    final String _sql = "\n"
            + "         SELECT * FROM file_info_table AS other_table \n"
            + "            LEFT JOIN secrets_table AS st \n"
            + "            ON other_table.secretId = st.secretId \n"
            + "         WHERE  st.lastModifiedTime != other_table.lastModifiedTime\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final List<FileInfo> _result = new ArrayList<FileInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileInfo _item;
        _item = new FileInfo();
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        _item.setSecretId(_tmpSecretId);
        final long _tmpFileId;
        _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        _item.setFileId(_tmpFileId);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final String _tmpExpiryDate;
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmpExpiryDate = null;
        } else {
          _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
        }
        _item.setExpiryDate(_tmpExpiryDate);
        final String _tmpFieldName;
        if (_cursor.isNull(_cursorIndexOfFieldName)) {
          _tmpFieldName = null;
        } else {
          _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
        }
        _item.setFieldName(_tmpFieldName);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        _item.setLastModifiedTime(_tmpLastModifiedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteObsoleteEntries() {
    FileInfoDao.DefaultImpls.deleteObsoleteEntries(this);
  }

  @Override
  public int deleteBySecretIds(final List<Long> secretIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM file_info_table WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : secretIds) {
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


  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
