/*
 * Lets the user drag rows up and down while the adapter keeps the data. Every move, selection
 * change and drag end is forwarded to the adapter after the framework's own handling. Swipe is
 * switched off both in the movement flags and in isItemViewSwipeEnabled.
 */
package com.zoho.vault.ui.common

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder callback (no swipe) that hands every move and drag state change to the adapter.
 */
class RecyclerViewReorderCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    /**
     * Returns the adapter's answer, so the adapter decides whether the move took place.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    /**
     * Read from the adapter on each check, so the adapter can switch long-press drag on and off.
     */
    override fun isLongPressDragEnabled(): Boolean = adapter.isLongPressDragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // viewHolder is null when the drag ends and the state returns to idle.
        adapter.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs after super, which resets the dragged view.
        adapter.clearView(recyclerView, viewHolder)
    }
}
