/*
 * Positional data source over a fixed in-memory list; both loads return subList views of that
 * list.
 */
package com.zoho.sdk.vault.repository

import androidx.paging.PositionalDataSource

/**
 * Pages over a list that is already in memory, so a plain list can back a PagedList.
 */
class ListDataSource<T>(private val items: List<T>) : PositionalDataSource<T>() {

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<T>) {
        val totalCount = items.size
        val position = computeInitialLoadPosition(params, totalCount)
        val loadSize = computeInitialLoadSize(params, position, totalCount)
        callback.onResult(items.subList(position, position + loadSize), position, totalCount)
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<T>) {
        // Both ends are clamped to the list size, so a range past the end gives an empty list:
        // with 10 items, start 12 and size 5 give subList(10, 10).
        val start = params.startPosition.coerceAtMost(items.size)
        val end = (params.startPosition + params.loadSize).coerceAtMost(items.size)
        callback.onResult(items.subList(start, end))
    }
}
