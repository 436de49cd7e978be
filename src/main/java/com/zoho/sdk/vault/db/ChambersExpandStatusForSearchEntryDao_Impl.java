/*
 * Stores per-chamber expand and visibility state for search results in the
 * chambers_expand_status_for_search_entry table through Room. expandStatus takes -1, 0 or 1, and
 * isHidden is stored as 0 or 1. Entity writes go through insertion and update adapters that bind
 * the chamber id, expandStatus and isHidden. Bulk changes run as fixed SQL statements that join
 * the table against chamber_table on parentChamberId. Each public write first asserts it is not
 * inside a suspending transaction and then runs in its own transaction, so one call either commits
 * fully or rolls back. The visibility queries move state one tree level per run, so a caller
 * repeats them to spread a change down or up the hierarchy.
 */
package com.zoho.sdk.vault.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChambersExpandStatusForSearchEntryDao_Impl implements ChambersExpandStatusForSearchEntryDao {
  /**
   * Database that every adapter and shared statement is bound to; it also supplies the transaction
   * calls each method wraps its work in.
   */
  private final RoomDatabase __db;

  /**
   * Upsert adapter: INSERT OR REPLACE overwrites an existing row with the same chamber id, and
   * insert and insertAll use it.
   */
  private final EntityInsertionAdapter<ChambersExpandStatusForSearchEntry> __insertionAdapterOfChambersExpandStatusForSearchEntry;

  /**
   * Insert-if-absent adapter: INSERT OR IGNORE leaves an existing row untouched, and both
   * insertIfNew overloads use it.
   */
  private final EntityInsertionAdapter<ChambersExpandStatusForSearchEntry> __insertionAdapterOfChambersExpandStatusForSearchEntry_1;

  private final EntityDeletionOrUpdateAdapter<ChambersExpandStatusForSearchEntry> __deletionAdapterOfChambersExpandStatusForSearchEntry;

  /**
   * Updates by chamber id with UPDATE OR IGNORE, so an entity with no matching row changes
   * nothing, and a constraint conflict skips the row instead of failing.
   */
  private final EntityDeletionOrUpdateAdapter<ChambersExpandStatusForSearchEntry> __updateAdapterOfChambersExpandStatusForSearchEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Each shared statement is acquired before use and released in a finally block, so later calls
   * can reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfCollapseChamber;

  private final SharedSQLiteStatement __preparedStmtOfExpandChamber;

  private final SharedSQLiteStatement __preparedStmtOfSetVisibleLevel0Chambers;

  private final SharedSQLiteStatement __preparedStmtOfMakeVisibleExpandedChambers;

  private final SharedSQLiteStatement __preparedStmtOfHideCollapsedChambers;

  private final SharedSQLiteStatement __preparedStmtOfExpandAllChambers;

  private final SharedSQLiteStatement __preparedStmtOfCollapseAllChambers;

  private final SharedSQLiteStatement __preparedStmtOfResetExpandStateForSearch;

  private final SharedSQLiteStatement __preparedStmtOfExpandParentsOfVisibleChildren;

  public ChambersExpandStatusForSearchEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChambersExpandStatusForSearchEntry = new EntityInsertionAdapter<ChambersExpandStatusForSearchEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `chambers_expand_status_for_search_entry` (`chamberIdInExpandStatusEntry`,`expandStatus`,`isHidden`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          ChambersExpandStatusForSearchEntry value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getExpandStatus());
        // SQLite has no boolean type, so isHidden is stored as 1 for hidden and 0 for visible; the
        // visibility queries below compare against these two numbers.
        final int _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfChambersExpandStatusForSearchEntry_1 = new EntityInsertionAdapter<ChambersExpandStatusForSearchEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `chambers_expand_status_for_search_entry` (`chamberIdInExpandStatusEntry`,`expandStatus`,`isHidden`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          ChambersExpandStatusForSearchEntry value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getExpandStatus());
        final int _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfChambersExpandStatusForSearchEntry = new EntityDeletionOrUpdateAdapter<ChambersExpandStatusForSearchEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `chambers_expand_status_for_search_entry` WHERE `chamberIdInExpandStatusEntry` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          ChambersExpandStatusForSearchEntry value) {
        stmt.bindLong(1, value.getChamberId());
      }
    };
    this.__updateAdapterOfChambersExpandStatusForSearchEntry = new EntityDeletionOrUpdateAdapter<ChambersExpandStatusForSearchEntry>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `chambers_expand_status_for_search_entry` SET `chamberIdInExpandStatusEntry` = ?,`expandStatus` = ?,`isHidden` = ? WHERE `chamberIdInExpandStatusEntry` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt,
          ChambersExpandStatusForSearchEntry value) {
        stmt.bindLong(1, value.getChamberId());
        stmt.bindLong(2, value.getExpandStatus());
        final int _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The fourth parameter is the WHERE key; binding the same id as the first parameter keeps
        // the primary key unchanged while the other two columns are rewritten.
        stmt.bindLong(4, value.getChamberId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chambers_expand_status_for_search_entry";
        return _query;
      }
    };
    this.__preparedStmtOfCollapseChamber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each call steps the bound chamber's state once: 1 becomes 0, 0 becomes -1, and -1
        // becomes 0.
        final String _query = "UPDATE chambers_expand_status_for_search_entry SET expandStatus = CASE WHEN (expandStatus = 0) THEN -1 ELSE 0 END WHERE chamberIdInExpandStatusEntry = ?";
        return _query;
      }
    };
    this.__preparedStmtOfExpandChamber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each call steps the bound chamber's state up once: -1 becomes 0, and 0 or 1 becomes 1,
        // so a chamber at -1 needs two calls to reach 1.
        final String _query = "UPDATE chambers_expand_status_for_search_entry SET expandStatus = CASE WHEN (expandStatus = -1) THEN 0 ELSE 1 END WHERE chamberIdInExpandStatusEntry = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetVisibleLevel0Chambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Roots are chambers whose parentChamberId is NULL in chamber_table; only their entry rows
        // are unhidden here, and a root without an entry row is unaffected.
        final String _query = "UPDATE chambers_expand_status_for_search_entry SET isHidden = 0 WHERE chamberIdInExpandStatusEntry IN (SELECT chamberId FROM chamber_table ct WHERE ct.parentChamberId is NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfMakeVisibleExpandedChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unhides a hidden child whose parent entry is visible and not at -1, so a parent status
        // of 0 or 1 both count. Because the parent must already be visible, one run reveals one
        // more level. For example, a visible root at 1 has its child revealed on the first run and
        // its grandchild on the second. A chamber whose parent has no entry row drops out of the
        // inner join.
        final String _query = "\n"
                + "        UPDATE chambers_expand_status_for_search_entry \n"
                + "        SET isHidden = 0 \n"
                + "        WHERE chamberIdInExpandStatusEntry IN (\n"
                + "            SELECT chamberId FROM chamber_table ct \n"
                + "            INNER JOIN chambers_expand_status_for_search_entry parent_cesfse ON parent_cesfse.chamberIdInExpandStatusEntry = ct.parentChamberId \n"
                + "            INNER JOIN chambers_expand_status_for_search_entry child_cesfse ON child_cesfse.chamberIdInExpandStatusEntry  = ct.chamberId \n"
                + "            WHERE \n"
                + "            parent_cesfse.isHidden = 0 \n"
                + "            AND parent_cesfse.expandStatus <> -1 \n"
                + "            AND child_cesfse.isHidden = 1\n"
                + "        )\n"
                + "    ";
        return _query;
      }
    };
    this.__preparedStmtOfHideCollapsedChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Mirror of the query above: hides a visible child whose parent entry is hidden or at -1.
        // Roots have a NULL parentChamberId, so the join never matches them and they stay visible.
        // A collapse at depth 1 takes one run to hide its children and one more run for each
        // deeper level.
        final String _query = "\n"
                + "        UPDATE chambers_expand_status_for_search_entry \n"
                + "        SET isHidden = 1 \n"
                + "        WHERE \n"
                + "        chamberIdInExpandStatusEntry IN (\n"
                + "            SELECT chamberId FROM chamber_table ct \n"
                + "            INNER JOIN chambers_expand_status_for_search_entry parent_cesfse ON parent_cesfse.chamberIdInExpandStatusEntry = ct.parentChamberId \n"
                + "            INNER JOIN chambers_expand_status_for_search_entry child_cesfse ON child_cesfse.chamberIdInExpandStatusEntry  = ct.chamberId \n"
                + "            WHERE \n"
                + "            (parent_cesfse.isHidden = 1 OR parent_cesfse.expandStatus = -1) \n"
                + "            AND child_cesfse.isHidden = 0\n"
                + "        )\n"
                + "    ";
        return _query;
      }
    };
    this.__preparedStmtOfExpandAllChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets every row to fully expanded and visible in one statement, so no level-by-level walk
        // is needed.
        final String _query = "UPDATE chambers_expand_status_for_search_entry SET expandStatus = 1, isHidden = 0";
        return _query;
      }
    };
    this.__preparedStmtOfCollapseAllChambers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Collapses every row to -1 and keeps only roots visible; the correlated subquery looks up
        // each row's parent, and a chamber missing from chamber_table also yields NULL and so
        // stays visible.
        final String _query = "UPDATE chambers_expand_status_for_search_entry SET expandStatus = -1, isHidden = CASE WHEN ((SELECT parentChamberId FROM chamber_table WHERE chamberId = chambers_expand_status_for_search_entry.chamberIdInExpandStatusEntry) is null) THEN 0 ELSE 1 END";
        return _query;
      }
    };
    this.__preparedStmtOfResetExpandStateForSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Returns every row to status 0 and visible, regardless of its parent.
        final String _query = "UPDATE chambers_expand_status_for_search_entry SET expandStatus = 0, isHidden = 0";
        return _query;
      }
    };
    // The subquery selects ct.parentChamberId, so it is the parent's row that gets updated, and
    // only when that parent has its own entry row for the inner join to match.
    this.__preparedStmtOfExpandParentsOfVisibleChildren = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unhides and fully expands a hidden chamber that has a visible child. Each
        // run climbs one level toward the root, so a deep visible match needs one run per level
        // above it.
        final String _query = "\n"
                + "        UPDATE chambers_expand_status_for_search_entry \n"
                + "        SET \n"
                + "            expandStatus = 1,\n"
                + "            isHidden = 0 \n"
                + "        WHERE chamberIdInExpandStatusEntry IN (\n"
                + "            SELECT ct.parentChamberId FROM chamber_table ct \n"
                + "                INNER JOIN chambers_expand_status_for_search_entry parent_cesfse ON parent_cesfse.chamberIdInExpandStatusEntry = ct.parentChamberId \n"
                + "                INNER JOIN chambers_expand_status_for_search_entry child_cesfse ON child_cesfse.chamberIdInExpandStatusEntry  = ct.chamberId \n"
                + "            WHERE parent_cesfse.isHidden = 1 AND child_cesfse.isHidden = 0\n"
                + "        )";
        return _query;
      }
    };
  }

  @Override
  public long insertIfNew(final ChambersExpandStatusForSearchEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; under OR IGNORE, SQLite reports -1 when an existing row kept the
      // insert from happening.
      long _result = __insertionAdapterOfChambersExpandStatusForSearchEntry_1.insertAndReturnId(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIfNew(final List<? extends ChambersExpandStatusForSearchEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, with one id per entity in list order and -1
      // for each entity that was ignored.
      List<Long> _result = __insertionAdapterOfChambersExpandStatusForSearchEntry_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(final ChambersExpandStatusForSearchEntry entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // No row count is returned, so a caller cannot tell whether a matching row existed.
      __updateAdapterOfChambersExpandStatusForSearchEntry.handle(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIfExists(
      final List<? extends ChambersExpandStatusForSearchEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are updated in one transaction; if one statement throws, endTransaction runs
      // without setTransactionSuccessful and the whole batch is rolled back.
      __updateAdapterOfChambersExpandStatusForSearchEntry.handleMultiple(entities);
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
        // The affected-row count is discarded, so calling this for a chamber with no entry row
        // silently does nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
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
        // Returns the number of rows changed, which is zero when no root has an entry row or every
        // root entry is already visible.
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
        // The count lets a caller repeat this until it returns zero, at which point no hidden
        // child remains under a visible parent that is not at -1.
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
        // A zero count means no visible child remains under a hidden parent or a parent at -1.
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
  public void resetExpandStateForSearch() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetExpandStateForSearch.acquire();
    try {
      __db.beginTransaction();
      try {
        // Unlike the visibility queries, this returns no count and changes every row in one pass.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetExpandStateForSearch.release(_stmt);
    }
  }

  @Override
  public void insert(final ChambersExpandStatusForSearchEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces any existing row for the same chamber id, so the entity's status and visibility
      // override the stored state.
      __insertionAdapterOfChambersExpandStatusForSearchEntry.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends ChambersExpandStatusForSearchEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in one transaction, so a failure part way through leaves none of
      // them stored.
      __insertionAdapterOfChambersExpandStatusForSearchEntry.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The entity has only integer columns, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
