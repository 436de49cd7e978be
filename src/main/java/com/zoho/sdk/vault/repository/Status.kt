package com.zoho.sdk.vault.repository

/**
 * [Status.RUNNING]
 * [Status.SUCCESS]
 * [Status.FAILED]
 */
enum class Status{
    /**
     * RUNNING matches NetworkState.LOADING, SUCCESS matches LOADED, and FAILED matches error().
     */
    RUNNING,
    SUCCESS,
    FAILED
}
