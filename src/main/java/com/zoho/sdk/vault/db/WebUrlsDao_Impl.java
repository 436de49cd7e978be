/*
 * Writes pairs of websiteId and url into web_urls_table, binding both as strings and storing null
 * as SQL NULL. The constructor builds three adapters: an insert that replaces on conflict, an
 * insert that ignores on conflict, and an update that matches on both columns. Each public method
 * wraps exactly one adapter call in begin, mark-successful and end, so a list is committed as a
 * single unit or rolled back. No type conversion is involved.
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
 * Room DAO for web_urls_table, keyed by (websiteId, url). It has no foreign key to
 * websites_table, so clearing websites leaves these rows in place.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WebUrlsDao_Impl implements WebUrlsDao {
  // Database that the adapters are bound to and that every method opens its transaction on.
  private final RoomDatabase __db;

  // Used by insert and insertAll; OR REPLACE swaps out any existing row that has the same key.
  private final EntityInsertionAdapter<WebsiteUrl> __insertionAdapterOfWebsiteUrl;

  // Used by insertIfNew; OR IGNORE skips pairs that are already stored.
  private final EntityInsertionAdapter<WebsiteUrl> __insertionAdapterOfWebsiteUrl_1;

  // Keyed on both websiteId and url, so it only finds a row whose pair equals the entity's own
  // pair.
  private final EntityDeletionOrUpdateAdapter<WebsiteUrl> __updateAdapterOfWebsiteUrl;


  public WebUrlsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebsiteUrl = new EntityInsertionAdapter<WebsiteUrl>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `web_urls_table` (`websiteId`,`url`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WebsiteUrl value) {
        // Each getter is checked on its own, so a partly filled WebsiteUrl still binds, with NULL
        // in the empty column.
        if (value.getWebsiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWebsiteId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
      }
    };
    this.__insertionAdapterOfWebsiteUrl_1 = new EntityInsertionAdapter<WebsiteUrl>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `web_urls_table` (`websiteId`,`url`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WebsiteUrl value) {
        if (value.getWebsiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWebsiteId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
      }
    };
    this.__updateAdapterOfWebsiteUrl = new EntityDeletionOrUpdateAdapter<WebsiteUrl>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `web_urls_table` SET `websiteId` = ?,`url` = ? WHERE `websiteId` = ? AND `url` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WebsiteUrl value) {
        if (value.getWebsiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWebsiteId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        // Positions 3 and 4 repeat the same values for the WHERE clause; since every column is
        // also matched on, a row that is found is written back unchanged.
        if (value.getWebsiteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWebsiteId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
      }
    };
  }

  @Override
  public long insertIfNew(final WebsiteUrl entities) {
    // Room's guard that this blocking call is not being made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns -1 when the pair already exists, because OR IGNORE then inserts nothing.
      final long _result = __insertionAdapterOfWebsiteUrl_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends WebsiteUrl> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives one id per input element, in order, with -1 for each skipped pair; an exception on
      // any element rolls back the whole list.
      final List<Long> _result = __insertionAdapterOfWebsiteUrl_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final WebsiteUrl entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so a missing row is not reported to the
      // caller.
      __updateAdapterOfWebsiteUrl.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends WebsiteUrl> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element, all inside this single transaction.
      __updateAdapterOfWebsiteUrl.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final WebsiteUrl entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR REPLACE means an existing row with the same pair never causes a conflict error.
      __insertionAdapterOfWebsiteUrl.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends WebsiteUrl> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements commit together; if one fails, the earlier ones roll back with it.
      __insertionAdapterOfWebsiteUrl.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  // Returns an empty list because nothing here is bound through a converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
