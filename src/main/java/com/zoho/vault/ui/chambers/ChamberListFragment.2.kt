package com.zoho.vault.ui.chambers

import com.zoho.sdk.vault.db.ChamberAbstract
import com.zoho.sdk.vault.model.AccessLevel

/**
 * True when at least one chamber grants MANAGE access; false for an empty list.
 */
internal val Iterable<ChamberAbstract>.hasDeletableChamber: Boolean
    //Gets deletable chamber
    get() = firstOrNull { it.accessLevel == AccessLevel.MANAGE } != null
