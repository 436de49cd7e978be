package com.zoho.sdk.vault.db

/**
 * Name cache rows, tied to a password like other dependent tables.
 */
interface PasswordNameCacheDao : BaseDaoForPasswordDependentTable<PasswordNameCache> {

    /**
     * Deletes the cached names of the given secrets.
     */
    fun deleteRecentlyUsedData(secretIds: List<Long>): Int
}
