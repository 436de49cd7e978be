/*
 * Runs a list fragment's selection mode from view model state and parks search focus while
 * selection is active. initiateObservers sends each non-null isSelectionMode() value to
 * onCreateSelectionMode or onDestroySelectionMode, and sends selected-entity changes to
 * onSelectionListUpdated. Entering selection mode takes focus away from a visible, focused search
 * view and remembers that it did. Leaving selection mode reopens that search view. The remembered
 * flag is written to and read back from the instance state bundle, so it survives recreation.
 */
package com.zoho.vault.ui.common

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.ui.VaultEntitiesViewModel

abstract class SearchableEntityListFragmentWithSelectionMode<ListEntity : Any, DBEntity : Any, EntityAttributes : BaseAttributes, EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>
, EntityViewHolder : RecyclerView.ViewHolder, EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>, EntityListParam : ListAttributes>
    : SearchableEntityListFragment<ListEntity, DBEntity, EntityAttributes, EntityViewModel, EntityViewHolder, EntityPagedListAdapter, EntityListParam>(), SelectionModeScreen<ListEntity> {
    // Remembers whether the search field had focus when selection mode started, so it can be restored afterwards
    open var isSearchFocusedBeforeSelectionMode = false

    override fun closeSelectionMode() {
        // Only flips the view model flag; no teardown method is called directly here.
        viewModel.isSelectionMode.value = false
    }

    @CallSuper
    protected override fun initiateObservers(viewLifecycleOwner: LifecycleOwner) {
        super.initiateObservers(viewLifecycleOwner)
        // Both observers are tied to the view lifecycle, so they are dropped when the fragment's
        // view is destroyed.
        observeSelectionModeState(viewLifecycleOwner)
        viewModel.selectedEntities.observe(viewLifecycleOwner) { list ->
            onSelectionListUpdated(list)
        }
    }

    open fun observeSelectionModeState(viewLifecycleOwner: LifecycleOwner) {
        isSelectionMode().observe(viewLifecycleOwner, Observer<Boolean> {
            // A null value is skipped, so neither callback fires until true or false is posted.
            it ?: return@Observer
            when {
                it -> onCreateSelectionMode()
                else -> onDestroySelectionMode()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_SEARCH_FOCUSED_PRE_SELECTION_MODE_KEY, isSearchFocusedBeforeSelectionMode)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Defaults to false when the bundle has no such key.
        isSearchFocusedBeforeSelectionMode = savedInstanceState.getBoolean(IS_SEARCH_FOCUSED_PRE_SELECTION_MODE_KEY, false)
    }

    @CallSuper
    open fun onCreateSelectionMode() {
        // The flag is set only when search is both visible and focused; a hidden search view
        // leaves it false.
        if (isSearchVisible && isSearchCurrentlyFocused()) {
            isSearchFocusedBeforeSelectionMode = true
            getSearchView()?.clearFocus()
        }
    }

    @CallSuper
    open fun onDestroySelectionMode() {
        // The flag is cleared before the search view is expanded, so a second destroy without a
        // new create does nothing.
        if (isSearchVisible && isSearchFocusedBeforeSelectionMode) {
            isSearchFocusedBeforeSelectionMode = false
            getSearchView()?.isIconified = false
        }
    }

    companion object {
        private const val IS_SEARCH_FOCUSED_PRE_SELECTION_MODE_KEY = "is_search_focused_pre_selection_mode"
    }
}
