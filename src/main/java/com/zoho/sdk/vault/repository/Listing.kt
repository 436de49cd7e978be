package com.zoho.sdk.vault.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

/**
 * Data class to store the state of paged list.
 *
 *
 * @property pagedList The [LiveData] of the [PagedList].
 * @property loadMoreNetworkState The state of the current network load when data is appended at end.
 * @property refreshState The state of the network when called refresh explicitly.
 * @property refresh Function to be called when refresh is called.
 * @property retry Function to be called when retry action is triggered.
 * @property dropOnlineData Function to be called when clearing online data.
 */
data class Listing<T, ATTRIBUTE> @JvmOverloads constructor(
        val pagedList: LiveData<PagedList<T>>,
        val loadMoreNetworkState: LiveData<NetworkState>,
        val refreshState: LiveData<NetworkState>,
        val refresh: (ATTRIBUTE) -> Unit,
        val retry: () -> Boolean,
        private val dropOnlineData:()->Unit)
