/*
 * Lets the host activity hear when a search menu item expands or collapses.
 */
package com.zoho.vault.ui.common

import android.view.MenuItem

interface SearchStateChangeListener {
    fun onSearchExpanded(item: MenuItem)
    fun onSearchCollapsed(item: MenuItem)
}
