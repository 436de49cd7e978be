/*
 * Callbacks that a list adapter supplies so a touch helper can move rows, reset a row after
 * dragging and react to selection.
 */
package com.zoho.vault.ui.common

import androidx.recyclerview.widget.RecyclerView

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)
    val isLongPressDragEnabled: Boolean
}
