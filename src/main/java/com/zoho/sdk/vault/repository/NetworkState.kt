package com.zoho.sdk.vault.repository

import com.zoho.sdk.vault.exceptions.VaultResponseException

/**
 * NetworkState is a class to represent the state of network. This class will hold the data corresponding the status.
 * Avaliable statuses are.
 * [Status.RUNNING]
 * [Status.SUCCESS]
 * [Status.FAILED]
 *
 * @property status The status in which network is in.
 * @property exception The Exception corresponding to the failed network call.
 */
data class NetworkState private constructor(val status: Status, val exception: VaultResponseException? = null) {

    /**
     * LOADED and LOADING are shared instances with no exception; only error() builds a new state,
     * and its exception may be null when no cause is known.
     */
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        fun error(exception: VaultResponseException?) = NetworkState(Status.FAILED, exception)
    }
}
