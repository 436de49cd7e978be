/*
 * Shows an AppCompat action mode for as long as selection mode is on. Entering selection mode
 * starts the support action mode with a callback built once, and titles it with the selected
 * count. Each change to the selection invalidates the mode, which reruns onPrepareActionMode to
 * refresh the title and menu. Leaving selection mode finishes the mode. onDestroyActionMode then
 * re-enables swipe refresh, clears the selection, resets the view model flag and drops the
 * actionMode reference.
 */
package com.zoho.vault.ui.common

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.ui.VaultEntitiesViewModel

abstract class SearchableListFragmentWithActionMode<ListEntity : Any, DBEntity : Any, EntityAttributes : BaseAttributes
, EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>, EntityViewHolder : RecyclerView.ViewHolder
, EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>, EntityListParam : ListAttributes>
    : SearchableEntityListFragmentWithSelectionMode<ListEntity, DBEntity, EntityAttributes, EntityViewModel, EntityViewHolder, EntityPagedListAdapter, EntityListParam>(), ActionModeScreen {
    open var actionMode: ActionMode? = null

    // Lazy, so one callback instance is reused every time an action mode starts.
    open val actionModeCallback: ActionMode.Callback by lazy {
        object : ActionMode.Callback {

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
                // Swipe refresh stays disabled while the action mode is alive and is re-enabled in
                // onDestroyActionMode.
                swipeRefreshLayoutView?.isEnabled = false
                activity?.menuInflater?.inflate(getActionModeMenuId(), menu)
                prepareActionMenu(menu)
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
                // The title is the selection count; with three entities selected it reads "3".
                mode?.title = viewModel.selectedEntities.size.toString()
                prepareActionMenu(menu)
                showNavigationViews(false, true)
                return true
            }

            /**
             * Menu clicks go to the fragment's own onActionItemClicked, so subclasses handle them.
             */
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = this@SearchableListFragmentWithActionMode.onActionItemClicked(mode, item)

            override fun onDestroyActionMode(mode: ActionMode?) {
                swipeRefreshLayoutView?.isEnabled = true
                // Clearing the selection and the flag here keeps view model state in step even
                // when the mode is dismissed some way other than closeSelectionMode.
                viewModel.selectedEntities.clear()
                viewModel.isSelectionMode.value = false
                // Navigation views come back only when search is not visible.
                showNavigationViews(!isSearchVisible, true)
                actionMode = null
            }

        }
    }

    // The explicit super<ActionModeScreen> picks that interface's implementation, because more
    // than one supertype provides prepareActionMenu.
    override fun prepareActionMenu(menu: Menu?) = super<ActionModeScreen>.prepareActionMenu(menu)

    override fun onCreateSelectionMode() {
        super.onCreateSelectionMode()
        // Requires the host activity to be an AppCompatActivity.
        actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        actionMode?.title = viewModel.selectedEntities.size.toString()
    }

    // Returns Unit when no action mode is active, so selection updates before one starts are
    // ignored.
    override fun onSelectionListUpdated(updatedList: Iterable<ListEntity>) = actionMode?.invalidate() ?: Unit

    override fun onDestroySelectionMode() {
        super.onDestroySelectionMode()
        actionMode?.finish()
    }

    companion object
}
