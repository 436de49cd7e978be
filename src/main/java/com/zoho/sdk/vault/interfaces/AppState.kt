/*
 * Describes app state: fetch timestamps, online status, auto-lock timing and chamber expansion.
 * Each fetched flag is derived from its timestamp being positive, so implementers supply only the
 * times and the remaining values.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.model.TimeInSeconds

internal interface AppState {

    val isLicenseDetailsFetched: Boolean
        get() = licenseDetailsFetchTime > 0

    val licenseDetailsFetchTime: Long

    /**
     * True only when the milliseconds elapsed since the fetch are below
     * TimeInSeconds(30).timeInMilliseconds. A fetch time of 0 makes the gap the whole clock value.
     */
    val isLicenseDetailsRecentlyFetched: Boolean
        get() = ((System.currentTimeMillis()
                - licenseDetailsFetchTime
                ) <  TimeInSeconds(30).timeInMilliseconds)

    val isPassphraseDetailsFetched: Boolean
        get() = passphraseDetailFetchTime > 0

    val passphraseDetailFetchTime: Long

    val timeLapseSinceLastAutoLockActivityStopped: Long

    fun saveLastAutoLockVaultScreenStoppedTime()

    val isAppOnline : Boolean

    val isOpenVaultDetailsFetched : Boolean
        get() = openVaultDetailsFetchTime > 0

    val openVaultDetailsFetchTime : Long

    val isChambersExpandedByDefault : Boolean
}
