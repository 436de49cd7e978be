/*
 * Shows CollapsibleFolder rows in a paged RecyclerView list and hands each row's view and
 * behaviour to ChamberListItemViewHolder, passing it the shared settings, LiveData and callbacks.
 * Chamber attributes are observed only while the adapter is attached to a RecyclerView. Each bind
 * records in a shared LiveData whether the bound row is the last one. It then schedules a delayed
 * check that resets that position to -1 if the row has stopped being last.
 */
package com.zoho.vault.ui.chambers

import android.app.Activity
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.vault.R
import com.zoho.vault.util.VaultDelegate

class ChamberPagedListAdapter(
    private val chamberProvider: ChamberProvider, private val lifecycleOwner: LifecycleOwner,
    private val networkStateLive: LiveData<NetworkState>, private val chamberAttributes: LiveData<ChamberAttributes>, private val maxTreeLevels: Int,
    private val isAllowExpandCollapse: Boolean, private val listMode: Int, private val isSelectionModeForClickableSelectableList: MutableLiveData<Boolean>?,
    private val maxSelectionLimitInSelectionMode: Int, private val selectedVaultEntities: LiveArrayList<CollapsibleFolder>, private val retryCallback: () -> Boolean,
    private val onClicked: (CollapsibleFolder, Boolean) -> Unit,
    private val isSelectableInActionMode: (folder: CollapsibleFolder) -> Boolean,
    private val onSelectionOfFolderWithOutPermission: (folder: CollapsibleFolder) -> Unit
) : PagedListAdapter<CollapsibleFolder, ChamberListItemViewHolder>(FOLDER_COMPARATOR) {

    private var runnableToHideSpaceInBetweenListItems: Runnable? = null

    /**
     * Does nothing with the value; registering it keeps chamberAttributes active while the adapter
     * is attached.
     */
    private val chamberAttributeObserver = Observer<ChamberAttributes> { }

    /**
     * Shared with every holder: the position of the last bound row, or -1 once the delayed check
     * finds that row is no longer last.
     */
    private val lastItemPosition = MutableLiveData<Int>()

    companion object {
        // Works out how many tree levels fit across the window, in whole steps of the start
        // padding, with a floor of 3. Example: width 1080, minWidth 400, startDiff 40 gives (1080
        // - 400 - 40) / 40 = 16. A width of 300 gives a negative result, so 3 is returned. Without
        // an activity or decor view, 5 is returned.
        fun getMaxTreeLevels(activity: Activity?): Int {
            activity?.window?.decorView?.measuredWidth?.let {
                val minWidth = activity.resources.getDimensionPixelSize(R.dimen.chamber_slashed_tree_min_width)
                val startDiff = activity.resources.getDimensionPixelSize(R.dimen.list_item_start_padding)
                val recalculate = (it - minWidth - startDiff) / startDiff
                if (recalculate < 3) {
                    return 3
                }
                return recalculate
            }
            return 5
        }

        // Rows count as the same item when their chamberId matches, and as unchanged when they are
        // equal. Holders receive this comparator too.
        private val FOLDER_COMPARATOR = object : DiffUtil.ItemCallback<CollapsibleFolder>() {
            override fun areItemsTheSame(oldItem: CollapsibleFolder, newItem: CollapsibleFolder): Boolean =
                oldItem.chamberId == newItem.chamberId

            override fun areContentsTheSame(oldItem: CollapsibleFolder, newItem: CollapsibleFolder): Boolean =
                oldItem == newItem
        }
    }

    /**
     * Paired with the removal in onDetachedFromRecyclerView, so the observer lives only while the
     * adapter is attached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        chamberAttributes.observe(lifecycleOwner, chamberAttributeObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        chamberAttributes.removeObserver(chamberAttributeObserver)
    }

    /**
     * The position callback lets a holder refresh one row, or the whole list when it passes -1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChamberListItemViewHolder =
        ChamberListItemViewHolder.create(
            chamberProvider,
            parent,
            lifecycleOwner,
            chamberAttributes,
            networkStateLive,
            onClicked,
            lastItemPosition,
            { position: Int ->
                if (position == -1) notifyDataSetChanged()
                else notifyItemChanged(position)
            },
            listMode,
            isSelectionModeForClickableSelectableList,
            maxSelectionLimitInSelectionMode,
            selectedVaultEntities,
            FOLDER_COMPARATOR,
            maxTreeLevels,
            isAllowExpandCollapse,
            retryCallback,
            isSelectableInActionMode,
            onSelectionOfFolderWithOutPermission
        )

    override fun onBindViewHolder(holder: ChamberListItemViewHolder, position: Int) {
        val currentItem = if (position != itemCount - 1) getItem(position + 1) else null
        currentItem?.chamberLevel
        if (isLastItemWithLoader(position)) {
            // postValue delivers on the main thread later, so holders see the change after this
            // bind returns.
            lastItemPosition.postValue(position)
        }
        holder.bindTo(getItem(position))
        // Cancels the check scheduled by the previous bind if it is still pending on this view,
        // because the field keeps only the latest runnable.
        runnableToHideSpaceInBetweenListItems?.let {
            holder.itemView.removeCallbacks(it)
        }
        // After a delay, reset the loader position if this item is no longer the last one
        runnableToHideSpaceInBetweenListItems = Runnable {
            lastItemPosition.value?.let {
                // Example: row 9 was last of 10, then a page loads and itemCount becomes 30. Since
                // 9 is no longer 29, the position is reset to -1.
                if (it == position && !isLastItemWithLoader(position)) {
                    lastItemPosition.postValue(-1)
                }
            }
        }
        // The delay gives paging time to append items before the check runs.
        holder.itemView.postDelayed(
            runnableToHideSpaceInBetweenListItems,
            VaultDelegate.INSTANCE.resources.getInteger(R.integer.delay_for_checking_false_loading_view).toLong()
        )
    }

    /**
     * With one item, only position 0 counts as last.
     */
    private fun isLastItemWithLoader(position: Int): Boolean {
        return position == itemCount - 1
    }
}
