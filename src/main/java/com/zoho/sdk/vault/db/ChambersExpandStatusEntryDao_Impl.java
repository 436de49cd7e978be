/*
 * Stores one row per chamber in chambers_expand_status_entry, holding an expand status (1 after
 * expanding, -1 after collapsing) and a hidden flag, and works out which rows are hidden from the
 * parent links in chamber_table. Each public method first asserts it is not inside a suspending
 * transaction, then runs its SQL in a database transaction that is committed only if the statement
 * finishes without throwing. Shared statements are acquired, bound, run and then released in a
 * finally block so the compiled statement can be reused. Expanding or collapsing one chamber
 * changes only its expandStatus; the hidden flags of its children are changed separately by the
 * visibility methods, which return how many rows they changed.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room data access implementation for chamber expand and hide state, backed by reusable statements
 * and entity adapters built once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChambersExpandStatusEntryDao_Impl implements ChambersExpandStatusEntryDao {
  // Database that every adapter and statement runs against; its transaction calls wrap each write.
  private final RoomDatabase __db;

  // Insert adapter with REPLACE conflict handling, used by insert and insertAll: on a constraint
  // conflict the old row is removed and the new values are written.
  private final EntityInsertionAdapter<ChambersExpandStatusEntry> __insertionAdapterOfChambersExpandStatusEntry;

  // Insert adapter with IGNORE conflict handling, used by both insertIfNew overloads: a
  // conflicting row is skipped and the existing row keeps its values.
  private final EntityInsertionAdapter<ChambersExpandStatusEntry> __insertionAdapterOfChambersExpandStatusEntry_1;

  // Deletes by chamber id alone; the expand status and hidden values of the passed entity play no
  // part in matching.
  private final EntityDeletionOrUpdateAdapter<ChambersExpandStatusEntry> __deletionAdapterOfChambersExpandStatusEntry;

  // Update adapter keyed on chamber id, used by updateIfExists; with OR IGNORE, a row that would
  // break a constraint is left unchanged instead of failing the call.
  private final EntityDeletionOrUpdateAdapter<ChambersExpandStatusEntry> __updateAdapterOfChambersExpandStatusEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfCollapseChamber;

  private final SharedSQLiteStatement __preparedStmtOfExpandChamber;

  private final SharedSQLiteStatement __preparedStmtOfSetVisibleLevel0Chambers;

  private final SharedSQLiteStatement __preparedStmtOfMakeVisibleExpandedChambers;

  private final SharedSQLiteStatement __preparedStmtOfHideCollapsedChambers;

  private final SharedSQLiteStatement __preparedStmtOfExpandAllChambers;

  private final SharedSQLiteStatement __preparedStmtOfCollapseAllChambers;

  // Only builds the adapters and statement holders here; each holder supplies its SQL when a
  // statement is first acquired.
  public ChambersExpandStatusEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChambersExpandStatusEntry = new EntityInsertionAdapter<ChambersExpandStatusEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `chambers_expand_status_entry` (`chamberIdInExpandStatusEntry`,`expandStatus`,`isHidden`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChambersExpandStatusEntry value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getExpandStatus());
        final int _tmp;
        // The hidden flag is stored as an integer, 1 for true and 0 for false, and the queries
        // below compare against those two values.
        _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfChambersExpandStatusEntry_1 = new EntityInsertionAdapter<ChambersExpandStatusEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `chambers_expand_status_entry` (`chamberIdInExpandStatusEntry`,`expandStatus`,`isHidden`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChambersExpandStatusEntry value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getExpandStatus());
        final int _tmp;
        _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfChambersExpandStatusEntry = new EntityDeletionOrUpdateAdapter<ChambersExpandStatusEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `chambers_expand_status_entry` WHERE `chamberIdInExpandStatusEntry` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChambersExpandStatusEntry value) {
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__updateAdapterOfChambersExpandStatusEntry = new EntityDeletionOrUpdateAdapter<ChambersExpandStatusEntry>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `chambers_expand_status_entry` SET `chamberIdInExpandStatusEntry` = ?,`expandStatus` = ?,`isHidden` = ? WHERE `chamberIdInExpandStatusEntry` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChambersExpandStatusEntry value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getExpandStatus());
        final int _tmp;
        _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // Fourth binding fills the WHERE key with the same chamber id, so the key column is
        // rewritten to its own value and the row that matches is the one being updated.
        stmt.bindLong(4, value.getChamberId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chambers_expand_status_entry";
        return _query;
      }
    };
    this.__preparedStmtOfCollapseChamber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks the chamber as collapsed with -1; hideCollapsedChambers later reads this value to
        // hide the chamber's children.
        final String _query = "UPDATE chambers_expand_status_entry SET expandStatus = -1 WHERE chamberIdInExpandStatusEntry = ?";
        return _query;
      }
    };
    this.__preparedStmtOfExpandChamber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chambers_expand_status_entry SET expandStatus = 1 WHERE chamberIdInExpandStatusEntry = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetVisibleLevel0Chambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Shows only chambers whose chamber_table row has a null parent; rows with no matching
        // chamber_table row are not changed.
        final String _query = "UPDATE chambers_expand_status_entry SET isHidden = 0 WHERE chamberIdInExpandStatusEntry IN (SELECT chamberId FROM chamber_table ct WHERE ct.parentChamberId is NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfMakeVisibleExpandedChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Reveals hidden children of visible, expanded parents. Example: parent A has isHidden 0
        // and expandStatus 1, and child B has isHidden 1, so B becomes visible. Both parent and
        // child need status rows because of the inner joins.
        final String _query = "UPDATE chambers_expand_status_entry SET isHidden = 0 WHERE chamberIdInExpandStatusEntry IN (SELECT chamberId FROM chamber_table ct INNER JOIN chambers_expand_status_entry parent_cese ON parent_cese.chamberIdInExpandStatusEntry = ct.parentChamberId INNER JOIN chambers_expand_status_entry child_cese ON child_cese.chamberIdInExpandStatusEntry  = ct.chamberId WHERE parent_cese.isHidden = 0 AND parent_cese.expandStatus = 1 AND child_cese.isHidden = 1)";
        return _query;
      }
    };
    this.__preparedStmtOfHideCollapsedChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hides visible children whose parent is hidden or collapsed. Example: A has expandStatus
        // -1 and child B has isHidden 0, so B gets isHidden 1; a child of B is then matched by the
        // first condition once B's flag is 1.
        final String _query = "UPDATE chambers_expand_status_entry SET isHidden = 1 WHERE chamberIdInExpandStatusEntry IN (SELECT chamberId FROM chamber_table ct INNER JOIN chambers_expand_status_entry parent_cese ON parent_cese.chamberIdInExpandStatusEntry = ct.parentChamberId INNER JOIN chambers_expand_status_entry child_cese ON child_cese.chamberIdInExpandStatusEntry  = ct.chamberId WHERE (parent_cese.isHidden = 1 OR parent_cese.expandStatus = -1) AND child_cese.isHidden = 0)";
        return _query;
      }
    };
    this.__preparedStmtOfExpandAllChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every row expanded and visible in one statement, with no parent checks needed.
        final String _query = "UPDATE chambers_expand_status_entry SET expandStatus = 1, isHidden = 0";
        return _query;
      }
    };
    this.__preparedStmtOfCollapseAllChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Collapses every row; the correlated subquery looks up each row's parent. Example: a
        // chamber with a null parent gets isHidden 0, one with a parent gets 1. A row with no
        // chamber_table match also yields null and stays visible.
        final String _query = "UPDATE chambers_expand_status_entry SET expandStatus = -1, isHidden = CASE WHEN ((SELECT parentChamberId FROM chamber_table WHERE chamberId = chambers_expand_status_entry.chamberIdInExpandStatusEntry) is null) THEN 0 ELSE 1 END";
        return _query;
      }
    };
  }

  // Inserts only when there is no conflict; returns the new row id, or -1 when the row was
  // ignored.
  @Override
  public long insertIfNew(final ChambersExpandStatusEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChambersExpandStatusEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends ChambersExpandStatusEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfChambersExpandStatusEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final ChambersExpandStatusEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChambersExpandStatusEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final List<? extends ChambersExpandStatusEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChambersExpandStatusEntry.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void collapseChamber(final long chamberId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCollapseChamber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chamberId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The release sits in the outer finally so the shared statement is handed back even if
      // beginning or running the transaction throws.
      __preparedStmtOfCollapseChamber.release(_stmt);
    }
  }

  @Override
  public void expandChamber(final long chamberId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfExpandChamber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chamberId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfExpandChamber.release(_stmt);
    }
  }

  @Override
  public int setVisibleLevel0Chambers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetVisibleLevel0Chambers.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetVisibleLevel0Chambers.release(_stmt);
    }
  }

  @Override
  public int makeVisibleExpandedChambers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMakeVisibleExpandedChambers.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMakeVisibleExpandedChambers.release(_stmt);
    }
  }

  @Override
  public int hideCollapsedChambers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfHideCollapsedChambers.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfHideCollapsedChambers.release(_stmt);
    }
  }

  @Override
  public void expandAllChambers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfExpandAllChambers.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfExpandAllChambers.release(_stmt);
    }
  }

  @Override
  public void collapseAllChambers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCollapseAllChambers.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfCollapseAllChambers.release(_stmt);
    }
  }

  @Override
  public void insert(final ChambersExpandStatusEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChambersExpandStatusEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends ChambersExpandStatusEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChambersExpandStatusEntry.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because the entity's columns are plain numbers and need no type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
