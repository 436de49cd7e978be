@file:JvmName("ChamberListScreenKt")

package com.zoho.vault.ui.chambers

import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.extensions.getClone

internal fun ChamberAttributes.setParamsFromListAttribute(listAttributes: ChamberListAttributes): ChamberAttributes {
    // Works on a copy, so the attributes held by the view model stay unchanged.
    val clone = this.getClone()
    // Selection overrides apply only in tree mode; a null override keeps the existing value.
    if(listAttributes.isTreeStructure) {
        listAttributes.isFilterNonSharedChambersOnlyForSelection?.let {
            clone.isFilterNonSharedChambersOnly = it
        }
        listAttributes.minAccessLevelFilterForSelection?.let {
            clone.minAccessLevelFilter = it
        }
    }
    return clone
}
