package com.zoho.vault.ui.common

import androidx.recyclerview.widget.RecyclerView

/**
 * Lets a view holder hand itself to the owner of the drag helper so a drag can begin on touch.
 */
interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)

}
