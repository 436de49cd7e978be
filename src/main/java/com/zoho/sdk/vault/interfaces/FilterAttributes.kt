/*
 * Search text, source flags and page count shared by every list filter.
 */
package com.zoho.sdk.vault.interfaces

/**
 * Filters shared by the list attributes sent to the data providers.
 */
interface FilterAttributes {
    var searchString: String?
    var isOnline: Boolean
    var isApiFetch: Boolean
    var pageCount: Int
}
