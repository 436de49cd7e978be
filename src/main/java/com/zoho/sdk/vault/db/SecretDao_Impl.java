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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for secrets_table. A secret's decrypted name and description, URLs, tags, field values,
 * history, files, custom columns and passkey live in their own tables keyed by secretId (and
 * stamped with the secret's lastModifiedTime); the SecretWithColumnInfoInternal readers load each
 * of them per secret in the same transaction, and the type's fields by secretTypeId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SecretDao_Impl implements SecretDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Secret> __insertionAdapterOfSecret;

  private final EntityInsertionAdapter<Secret> __insertionAdapterOfSecret_1;

  private final EntityDeletionOrUpdateAdapter<Secret> __updateAdapterOfSecret;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReEncryptedMetadataById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAccessRequestStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAccessRequestStatusByRequestId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSecrets;

  private final SharedSQLiteStatement __preparedStmtOfMarkAsFavourite;

  private final SharedSQLiteStatement __preparedStmtOfSetRequestCancelled;

  private final SharedSQLiteStatement __preparedStmtOfSetSharingDirection;

  private DbTypeConverters __dbTypeConvertersInstance;

  private SecureDataTypeConverters __secureDataTypeConvertersInstance;

  public SecretDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecret = new EntityInsertionAdapter<Secret>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `secrets_table` (`secretId`,`classification`,`isShared`,`sharingDirection`,`sharingLevel`,`isAccessControlConfiguredForSecret`,`isPARRestrictedAccessForMe`,`requestStatus`,`ownerId`,`secretTypeId`,`logoIdentifier`,`isAutoLogin`,`isAutoSubmit`,`isFavourite`,`creationTimeDate`,`lastModifiedTime`,`policyId`,`checkOutTimeOutInMinutes`,`accessRequestId`,`passkeyDump`,`totp`,`isTrashed`,`secretNote`,`checkOutAccessValidityDate`,`encryptedSecretName`,`encryptedSecretDescription`,`encryptedUrls`,`encryptedTags`,`ownerEmailId`,`ownerName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Secret value) {
        stmt.bindLong(1, value.getSecretId());
        final String _tmp_2 = __dbTypeConverters().fromClassification(value.getClassification());
        if (_tmp_2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_2);
        }
        final int _tmp_3 = value.isShareable() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
        final String _tmp_4 = __dbTypeConverters().fromSharingDirection(value.getSharingDirection());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_4);
        }
        final int _tmp_5 = __dbTypeConverters().fromSharingLevel(value.getSharingLevel());
        stmt.bindLong(5, _tmp_5);
        final int _tmp_6 = value.isAccessControlConfiguredForSecret() ? 1 : 0;
        stmt.bindLong(6, _tmp_6);
        final int _tmp_7 = value.isPARRestrictedAccessForMe() ? 1 : 0;
        stmt.bindLong(7, _tmp_7);
        final int _tmp_8 = __dbTypeConverters().fromRequestStatus(value.getRequestStatus());
        stmt.bindLong(8, _tmp_8);
        stmt.bindLong(9, value.getOwnerId());
        stmt.bindLong(10, value.getSecretTypeId());
        if (value.getLogoIdentifier() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLogoIdentifier());
        }
        final int _tmp_12 = value.isAutoLogin() ? 1 : 0;
        stmt.bindLong(12, _tmp_12);
        final int _tmp_13 = value.isAutoSubmit() ? 1 : 0;
        stmt.bindLong(13, _tmp_13);
        final int _tmp_14 = value.isFavourite() ? 1 : 0;
        stmt.bindLong(14, _tmp_14);
        if (value.getCreationTimeDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCreationTimeDate());
        }
        stmt.bindLong(16, value.getLastModifiedTime());
        if (value.getPolicyId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPolicyId());
        }
        final Long _tmp_18 = __dbTypeConverters().fromTimeInMinutes(value.getCheckOutTimeOutInMinutes());
        if (_tmp_18 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_18);
        }
        if (value.getAccessRequestId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getAccessRequestId());
        }
        final String _tmp_20 = __secureDataTypeConverters().fromEncryptedPasskeyData(value.getEncryptedPasskeyData());
        if (_tmp_20 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_20);
        }
        final String _tmp_21 = __secureDataTypeConverters().fromSecureData(value.getSecureTotpUrl());
        if (_tmp_21 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_21);
        }
        final int _tmp_22 = value.isTrashed() ? 1 : 0;
        stmt.bindLong(22, _tmp_22);
        final String _tmp_23 = __secureDataTypeConverters().fromSecureData(value.getSecretNote());
        if (_tmp_23 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_23);
        }
        final Long _tmp_24 = __dbTypeConverters().toTimestamp(value.getCheckOutAccessValidityDate());
        if (_tmp_24 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_24);
        }
        final String _tmp_25 = __secureDataTypeConverters().fromSecureData(value.getEncryptedSecretName());
        if (_tmp_25 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_25);
        }
        final String _tmp_26 = __secureDataTypeConverters().fromSecureData(value.getEncryptedDescription());
        if (_tmp_26 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_26);
        }
        final String _tmp_27 = __secureDataTypeConverters().fromSecureDataArray(value.getEncryptedUrls());
        if (_tmp_27 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_27);
        }
        final String _tmp_28 = __secureDataTypeConverters().fromSecureData(value.getEncryptedTags());
        if (_tmp_28 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_28);
        }
        final String _tmp_29 = (value.getOwnerDetail() == null ? null : value.getOwnerDetail().getEmailId());
        if (_tmp_29 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_29);
        }
        final String _tmp_30 = (value.getOwnerDetail() == null ? null : value.getOwnerDetail().getUsername());
        if (_tmp_30 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_30);
        }
      }
    };
    this.__insertionAdapterOfSecret_1 = new EntityInsertionAdapter<Secret>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `secrets_table` (`secretId`,`classification`,`isShared`,`sharingDirection`,`sharingLevel`,`isAccessControlConfiguredForSecret`,`isPARRestrictedAccessForMe`,`requestStatus`,`ownerId`,`secretTypeId`,`logoIdentifier`,`isAutoLogin`,`isAutoSubmit`,`isFavourite`,`creationTimeDate`,`lastModifiedTime`,`policyId`,`checkOutTimeOutInMinutes`,`accessRequestId`,`passkeyDump`,`totp`,`isTrashed`,`secretNote`,`checkOutAccessValidityDate`,`encryptedSecretName`,`encryptedSecretDescription`,`encryptedUrls`,`encryptedTags`,`ownerEmailId`,`ownerName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Secret value) {
        stmt.bindLong(1, value.getSecretId());
        final String _tmp_2 = __dbTypeConverters().fromClassification(value.getClassification());
        if (_tmp_2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_2);
        }
        final int _tmp_3 = value.isShareable() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
        final String _tmp_4 = __dbTypeConverters().fromSharingDirection(value.getSharingDirection());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_4);
        }
        final int _tmp_5 = __dbTypeConverters().fromSharingLevel(value.getSharingLevel());
        stmt.bindLong(5, _tmp_5);
        final int _tmp_6 = value.isAccessControlConfiguredForSecret() ? 1 : 0;
        stmt.bindLong(6, _tmp_6);
        final int _tmp_7 = value.isPARRestrictedAccessForMe() ? 1 : 0;
        stmt.bindLong(7, _tmp_7);
        final int _tmp_8 = __dbTypeConverters().fromRequestStatus(value.getRequestStatus());
        stmt.bindLong(8, _tmp_8);
        stmt.bindLong(9, value.getOwnerId());
        stmt.bindLong(10, value.getSecretTypeId());
        if (value.getLogoIdentifier() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLogoIdentifier());
        }
        final int _tmp_12 = value.isAutoLogin() ? 1 : 0;
        stmt.bindLong(12, _tmp_12);
        final int _tmp_13 = value.isAutoSubmit() ? 1 : 0;
        stmt.bindLong(13, _tmp_13);
        final int _tmp_14 = value.isFavourite() ? 1 : 0;
        stmt.bindLong(14, _tmp_14);
        if (value.getCreationTimeDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCreationTimeDate());
        }
        stmt.bindLong(16, value.getLastModifiedTime());
        if (value.getPolicyId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPolicyId());
        }
        final Long _tmp_18 = __dbTypeConverters().fromTimeInMinutes(value.getCheckOutTimeOutInMinutes());
        if (_tmp_18 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_18);
        }
        if (value.getAccessRequestId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getAccessRequestId());
        }
        final String _tmp_20 = __secureDataTypeConverters().fromEncryptedPasskeyData(value.getEncryptedPasskeyData());
        if (_tmp_20 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_20);
        }
        final String _tmp_21 = __secureDataTypeConverters().fromSecureData(value.getSecureTotpUrl());
        if (_tmp_21 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_21);
        }
        final int _tmp_22 = value.isTrashed() ? 1 : 0;
        stmt.bindLong(22, _tmp_22);
        final String _tmp_23 = __secureDataTypeConverters().fromSecureData(value.getSecretNote());
        if (_tmp_23 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_23);
        }
        final Long _tmp_24 = __dbTypeConverters().toTimestamp(value.getCheckOutAccessValidityDate());
        if (_tmp_24 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_24);
        }
        final String _tmp_25 = __secureDataTypeConverters().fromSecureData(value.getEncryptedSecretName());
        if (_tmp_25 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_25);
        }
        final String _tmp_26 = __secureDataTypeConverters().fromSecureData(value.getEncryptedDescription());
        if (_tmp_26 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_26);
        }
        final String _tmp_27 = __secureDataTypeConverters().fromSecureDataArray(value.getEncryptedUrls());
        if (_tmp_27 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_27);
        }
        final String _tmp_28 = __secureDataTypeConverters().fromSecureData(value.getEncryptedTags());
        if (_tmp_28 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_28);
        }
        final String _tmp_29 = (value.getOwnerDetail() == null ? null : value.getOwnerDetail().getEmailId());
        if (_tmp_29 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_29);
        }
        final String _tmp_30 = (value.getOwnerDetail() == null ? null : value.getOwnerDetail().getUsername());
        if (_tmp_30 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_30);
        }
      }
    };
    this.__updateAdapterOfSecret = new EntityDeletionOrUpdateAdapter<Secret>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `secrets_table` SET `secretId` = ?,`classification` = ?,`isShared` = ?,`sharingDirection` = ?,`sharingLevel` = ?,`isAccessControlConfiguredForSecret` = ?,`isPARRestrictedAccessForMe` = ?,`requestStatus` = ?,`ownerId` = ?,`secretTypeId` = ?,`logoIdentifier` = ?,`isAutoLogin` = ?,`isAutoSubmit` = ?,`isFavourite` = ?,`creationTimeDate` = ?,`lastModifiedTime` = ?,`policyId` = ?,`checkOutTimeOutInMinutes` = ?,`accessRequestId` = ?,`passkeyDump` = ?,`totp` = ?,`isTrashed` = ?,`secretNote` = ?,`checkOutAccessValidityDate` = ?,`encryptedSecretName` = ?,`encryptedSecretDescription` = ?,`encryptedUrls` = ?,`encryptedTags` = ?,`ownerEmailId` = ?,`ownerName` = ? WHERE `secretId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Secret value) {
        stmt.bindLong(1, value.getSecretId());
        final String _tmp_2 = __dbTypeConverters().fromClassification(value.getClassification());
        if (_tmp_2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_2);
        }
        final int _tmp_3 = value.isShareable() ? 1 : 0;
        stmt.bindLong(3, _tmp_3);
        final String _tmp_4 = __dbTypeConverters().fromSharingDirection(value.getSharingDirection());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_4);
        }
        final int _tmp_5 = __dbTypeConverters().fromSharingLevel(value.getSharingLevel());
        stmt.bindLong(5, _tmp_5);
        final int _tmp_6 = value.isAccessControlConfiguredForSecret() ? 1 : 0;
        stmt.bindLong(6, _tmp_6);
        final int _tmp_7 = value.isPARRestrictedAccessForMe() ? 1 : 0;
        stmt.bindLong(7, _tmp_7);
        final int _tmp_8 = __dbTypeConverters().fromRequestStatus(value.getRequestStatus());
        stmt.bindLong(8, _tmp_8);
        stmt.bindLong(9, value.getOwnerId());
        stmt.bindLong(10, value.getSecretTypeId());
        if (value.getLogoIdentifier() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLogoIdentifier());
        }
        final int _tmp_12 = value.isAutoLogin() ? 1 : 0;
        stmt.bindLong(12, _tmp_12);
        final int _tmp_13 = value.isAutoSubmit() ? 1 : 0;
        stmt.bindLong(13, _tmp_13);
        final int _tmp_14 = value.isFavourite() ? 1 : 0;
        stmt.bindLong(14, _tmp_14);
        if (value.getCreationTimeDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCreationTimeDate());
        }
        stmt.bindLong(16, value.getLastModifiedTime());
        if (value.getPolicyId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPolicyId());
        }
        final Long _tmp_18 = __dbTypeConverters().fromTimeInMinutes(value.getCheckOutTimeOutInMinutes());
        if (_tmp_18 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_18);
        }
        if (value.getAccessRequestId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getAccessRequestId());
        }
        final String _tmp_20 = __secureDataTypeConverters().fromEncryptedPasskeyData(value.getEncryptedPasskeyData());
        if (_tmp_20 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_20);
        }
        final String _tmp_21 = __secureDataTypeConverters().fromSecureData(value.getSecureTotpUrl());
        if (_tmp_21 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_21);
        }
        final int _tmp_22 = value.isTrashed() ? 1 : 0;
        stmt.bindLong(22, _tmp_22);
        final String _tmp_23 = __secureDataTypeConverters().fromSecureData(value.getSecretNote());
        if (_tmp_23 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_23);
        }
        final Long _tmp_24 = __dbTypeConverters().toTimestamp(value.getCheckOutAccessValidityDate());
        if (_tmp_24 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_24);
        }
        final String _tmp_25 = __secureDataTypeConverters().fromSecureData(value.getEncryptedSecretName());
        if (_tmp_25 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_25);
        }
        final String _tmp_26 = __secureDataTypeConverters().fromSecureData(value.getEncryptedDescription());
        if (_tmp_26 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_26);
        }
        final String _tmp_27 = __secureDataTypeConverters().fromSecureDataArray(value.getEncryptedUrls());
        if (_tmp_27 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_27);
        }
        final String _tmp_28 = __secureDataTypeConverters().fromSecureData(value.getEncryptedTags());
        if (_tmp_28 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_28);
        }
        final String _tmp_29 = (value.getOwnerDetail() == null ? null : value.getOwnerDetail().getEmailId());
        if (_tmp_29 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_29);
        }
        final String _tmp_30 = (value.getOwnerDetail() == null ? null : value.getOwnerDetail().getUsername());
        if (_tmp_30 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_30);
        }
        stmt.bindLong(31, value.getSecretId());
      }
    };
    this.__preparedStmtOfUpdateReEncryptedMetadataById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE secrets_table SET encryptedSecretName = ?, encryptedSecretDescription = ?, encryptedUrls = ?, encryptedTags = ?, lastModifiedTime = ? WHERE secretId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAccessRequestStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE secrets_table SET accessRequestId = ?, requestStatus = ?, checkOutTimeOutInMinutes = ? WHERE secretId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAccessRequestStatusByRequestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE secrets_table SET requestStatus = ?, checkOutTimeOutInMinutes = ? WHERE accessRequestId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSecrets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM secrets_table";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAsFavourite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE secrets_table SET isFavourite = ? WHERE secretId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRequestCancelled = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE secrets_table SET accessRequestId = ?, requestStatus = ? WHERE accessRequestId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetSharingDirection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE secrets_table SET sharingDirection = ? WHERE secretId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final Secret entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSecret_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends Secret> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfSecret_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final Secret entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSecret.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends Secret> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSecret.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Secret entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSecret.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Secret> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSecret.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataSource.Factory<Integer, SecretInfoWithUrls> secretsInfoDataSourceFactory(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, SecretInfoWithUrls>() {
      @Override
      public LimitOffsetDataSource<SecretInfoWithUrls> create() {
        return new LimitOffsetDataSource<SecretInfoWithUrls>(__db, query, true, true, "secret_url_table","secrets_table","password_name_cache","password_description_cache","passkey_table","fresh_secrets_entry","current_filter_fresh_secrets_entry","search_fresh_secrets_entry","chamber_fresh_secrets_entry","chamber_secret_mapping","recently_used_secrets_entry","most_used_secrets_entry","secret_tags_table") {
          @Override
          protected List<SecretInfoWithUrls> convertRows(final Cursor _cursor) {
            final int _cursorIndexOfSecretId = CursorUtil.getColumnIndex(_cursor, "secretId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "secretName");
            final int _cursorIndexOfRpid = CursorUtil.getColumnIndex(_cursor, "rpid");
            final int _cursorIndexOfSecretDescription = CursorUtil.getColumnIndex(_cursor, "description");
            final int _cursorIndexOfClassification = CursorUtil.getColumnIndex(_cursor, "classification");
            final int _cursorIndexOfShareable = CursorUtil.getColumnIndex(_cursor, "isShared");
            final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndex(_cursor, "sharingDirection");
            final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndex(_cursor, "sharingLevel");
            final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndex(_cursor, "isAccessControlConfiguredForSecret");
            final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndex(_cursor, "isPARRestrictedAccessForMe");
            final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndex(_cursor, "requestStatus");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndex(_cursor, "ownerId");
            final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndex(_cursor, "secretTypeId");
            final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndex(_cursor, "logoIdentifier");
            final int _cursorIndexOfTrashed = CursorUtil.getColumnIndex(_cursor, "isTrashed");
            final HashMap<Long, ArrayList<SecretUrl>> _collectionUrls = new HashMap<Long, ArrayList<SecretUrl>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionUrls.containsKey(_tmpKey)) {
                _collectionUrls.put(_tmpKey, new ArrayList<SecretUrl>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipsecreturltableAsSecretUrl(_collectionUrls);
            final List<SecretInfoWithUrls> _result = new ArrayList<SecretInfoWithUrls>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SecretInfoWithUrls _item;
              final SecretInfoImpl _tmpInfo;
              _tmpInfo = new SecretInfoImpl();
              if (_cursorIndexOfSecretId != -1) {
                final long _tmpSecretId;
                _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
                _tmpInfo.setSecretId(_tmpSecretId);
              }
              if (_cursorIndexOfName != -1) {
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                if (_tmpName != null) {
      _tmpInfo.setName(_tmpName);
    }
              }
              if (_cursorIndexOfRpid != -1) {
                final String _tmpRpid;
                if (_cursor.isNull(_cursorIndexOfRpid)) {
                  _tmpRpid = null;
                } else {
                  _tmpRpid = _cursor.getString(_cursorIndexOfRpid);
                }
                _tmpInfo.setRpid(_tmpRpid);
              }
              if (_cursorIndexOfSecretDescription != -1) {
                final String _tmpSecretDescription;
                if (_cursor.isNull(_cursorIndexOfSecretDescription)) {
                  _tmpSecretDescription = null;
                } else {
                  _tmpSecretDescription = _cursor.getString(_cursorIndexOfSecretDescription);
                }
                _tmpInfo.setSecretDescription(_tmpSecretDescription);
              }
              if (_cursorIndexOfClassification != -1) {
                final Classification _tmpClassification;
                final String _tmpClassification_1;
                if (_cursor.isNull(_cursorIndexOfClassification)) {
                  _tmpClassification_1 = null;
                } else {
                  _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
                }
                _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
                _tmpInfo.setClassification(_tmpClassification);
              }
              if (_cursorIndexOfShareable != -1) {
                final boolean _tmpShareable;
                final int _tmpShareable_1;
                _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
                _tmpShareable = _tmpShareable_1 != 0;
                _tmpInfo.setShareable(_tmpShareable);
              }
              if (_cursorIndexOfSharingDirection != -1) {
                final SharingDirection _tmpSharingDirection;
                final String _tmpSharingDirection_1;
                if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
                  _tmpSharingDirection_1 = null;
                } else {
                  _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
                }
                _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
                _tmpInfo.setSharingDirection(_tmpSharingDirection);
              }
              if (_cursorIndexOfSharingLevel != -1) {
                final SharingLevel _tmpSharingLevel;
                final int _tmpSharingLevel_1;
                _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
                _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
                _tmpInfo.setSharingLevel(_tmpSharingLevel);
              }
              if (_cursorIndexOfAccessControlConfiguredForSecret != -1) {
                final boolean _tmpAccessControlConfiguredForSecret;
                final int _tmpAccessControlConfiguredForSecret_1;
                _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
                _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
                _tmpInfo.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
              }
              if (_cursorIndexOfPARRestrictedAccessForMe != -1) {
                final boolean _tmpPARRestrictedAccessForMe;
                final int _tmpPARRestrictedAccessForMe_1;
                _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
                _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
                _tmpInfo.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
              }
              if (_cursorIndexOfRequestStatus != -1) {
                final RequestStatus _tmpRequestStatus;
                final int _tmpRequestStatus_1;
                _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
                _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
                _tmpInfo.setRequestStatus(_tmpRequestStatus);
              }
              if (_cursorIndexOfOwnerId != -1) {
                final long _tmpOwnerId;
                _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                _tmpInfo.setOwnerId(_tmpOwnerId);
              }
              if (_cursorIndexOfSecretTypeId != -1) {
                final long _tmpSecretTypeId;
                _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
                _tmpInfo.setSecretTypeId(_tmpSecretTypeId);
              }
              if (_cursorIndexOfLogoIdentifier != -1) {
                final String _tmpLogoIdentifier;
                if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
                  _tmpLogoIdentifier = null;
                } else {
                  _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
                }
                _tmpInfo.setLogoIdentifier(_tmpLogoIdentifier);
              }
              if (_cursorIndexOfTrashed != -1) {
                final boolean _tmpTrashed;
                final int _tmpTrashed_1;
                _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
                _tmpTrashed = _tmpTrashed_1 != 0;
                _tmpInfo.setTrashed(_tmpTrashed);
              }
              _item = new SecretInfoWithUrls(_tmpInfo);
              ArrayList<SecretUrl> _tmpUrlsCollection = _collectionUrls.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpUrlsCollection == null) {
                _tmpUrlsCollection = new ArrayList<SecretUrl>();
              }
              _item.setInternalSecretUrls(new HashSet<SecretUrl>(_tmpUrlsCollection));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<SecretInfoWithUrls> secretListWithSecretUrls(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, true, null);
      try {
        final int _cursorIndexOfSecretId = CursorUtil.getColumnIndex(_cursor, "secretId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "secretName");
        final int _cursorIndexOfRpid = CursorUtil.getColumnIndex(_cursor, "rpid");
        final int _cursorIndexOfSecretDescription = CursorUtil.getColumnIndex(_cursor, "description");
        final int _cursorIndexOfClassification = CursorUtil.getColumnIndex(_cursor, "classification");
        final int _cursorIndexOfShareable = CursorUtil.getColumnIndex(_cursor, "isShared");
        final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndex(_cursor, "sharingDirection");
        final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndex(_cursor, "sharingLevel");
        final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndex(_cursor, "isAccessControlConfiguredForSecret");
        final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndex(_cursor, "isPARRestrictedAccessForMe");
        final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndex(_cursor, "requestStatus");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndex(_cursor, "ownerId");
        final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndex(_cursor, "secretTypeId");
        final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndex(_cursor, "logoIdentifier");
        final int _cursorIndexOfTrashed = CursorUtil.getColumnIndex(_cursor, "isTrashed");
        final HashMap<Long, ArrayList<SecretUrl>> _collectionUrls = new HashMap<Long, ArrayList<SecretUrl>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionUrls.containsKey(_tmpKey)) {
            _collectionUrls.put(_tmpKey, new ArrayList<SecretUrl>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipsecreturltableAsSecretUrl(_collectionUrls);
        final List<SecretInfoWithUrls> _result = new ArrayList<SecretInfoWithUrls>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final SecretInfoWithUrls _item;
          final SecretInfoImpl _tmpInfo;
          _tmpInfo = new SecretInfoImpl();
          if (_cursorIndexOfSecretId != -1) {
            final long _tmpSecretId;
            _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
            _tmpInfo.setSecretId(_tmpSecretId);
          }
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            if (_tmpName != null) {
      _tmpInfo.setName(_tmpName);
    }
          }
          if (_cursorIndexOfRpid != -1) {
            final String _tmpRpid;
            if (_cursor.isNull(_cursorIndexOfRpid)) {
              _tmpRpid = null;
            } else {
              _tmpRpid = _cursor.getString(_cursorIndexOfRpid);
            }
            _tmpInfo.setRpid(_tmpRpid);
          }
          if (_cursorIndexOfSecretDescription != -1) {
            final String _tmpSecretDescription;
            if (_cursor.isNull(_cursorIndexOfSecretDescription)) {
              _tmpSecretDescription = null;
            } else {
              _tmpSecretDescription = _cursor.getString(_cursorIndexOfSecretDescription);
            }
            _tmpInfo.setSecretDescription(_tmpSecretDescription);
          }
          if (_cursorIndexOfClassification != -1) {
            final Classification _tmpClassification;
            final String _tmpClassification_1;
            if (_cursor.isNull(_cursorIndexOfClassification)) {
              _tmpClassification_1 = null;
            } else {
              _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
            }
            _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
            _tmpInfo.setClassification(_tmpClassification);
          }
          if (_cursorIndexOfShareable != -1) {
            final boolean _tmpShareable;
            final int _tmpShareable_1;
            _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
            _tmpShareable = _tmpShareable_1 != 0;
            _tmpInfo.setShareable(_tmpShareable);
          }
          if (_cursorIndexOfSharingDirection != -1) {
            final SharingDirection _tmpSharingDirection;
            final String _tmpSharingDirection_1;
            if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
              _tmpSharingDirection_1 = null;
            } else {
              _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
            }
            _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
            _tmpInfo.setSharingDirection(_tmpSharingDirection);
          }
          if (_cursorIndexOfSharingLevel != -1) {
            final SharingLevel _tmpSharingLevel;
            final int _tmpSharingLevel_1;
            _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
            _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
            _tmpInfo.setSharingLevel(_tmpSharingLevel);
          }
          if (_cursorIndexOfAccessControlConfiguredForSecret != -1) {
            final boolean _tmpAccessControlConfiguredForSecret;
            final int _tmpAccessControlConfiguredForSecret_1;
            _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
            _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
            _tmpInfo.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
          }
          if (_cursorIndexOfPARRestrictedAccessForMe != -1) {
            final boolean _tmpPARRestrictedAccessForMe;
            final int _tmpPARRestrictedAccessForMe_1;
            _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
            _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
            _tmpInfo.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
          }
          if (_cursorIndexOfRequestStatus != -1) {
            final RequestStatus _tmpRequestStatus;
            final int _tmpRequestStatus_1;
            _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
            _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
            _tmpInfo.setRequestStatus(_tmpRequestStatus);
          }
          if (_cursorIndexOfOwnerId != -1) {
            final long _tmpOwnerId;
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
            _tmpInfo.setOwnerId(_tmpOwnerId);
          }
          if (_cursorIndexOfSecretTypeId != -1) {
            final long _tmpSecretTypeId;
            _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
            _tmpInfo.setSecretTypeId(_tmpSecretTypeId);
          }
          if (_cursorIndexOfLogoIdentifier != -1) {
            final String _tmpLogoIdentifier;
            if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
              _tmpLogoIdentifier = null;
            } else {
              _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
            }
            _tmpInfo.setLogoIdentifier(_tmpLogoIdentifier);
          }
          if (_cursorIndexOfTrashed != -1) {
            final boolean _tmpTrashed;
            final int _tmpTrashed_1;
            _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
            _tmpTrashed = _tmpTrashed_1 != 0;
            _tmpInfo.setTrashed(_tmpTrashed);
          }
          _item = new SecretInfoWithUrls(_tmpInfo);
          ArrayList<SecretUrl> _tmpUrlsCollection = _collectionUrls.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpUrlsCollection == null) {
            _tmpUrlsCollection = new ArrayList<SecretUrl>();
          }
          _item.setInternalSecretUrls(new HashSet<SecretUrl>(_tmpUrlsCollection));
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
  public void insertAllReEncryptedMetaData(final List<? extends EncryptedPasswordMetadata> reEncryptedSecretValues) {
    SecretDao.DefaultImpls.insertAllReEncryptedMetaData(this, reEncryptedSecretValues);
  }

  @Override
  public void updateReEncryptedMetadataById(final long secretId, final SecureData encryptedSecretName, final SecureData encryptedSecretDescription, final ArrayList<SecureData> encryptedUrls, final SecureData encryptedTags, final long lastModifiedTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReEncryptedMetadataById.acquire();
    final String _tmp = __secureDataTypeConverters().fromSecureData(encryptedSecretName);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    final String _tmp_1 = __secureDataTypeConverters().fromSecureData(encryptedSecretDescription);
    if (_tmp_1 == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, _tmp_1);
    }
    final String _tmp_2 = __secureDataTypeConverters().fromSecureDataArray(encryptedUrls);
    if (_tmp_2 == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, _tmp_2);
    }
    final String _tmp_3 = __secureDataTypeConverters().fromSecureData(encryptedTags);
    if (_tmp_3 == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, _tmp_3);
    }
    _stmt.bindLong(5, lastModifiedTime);
    _stmt.bindLong(6, secretId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateReEncryptedMetadataById.release(_stmt);
    }
  }

  @Override
  public LiveData<SecretWithColumnInfoInternal> secretWithColumnInfoLive(final long secretId) {
    final String _sql = "SELECT * FROM secrets_table WHERE secretId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, secretId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"custom_column_field_table", "password_name_cache", "password_description_cache", "secret_type_fields_table", "secret_data_table", "historic_secret_data_table", "secret_tags_table", "file_info_table", "secret_url_table", "passkey_table", "secrets_table"}, true, new Callable<SecretWithColumnInfoInternal>() {
      @Override
      public SecretWithColumnInfoInternal call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
            final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
            final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
            final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
            final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
            final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
            final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
            final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
            final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
            final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
            final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
            final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
            final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
            final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
            final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
            final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
            final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
            final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
            final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
            final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
            final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
            final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
            final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
            final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
            final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
            final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
            final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
            final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
            final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
            final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
            final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
            final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
            final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
            final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
            final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
            final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
            while (_cursor.moveToNext()) {
              final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
                _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
              }
              final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
                _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
              }
              final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
                _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
              }
              final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
              if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
                _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
              }
              final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
                _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
              }
              final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
                _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
              }
              final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
                _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
              }
              final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
                _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
              }
              final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
                _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
              }
              final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
                _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
            __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
            __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
            __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
            __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
            __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
            __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
            __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
            __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
            __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
            final SecretWithColumnInfoInternal _result;
            if (_cursor.moveToFirst()) {
              final SecretWithColumnInfoInternal _item;
              final Secret _tmp_secretFromDb;
              final Secret _item_secret;
              _item_secret = new Secret();
              final long _tmpSecretId;
              _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
              _item_secret.setSecretId(_tmpSecretId);
              final Classification _tmpClassification;
              final String _tmpClassification_1;
              if (_cursor.isNull(_cursorIndexOfClassification)) {
                _tmpClassification_1 = null;
              } else {
                _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
              }
              _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
              _item_secret.setClassification(_tmpClassification);
              final boolean _tmpShareable;
              final int _tmpShareable_1;
              _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
              _tmpShareable = _tmpShareable_1 != 0;
              _item_secret.setShareable(_tmpShareable);
              final SharingDirection _tmpSharingDirection;
              final String _tmpSharingDirection_1;
              if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
                _tmpSharingDirection_1 = null;
              } else {
                _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
              }
              _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
              _item_secret.setSharingDirection(_tmpSharingDirection);
              final SharingLevel _tmpSharingLevel;
              final int _tmpSharingLevel_1;
              _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
              _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
              _item_secret.setSharingLevel(_tmpSharingLevel);
              final boolean _tmpAccessControlConfiguredForSecret;
              final int _tmpAccessControlConfiguredForSecret_1;
              _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
              _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
              _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
              final boolean _tmpPARRestrictedAccessForMe;
              final int _tmpPARRestrictedAccessForMe_1;
              _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
              _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
              _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
              final RequestStatus _tmpRequestStatus;
              final int _tmpRequestStatus_1;
              _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
              _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
              _item_secret.setRequestStatus(_tmpRequestStatus);
              final long _tmpOwnerId;
              _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
              _item_secret.setOwnerId(_tmpOwnerId);
              final long _tmpSecretTypeId;
              _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
              _item_secret.setSecretTypeId(_tmpSecretTypeId);
              final String _tmpLogoIdentifier;
              if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
                _tmpLogoIdentifier = null;
              } else {
                _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
              }
              _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
              final boolean _tmpAutoLogin;
              final int _tmpAutoLogin_1;
              _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
              _tmpAutoLogin = _tmpAutoLogin_1 != 0;
              _item_secret.setAutoLogin(_tmpAutoLogin);
              final boolean _tmpAutoSubmit;
              final int _tmpAutoSubmit_1;
              _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
              _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
              _item_secret.setAutoSubmit(_tmpAutoSubmit);
              final boolean _tmpFavourite;
              final int _tmpFavourite_1;
              _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
              _tmpFavourite = _tmpFavourite_1 != 0;
              _item_secret.setFavourite(_tmpFavourite);
              final Long _tmpCreationTimeDate;
              if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
                _tmpCreationTimeDate = null;
              } else {
                _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
              }
              _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
              final long _tmpLastModifiedTime;
              _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
              _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
              final Long _tmpPolicyId;
              if (_cursor.isNull(_cursorIndexOfPolicyId)) {
                _tmpPolicyId = null;
              } else {
                _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
              }
              _item_secret.setPolicyId(_tmpPolicyId);
              final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
              final Long _tmpCheckOutTimeOutInMinutes_1;
              if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
                _tmpCheckOutTimeOutInMinutes_1 = null;
              } else {
                _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
              }
              _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
              _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
              final Long _tmpAccessRequestId;
              if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
                _tmpAccessRequestId = null;
              } else {
                _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
              }
              _item_secret.setAccessRequestId(_tmpAccessRequestId);
              final EncryptedPasskeyData _tmpEncryptedPasskeyData;
              final String _tmpEncryptedPasskeyData_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
                _tmpEncryptedPasskeyData_1 = null;
              } else {
                _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
              }
              _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
              _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
              final SecureData _tmpSecureTotpUrl;
              final String _tmpSecureTotpUrl_1;
              if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
                _tmpSecureTotpUrl_1 = null;
              } else {
                _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
              }
              _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
              _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
              final boolean _tmpTrashed;
              final int _tmpTrashed_1;
              _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
              _tmpTrashed = _tmpTrashed_1 != 0;
              _item_secret.setTrashed(_tmpTrashed);
              final SecureData _tmpSecretNote;
              final String _tmpSecretNote_1;
              if (_cursor.isNull(_cursorIndexOfSecretNote)) {
                _tmpSecretNote_1 = null;
              } else {
                _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
              }
              _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
              _item_secret.setSecretNote(_tmpSecretNote);
              final java.util.Date _tmpCheckOutAccessValidityDate;
              final Long _tmpCheckOutAccessValidityDate_1;
              if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
                _tmpCheckOutAccessValidityDate_1 = null;
              } else {
                _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
              }
              _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
              _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
              final SecureData _tmpEncryptedSecretName;
              final String _tmpEncryptedSecretName_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
                _tmpEncryptedSecretName_1 = null;
              } else {
                _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
              }
              _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
              _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
              final SecureData _tmpEncryptedDescription;
              final String _tmpEncryptedDescription_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
                _tmpEncryptedDescription_1 = null;
              } else {
                _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
              }
              _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
              _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
              final ArrayList<SecureData> _tmpEncryptedUrls;
              final String _tmpEncryptedUrls_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
                _tmpEncryptedUrls_1 = null;
              } else {
                _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
              }
              _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
              _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
              final SecureData _tmpEncryptedTags;
              final String _tmpEncryptedTags_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
                _tmpEncryptedTags_1 = null;
              } else {
                _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
              }
              _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
              _item_secret.setEncryptedTags(_tmpEncryptedTags);
              final String _tmpOwnerEmailId;
              if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
                _tmpOwnerEmailId = null;
              } else {
                _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
              }
              final String _tmpOwnerName;
              if (_cursor.isNull(_cursorIndexOfOwnerName)) {
                _tmpOwnerName = null;
              } else {
                _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
              }
              if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
                _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
              }
              _tmp_secretFromDb = _item_secret;
              _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
              ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
                _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
              }
              _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
              ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
                _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
              }
              _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
              ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
                _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
              }
              _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
              ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
              if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
                _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
              }
              _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
              ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
                _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
              }
              _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
              ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
                _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
              }
              _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
              ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecrettagstableAsSecretTag == null) {
                _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
              }
              _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
              ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionfileinfotableAsFileInfo == null) {
                _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
              }
              _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
              ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecreturltableAsSecretUrl == null) {
                _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
              }
              _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
              ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpasskeytableAsPasskey == null) {
                _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
              }
              _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
              _result = _item;
            } else {
              _result = null;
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
  public SecretWithColumnInfoInternal secretWithColumnInfo(final long secretId) {
    final String _sql = "SELECT * FROM secrets_table WHERE secretId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, secretId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
        final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
        final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
        final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
        final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
        final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
        final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
        final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
        final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
        final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
        final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
        final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
        final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
        final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
        final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
        final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
        final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
        final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
        final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
        final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
        final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
        final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
        final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
        final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
        final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
        final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
        final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
        final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
        final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
        final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
        final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
        final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
        final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
        final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
        final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
        final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
        final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
        final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
        final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
        while (_cursor.moveToNext()) {
          final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
            _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
          }
          final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
            _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
          }
          final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
            _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
          }
          final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
          if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
            _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
          }
          final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
            _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
          }
          final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
            _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
          }
          final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
            _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
          }
          final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
            _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
          }
          final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
            _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
          }
          final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
            _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
        __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
        __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
        __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
        __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
        __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
        __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
        __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
        __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
        __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
        final SecretWithColumnInfoInternal _result;
        if (_cursor.moveToFirst()) {
          final SecretWithColumnInfoInternal _item;
          final Secret _tmp_secretFromDb;
          final Secret _item_secret;
          _item_secret = new Secret();
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          _item_secret.setSecretId(_tmpSecretId);
          final Classification _tmpClassification;
          final String _tmpClassification_1;
          if (_cursor.isNull(_cursorIndexOfClassification)) {
            _tmpClassification_1 = null;
          } else {
            _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
          }
          _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
          _item_secret.setClassification(_tmpClassification);
          final boolean _tmpShareable;
          final int _tmpShareable_1;
          _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
          _tmpShareable = _tmpShareable_1 != 0;
          _item_secret.setShareable(_tmpShareable);
          final SharingDirection _tmpSharingDirection;
          final String _tmpSharingDirection_1;
          if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
            _tmpSharingDirection_1 = null;
          } else {
            _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
          }
          _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
          _item_secret.setSharingDirection(_tmpSharingDirection);
          final SharingLevel _tmpSharingLevel;
          final int _tmpSharingLevel_1;
          _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
          _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
          _item_secret.setSharingLevel(_tmpSharingLevel);
          final boolean _tmpAccessControlConfiguredForSecret;
          final int _tmpAccessControlConfiguredForSecret_1;
          _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
          _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
          _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
          final boolean _tmpPARRestrictedAccessForMe;
          final int _tmpPARRestrictedAccessForMe_1;
          _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
          _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
          _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
          final RequestStatus _tmpRequestStatus;
          final int _tmpRequestStatus_1;
          _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
          _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
          _item_secret.setRequestStatus(_tmpRequestStatus);
          final long _tmpOwnerId;
          _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
          _item_secret.setOwnerId(_tmpOwnerId);
          final long _tmpSecretTypeId;
          _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
          _item_secret.setSecretTypeId(_tmpSecretTypeId);
          final String _tmpLogoIdentifier;
          if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
            _tmpLogoIdentifier = null;
          } else {
            _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
          }
          _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
          final boolean _tmpAutoLogin;
          final int _tmpAutoLogin_1;
          _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
          _tmpAutoLogin = _tmpAutoLogin_1 != 0;
          _item_secret.setAutoLogin(_tmpAutoLogin);
          final boolean _tmpAutoSubmit;
          final int _tmpAutoSubmit_1;
          _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
          _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
          _item_secret.setAutoSubmit(_tmpAutoSubmit);
          final boolean _tmpFavourite;
          final int _tmpFavourite_1;
          _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
          _tmpFavourite = _tmpFavourite_1 != 0;
          _item_secret.setFavourite(_tmpFavourite);
          final Long _tmpCreationTimeDate;
          if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
            _tmpCreationTimeDate = null;
          } else {
            _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
          }
          _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
          final Long _tmpPolicyId;
          if (_cursor.isNull(_cursorIndexOfPolicyId)) {
            _tmpPolicyId = null;
          } else {
            _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
          }
          _item_secret.setPolicyId(_tmpPolicyId);
          final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
          final Long _tmpCheckOutTimeOutInMinutes_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
            _tmpCheckOutTimeOutInMinutes_1 = null;
          } else {
            _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
          }
          _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
          _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
          final Long _tmpAccessRequestId;
          if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
            _tmpAccessRequestId = null;
          } else {
            _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
          }
          _item_secret.setAccessRequestId(_tmpAccessRequestId);
          final EncryptedPasskeyData _tmpEncryptedPasskeyData;
          final String _tmpEncryptedPasskeyData_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
            _tmpEncryptedPasskeyData_1 = null;
          } else {
            _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
          }
          _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
          _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
          final SecureData _tmpSecureTotpUrl;
          final String _tmpSecureTotpUrl_1;
          if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
            _tmpSecureTotpUrl_1 = null;
          } else {
            _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
          }
          _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
          _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
          final boolean _tmpTrashed;
          final int _tmpTrashed_1;
          _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
          _tmpTrashed = _tmpTrashed_1 != 0;
          _item_secret.setTrashed(_tmpTrashed);
          final SecureData _tmpSecretNote;
          final String _tmpSecretNote_1;
          if (_cursor.isNull(_cursorIndexOfSecretNote)) {
            _tmpSecretNote_1 = null;
          } else {
            _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
          }
          _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
          _item_secret.setSecretNote(_tmpSecretNote);
          final java.util.Date _tmpCheckOutAccessValidityDate;
          final Long _tmpCheckOutAccessValidityDate_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
            _tmpCheckOutAccessValidityDate_1 = null;
          } else {
            _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
          }
          _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
          _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
          final SecureData _tmpEncryptedSecretName;
          final String _tmpEncryptedSecretName_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
            _tmpEncryptedSecretName_1 = null;
          } else {
            _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
          }
          _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
          _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
          final SecureData _tmpEncryptedDescription;
          final String _tmpEncryptedDescription_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
            _tmpEncryptedDescription_1 = null;
          } else {
            _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
          }
          _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
          _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
          final ArrayList<SecureData> _tmpEncryptedUrls;
          final String _tmpEncryptedUrls_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
            _tmpEncryptedUrls_1 = null;
          } else {
            _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
          }
          _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
          _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
          final SecureData _tmpEncryptedTags;
          final String _tmpEncryptedTags_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
            _tmpEncryptedTags_1 = null;
          } else {
            _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
          }
          _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
          _item_secret.setEncryptedTags(_tmpEncryptedTags);
          final String _tmpOwnerEmailId;
          if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
            _tmpOwnerEmailId = null;
          } else {
            _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
          }
          final String _tmpOwnerName;
          if (_cursor.isNull(_cursorIndexOfOwnerName)) {
            _tmpOwnerName = null;
          } else {
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
          }
          if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
            _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
          }
          _tmp_secretFromDb = _item_secret;
          _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
          ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
            _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
          }
          _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
          ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
            _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
          }
          _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
          ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
            _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
          }
          _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
          ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
          if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
            _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
          }
          _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
          ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
            _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
          }
          _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
          ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
            _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
          }
          _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
          ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecrettagstableAsSecretTag == null) {
            _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
          }
          _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
          ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionfileinfotableAsFileInfo == null) {
            _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
          }
          _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
          ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecreturltableAsSecretUrl == null) {
            _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
          }
          _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
          ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasskeytableAsPasskey == null) {
            _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
          }
          _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
          _result = _item;
        } else {
          _result = null;
        }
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

  @Override
  public Object secretWithColumnInfoSuspend(final long secretId, final Continuation<? super SecretWithColumnInfoInternal> $completion) {
    final String _sql = "SELECT * FROM secrets_table WHERE secretId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, secretId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<SecretWithColumnInfoInternal>() {
      @Override
      public SecretWithColumnInfoInternal call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
            final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
            final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
            final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
            final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
            final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
            final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
            final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
            final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
            final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
            final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
            final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
            final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
            final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
            final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
            final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
            final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
            final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
            final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
            final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
            final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
            final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
            final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
            final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
            final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
            final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
            final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
            final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
            final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
            final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
            final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
            final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
            final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
            final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
            final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
            final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
            while (_cursor.moveToNext()) {
              final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
                _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
              }
              final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
                _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
              }
              final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
                _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
              }
              final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
              if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
                _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
              }
              final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
                _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
              }
              final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
                _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
              }
              final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
                _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
              }
              final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
                _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
              }
              final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
                _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
              }
              final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
                _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
            __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
            __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
            __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
            __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
            __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
            __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
            __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
            __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
            __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
            final SecretWithColumnInfoInternal _result;
            if (_cursor.moveToFirst()) {
              final SecretWithColumnInfoInternal _item;
              final Secret _tmp_secretFromDb;
              final Secret _item_secret;
              _item_secret = new Secret();
              final long _tmpSecretId;
              _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
              _item_secret.setSecretId(_tmpSecretId);
              final Classification _tmpClassification;
              final String _tmpClassification_1;
              if (_cursor.isNull(_cursorIndexOfClassification)) {
                _tmpClassification_1 = null;
              } else {
                _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
              }
              _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
              _item_secret.setClassification(_tmpClassification);
              final boolean _tmpShareable;
              final int _tmpShareable_1;
              _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
              _tmpShareable = _tmpShareable_1 != 0;
              _item_secret.setShareable(_tmpShareable);
              final SharingDirection _tmpSharingDirection;
              final String _tmpSharingDirection_1;
              if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
                _tmpSharingDirection_1 = null;
              } else {
                _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
              }
              _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
              _item_secret.setSharingDirection(_tmpSharingDirection);
              final SharingLevel _tmpSharingLevel;
              final int _tmpSharingLevel_1;
              _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
              _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
              _item_secret.setSharingLevel(_tmpSharingLevel);
              final boolean _tmpAccessControlConfiguredForSecret;
              final int _tmpAccessControlConfiguredForSecret_1;
              _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
              _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
              _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
              final boolean _tmpPARRestrictedAccessForMe;
              final int _tmpPARRestrictedAccessForMe_1;
              _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
              _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
              _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
              final RequestStatus _tmpRequestStatus;
              final int _tmpRequestStatus_1;
              _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
              _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
              _item_secret.setRequestStatus(_tmpRequestStatus);
              final long _tmpOwnerId;
              _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
              _item_secret.setOwnerId(_tmpOwnerId);
              final long _tmpSecretTypeId;
              _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
              _item_secret.setSecretTypeId(_tmpSecretTypeId);
              final String _tmpLogoIdentifier;
              if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
                _tmpLogoIdentifier = null;
              } else {
                _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
              }
              _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
              final boolean _tmpAutoLogin;
              final int _tmpAutoLogin_1;
              _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
              _tmpAutoLogin = _tmpAutoLogin_1 != 0;
              _item_secret.setAutoLogin(_tmpAutoLogin);
              final boolean _tmpAutoSubmit;
              final int _tmpAutoSubmit_1;
              _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
              _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
              _item_secret.setAutoSubmit(_tmpAutoSubmit);
              final boolean _tmpFavourite;
              final int _tmpFavourite_1;
              _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
              _tmpFavourite = _tmpFavourite_1 != 0;
              _item_secret.setFavourite(_tmpFavourite);
              final Long _tmpCreationTimeDate;
              if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
                _tmpCreationTimeDate = null;
              } else {
                _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
              }
              _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
              final long _tmpLastModifiedTime;
              _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
              _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
              final Long _tmpPolicyId;
              if (_cursor.isNull(_cursorIndexOfPolicyId)) {
                _tmpPolicyId = null;
              } else {
                _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
              }
              _item_secret.setPolicyId(_tmpPolicyId);
              final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
              final Long _tmpCheckOutTimeOutInMinutes_1;
              if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
                _tmpCheckOutTimeOutInMinutes_1 = null;
              } else {
                _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
              }
              _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
              _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
              final Long _tmpAccessRequestId;
              if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
                _tmpAccessRequestId = null;
              } else {
                _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
              }
              _item_secret.setAccessRequestId(_tmpAccessRequestId);
              final EncryptedPasskeyData _tmpEncryptedPasskeyData;
              final String _tmpEncryptedPasskeyData_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
                _tmpEncryptedPasskeyData_1 = null;
              } else {
                _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
              }
              _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
              _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
              final SecureData _tmpSecureTotpUrl;
              final String _tmpSecureTotpUrl_1;
              if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
                _tmpSecureTotpUrl_1 = null;
              } else {
                _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
              }
              _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
              _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
              final boolean _tmpTrashed;
              final int _tmpTrashed_1;
              _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
              _tmpTrashed = _tmpTrashed_1 != 0;
              _item_secret.setTrashed(_tmpTrashed);
              final SecureData _tmpSecretNote;
              final String _tmpSecretNote_1;
              if (_cursor.isNull(_cursorIndexOfSecretNote)) {
                _tmpSecretNote_1 = null;
              } else {
                _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
              }
              _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
              _item_secret.setSecretNote(_tmpSecretNote);
              final java.util.Date _tmpCheckOutAccessValidityDate;
              final Long _tmpCheckOutAccessValidityDate_1;
              if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
                _tmpCheckOutAccessValidityDate_1 = null;
              } else {
                _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
              }
              _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
              _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
              final SecureData _tmpEncryptedSecretName;
              final String _tmpEncryptedSecretName_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
                _tmpEncryptedSecretName_1 = null;
              } else {
                _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
              }
              _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
              _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
              final SecureData _tmpEncryptedDescription;
              final String _tmpEncryptedDescription_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
                _tmpEncryptedDescription_1 = null;
              } else {
                _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
              }
              _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
              _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
              final ArrayList<SecureData> _tmpEncryptedUrls;
              final String _tmpEncryptedUrls_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
                _tmpEncryptedUrls_1 = null;
              } else {
                _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
              }
              _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
              _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
              final SecureData _tmpEncryptedTags;
              final String _tmpEncryptedTags_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
                _tmpEncryptedTags_1 = null;
              } else {
                _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
              }
              _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
              _item_secret.setEncryptedTags(_tmpEncryptedTags);
              final String _tmpOwnerEmailId;
              if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
                _tmpOwnerEmailId = null;
              } else {
                _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
              }
              final String _tmpOwnerName;
              if (_cursor.isNull(_cursorIndexOfOwnerName)) {
                _tmpOwnerName = null;
              } else {
                _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
              }
              if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
                _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
              }
              _tmp_secretFromDb = _item_secret;
              _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
              ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
                _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
              }
              _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
              ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
                _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
              }
              _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
              ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
                _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
              }
              _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
              ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
              if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
                _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
              }
              _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
              ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
                _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
              }
              _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
              ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
                _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
              }
              _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
              ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecrettagstableAsSecretTag == null) {
                _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
              }
              _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
              ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionfileinfotableAsFileInfo == null) {
                _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
              }
              _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
              ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecreturltableAsSecretUrl == null) {
                _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
              }
              _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
              ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpasskeytableAsPasskey == null) {
                _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
              }
              _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
              _result = _item;
            } else {
              _result = null;
            }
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
    }, $completion);
  }

  @Override
  public List<SecretWithColumnInfoInternal> getSecretsWithFieldInfo(final List<Long> secretIds, final Classification classification, final boolean isShared) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM secrets_table WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND classification != ? AND isShared = ?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    final String _tmpClassificationArg = __dbTypeConverters().fromClassification(classification);
    if (_tmpClassificationArg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmpClassificationArg);
    }
    _argIndex = 2 + _inputSize;
    final int _tmpIsShared = isShared ? 1 : 0;
    _statement.bindLong(_argIndex, _tmpIsShared);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
        final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
        final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
        final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
        final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
        final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
        final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
        final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
        final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
        final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
        final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
        final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
        final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
        final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
        final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
        final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
        final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
        final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
        final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
        final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
        final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
        final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
        final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
        final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
        final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
        final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
        final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
        final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
        final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
        final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
        final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
        final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
        final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
        final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
        final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
        final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
        final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
        final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
        final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
        while (_cursor.moveToNext()) {
          final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
            _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
          }
          final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
            _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
          }
          final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
            _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
          }
          final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
          if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
            _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
          }
          final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
            _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
          }
          final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
            _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
          }
          final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
            _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
          }
          final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
            _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
          }
          final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
            _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
          }
          final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
            _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
        __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
        __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
        __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
        __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
        __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
        __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
        __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
        __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
        __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
        final List<SecretWithColumnInfoInternal> _result = new ArrayList<SecretWithColumnInfoInternal>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final SecretWithColumnInfoInternal _item;
          final Secret _tmp_secretFromDb;
          final Secret _item_secret;
          _item_secret = new Secret();
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          _item_secret.setSecretId(_tmpSecretId);
          final Classification _tmpClassification;
          final String _tmpClassification_1;
          if (_cursor.isNull(_cursorIndexOfClassification)) {
            _tmpClassification_1 = null;
          } else {
            _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
          }
          _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
          _item_secret.setClassification(_tmpClassification);
          final boolean _tmpShareable;
          final int _tmpShareable_1;
          _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
          _tmpShareable = _tmpShareable_1 != 0;
          _item_secret.setShareable(_tmpShareable);
          final SharingDirection _tmpSharingDirection;
          final String _tmpSharingDirection_1;
          if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
            _tmpSharingDirection_1 = null;
          } else {
            _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
          }
          _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
          _item_secret.setSharingDirection(_tmpSharingDirection);
          final SharingLevel _tmpSharingLevel;
          final int _tmpSharingLevel_1;
          _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
          _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
          _item_secret.setSharingLevel(_tmpSharingLevel);
          final boolean _tmpAccessControlConfiguredForSecret;
          final int _tmpAccessControlConfiguredForSecret_1;
          _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
          _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
          _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
          final boolean _tmpPARRestrictedAccessForMe;
          final int _tmpPARRestrictedAccessForMe_1;
          _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
          _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
          _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
          final RequestStatus _tmpRequestStatus;
          final int _tmpRequestStatus_1;
          _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
          _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
          _item_secret.setRequestStatus(_tmpRequestStatus);
          final long _tmpOwnerId;
          _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
          _item_secret.setOwnerId(_tmpOwnerId);
          final long _tmpSecretTypeId;
          _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
          _item_secret.setSecretTypeId(_tmpSecretTypeId);
          final String _tmpLogoIdentifier;
          if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
            _tmpLogoIdentifier = null;
          } else {
            _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
          }
          _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
          final boolean _tmpAutoLogin;
          final int _tmpAutoLogin_1;
          _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
          _tmpAutoLogin = _tmpAutoLogin_1 != 0;
          _item_secret.setAutoLogin(_tmpAutoLogin);
          final boolean _tmpAutoSubmit;
          final int _tmpAutoSubmit_1;
          _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
          _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
          _item_secret.setAutoSubmit(_tmpAutoSubmit);
          final boolean _tmpFavourite;
          final int _tmpFavourite_1;
          _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
          _tmpFavourite = _tmpFavourite_1 != 0;
          _item_secret.setFavourite(_tmpFavourite);
          final Long _tmpCreationTimeDate;
          if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
            _tmpCreationTimeDate = null;
          } else {
            _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
          }
          _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
          final Long _tmpPolicyId;
          if (_cursor.isNull(_cursorIndexOfPolicyId)) {
            _tmpPolicyId = null;
          } else {
            _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
          }
          _item_secret.setPolicyId(_tmpPolicyId);
          final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
          final Long _tmpCheckOutTimeOutInMinutes_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
            _tmpCheckOutTimeOutInMinutes_1 = null;
          } else {
            _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
          }
          _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
          _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
          final Long _tmpAccessRequestId;
          if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
            _tmpAccessRequestId = null;
          } else {
            _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
          }
          _item_secret.setAccessRequestId(_tmpAccessRequestId);
          final EncryptedPasskeyData _tmpEncryptedPasskeyData;
          final String _tmpEncryptedPasskeyData_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
            _tmpEncryptedPasskeyData_1 = null;
          } else {
            _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
          }
          _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
          _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
          final SecureData _tmpSecureTotpUrl;
          final String _tmpSecureTotpUrl_1;
          if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
            _tmpSecureTotpUrl_1 = null;
          } else {
            _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
          }
          _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
          _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
          final boolean _tmpTrashed;
          final int _tmpTrashed_1;
          _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
          _tmpTrashed = _tmpTrashed_1 != 0;
          _item_secret.setTrashed(_tmpTrashed);
          final SecureData _tmpSecretNote;
          final String _tmpSecretNote_1;
          if (_cursor.isNull(_cursorIndexOfSecretNote)) {
            _tmpSecretNote_1 = null;
          } else {
            _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
          }
          _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
          _item_secret.setSecretNote(_tmpSecretNote);
          final java.util.Date _tmpCheckOutAccessValidityDate;
          final Long _tmpCheckOutAccessValidityDate_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
            _tmpCheckOutAccessValidityDate_1 = null;
          } else {
            _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
          }
          _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
          _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
          final SecureData _tmpEncryptedSecretName;
          final String _tmpEncryptedSecretName_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
            _tmpEncryptedSecretName_1 = null;
          } else {
            _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
          }
          _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
          _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
          final SecureData _tmpEncryptedDescription;
          final String _tmpEncryptedDescription_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
            _tmpEncryptedDescription_1 = null;
          } else {
            _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
          }
          _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
          _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
          final ArrayList<SecureData> _tmpEncryptedUrls;
          final String _tmpEncryptedUrls_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
            _tmpEncryptedUrls_1 = null;
          } else {
            _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
          }
          _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
          _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
          final SecureData _tmpEncryptedTags;
          final String _tmpEncryptedTags_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
            _tmpEncryptedTags_1 = null;
          } else {
            _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
          }
          _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
          _item_secret.setEncryptedTags(_tmpEncryptedTags);
          final String _tmpOwnerEmailId;
          if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
            _tmpOwnerEmailId = null;
          } else {
            _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
          }
          final String _tmpOwnerName;
          if (_cursor.isNull(_cursorIndexOfOwnerName)) {
            _tmpOwnerName = null;
          } else {
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
          }
          if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
            _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
          }
          _tmp_secretFromDb = _item_secret;
          _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
          ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
            _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
          }
          _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
          ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
            _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
          }
          _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
          ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
            _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
          }
          _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
          ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
          if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
            _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
          }
          _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
          ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
            _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
          }
          _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
          ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
            _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
          }
          _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
          ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecrettagstableAsSecretTag == null) {
            _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
          }
          _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
          ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionfileinfotableAsFileInfo == null) {
            _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
          }
          _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
          ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecreturltableAsSecretUrl == null) {
            _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
          }
          _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
          ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasskeytableAsPasskey == null) {
            _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
          }
          _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
          _result.add(_item);
        }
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

  @Override
  public List<Long> availableSecretIds() {
    final String _sql = "SELECT secretId FROM secrets_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      _statement.release();
    }
  }

  @Override
  public SecretWithColumnInfoInternal getSecretByRequestId(final long requestId) {
    final String _sql = "SELECT * FROM secrets_table WHERE accessRequestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, requestId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
        final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
        final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
        final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
        final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
        final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
        final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
        final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
        final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
        final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
        final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
        final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
        final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
        final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
        final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
        final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
        final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
        final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
        final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
        final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
        final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
        final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
        final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
        final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
        final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
        final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
        final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
        final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
        final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
        final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
        final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
        final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
        final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
        final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
        final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
        final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
        final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
        final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
        final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
        while (_cursor.moveToNext()) {
          final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
            _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
          }
          final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
            _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
          }
          final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
            _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
          }
          final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
          if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
            _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
          }
          final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
            _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
          }
          final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
            _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
          }
          final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
            _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
          }
          final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
            _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
          }
          final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
            _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
          }
          final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
            _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
        __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
        __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
        __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
        __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
        __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
        __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
        __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
        __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
        __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
        final SecretWithColumnInfoInternal _result;
        if (_cursor.moveToFirst()) {
          final SecretWithColumnInfoInternal _item;
          final Secret _tmp_secretFromDb;
          final Secret _item_secret;
          _item_secret = new Secret();
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          _item_secret.setSecretId(_tmpSecretId);
          final Classification _tmpClassification;
          final String _tmpClassification_1;
          if (_cursor.isNull(_cursorIndexOfClassification)) {
            _tmpClassification_1 = null;
          } else {
            _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
          }
          _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
          _item_secret.setClassification(_tmpClassification);
          final boolean _tmpShareable;
          final int _tmpShareable_1;
          _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
          _tmpShareable = _tmpShareable_1 != 0;
          _item_secret.setShareable(_tmpShareable);
          final SharingDirection _tmpSharingDirection;
          final String _tmpSharingDirection_1;
          if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
            _tmpSharingDirection_1 = null;
          } else {
            _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
          }
          _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
          _item_secret.setSharingDirection(_tmpSharingDirection);
          final SharingLevel _tmpSharingLevel;
          final int _tmpSharingLevel_1;
          _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
          _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
          _item_secret.setSharingLevel(_tmpSharingLevel);
          final boolean _tmpAccessControlConfiguredForSecret;
          final int _tmpAccessControlConfiguredForSecret_1;
          _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
          _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
          _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
          final boolean _tmpPARRestrictedAccessForMe;
          final int _tmpPARRestrictedAccessForMe_1;
          _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
          _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
          _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
          final RequestStatus _tmpRequestStatus;
          final int _tmpRequestStatus_1;
          _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
          _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
          _item_secret.setRequestStatus(_tmpRequestStatus);
          final long _tmpOwnerId;
          _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
          _item_secret.setOwnerId(_tmpOwnerId);
          final long _tmpSecretTypeId;
          _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
          _item_secret.setSecretTypeId(_tmpSecretTypeId);
          final String _tmpLogoIdentifier;
          if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
            _tmpLogoIdentifier = null;
          } else {
            _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
          }
          _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
          final boolean _tmpAutoLogin;
          final int _tmpAutoLogin_1;
          _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
          _tmpAutoLogin = _tmpAutoLogin_1 != 0;
          _item_secret.setAutoLogin(_tmpAutoLogin);
          final boolean _tmpAutoSubmit;
          final int _tmpAutoSubmit_1;
          _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
          _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
          _item_secret.setAutoSubmit(_tmpAutoSubmit);
          final boolean _tmpFavourite;
          final int _tmpFavourite_1;
          _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
          _tmpFavourite = _tmpFavourite_1 != 0;
          _item_secret.setFavourite(_tmpFavourite);
          final Long _tmpCreationTimeDate;
          if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
            _tmpCreationTimeDate = null;
          } else {
            _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
          }
          _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
          final Long _tmpPolicyId;
          if (_cursor.isNull(_cursorIndexOfPolicyId)) {
            _tmpPolicyId = null;
          } else {
            _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
          }
          _item_secret.setPolicyId(_tmpPolicyId);
          final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
          final Long _tmpCheckOutTimeOutInMinutes_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
            _tmpCheckOutTimeOutInMinutes_1 = null;
          } else {
            _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
          }
          _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
          _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
          final Long _tmpAccessRequestId;
          if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
            _tmpAccessRequestId = null;
          } else {
            _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
          }
          _item_secret.setAccessRequestId(_tmpAccessRequestId);
          final EncryptedPasskeyData _tmpEncryptedPasskeyData;
          final String _tmpEncryptedPasskeyData_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
            _tmpEncryptedPasskeyData_1 = null;
          } else {
            _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
          }
          _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
          _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
          final SecureData _tmpSecureTotpUrl;
          final String _tmpSecureTotpUrl_1;
          if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
            _tmpSecureTotpUrl_1 = null;
          } else {
            _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
          }
          _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
          _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
          final boolean _tmpTrashed;
          final int _tmpTrashed_1;
          _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
          _tmpTrashed = _tmpTrashed_1 != 0;
          _item_secret.setTrashed(_tmpTrashed);
          final SecureData _tmpSecretNote;
          final String _tmpSecretNote_1;
          if (_cursor.isNull(_cursorIndexOfSecretNote)) {
            _tmpSecretNote_1 = null;
          } else {
            _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
          }
          _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
          _item_secret.setSecretNote(_tmpSecretNote);
          final java.util.Date _tmpCheckOutAccessValidityDate;
          final Long _tmpCheckOutAccessValidityDate_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
            _tmpCheckOutAccessValidityDate_1 = null;
          } else {
            _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
          }
          _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
          _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
          final SecureData _tmpEncryptedSecretName;
          final String _tmpEncryptedSecretName_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
            _tmpEncryptedSecretName_1 = null;
          } else {
            _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
          }
          _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
          _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
          final SecureData _tmpEncryptedDescription;
          final String _tmpEncryptedDescription_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
            _tmpEncryptedDescription_1 = null;
          } else {
            _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
          }
          _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
          _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
          final ArrayList<SecureData> _tmpEncryptedUrls;
          final String _tmpEncryptedUrls_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
            _tmpEncryptedUrls_1 = null;
          } else {
            _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
          }
          _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
          _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
          final SecureData _tmpEncryptedTags;
          final String _tmpEncryptedTags_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
            _tmpEncryptedTags_1 = null;
          } else {
            _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
          }
          _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
          _item_secret.setEncryptedTags(_tmpEncryptedTags);
          final String _tmpOwnerEmailId;
          if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
            _tmpOwnerEmailId = null;
          } else {
            _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
          }
          final String _tmpOwnerName;
          if (_cursor.isNull(_cursorIndexOfOwnerName)) {
            _tmpOwnerName = null;
          } else {
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
          }
          if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
            _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
          }
          _tmp_secretFromDb = _item_secret;
          _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
          ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
            _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
          }
          _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
          ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
            _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
          }
          _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
          ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
            _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
          }
          _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
          ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
          if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
            _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
          }
          _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
          ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
            _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
          }
          _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
          ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
            _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
          }
          _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
          ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecrettagstableAsSecretTag == null) {
            _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
          }
          _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
          ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionfileinfotableAsFileInfo == null) {
            _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
          }
          _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
          ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecreturltableAsSecretUrl == null) {
            _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
          }
          _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
          ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasskeytableAsPasskey == null) {
            _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
          }
          _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
          _result = _item;
        } else {
          _result = null;
        }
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

  @Override
  public Object getSecretsByIds(final List<Long> secretIds, final Continuation<? super List<SecretWithColumnInfoInternal>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM secrets_table WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : secretIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<SecretWithColumnInfoInternal>>() {
      @Override
      public List<SecretWithColumnInfoInternal> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
            final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
            final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
            final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
            final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
            final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
            final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
            final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
            final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
            final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
            final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
            final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
            final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
            final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
            final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
            final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
            final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
            final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
            final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
            final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
            final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
            final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
            final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
            final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
            final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
            final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
            final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
            final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
            final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
            final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
            final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
            final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
            final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
            final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
            final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
            final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
            while (_cursor.moveToNext()) {
              final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
                _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
              }
              final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
                _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
              }
              final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
                _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
              }
              final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
              if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
                _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
              }
              final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
                _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
              }
              final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
                _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
              }
              final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
                _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
              }
              final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
                _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
              }
              final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
                _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
              }
              final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
              if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
                _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
            __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
            __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
            __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
            __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
            __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
            __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
            __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
            __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
            __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
            final List<SecretWithColumnInfoInternal> _result = new ArrayList<SecretWithColumnInfoInternal>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SecretWithColumnInfoInternal _item;
              final Secret _tmp_secretFromDb;
              final Secret _item_secret;
              _item_secret = new Secret();
              final long _tmpSecretId;
              _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
              _item_secret.setSecretId(_tmpSecretId);
              final Classification _tmpClassification;
              final String _tmpClassification_1;
              if (_cursor.isNull(_cursorIndexOfClassification)) {
                _tmpClassification_1 = null;
              } else {
                _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
              }
              _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
              _item_secret.setClassification(_tmpClassification);
              final boolean _tmpShareable;
              final int _tmpShareable_1;
              _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
              _tmpShareable = _tmpShareable_1 != 0;
              _item_secret.setShareable(_tmpShareable);
              final SharingDirection _tmpSharingDirection;
              final String _tmpSharingDirection_1;
              if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
                _tmpSharingDirection_1 = null;
              } else {
                _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
              }
              _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
              _item_secret.setSharingDirection(_tmpSharingDirection);
              final SharingLevel _tmpSharingLevel;
              final int _tmpSharingLevel_1;
              _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
              _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
              _item_secret.setSharingLevel(_tmpSharingLevel);
              final boolean _tmpAccessControlConfiguredForSecret;
              final int _tmpAccessControlConfiguredForSecret_1;
              _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
              _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
              _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
              final boolean _tmpPARRestrictedAccessForMe;
              final int _tmpPARRestrictedAccessForMe_1;
              _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
              _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
              _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
              final RequestStatus _tmpRequestStatus;
              final int _tmpRequestStatus_1;
              _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
              _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
              _item_secret.setRequestStatus(_tmpRequestStatus);
              final long _tmpOwnerId;
              _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
              _item_secret.setOwnerId(_tmpOwnerId);
              final long _tmpSecretTypeId;
              _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
              _item_secret.setSecretTypeId(_tmpSecretTypeId);
              final String _tmpLogoIdentifier;
              if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
                _tmpLogoIdentifier = null;
              } else {
                _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
              }
              _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
              final boolean _tmpAutoLogin;
              final int _tmpAutoLogin_1;
              _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
              _tmpAutoLogin = _tmpAutoLogin_1 != 0;
              _item_secret.setAutoLogin(_tmpAutoLogin);
              final boolean _tmpAutoSubmit;
              final int _tmpAutoSubmit_1;
              _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
              _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
              _item_secret.setAutoSubmit(_tmpAutoSubmit);
              final boolean _tmpFavourite;
              final int _tmpFavourite_1;
              _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
              _tmpFavourite = _tmpFavourite_1 != 0;
              _item_secret.setFavourite(_tmpFavourite);
              final Long _tmpCreationTimeDate;
              if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
                _tmpCreationTimeDate = null;
              } else {
                _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
              }
              _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
              final long _tmpLastModifiedTime;
              _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
              _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
              final Long _tmpPolicyId;
              if (_cursor.isNull(_cursorIndexOfPolicyId)) {
                _tmpPolicyId = null;
              } else {
                _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
              }
              _item_secret.setPolicyId(_tmpPolicyId);
              final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
              final Long _tmpCheckOutTimeOutInMinutes_1;
              if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
                _tmpCheckOutTimeOutInMinutes_1 = null;
              } else {
                _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
              }
              _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
              _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
              final Long _tmpAccessRequestId;
              if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
                _tmpAccessRequestId = null;
              } else {
                _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
              }
              _item_secret.setAccessRequestId(_tmpAccessRequestId);
              final EncryptedPasskeyData _tmpEncryptedPasskeyData;
              final String _tmpEncryptedPasskeyData_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
                _tmpEncryptedPasskeyData_1 = null;
              } else {
                _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
              }
              _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
              _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
              final SecureData _tmpSecureTotpUrl;
              final String _tmpSecureTotpUrl_1;
              if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
                _tmpSecureTotpUrl_1 = null;
              } else {
                _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
              }
              _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
              _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
              final boolean _tmpTrashed;
              final int _tmpTrashed_1;
              _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
              _tmpTrashed = _tmpTrashed_1 != 0;
              _item_secret.setTrashed(_tmpTrashed);
              final SecureData _tmpSecretNote;
              final String _tmpSecretNote_1;
              if (_cursor.isNull(_cursorIndexOfSecretNote)) {
                _tmpSecretNote_1 = null;
              } else {
                _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
              }
              _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
              _item_secret.setSecretNote(_tmpSecretNote);
              final java.util.Date _tmpCheckOutAccessValidityDate;
              final Long _tmpCheckOutAccessValidityDate_1;
              if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
                _tmpCheckOutAccessValidityDate_1 = null;
              } else {
                _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
              }
              _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
              _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
              final SecureData _tmpEncryptedSecretName;
              final String _tmpEncryptedSecretName_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
                _tmpEncryptedSecretName_1 = null;
              } else {
                _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
              }
              _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
              _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
              final SecureData _tmpEncryptedDescription;
              final String _tmpEncryptedDescription_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
                _tmpEncryptedDescription_1 = null;
              } else {
                _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
              }
              _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
              _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
              final ArrayList<SecureData> _tmpEncryptedUrls;
              final String _tmpEncryptedUrls_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
                _tmpEncryptedUrls_1 = null;
              } else {
                _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
              }
              _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
              _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
              final SecureData _tmpEncryptedTags;
              final String _tmpEncryptedTags_1;
              if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
                _tmpEncryptedTags_1 = null;
              } else {
                _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
              }
              _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
              _item_secret.setEncryptedTags(_tmpEncryptedTags);
              final String _tmpOwnerEmailId;
              if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
                _tmpOwnerEmailId = null;
              } else {
                _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
              }
              final String _tmpOwnerName;
              if (_cursor.isNull(_cursorIndexOfOwnerName)) {
                _tmpOwnerName = null;
              } else {
                _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
              }
              if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
                _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
              }
              _tmp_secretFromDb = _item_secret;
              _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
              ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
                _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
              }
              _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
              ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
                _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
              }
              _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
              ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
                _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
              }
              _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
              ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
              if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
                _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
              }
              _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
              ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
                _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
              }
              _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
              ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
                _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
              }
              _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
              ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecrettagstableAsSecretTag == null) {
                _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
              }
              _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
              ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionfileinfotableAsFileInfo == null) {
                _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
              }
              _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
              ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionsecreturltableAsSecretUrl == null) {
                _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
              }
              _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
              ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
              if (_tmpCollectionpasskeytableAsPasskey == null) {
                _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
              }
              _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
              _result.add(_item);
            }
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
    }, $completion);
  }

  @Override
  public Long getRequestId(final long secretId) {
    final String _sql = "SELECT accessRequestId FROM secrets_table WHERE secretId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, secretId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getSecretIdByRequestId(final long requestId) {
    final String _sql = "SELECT secretId FROM secrets_table WHERE accessRequestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, requestId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getSecretNamesStartingWithSearchString(final String searchString, final long userId) {
    final String _sql = "SELECT pnc.secretName FROM password_name_cache pnc JOIN secrets_table st ON st.secretId = pnc.secretId AND st.lastModifiedTime = pnc.lastModifiedTime WHERE pnc.secretName LIKE ? || '%' AND st.ownerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (searchString == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, searchString);
    }
    _statement.bindLong(2, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateAccessRequestStatus(final long secretId, final Long requestId, final RequestStatus requestStatus, final TimeInMinutes checkoutTimeOut) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccessRequestStatus.acquire();
    if (requestId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, requestId);
    }
    final int _tmp = __dbTypeConverters().fromRequestStatus(requestStatus);
    _stmt.bindLong(2, _tmp);
    final Long _tmp_1 = __dbTypeConverters().fromTimeInMinutes(checkoutTimeOut);
    if (_tmp_1 == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindLong(3, _tmp_1);
    }
    _stmt.bindLong(4, secretId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAccessRequestStatus.release(_stmt);
    }
  }

  @Override
  public void updateAccessRequestStatusByRequestId(final long requestId, final RequestStatus requestStatus, final TimeInMinutes checkoutTimeOut) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccessRequestStatusByRequestId.acquire();
    final int _tmp = __dbTypeConverters().fromRequestStatus(requestStatus);
    _stmt.bindLong(1, _tmp);
    final Long _tmp_1 = __dbTypeConverters().fromTimeInMinutes(checkoutTimeOut);
    if (_tmp_1 == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, _tmp_1);
    }
    _stmt.bindLong(3, requestId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAccessRequestStatusByRequestId.release(_stmt);
    }
  }

  @Override
  public void deleteAllSecrets() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSecrets.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllSecrets.release(_stmt);
    }
  }

  @Override
  public List<Long> getTrashedPasswordIdsWithNoAccess(final long currentUserId) {
    final String _sql = "SELECT secretId FROM secrets_table WHERE isTrashed = 1 AND ownerId != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, currentUserId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      _statement.release();
    }
  }

  @Override
  public int deleteByIds(final List<Long> secretIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM secrets_table WHERE secretId IN (");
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

  @Override
  public void markAsFavourite(final long secretId, final boolean isFavourite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsFavourite.acquire();
    final int _tmp = isFavourite ? 1 : 0;
    _stmt.bindLong(1, _tmp);
    _stmt.bindLong(2, secretId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkAsFavourite.release(_stmt);
    }
  }

  @Override
  public int removeFavouritesById(final List<Long> sublistToDelete, final boolean notFavourite) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE secrets_table SET isFavourite = ? WHERE secretId IN (");
    final int _inputSize = sublistToDelete.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    final int _tmp = notFavourite ? 1 : 0;
    _stmt.bindLong(1, _tmp);
    int _argIndex = 2;
    for (Long _item : sublistToDelete) {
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

  @Override
  public void setRequestCancelled(final long requestId, final Long resetRequestId, final RequestStatus resetRequestStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRequestCancelled.acquire();
    if (resetRequestId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, resetRequestId);
    }
    final int _tmp = __dbTypeConverters().fromRequestStatus(resetRequestStatus);
    _stmt.bindLong(2, _tmp);
    _stmt.bindLong(3, requestId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetRequestCancelled.release(_stmt);
    }
  }

  @Override
  public void markAsTrashed(final List<Long> passwordIds, final SharingDirection unshared) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE secrets_table SET isTrashed = 1, sharingDirection = ? WHERE secretId IN (");
    final int _inputSize = passwordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    final String _tmp = __dbTypeConverters().fromSharingDirection(unshared);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    int _argIndex = 2;
    for (Long _item : passwordIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> getTimedOutSecret(final Date date) {
    final String _sql = "SELECT secretId FROM secrets_table WHERE checkOutAccessValidityDate IS NOT NULL AND checkOutAccessValidityDate < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final Long _tmp = __dbTypeConverters().toTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      _statement.release();
    }
  }

  @Override
  public Object getSecretsWithoutNameCached(final Continuation<? super List<EncryptedPasswordName>> $completion) {
    final String _sql = "SELECT st.secretId, st.encryptedSecretName, st.isShared, st.lastModifiedTime FROM secrets_table st WHERE st.encryptedSecretName IS NOT NULL AND NOT EXISTS (SELECT 1 FROM password_name_cache c WHERE c.secretId = st.secretId AND c.lastModifiedTime = st.lastModifiedTime)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EncryptedPasswordName>>() {
      @Override
      public List<EncryptedPasswordName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
          final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
          final List<EncryptedPasswordName> _result = new ArrayList<EncryptedPasswordName>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EncryptedPasswordName _item;
            final long _tmpSecretId;
            _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
            final SecureData _tmpValue;
            final String _tmpValue_1;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue_1 = null;
            } else {
              _tmpValue_1 = _cursor.getString(_cursorIndexOfValue);
            }
            _tmpValue = __secureDataTypeConverters().toSecureData(_tmpValue_1);
            final boolean _tmpShareable;
            final int _tmpShareable_1;
            _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
            _tmpShareable = _tmpShareable_1 != 0;
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _item = new EncryptedPasswordName(_tmpSecretId,_tmpValue,_tmpShareable,_tmpLastModifiedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getSecretsWithoutDescriptionCached(final Continuation<? super List<EncryptedPasswordDescription>> $completion) {
    final String _sql = "SELECT st.secretId, st.encryptedSecretDescription, st.isShared, st.lastModifiedTime FROM secrets_table st WHERE st.encryptedSecretDescription IS NOT NULL AND NOT EXISTS (SELECT 1 FROM password_description_cache c WHERE c.secretId = st.secretId AND c.lastModifiedTime = st.lastModifiedTime)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EncryptedPasswordDescription>>() {
      @Override
      public List<EncryptedPasswordDescription> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
          final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
          final List<EncryptedPasswordDescription> _result = new ArrayList<EncryptedPasswordDescription>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EncryptedPasswordDescription _item;
            final long _tmpSecretId;
            _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
            final SecureData _tmpValue;
            final String _tmpValue_1;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue_1 = null;
            } else {
              _tmpValue_1 = _cursor.getString(_cursorIndexOfValue);
            }
            _tmpValue = __secureDataTypeConverters().toSecureData(_tmpValue_1);
            final boolean _tmpShareable;
            final int _tmpShareable_1;
            _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
            _tmpShareable = _tmpShareable_1 != 0;
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _item = new EncryptedPasswordDescription(_tmpSecretId,_tmpValue,_tmpShareable,_tmpLastModifiedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getSecretsWithoutURLCached(final Continuation<? super List<EncryptedPasswordUrl>> $completion) {
    final String _sql = "SELECT st.secretId, st.encryptedUrls, st.isShared, st.lastModifiedTime FROM secrets_table st WHERE st.encryptedUrls IS NOT NULL AND NOT EXISTS (SELECT 1 FROM secret_url_table c WHERE c.secretId = st.secretId AND c.lastModifiedTime = st.lastModifiedTime)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EncryptedPasswordUrl>>() {
      @Override
      public List<EncryptedPasswordUrl> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
          final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
          final List<EncryptedPasswordUrl> _result = new ArrayList<EncryptedPasswordUrl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EncryptedPasswordUrl _item;
            final long _tmpSecretId;
            _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
            final ArrayList<SecureData> _tmpValue;
            final String _tmpValue_1;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue_1 = null;
            } else {
              _tmpValue_1 = _cursor.getString(_cursorIndexOfValue);
            }
            _tmpValue = __secureDataTypeConverters().toSecureDataArray(_tmpValue_1);
            final boolean _tmpShareable;
            final int _tmpShareable_1;
            _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
            _tmpShareable = _tmpShareable_1 != 0;
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _item = new EncryptedPasswordUrl(_tmpSecretId,_tmpValue,_tmpShareable,_tmpLastModifiedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getSecretsWithoutTagsCached(final Continuation<? super List<EncryptedPasswordTags>> $completion) {
    final String _sql = "SELECT st.secretId, st.encryptedTags, st.isShared, st.lastModifiedTime FROM secrets_table st WHERE st.encryptedTags IS NOT NULL AND NOT EXISTS (SELECT 1 FROM secret_tags_table c WHERE c.secretId = st.secretId AND c.lastModifiedTime = st.lastModifiedTime)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EncryptedPasswordTags>>() {
      @Override
      public List<EncryptedPasswordTags> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
          final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
          final List<EncryptedPasswordTags> _result = new ArrayList<EncryptedPasswordTags>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EncryptedPasswordTags _item;
            final long _tmpSecretId;
            _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
            final SecureData _tmpValue;
            final String _tmpValue_1;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue_1 = null;
            } else {
              _tmpValue_1 = _cursor.getString(_cursorIndexOfValue);
            }
            _tmpValue = __secureDataTypeConverters().toSecureData(_tmpValue_1);
            final boolean _tmpShareable;
            final int _tmpShareable_1;
            _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
            _tmpShareable = _tmpShareable_1 != 0;
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _item = new EncryptedPasswordTags(_tmpSecretId,_tmpValue,_tmpShareable,_tmpLastModifiedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public List<SecretPasskeyData> getPasskeyDataNotCached(final RequestStatus checkedOutRequestStatus, final Date currentTime) {
    final String _sql = "SELECT st.secretId, st.isShared, st.lastModifiedTime, st.passkeyDump FROM secrets_table st WHERE st.passkeyDump IS NOT NULL AND NOT EXISTS (SELECT 1 FROM passkey_table c WHERE c.secretId = st.secretId AND c.lastModifiedTime = st.lastModifiedTime) AND (st.isPARRestrictedAccessForMe = 0 OR (st.requestStatus = ? AND st.checkOutAccessValidityDate > ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final int _tmpStatus = __dbTypeConverters().fromRequestStatus(checkedOutRequestStatus);
    _statement.bindLong(1, _tmpStatus);
    final Long _tmpTime = __dbTypeConverters().toTimestamp(currentTime);
    if (_tmpTime == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmpTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
      final List<SecretPasskeyData> _result = new ArrayList<SecretPasskeyData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SecretPasskeyData _item;
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final boolean _tmpShareable;
        final int _tmpShareable_1;
        _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
        _tmpShareable = _tmpShareable_1 != 0;
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        final EncryptedPasskeyData _tmpEncryptedPasskeyData;
        final String _tmpEncryptedPasskeyData_1;
        if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
          _tmpEncryptedPasskeyData_1 = null;
        } else {
          _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
        }
        _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
        _item = new SecretPasskeyData(_tmpSecretId,_tmpShareable,_tmpLastModifiedTime,_tmpEncryptedPasskeyData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getSecretIds(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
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

  @Override
  public Object getSecretIdsSuspended(final SupportSQLiteQuery query, final Continuation<? super List<Long>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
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
    }, $completion);
  }

  @Override
  public SecretInfoWithUrls getSecretInfoById(final long secretId) {
    final String _sql = "SELECT * FROM secrets_table st LEFT JOIN password_name_cache pnc ON st.secretId = pnc.secretId AND st.lastModifiedTime = pnc.lastModifiedTime LEFT JOIN password_description_cache pdc ON st.secretId = pdc.secretId AND st.lastModifiedTime = pdc.lastModifiedTime LEFT JOIN passkey_table pkt ON st.secretId = pkt.secretId AND st.lastModifiedTime = pkt.lastModifiedTime WHERE st.secretId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, secretId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfSecretId = CursorUtil.getColumnIndex(_cursor, "secretId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "secretName");
        final int _cursorIndexOfRpid = CursorUtil.getColumnIndex(_cursor, "rpid");
        final int _cursorIndexOfSecretDescription = CursorUtil.getColumnIndex(_cursor, "description");
        final int _cursorIndexOfClassification = CursorUtil.getColumnIndex(_cursor, "classification");
        final int _cursorIndexOfShareable = CursorUtil.getColumnIndex(_cursor, "isShared");
        final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndex(_cursor, "sharingDirection");
        final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndex(_cursor, "sharingLevel");
        final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndex(_cursor, "isAccessControlConfiguredForSecret");
        final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndex(_cursor, "isPARRestrictedAccessForMe");
        final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndex(_cursor, "requestStatus");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndex(_cursor, "ownerId");
        final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndex(_cursor, "secretTypeId");
        final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndex(_cursor, "logoIdentifier");
        final int _cursorIndexOfTrashed = CursorUtil.getColumnIndex(_cursor, "isTrashed");
        final HashMap<Long, ArrayList<SecretUrl>> _collectionUrls = new HashMap<Long, ArrayList<SecretUrl>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionUrls.containsKey(_tmpKey)) {
            _collectionUrls.put(_tmpKey, new ArrayList<SecretUrl>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipsecreturltableAsSecretUrl(_collectionUrls);
        final List<SecretInfoWithUrls> _result = new ArrayList<SecretInfoWithUrls>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final SecretInfoWithUrls _item;
          final SecretInfoImpl _tmpInfo;
          _tmpInfo = new SecretInfoImpl();
          if (_cursorIndexOfSecretId != -1) {
            final long _tmpSecretId;
            _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
            _tmpInfo.setSecretId(_tmpSecretId);
          }
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            if (_tmpName != null) {
      _tmpInfo.setName(_tmpName);
    }
          }
          if (_cursorIndexOfRpid != -1) {
            final String _tmpRpid;
            if (_cursor.isNull(_cursorIndexOfRpid)) {
              _tmpRpid = null;
            } else {
              _tmpRpid = _cursor.getString(_cursorIndexOfRpid);
            }
            _tmpInfo.setRpid(_tmpRpid);
          }
          if (_cursorIndexOfSecretDescription != -1) {
            final String _tmpSecretDescription;
            if (_cursor.isNull(_cursorIndexOfSecretDescription)) {
              _tmpSecretDescription = null;
            } else {
              _tmpSecretDescription = _cursor.getString(_cursorIndexOfSecretDescription);
            }
            _tmpInfo.setSecretDescription(_tmpSecretDescription);
          }
          if (_cursorIndexOfClassification != -1) {
            final Classification _tmpClassification;
            final String _tmpClassification_1;
            if (_cursor.isNull(_cursorIndexOfClassification)) {
              _tmpClassification_1 = null;
            } else {
              _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
            }
            _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
            _tmpInfo.setClassification(_tmpClassification);
          }
          if (_cursorIndexOfShareable != -1) {
            final boolean _tmpShareable;
            final int _tmpShareable_1;
            _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
            _tmpShareable = _tmpShareable_1 != 0;
            _tmpInfo.setShareable(_tmpShareable);
          }
          if (_cursorIndexOfSharingDirection != -1) {
            final SharingDirection _tmpSharingDirection;
            final String _tmpSharingDirection_1;
            if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
              _tmpSharingDirection_1 = null;
            } else {
              _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
            }
            _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
            _tmpInfo.setSharingDirection(_tmpSharingDirection);
          }
          if (_cursorIndexOfSharingLevel != -1) {
            final SharingLevel _tmpSharingLevel;
            final int _tmpSharingLevel_1;
            _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
            _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
            _tmpInfo.setSharingLevel(_tmpSharingLevel);
          }
          if (_cursorIndexOfAccessControlConfiguredForSecret != -1) {
            final boolean _tmpAccessControlConfiguredForSecret;
            final int _tmpAccessControlConfiguredForSecret_1;
            _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
            _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
            _tmpInfo.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
          }
          if (_cursorIndexOfPARRestrictedAccessForMe != -1) {
            final boolean _tmpPARRestrictedAccessForMe;
            final int _tmpPARRestrictedAccessForMe_1;
            _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
            _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
            _tmpInfo.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
          }
          if (_cursorIndexOfRequestStatus != -1) {
            final RequestStatus _tmpRequestStatus;
            final int _tmpRequestStatus_1;
            _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
            _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
            _tmpInfo.setRequestStatus(_tmpRequestStatus);
          }
          if (_cursorIndexOfOwnerId != -1) {
            final long _tmpOwnerId;
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
            _tmpInfo.setOwnerId(_tmpOwnerId);
          }
          if (_cursorIndexOfSecretTypeId != -1) {
            final long _tmpSecretTypeId;
            _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
            _tmpInfo.setSecretTypeId(_tmpSecretTypeId);
          }
          if (_cursorIndexOfLogoIdentifier != -1) {
            final String _tmpLogoIdentifier;
            if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
              _tmpLogoIdentifier = null;
            } else {
              _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
            }
            _tmpInfo.setLogoIdentifier(_tmpLogoIdentifier);
          }
          if (_cursorIndexOfTrashed != -1) {
            final boolean _tmpTrashed;
            final int _tmpTrashed_1;
            _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
            _tmpTrashed = _tmpTrashed_1 != 0;
            _tmpInfo.setTrashed(_tmpTrashed);
          }
          _item = new SecretInfoWithUrls(_tmpInfo);
          ArrayList<SecretUrl> _tmpUrlsCollection = _collectionUrls.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpUrlsCollection == null) {
            _tmpUrlsCollection = new ArrayList<SecretUrl>();
          }
          _item.setInternalSecretUrls(new HashSet<SecretUrl>(_tmpUrlsCollection));
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result.isEmpty() ? null : _result.get(0);
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getSecretsCountByTypeIds(final List<Long> secretTypeIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(secretId) FROM secrets_table WHERE isTrashed = 0 AND secretTypeId IN (");
    final int _inputSize = secretTypeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : secretTypeIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setSharingDirection(final long secretId, final SharingDirection sharingDirection) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSharingDirection.acquire();
    final String _tmp = __dbTypeConverters().fromSharingDirection(sharingDirection);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    _stmt.bindLong(2, secretId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetSharingDirection.release(_stmt);
    }
  }

  @Override
  public SecretWithColumnInfoInternal getSecretWithFieldInfoById(final long secretId) {
    final String _sql = "SELECT * FROM secrets_table WHERE secretId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, secretId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
        final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
        final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
        final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
        final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
        final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
        final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
        final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
        final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
        final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
        final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
        final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
        final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
        final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
        final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
        final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
        final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
        final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
        final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
        final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
        final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
        final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
        final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
        final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
        final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
        final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
        final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
        final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
        final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
        final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
        final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
        final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
        final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
        final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
        final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
        final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
        final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
        final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
        final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
        while (_cursor.moveToNext()) {
          final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
            _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
          }
          final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
            _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
          }
          final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
            _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
          }
          final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
          if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
            _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
          }
          final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
            _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
          }
          final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
            _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
          }
          final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
            _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
          }
          final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
            _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
          }
          final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
            _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
          }
          final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
            _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
        __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
        __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
        __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
        __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
        __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
        __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
        __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
        __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
        __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
        final SecretWithColumnInfoInternal _result;
        if (_cursor.moveToFirst()) {
          final SecretWithColumnInfoInternal _item;
          final Secret _tmp_secretFromDb;
          final Secret _item_secret;
          _item_secret = new Secret();
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          _item_secret.setSecretId(_tmpSecretId);
          final Classification _tmpClassification;
          final String _tmpClassification_1;
          if (_cursor.isNull(_cursorIndexOfClassification)) {
            _tmpClassification_1 = null;
          } else {
            _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
          }
          _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
          _item_secret.setClassification(_tmpClassification);
          final boolean _tmpShareable;
          final int _tmpShareable_1;
          _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
          _tmpShareable = _tmpShareable_1 != 0;
          _item_secret.setShareable(_tmpShareable);
          final SharingDirection _tmpSharingDirection;
          final String _tmpSharingDirection_1;
          if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
            _tmpSharingDirection_1 = null;
          } else {
            _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
          }
          _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
          _item_secret.setSharingDirection(_tmpSharingDirection);
          final SharingLevel _tmpSharingLevel;
          final int _tmpSharingLevel_1;
          _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
          _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
          _item_secret.setSharingLevel(_tmpSharingLevel);
          final boolean _tmpAccessControlConfiguredForSecret;
          final int _tmpAccessControlConfiguredForSecret_1;
          _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
          _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
          _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
          final boolean _tmpPARRestrictedAccessForMe;
          final int _tmpPARRestrictedAccessForMe_1;
          _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
          _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
          _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
          final RequestStatus _tmpRequestStatus;
          final int _tmpRequestStatus_1;
          _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
          _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
          _item_secret.setRequestStatus(_tmpRequestStatus);
          final long _tmpOwnerId;
          _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
          _item_secret.setOwnerId(_tmpOwnerId);
          final long _tmpSecretTypeId;
          _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
          _item_secret.setSecretTypeId(_tmpSecretTypeId);
          final String _tmpLogoIdentifier;
          if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
            _tmpLogoIdentifier = null;
          } else {
            _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
          }
          _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
          final boolean _tmpAutoLogin;
          final int _tmpAutoLogin_1;
          _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
          _tmpAutoLogin = _tmpAutoLogin_1 != 0;
          _item_secret.setAutoLogin(_tmpAutoLogin);
          final boolean _tmpAutoSubmit;
          final int _tmpAutoSubmit_1;
          _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
          _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
          _item_secret.setAutoSubmit(_tmpAutoSubmit);
          final boolean _tmpFavourite;
          final int _tmpFavourite_1;
          _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
          _tmpFavourite = _tmpFavourite_1 != 0;
          _item_secret.setFavourite(_tmpFavourite);
          final Long _tmpCreationTimeDate;
          if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
            _tmpCreationTimeDate = null;
          } else {
            _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
          }
          _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
          final Long _tmpPolicyId;
          if (_cursor.isNull(_cursorIndexOfPolicyId)) {
            _tmpPolicyId = null;
          } else {
            _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
          }
          _item_secret.setPolicyId(_tmpPolicyId);
          final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
          final Long _tmpCheckOutTimeOutInMinutes_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
            _tmpCheckOutTimeOutInMinutes_1 = null;
          } else {
            _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
          }
          _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
          _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
          final Long _tmpAccessRequestId;
          if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
            _tmpAccessRequestId = null;
          } else {
            _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
          }
          _item_secret.setAccessRequestId(_tmpAccessRequestId);
          final EncryptedPasskeyData _tmpEncryptedPasskeyData;
          final String _tmpEncryptedPasskeyData_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
            _tmpEncryptedPasskeyData_1 = null;
          } else {
            _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
          }
          _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
          _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
          final SecureData _tmpSecureTotpUrl;
          final String _tmpSecureTotpUrl_1;
          if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
            _tmpSecureTotpUrl_1 = null;
          } else {
            _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
          }
          _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
          _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
          final boolean _tmpTrashed;
          final int _tmpTrashed_1;
          _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
          _tmpTrashed = _tmpTrashed_1 != 0;
          _item_secret.setTrashed(_tmpTrashed);
          final SecureData _tmpSecretNote;
          final String _tmpSecretNote_1;
          if (_cursor.isNull(_cursorIndexOfSecretNote)) {
            _tmpSecretNote_1 = null;
          } else {
            _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
          }
          _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
          _item_secret.setSecretNote(_tmpSecretNote);
          final java.util.Date _tmpCheckOutAccessValidityDate;
          final Long _tmpCheckOutAccessValidityDate_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
            _tmpCheckOutAccessValidityDate_1 = null;
          } else {
            _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
          }
          _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
          _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
          final SecureData _tmpEncryptedSecretName;
          final String _tmpEncryptedSecretName_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
            _tmpEncryptedSecretName_1 = null;
          } else {
            _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
          }
          _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
          _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
          final SecureData _tmpEncryptedDescription;
          final String _tmpEncryptedDescription_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
            _tmpEncryptedDescription_1 = null;
          } else {
            _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
          }
          _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
          _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
          final ArrayList<SecureData> _tmpEncryptedUrls;
          final String _tmpEncryptedUrls_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
            _tmpEncryptedUrls_1 = null;
          } else {
            _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
          }
          _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
          _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
          final SecureData _tmpEncryptedTags;
          final String _tmpEncryptedTags_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
            _tmpEncryptedTags_1 = null;
          } else {
            _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
          }
          _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
          _item_secret.setEncryptedTags(_tmpEncryptedTags);
          final String _tmpOwnerEmailId;
          if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
            _tmpOwnerEmailId = null;
          } else {
            _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
          }
          final String _tmpOwnerName;
          if (_cursor.isNull(_cursorIndexOfOwnerName)) {
            _tmpOwnerName = null;
          } else {
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
          }
          if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
            _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
          }
          _tmp_secretFromDb = _item_secret;
          _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
          ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
            _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
          }
          _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
          ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
            _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
          }
          _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
          ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
            _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
          }
          _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
          ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
          if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
            _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
          }
          _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
          ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
            _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
          }
          _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
          ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
            _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
          }
          _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
          ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecrettagstableAsSecretTag == null) {
            _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
          }
          _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
          ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionfileinfotableAsFileInfo == null) {
            _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
          }
          _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
          ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecreturltableAsSecretUrl == null) {
            _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
          }
          _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
          ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasskeytableAsPasskey == null) {
            _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
          }
          _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
          _result = _item;
        } else {
          _result = null;
        }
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

  @Override
  public SecretWithColumnInfoInternal getSecretWithFieldInfoByCredId(final String credentialId) {
    final String _sql = "SELECT st.* FROM secrets_table st JOIN passkey_table pkt ON st.secretId = pkt.secretId WHERE pkt.credId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (credentialId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, credentialId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
        final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
        final int _cursorIndexOfShareable = CursorUtil.getColumnIndexOrThrow(_cursor, "isShared");
        final int _cursorIndexOfSharingDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingDirection");
        final int _cursorIndexOfSharingLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingLevel");
        final int _cursorIndexOfAccessControlConfiguredForSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccessControlConfiguredForSecret");
        final int _cursorIndexOfPARRestrictedAccessForMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isPARRestrictedAccessForMe");
        final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
        final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
        final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
        final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoLogin");
        final int _cursorIndexOfAutoSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoSubmit");
        final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
        final int _cursorIndexOfCreationTimeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeDate");
        final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
        final int _cursorIndexOfPolicyId = CursorUtil.getColumnIndexOrThrow(_cursor, "policyId");
        final int _cursorIndexOfCheckOutTimeOutInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutTimeOutInMinutes");
        final int _cursorIndexOfAccessRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessRequestId");
        final int _cursorIndexOfEncryptedPasskeyData = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyDump");
        final int _cursorIndexOfSecureTotpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "totp");
        final int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrashed");
        final int _cursorIndexOfSecretNote = CursorUtil.getColumnIndexOrThrow(_cursor, "secretNote");
        final int _cursorIndexOfCheckOutAccessValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkOutAccessValidityDate");
        final int _cursorIndexOfEncryptedSecretName = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretName");
        final int _cursorIndexOfEncryptedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedSecretDescription");
        final int _cursorIndexOfEncryptedUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedUrls");
        final int _cursorIndexOfEncryptedTags = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptedTags");
        final int _cursorIndexOfOwnerEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmailId");
        final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
        final HashMap<Long, ArrayList<CustomColumnField>> _collectioncustomcolumnfieldtableAsCustomColumnField = new HashMap<Long, ArrayList<CustomColumnField>>();
        final HashMap<Long, ArrayList<PasswordNameCache>> _collectionpasswordnamecacheAsPasswordNameCache = new HashMap<Long, ArrayList<PasswordNameCache>>();
        final HashMap<Long, ArrayList<PasswordDescriptionCache>> _collectionpassworddescriptioncacheAsPasswordDescriptionCache = new HashMap<Long, ArrayList<PasswordDescriptionCache>>();
        final HashMap<Long, ArrayList<SecretField>> _collectionsecrettypefieldstableAsSecretField = new HashMap<Long, ArrayList<SecretField>>();
        final HashMap<Long, ArrayList<SecretDatum>> _collectionsecretdatatableAsSecretDatum = new HashMap<Long, ArrayList<SecretDatum>>();
        final HashMap<Long, ArrayList<HistoricSecretDatum>> _collectionhistoricsecretdatatableAsHistoricSecretDatum = new HashMap<Long, ArrayList<HistoricSecretDatum>>();
        final HashMap<Long, ArrayList<SecretTag>> _collectionsecrettagstableAsSecretTag = new HashMap<Long, ArrayList<SecretTag>>();
        final HashMap<Long, ArrayList<FileInfo>> _collectionfileinfotableAsFileInfo = new HashMap<Long, ArrayList<FileInfo>>();
        final HashMap<Long, ArrayList<SecretUrl>> _collectionsecreturltableAsSecretUrl = new HashMap<Long, ArrayList<SecretUrl>>();
        final HashMap<Long, ArrayList<Passkey>> _collectionpasskeytableAsPasskey = new HashMap<Long, ArrayList<Passkey>>();
        while (_cursor.moveToNext()) {
          final long _tmpKeycustomcolumnfieldtableAsCustomColumnField = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectioncustomcolumnfieldtableAsCustomColumnField.containsKey(_tmpKeycustomcolumnfieldtableAsCustomColumnField)) {
            _collectioncustomcolumnfieldtableAsCustomColumnField.put(_tmpKeycustomcolumnfieldtableAsCustomColumnField, new ArrayList<CustomColumnField>());
          }
          final long _tmpKeypasswordnamecacheAsPasswordNameCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasswordnamecacheAsPasswordNameCache.containsKey(_tmpKeypasswordnamecacheAsPasswordNameCache)) {
            _collectionpasswordnamecacheAsPasswordNameCache.put(_tmpKeypasswordnamecacheAsPasswordNameCache, new ArrayList<PasswordNameCache>());
          }
          final long _tmpKeypassworddescriptioncacheAsPasswordDescriptionCache = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpassworddescriptioncacheAsPasswordDescriptionCache.containsKey(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache)) {
            _collectionpassworddescriptioncacheAsPasswordDescriptionCache.put(_tmpKeypassworddescriptioncacheAsPasswordDescriptionCache, new ArrayList<PasswordDescriptionCache>());
          }
          final long _tmpKeysecrettypefieldstableAsSecretField = _cursor.getLong(_cursorIndexOfSecretTypeId);
          if (!_collectionsecrettypefieldstableAsSecretField.containsKey(_tmpKeysecrettypefieldstableAsSecretField)) {
            _collectionsecrettypefieldstableAsSecretField.put(_tmpKeysecrettypefieldstableAsSecretField, new ArrayList<SecretField>());
          }
          final long _tmpKeysecretdatatableAsSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecretdatatableAsSecretDatum.containsKey(_tmpKeysecretdatatableAsSecretDatum)) {
            _collectionsecretdatatableAsSecretDatum.put(_tmpKeysecretdatatableAsSecretDatum, new ArrayList<SecretDatum>());
          }
          final long _tmpKeyhistoricsecretdatatableAsHistoricSecretDatum = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionhistoricsecretdatatableAsHistoricSecretDatum.containsKey(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum)) {
            _collectionhistoricsecretdatatableAsHistoricSecretDatum.put(_tmpKeyhistoricsecretdatatableAsHistoricSecretDatum, new ArrayList<HistoricSecretDatum>());
          }
          final long _tmpKeysecrettagstableAsSecretTag = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecrettagstableAsSecretTag.containsKey(_tmpKeysecrettagstableAsSecretTag)) {
            _collectionsecrettagstableAsSecretTag.put(_tmpKeysecrettagstableAsSecretTag, new ArrayList<SecretTag>());
          }
          final long _tmpKeyfileinfotableAsFileInfo = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionfileinfotableAsFileInfo.containsKey(_tmpKeyfileinfotableAsFileInfo)) {
            _collectionfileinfotableAsFileInfo.put(_tmpKeyfileinfotableAsFileInfo, new ArrayList<FileInfo>());
          }
          final long _tmpKeysecreturltableAsSecretUrl = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionsecreturltableAsSecretUrl.containsKey(_tmpKeysecreturltableAsSecretUrl)) {
            _collectionsecreturltableAsSecretUrl.put(_tmpKeysecreturltableAsSecretUrl, new ArrayList<SecretUrl>());
          }
          final long _tmpKeypasskeytableAsPasskey = _cursor.getLong(_cursorIndexOfSecretId);
          if (!_collectionpasskeytableAsPasskey.containsKey(_tmpKeypasskeytableAsPasskey)) {
            _collectionpasskeytableAsPasskey.put(_tmpKeypasskeytableAsPasskey, new ArrayList<Passkey>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_collectioncustomcolumnfieldtableAsCustomColumnField);
        __fetchRelationshippasswordnamecacheAsPasswordNameCache(_collectionpasswordnamecacheAsPasswordNameCache);
        __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_collectionpassworddescriptioncacheAsPasswordDescriptionCache);
        __fetchRelationshipsecrettypefieldstableAsSecretField(_collectionsecrettypefieldstableAsSecretField);
        __fetchRelationshipsecretdatatableAsSecretDatum(_collectionsecretdatatableAsSecretDatum);
        __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_collectionhistoricsecretdatatableAsHistoricSecretDatum);
        __fetchRelationshipsecrettagstableAsSecretTag(_collectionsecrettagstableAsSecretTag);
        __fetchRelationshipfileinfotableAsFileInfo(_collectionfileinfotableAsFileInfo);
        __fetchRelationshipsecreturltableAsSecretUrl(_collectionsecreturltableAsSecretUrl);
        __fetchRelationshippasskeytableAsPasskey(_collectionpasskeytableAsPasskey);
        final SecretWithColumnInfoInternal _result;
        if (_cursor.moveToFirst()) {
          final SecretWithColumnInfoInternal _item;
          final Secret _tmp_secretFromDb;
          final Secret _item_secret;
          _item_secret = new Secret();
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          _item_secret.setSecretId(_tmpSecretId);
          final Classification _tmpClassification;
          final String _tmpClassification_1;
          if (_cursor.isNull(_cursorIndexOfClassification)) {
            _tmpClassification_1 = null;
          } else {
            _tmpClassification_1 = _cursor.getString(_cursorIndexOfClassification);
          }
          _tmpClassification = __dbTypeConverters().toClassification(_tmpClassification_1);
          _item_secret.setClassification(_tmpClassification);
          final boolean _tmpShareable;
          final int _tmpShareable_1;
          _tmpShareable_1 = _cursor.getInt(_cursorIndexOfShareable);
          _tmpShareable = _tmpShareable_1 != 0;
          _item_secret.setShareable(_tmpShareable);
          final SharingDirection _tmpSharingDirection;
          final String _tmpSharingDirection_1;
          if (_cursor.isNull(_cursorIndexOfSharingDirection)) {
            _tmpSharingDirection_1 = null;
          } else {
            _tmpSharingDirection_1 = _cursor.getString(_cursorIndexOfSharingDirection);
          }
          _tmpSharingDirection = __dbTypeConverters().toSharingDirection(_tmpSharingDirection_1);
          _item_secret.setSharingDirection(_tmpSharingDirection);
          final SharingLevel _tmpSharingLevel;
          final int _tmpSharingLevel_1;
          _tmpSharingLevel_1 = _cursor.getInt(_cursorIndexOfSharingLevel);
          _tmpSharingLevel = __dbTypeConverters().toSharingLevel(_tmpSharingLevel_1);
          _item_secret.setSharingLevel(_tmpSharingLevel);
          final boolean _tmpAccessControlConfiguredForSecret;
          final int _tmpAccessControlConfiguredForSecret_1;
          _tmpAccessControlConfiguredForSecret_1 = _cursor.getInt(_cursorIndexOfAccessControlConfiguredForSecret);
          _tmpAccessControlConfiguredForSecret = _tmpAccessControlConfiguredForSecret_1 != 0;
          _item_secret.setAccessControlConfiguredForSecret(_tmpAccessControlConfiguredForSecret);
          final boolean _tmpPARRestrictedAccessForMe;
          final int _tmpPARRestrictedAccessForMe_1;
          _tmpPARRestrictedAccessForMe_1 = _cursor.getInt(_cursorIndexOfPARRestrictedAccessForMe);
          _tmpPARRestrictedAccessForMe = _tmpPARRestrictedAccessForMe_1 != 0;
          _item_secret.setPARRestrictedAccessForMe(_tmpPARRestrictedAccessForMe);
          final RequestStatus _tmpRequestStatus;
          final int _tmpRequestStatus_1;
          _tmpRequestStatus_1 = _cursor.getInt(_cursorIndexOfRequestStatus);
          _tmpRequestStatus = __dbTypeConverters().toRequestStatus(_tmpRequestStatus_1);
          _item_secret.setRequestStatus(_tmpRequestStatus);
          final long _tmpOwnerId;
          _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
          _item_secret.setOwnerId(_tmpOwnerId);
          final long _tmpSecretTypeId;
          _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
          _item_secret.setSecretTypeId(_tmpSecretTypeId);
          final String _tmpLogoIdentifier;
          if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
            _tmpLogoIdentifier = null;
          } else {
            _tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
          }
          _item_secret.setLogoIdentifier(_tmpLogoIdentifier);
          final boolean _tmpAutoLogin;
          final int _tmpAutoLogin_1;
          _tmpAutoLogin_1 = _cursor.getInt(_cursorIndexOfAutoLogin);
          _tmpAutoLogin = _tmpAutoLogin_1 != 0;
          _item_secret.setAutoLogin(_tmpAutoLogin);
          final boolean _tmpAutoSubmit;
          final int _tmpAutoSubmit_1;
          _tmpAutoSubmit_1 = _cursor.getInt(_cursorIndexOfAutoSubmit);
          _tmpAutoSubmit = _tmpAutoSubmit_1 != 0;
          _item_secret.setAutoSubmit(_tmpAutoSubmit);
          final boolean _tmpFavourite;
          final int _tmpFavourite_1;
          _tmpFavourite_1 = _cursor.getInt(_cursorIndexOfFavourite);
          _tmpFavourite = _tmpFavourite_1 != 0;
          _item_secret.setFavourite(_tmpFavourite);
          final Long _tmpCreationTimeDate;
          if (_cursor.isNull(_cursorIndexOfCreationTimeDate)) {
            _tmpCreationTimeDate = null;
          } else {
            _tmpCreationTimeDate = _cursor.getLong(_cursorIndexOfCreationTimeDate);
          }
          _item_secret.setCreationTimeDate(_tmpCreationTimeDate);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_secret.setLastModifiedTime(_tmpLastModifiedTime);
          final Long _tmpPolicyId;
          if (_cursor.isNull(_cursorIndexOfPolicyId)) {
            _tmpPolicyId = null;
          } else {
            _tmpPolicyId = _cursor.getLong(_cursorIndexOfPolicyId);
          }
          _item_secret.setPolicyId(_tmpPolicyId);
          final TimeInMinutes _tmpCheckOutTimeOutInMinutes;
          final Long _tmpCheckOutTimeOutInMinutes_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutTimeOutInMinutes)) {
            _tmpCheckOutTimeOutInMinutes_1 = null;
          } else {
            _tmpCheckOutTimeOutInMinutes_1 = _cursor.getLong(_cursorIndexOfCheckOutTimeOutInMinutes);
          }
          _tmpCheckOutTimeOutInMinutes = __dbTypeConverters().toTimeInMinutes(_tmpCheckOutTimeOutInMinutes_1);
          _item_secret.setCheckOutTimeOutInMinutes(_tmpCheckOutTimeOutInMinutes);
          final Long _tmpAccessRequestId;
          if (_cursor.isNull(_cursorIndexOfAccessRequestId)) {
            _tmpAccessRequestId = null;
          } else {
            _tmpAccessRequestId = _cursor.getLong(_cursorIndexOfAccessRequestId);
          }
          _item_secret.setAccessRequestId(_tmpAccessRequestId);
          final EncryptedPasskeyData _tmpEncryptedPasskeyData;
          final String _tmpEncryptedPasskeyData_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedPasskeyData)) {
            _tmpEncryptedPasskeyData_1 = null;
          } else {
            _tmpEncryptedPasskeyData_1 = _cursor.getString(_cursorIndexOfEncryptedPasskeyData);
          }
          _tmpEncryptedPasskeyData = __secureDataTypeConverters().toEncryptedPasskeyData(_tmpEncryptedPasskeyData_1);
          _item_secret.setEncryptedPasskeyData(_tmpEncryptedPasskeyData);
          final SecureData _tmpSecureTotpUrl;
          final String _tmpSecureTotpUrl_1;
          if (_cursor.isNull(_cursorIndexOfSecureTotpUrl)) {
            _tmpSecureTotpUrl_1 = null;
          } else {
            _tmpSecureTotpUrl_1 = _cursor.getString(_cursorIndexOfSecureTotpUrl);
          }
          _tmpSecureTotpUrl = __secureDataTypeConverters().toSecureData(_tmpSecureTotpUrl_1);
          _item_secret.setSecureTotpUrl(_tmpSecureTotpUrl);
          final boolean _tmpTrashed;
          final int _tmpTrashed_1;
          _tmpTrashed_1 = _cursor.getInt(_cursorIndexOfTrashed);
          _tmpTrashed = _tmpTrashed_1 != 0;
          _item_secret.setTrashed(_tmpTrashed);
          final SecureData _tmpSecretNote;
          final String _tmpSecretNote_1;
          if (_cursor.isNull(_cursorIndexOfSecretNote)) {
            _tmpSecretNote_1 = null;
          } else {
            _tmpSecretNote_1 = _cursor.getString(_cursorIndexOfSecretNote);
          }
          _tmpSecretNote = __secureDataTypeConverters().toSecureData(_tmpSecretNote_1);
          _item_secret.setSecretNote(_tmpSecretNote);
          final java.util.Date _tmpCheckOutAccessValidityDate;
          final Long _tmpCheckOutAccessValidityDate_1;
          if (_cursor.isNull(_cursorIndexOfCheckOutAccessValidityDate)) {
            _tmpCheckOutAccessValidityDate_1 = null;
          } else {
            _tmpCheckOutAccessValidityDate_1 = _cursor.getLong(_cursorIndexOfCheckOutAccessValidityDate);
          }
          _tmpCheckOutAccessValidityDate = __dbTypeConverters().toDate(_tmpCheckOutAccessValidityDate_1);
          _item_secret.setCheckOutAccessValidityDate(_tmpCheckOutAccessValidityDate);
          final SecureData _tmpEncryptedSecretName;
          final String _tmpEncryptedSecretName_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedSecretName)) {
            _tmpEncryptedSecretName_1 = null;
          } else {
            _tmpEncryptedSecretName_1 = _cursor.getString(_cursorIndexOfEncryptedSecretName);
          }
          _tmpEncryptedSecretName = __secureDataTypeConverters().toSecureData(_tmpEncryptedSecretName_1);
          _item_secret.setEncryptedSecretName(_tmpEncryptedSecretName);
          final SecureData _tmpEncryptedDescription;
          final String _tmpEncryptedDescription_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedDescription)) {
            _tmpEncryptedDescription_1 = null;
          } else {
            _tmpEncryptedDescription_1 = _cursor.getString(_cursorIndexOfEncryptedDescription);
          }
          _tmpEncryptedDescription = __secureDataTypeConverters().toSecureData(_tmpEncryptedDescription_1);
          _item_secret.setEncryptedDescription(_tmpEncryptedDescription);
          final ArrayList<SecureData> _tmpEncryptedUrls;
          final String _tmpEncryptedUrls_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedUrls)) {
            _tmpEncryptedUrls_1 = null;
          } else {
            _tmpEncryptedUrls_1 = _cursor.getString(_cursorIndexOfEncryptedUrls);
          }
          _tmpEncryptedUrls = __secureDataTypeConverters().toSecureDataArray(_tmpEncryptedUrls_1);
          _item_secret.setEncryptedUrls(_tmpEncryptedUrls);
          final SecureData _tmpEncryptedTags;
          final String _tmpEncryptedTags_1;
          if (_cursor.isNull(_cursorIndexOfEncryptedTags)) {
            _tmpEncryptedTags_1 = null;
          } else {
            _tmpEncryptedTags_1 = _cursor.getString(_cursorIndexOfEncryptedTags);
          }
          _tmpEncryptedTags = __secureDataTypeConverters().toSecureData(_tmpEncryptedTags_1);
          _item_secret.setEncryptedTags(_tmpEncryptedTags);
          final String _tmpOwnerEmailId;
          if (_cursor.isNull(_cursorIndexOfOwnerEmailId)) {
            _tmpOwnerEmailId = null;
          } else {
            _tmpOwnerEmailId = _cursor.getString(_cursorIndexOfOwnerEmailId);
          }
          final String _tmpOwnerName;
          if (_cursor.isNull(_cursorIndexOfOwnerName)) {
            _tmpOwnerName = null;
          } else {
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
          }
          if (_tmpOwnerEmailId != null || _tmpOwnerName != null) {
            _item_secret.setOwnerDetail(new OwnerDetail(_tmpOwnerEmailId == null ? "" : _tmpOwnerEmailId, _tmpOwnerName == null ? "" : _tmpOwnerName));
          }
          _tmp_secretFromDb = _item_secret;
          _item = new SecretWithColumnInfoInternal(_tmp_secretFromDb);
          ArrayList<CustomColumnField> _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = _collectioncustomcolumnfieldtableAsCustomColumnField.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectioncustomcolumnfieldtableAsCustomColumnField == null) {
            _tmpCollectioncustomcolumnfieldtableAsCustomColumnField = new ArrayList<CustomColumnField>();
          }
          _item.set_customColumnFields(new HashSet<CustomColumnField>(_tmpCollectioncustomcolumnfieldtableAsCustomColumnField));
          ArrayList<PasswordNameCache> _tmpCollectionpasswordnamecacheAsPasswordNameCache = _collectionpasswordnamecacheAsPasswordNameCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasswordnamecacheAsPasswordNameCache == null) {
            _tmpCollectionpasswordnamecacheAsPasswordNameCache = new ArrayList<PasswordNameCache>();
          }
          _item.set_passwordNameCache(new HashSet<PasswordNameCache>(_tmpCollectionpasswordnamecacheAsPasswordNameCache));
          ArrayList<PasswordDescriptionCache> _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = _collectionpassworddescriptioncacheAsPasswordDescriptionCache.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache == null) {
            _tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache = new ArrayList<PasswordDescriptionCache>();
          }
          _item.set_passwordDescriptionCache(new HashSet<PasswordDescriptionCache>(_tmpCollectionpassworddescriptioncacheAsPasswordDescriptionCache));
          ArrayList<SecretField> _tmpCollectionsecrettypefieldstableAsSecretField = _collectionsecrettypefieldstableAsSecretField.get(_cursor.getLong(_cursorIndexOfSecretTypeId));
          if (_tmpCollectionsecrettypefieldstableAsSecretField == null) {
            _tmpCollectionsecrettypefieldstableAsSecretField = new ArrayList<SecretField>();
          }
          _item.set_secretFields(new HashSet<SecretField>(_tmpCollectionsecrettypefieldstableAsSecretField));
          ArrayList<SecretDatum> _tmpCollectionsecretdatatableAsSecretDatum = _collectionsecretdatatableAsSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecretdatatableAsSecretDatum == null) {
            _tmpCollectionsecretdatatableAsSecretDatum = new ArrayList<SecretDatum>();
          }
          _item.set_secretData(new HashSet<SecretDatum>(_tmpCollectionsecretdatatableAsSecretDatum));
          ArrayList<HistoricSecretDatum> _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = _collectionhistoricsecretdatatableAsHistoricSecretDatum.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum == null) {
            _tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum = new ArrayList<HistoricSecretDatum>();
          }
          _item.setHistoricSecretData(new HashSet<HistoricSecretDatum>(_tmpCollectionhistoricsecretdatatableAsHistoricSecretDatum));
          ArrayList<SecretTag> _tmpCollectionsecrettagstableAsSecretTag = _collectionsecrettagstableAsSecretTag.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecrettagstableAsSecretTag == null) {
            _tmpCollectionsecrettagstableAsSecretTag = new ArrayList<SecretTag>();
          }
          _item.set_secretTags(new HashSet<SecretTag>(_tmpCollectionsecrettagstableAsSecretTag));
          ArrayList<FileInfo> _tmpCollectionfileinfotableAsFileInfo = _collectionfileinfotableAsFileInfo.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionfileinfotableAsFileInfo == null) {
            _tmpCollectionfileinfotableAsFileInfo = new ArrayList<FileInfo>();
          }
          _item.set_fileInfos(new HashSet<FileInfo>(_tmpCollectionfileinfotableAsFileInfo));
          ArrayList<SecretUrl> _tmpCollectionsecreturltableAsSecretUrl = _collectionsecreturltableAsSecretUrl.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionsecreturltableAsSecretUrl == null) {
            _tmpCollectionsecreturltableAsSecretUrl = new ArrayList<SecretUrl>();
          }
          _item.set_secretUrls(new HashSet<SecretUrl>(_tmpCollectionsecreturltableAsSecretUrl));
          ArrayList<Passkey> _tmpCollectionpasskeytableAsPasskey = _collectionpasskeytableAsPasskey.get(_cursor.getLong(_cursorIndexOfSecretId));
          if (_tmpCollectionpasskeytableAsPasskey == null) {
            _tmpCollectionpasskeytableAsPasskey = new ArrayList<Passkey>();
          }
          _item.set_passkey(new HashSet<Passkey>(_tmpCollectionpasskeytableAsPasskey));
          _result = _item;
        } else {
          _result = null;
        }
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

  @Override
  public void markAsRestoredFromTrashed(final List<Long> passwordIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE secrets_table SET isTrashed = 0 WHERE secretId IN (");
    final int _inputSize = passwordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : passwordIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SecretDatum> getSecretSubtitleForSecretIds(final List<Long> secretIds, final boolean isPii) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT sd.secretId, sd.fieldName, sd.secureValue, sd.lastModifiedTime, MIN(stf.fieldIndex) FROM secret_data_table sd JOIN secrets_table st ON sd.secretId = st.secretId AND sd.lastModifiedTime = st.lastModifiedTime JOIN secret_type_fields_table stf ON stf.secretTypeId = st.secretTypeId AND stf.fieldName = sd.fieldName WHERE stf.isDeleted = 0 AND stf.isPii = ? AND stf.fieldType = ? AND sd.secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY sd.secretId");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    final int _tmpIsPii = isPii ? 1 : 0;
    _statement.bindLong(1, _tmpIsPii);
    final String _tmpText = __dbTypeConverters().fromFieldType(FieldType.TEXT);
    if (_tmpText == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmpText);
    }
    int _argIndex = 3;
    for (Long _item : secretIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfSecureData = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final List<SecretDatum> _result = new ArrayList<SecretDatum>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SecretDatum _item;
        final long _tmpSecretId;
        _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
        final String _tmpFieldName;
        if (_cursor.isNull(_cursorIndexOfFieldName)) {
          _tmpFieldName = null;
        } else {
          _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
        }
        final SecureData _tmpSecureData;
        final String _tmpSecureData_1;
        if (_cursor.isNull(_cursorIndexOfSecureData)) {
          _tmpSecureData_1 = null;
        } else {
          _tmpSecureData_1 = _cursor.getString(_cursorIndexOfSecureData);
        }
        _tmpSecureData = __secureDataTypeConverters().toSecureData(_tmpSecureData_1);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        _item = new SecretDatum(_tmpSecretId,_tmpFieldName,_tmpSecureData,_tmpLastModifiedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<SecretDatum> getSecretSubtitleLive(final long secretId, final boolean isPii) {
    final String _sql = "SELECT sd.secretId, sd.fieldName, sd.secureValue, sd.lastModifiedTime, MIN(stf.fieldIndex) FROM secret_data_table sd JOIN secrets_table st ON sd.secretId = st.secretId AND sd.lastModifiedTime = st.lastModifiedTime JOIN secret_type_fields_table stf ON stf.secretTypeId = st.secretTypeId AND stf.fieldName = sd.fieldName WHERE stf.isDeleted = 0 AND stf.isPii = ? AND stf.fieldType = ? AND sd.secretId = ? GROUP BY sd.secretId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    final int _tmpIsPii = isPii ? 1 : 0;
    _statement.bindLong(1, _tmpIsPii);
    final String _tmpText = __dbTypeConverters().fromFieldType(FieldType.TEXT);
    if (_tmpText == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmpText);
    }
    _statement.bindLong(3, secretId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"secret_data_table", "secrets_table", "secret_type_fields_table"}, false, new Callable<SecretDatum>() {
      @Override
      public SecretDatum call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
          final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
          final int _cursorIndexOfSecureData = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
          final SecretDatum _result;
          if (_cursor.moveToFirst()) {
            final long _tmpSecretId;
            _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
            final String _tmpFieldName;
            if (_cursor.isNull(_cursorIndexOfFieldName)) {
              _tmpFieldName = null;
            } else {
              _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
            }
            final SecureData _tmpSecureData;
            final String _tmpSecureData_1;
            if (_cursor.isNull(_cursorIndexOfSecureData)) {
              _tmpSecureData_1 = null;
            } else {
              _tmpSecureData_1 = _cursor.getString(_cursorIndexOfSecureData);
            }
            _tmpSecureData = __secureDataTypeConverters().toSecureData(_tmpSecureData_1);
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _result = new SecretDatum(_tmpSecretId,_tmpFieldName,_tmpSecureData,_tmpLastModifiedTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void removeSecretDataAndRequestDataBySecretId(final List<Long> secretIds, final RequestStatus status) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE secrets_table SET secretNote = NULL, totp = NULL, passkeyDump = NULL, accessRequestId = NULL, checkOutAccessValidityDate = NULL, requestStatus = ? WHERE secretId IN (");
    final int _inputSize = secretIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    final int _tmp = __dbTypeConverters().fromRequestStatus(status);
    _stmt.bindLong(1, _tmp);
    int _argIndex = 2;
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private void __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(final HashMap<Long, ArrayList<CustomColumnField>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<CustomColumnField>> _tmpInnerMap = new HashMap<Long, ArrayList<CustomColumnField>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<CustomColumnField>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipcustomcolumnfieldtableAsCustomColumnField(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `custom_column_field_table` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "columnIndex");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfFieldType = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldType");
      final int _cursorIndexOfSecureData = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<CustomColumnField> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CustomColumnField _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          final int _tmpColumnIndex;
          _tmpColumnIndex = _cursor.getInt(_cursorIndexOfColumnIndex);
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          final FieldType _tmpFieldType;
          final String _tmpFieldType_1;
          if (_cursor.isNull(_cursorIndexOfFieldType)) {
            _tmpFieldType_1 = null;
          } else {
            _tmpFieldType_1 = _cursor.getString(_cursorIndexOfFieldType);
          }
          _tmpFieldType = __dbTypeConverters().toFieldType(_tmpFieldType_1);
          final SecureData _tmpSecureData;
          final String _tmpSecureData_1;
          if (_cursor.isNull(_cursorIndexOfSecureData)) {
            _tmpSecureData_1 = null;
          } else {
            _tmpSecureData_1 = _cursor.getString(_cursorIndexOfSecureData);
          }
          _tmpSecureData = __secureDataTypeConverters().toSecureData(_tmpSecureData_1);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1 = new CustomColumnField(_tmpId,_tmpSecretId,_tmpColumnIndex,_tmpLabel,_tmpFieldType,_tmpSecureData,_tmpLastModifiedTime,null);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshippasswordnamecacheAsPasswordNameCache(final HashMap<Long, ArrayList<PasswordNameCache>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<PasswordNameCache>> _tmpInnerMap = new HashMap<Long, ArrayList<PasswordNameCache>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshippasswordnamecacheAsPasswordNameCache(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<PasswordNameCache>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshippasswordnamecacheAsPasswordNameCache(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `password_name_cache` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "secretName");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<PasswordNameCache> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PasswordNameCache _item_1;
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1 = new PasswordNameCache(_tmpSecretId,_tmpName,_tmpLastModifiedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(final HashMap<Long, ArrayList<PasswordDescriptionCache>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<PasswordDescriptionCache>> _tmpInnerMap = new HashMap<Long, ArrayList<PasswordDescriptionCache>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<PasswordDescriptionCache>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshippassworddescriptioncacheAsPasswordDescriptionCache(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `password_description_cache` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<PasswordDescriptionCache> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PasswordDescriptionCache _item_1;
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1 = new PasswordDescriptionCache(_tmpSecretId,_tmpDescription,_tmpLastModifiedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipsecrettypefieldstableAsSecretField(final HashMap<Long, ArrayList<SecretField>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<SecretField>> _tmpInnerMap = new HashMap<Long, ArrayList<SecretField>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipsecrettypefieldstableAsSecretField(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<SecretField>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipsecrettypefieldstableAsSecretField(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `secret_type_fields_table` WHERE `secretTypeId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretTypeId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretTypeId");
      final int _cursorIndexOfFieldIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldIndex");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfFieldType = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldType");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfPii = CursorUtil.getColumnIndexOrThrow(_cursor, "isPii");
      final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<SecretField> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final SecretField _item_1;
          _item_1 = new SecretField();
          final long _tmpSecretTypeId;
          _tmpSecretTypeId = _cursor.getLong(_cursorIndexOfSecretTypeId);
          _item_1.setSecretTypeId(_tmpSecretTypeId);
          final int _tmpFieldIndex;
          _tmpFieldIndex = _cursor.getInt(_cursorIndexOfFieldIndex);
          _item_1.setFieldIndex(_tmpFieldIndex);
          final String _tmpFieldName;
          if (_cursor.isNull(_cursorIndexOfFieldName)) {
            _tmpFieldName = null;
          } else {
            _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
          }
          _item_1.setFieldName(_tmpFieldName);
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          _item_1.setLabel(_tmpLabel);
          final FieldType _tmpFieldType;
          final String _tmpFieldType_1;
          if (_cursor.isNull(_cursorIndexOfFieldType)) {
            _tmpFieldType_1 = null;
          } else {
            _tmpFieldType_1 = _cursor.getString(_cursorIndexOfFieldType);
          }
          _tmpFieldType = __dbTypeConverters().toFieldType(_tmpFieldType_1);
          _item_1.setFieldType(_tmpFieldType);
          final boolean _tmpDeleted;
          final int _tmpDeleted_1;
          _tmpDeleted_1 = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmpDeleted_1 != 0;
          _item_1.setDeleted(_tmpDeleted);
          final boolean _tmpPii;
          final int _tmpPii_1;
          _tmpPii_1 = _cursor.getInt(_cursorIndexOfPii);
          _tmpPii = _tmpPii_1 != 0;
          _item_1.setPii(_tmpPii);
          final boolean _tmpMandatory;
          final int _tmpMandatory_1;
          _tmpMandatory_1 = _cursor.getInt(_cursorIndexOfMandatory);
          _tmpMandatory = _tmpMandatory_1 != 0;
          _item_1.setMandatory(_tmpMandatory);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipsecretdatatableAsSecretDatum(final HashMap<Long, ArrayList<SecretDatum>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<SecretDatum>> _tmpInnerMap = new HashMap<Long, ArrayList<SecretDatum>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipsecretdatatableAsSecretDatum(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<SecretDatum>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipsecretdatatableAsSecretDatum(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `secret_data_table` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfSecureData = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<SecretDatum> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final SecretDatum _item_1;
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          final String _tmpFieldName;
          if (_cursor.isNull(_cursorIndexOfFieldName)) {
            _tmpFieldName = null;
          } else {
            _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
          }
          final SecureData _tmpSecureData;
          final String _tmpSecureData_1;
          if (_cursor.isNull(_cursorIndexOfSecureData)) {
            _tmpSecureData_1 = null;
          } else {
            _tmpSecureData_1 = _cursor.getString(_cursorIndexOfSecureData);
          }
          _tmpSecureData = __secureDataTypeConverters().toSecureData(_tmpSecureData_1);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1 = new SecretDatum(_tmpSecretId,_tmpFieldName,_tmpSecureData,_tmpLastModifiedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(final HashMap<Long, ArrayList<HistoricSecretDatum>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<HistoricSecretDatum>> _tmpInnerMap = new HashMap<Long, ArrayList<HistoricSecretDatum>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<HistoricSecretDatum>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshiphistoricsecretdatatableAsHistoricSecretDatum(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `historic_secret_data_table` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfFieldHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldHistoryId");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSecureData = CursorUtil.getColumnIndexOrThrow(_cursor, "secureValue");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<HistoricSecretDatum> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final HistoricSecretDatum _item_1;
          final long _tmpFieldHistoryId;
          _tmpFieldHistoryId = _cursor.getLong(_cursorIndexOfFieldHistoryId);
          final String _tmpFieldName;
          if (_cursor.isNull(_cursorIndexOfFieldName)) {
            _tmpFieldName = null;
          } else {
            _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
          }
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          final long _tmpTimeStamp;
          _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
          final SecureData _tmpSecureData;
          final String _tmpSecureData_1;
          if (_cursor.isNull(_cursorIndexOfSecureData)) {
            _tmpSecureData_1 = null;
          } else {
            _tmpSecureData_1 = _cursor.getString(_cursorIndexOfSecureData);
          }
          _tmpSecureData = __secureDataTypeConverters().toSecureData(_tmpSecureData_1);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1 = new HistoricSecretDatum(_tmpFieldHistoryId,_tmpFieldName,_tmpSecretId,_tmpTimeStamp,_tmpSecureData,_tmpLastModifiedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipsecrettagstableAsSecretTag(final HashMap<Long, ArrayList<SecretTag>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<SecretTag>> _tmpInnerMap = new HashMap<Long, ArrayList<SecretTag>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipsecrettagstableAsSecretTag(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<SecretTag>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipsecrettagstableAsSecretTag(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `secret_tags_table` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<SecretTag> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final SecretTag _item_1;
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          final String _tmpTagName;
          if (_cursor.isNull(_cursorIndexOfTagName)) {
            _tmpTagName = null;
          } else {
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
          }
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1 = new SecretTag(_tmpSecretId,_tmpTagName,_tmpLastModifiedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipfileinfotableAsFileInfo(final HashMap<Long, ArrayList<FileInfo>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<FileInfo>> _tmpInnerMap = new HashMap<Long, ArrayList<FileInfo>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipfileinfotableAsFileInfo(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<FileInfo>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipfileinfotableAsFileInfo(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `file_info_table` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
      final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<FileInfo> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final FileInfo _item_1;
          _item_1 = new FileInfo();
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          _item_1.setSecretId(_tmpSecretId);
          final long _tmpFileId;
          _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
          _item_1.setFileId(_tmpFileId);
          final String _tmpFileName;
          if (_cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
          }
          _item_1.setFileName(_tmpFileName);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item_1.setFileSize(_tmpFileSize);
          final String _tmpExpiryDate;
          if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
            _tmpExpiryDate = null;
          } else {
            _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
          }
          _item_1.setExpiryDate(_tmpExpiryDate);
          final String _tmpFieldName;
          if (_cursor.isNull(_cursorIndexOfFieldName)) {
            _tmpFieldName = null;
          } else {
            _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
          }
          _item_1.setFieldName(_tmpFieldName);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1.setLastModifiedTime(_tmpLastModifiedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipsecreturltableAsSecretUrl(final HashMap<Long, ArrayList<SecretUrl>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<SecretUrl>> _tmpInnerMap = new HashMap<Long, ArrayList<SecretUrl>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipsecreturltableAsSecretUrl(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<SecretUrl>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshipsecreturltableAsSecretUrl(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `secret_url_table` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "urlIndex");
      final int _cursorIndexOfRootUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rootUrl");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<SecretUrl> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final SecretUrl _item_1;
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
          _item_1 = new SecretUrl(_tmpSecretId,_tmpIndex,_tmpRootUrl,_tmpUrl,_tmpLastModifiedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshippasskeytableAsPasskey(final HashMap<Long, ArrayList<Passkey>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<Passkey>> _tmpInnerMap = new HashMap<Long, ArrayList<Passkey>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      for (Long _key : __mapKeySet) {
        _tmpInnerMap.put(_key, _map.get(_key));
        if (_tmpInnerMap.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshippasskeytableAsPasskey(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<Passkey>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        }
      }
      if (_tmpInnerMap.size() > 0) {
        __fetchRelationshippasskeytableAsPasskey(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `passkey_table` WHERE `secretId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "secretId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "secretId");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedTime");
      final int _cursorIndexOfCredId = CursorUtil.getColumnIndexOrThrow(_cursor, "credId");
      final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfRpId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpid");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfSecureCredPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "secureCredPrivateKey");
      final int _cursorIndexOfPasskeyCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passkeyCreationTime");
      final int _cursorIndexOfLastUsedTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedTimeMs");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<Passkey> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Passkey _item_1;
          _item_1 = new Passkey();
          final long _tmpSecretId;
          _tmpSecretId = _cursor.getLong(_cursorIndexOfSecretId);
          _item_1.setSecretId(_tmpSecretId);
          final long _tmpLastModifiedTime;
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
          _item_1.setLastModifiedTime(_tmpLastModifiedTime);
          final String _tmpCredId;
          if (_cursor.isNull(_cursorIndexOfCredId)) {
            _tmpCredId = null;
          } else {
            _tmpCredId = _cursor.getString(_cursorIndexOfCredId);
          }
          _item_1.setCredId(_tmpCredId);
          final long _tmpAlgorithm;
          _tmpAlgorithm = _cursor.getLong(_cursorIndexOfAlgorithm);
          _item_1.setAlgorithm(_tmpAlgorithm);
          final String _tmpUid;
          if (_cursor.isNull(_cursorIndexOfUid)) {
            _tmpUid = null;
          } else {
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
          }
          _item_1.setUid(_tmpUid);
          final String _tmpRpId;
          if (_cursor.isNull(_cursorIndexOfRpId)) {
            _tmpRpId = null;
          } else {
            _tmpRpId = _cursor.getString(_cursorIndexOfRpId);
          }
          _item_1.setRpId(_tmpRpId);
          final String _tmpUsername;
          if (_cursor.isNull(_cursorIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
          }
          _item_1.setUsername(_tmpUsername);
          final SecureData _tmpSecureCredPrivateKey;
          final String _tmpSecureCredPrivateKey_1;
          if (_cursor.isNull(_cursorIndexOfSecureCredPrivateKey)) {
            _tmpSecureCredPrivateKey_1 = null;
          } else {
            _tmpSecureCredPrivateKey_1 = _cursor.getString(_cursorIndexOfSecureCredPrivateKey);
          }
          _tmpSecureCredPrivateKey = __secureDataTypeConverters().toSecureData(_tmpSecureCredPrivateKey_1);
          _item_1.setSecureCredPrivateKey(_tmpSecureCredPrivateKey);
          final long _tmpPasskeyCreationTime;
          _tmpPasskeyCreationTime = _cursor.getLong(_cursorIndexOfPasskeyCreationTime);
          _item_1.setPasskeyCreationTime(_tmpPasskeyCreationTime);
          final long _tmpLastUsedTimeMs;
          _tmpLastUsedTimeMs = _cursor.getLong(_cursorIndexOfLastUsedTimeMs);
          _item_1.setLastUsedTimeMs(_tmpLastUsedTimeMs);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private synchronized DbTypeConverters __dbTypeConverters() {
    if (__dbTypeConvertersInstance == null) {
      __dbTypeConvertersInstance = __db.getTypeConverter(DbTypeConverters.class);
    }
    return __dbTypeConvertersInstance;
  }

  private synchronized SecureDataTypeConverters __secureDataTypeConverters() {
    if (__secureDataTypeConvertersInstance == null) {
      __secureDataTypeConvertersInstance = __db.getTypeConverter(SecureDataTypeConverters.class);
    }
    return __secureDataTypeConvertersInstance;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(DbTypeConverters.class, SecureDataTypeConverters.class);
  }
}
