package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.sdk.vault.interfaces.FilterAttributes

/**
 * Use this model class to set filters to the chamber query.
 *
 * @property searchString set the search string to filter chambers that has these characters.
 * @property isOnline set `true` to fetch all chambers from the server. default is `true`.
 * @property isNestedStructure set `false` fetch only the top level chambers (no sub chambers). default is `true`.
 * @property isFilterNestedExpandedOnly set `false` to fetch a leaf node of the path tree (irrespective of whether the node is toggled-ON or toggled-OFF). default is `true`.
 * @property isManageableOnly set `true` to fetch only manageable chambers. default is `false`.
 * @property isNonSharedOnly set `true` to fetch only non-shared chambers. default is `false`.
 */
@Keep
data class ChamberAttributes(
    override var searchString: String? = null,
    override var isOnline: Boolean = true,
    var isNestedStructure: Boolean = true,
    var isFilterNestedExpandedOnly: Boolean = true,
    var isManageableOnly: Boolean = false,
    var isNonSharedOnly: Boolean = false,
    override var isApiFetch: Boolean = true,
    override var pageCount: Int = 0
) : FilterAttributes
