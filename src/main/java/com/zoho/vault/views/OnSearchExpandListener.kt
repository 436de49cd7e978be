/*
 * A callback pair for a search field expanding and collapsing; neither method gets any argument.
 */
package com.zoho.vault.views

/**
 * Told by VaultSearchView when its empty search field gains focus (expand) or loses it (collapse).
 */
interface OnSearchExpandListener {
    fun onSearchExpand()

    fun onSearchCollapsed()
}
