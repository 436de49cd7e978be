package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.Entity

/**
 * The expand state of a chamber in the search tree, kept apart from the regular tree's state.
 */
@Entity(tableName = "chambers_expand_status_for_search_entry")
@Keep
class ChambersExpandStatusForSearchEntry(
    chamberId: Long = -1,
    expandStatus: Int = 0,
    isHidden: Boolean = false
) : ChambersExpandStatusEntry(chamberId, expandStatus, isHidden)
