/*
 * Feeds paged access requests into a RecyclerView, matching rows by request id and redrawing only
 * those whose content changed. Binding the last row posts its position to a LiveData that every
 * view holder receives. Each bind also queues a delayed check that posts -1 if that row is no
 * longer last. Holders get a callback that refreshes one row, or every row when given -1.
 */
package com.zoho.vault.ui.access_control

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.vault.R
import com.zoho.vault.util.VaultDelegate

class AccessRequestsPagedListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val networkStateLive: LiveData<NetworkState>,
    private val accessRequestAttributesLive: LiveData<AccessRequestAttributes>,
    private val websitesProvider: WebsitesProvider,
    private val retryCallback: () -> Boolean,
    private val listMode: Int,
    private val onClicked: (AccessRequestAbstract, Boolean) -> Unit
) : PagedListAdapter<AccessRequestAbstract, AccessRequestsViewHolder>(
    APPROVALS_COMPARATOR
) {

    /**
     * Only the latest delayed check is referenced; each bind removes the previous one from the
     * current holder's view before posting its own.
     */
    private var runnableToHideSpaceInBetweenListItems: Runnable? = null

    // position of the last bound item while it shows the loader, or -1 once it no longer does
    private val lastItemPosition = MutableLiveData<Int>()

    override fun onBindViewHolder(holder: AccessRequestsViewHolder, position: Int) {
        // For example, with 20 loaded items, only position 19 qualifies at this moment.
        if (isLastItemWithLoader(position)) {
            lastItemPosition.postValue(position)
        }
        holder.bindTo(getItem(position))
        runnableToHideSpaceInBetweenListItems?.let {
            holder.itemView.removeCallbacks(it)
        }
        // The closure captures this bind's position. If the list has since grown from 20 to 40
        // items while the LiveData still holds 19, it posts -1.
        runnableToHideSpaceInBetweenListItems = Runnable {
            // The value stays null until some last row has been bound, so no reset happens before
            // then.
            if (lastItemPosition.value != null && lastItemPosition.value == position &&
                !isLastItemWithLoader(position)
            ) {
                lastItemPosition.postValue(-1)
            }
        }
        holder.itemView.postDelayed(
            runnableToHideSpaceInBetweenListItems,
            VaultDelegate.INSTANCE.resources.getInteger(R.integer.delay_for_checking_false_loading_view)
                .toLong()
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccessRequestsViewHolder {
        return AccessRequestsViewHolder.create(
            parent,
            lifecycleOwner,
            networkStateLive,
            accessRequestAttributesLive,
            websitesProvider,
            retryCallback,
            {
                // A holder passes -1 to refresh every row, or a position to refresh just that row.
                if (it == -1) notifyDataSetChanged() else notifyItemChanged(it)
            },
            lastItemPosition,
            onClicked,
            listMode
        )
    }

    private fun isLastItemWithLoader(position: Int): Boolean {
        // With no items the result is -1, which no bound position can equal.
        return position == itemCount - 1
    }

    companion object {
        val APPROVALS_COMPARATOR = object : DiffUtil.ItemCallback<AccessRequestAbstract>() {
            override fun areItemsTheSame(
                oldItem: AccessRequestAbstract,
                newItem: AccessRequestAbstract
            ): Boolean {
                // Identity is the request id alone, so a row whose other fields change is updated
                // rather than removed and reinserted.
                return oldItem.requestId == newItem.requestId
            }

            override fun areContentsTheSame(
                oldItem: AccessRequestAbstract,
                newItem: AccessRequestAbstract
            ): Boolean {
                // Listed fields are compared first, then full equality, and all must hold for
                // DiffUtil to skip redrawing.
                return oldItem.requestId == newItem.requestId &&
                        oldItem.reason == newItem.reason &&
                        oldItem.secretName == newItem.secretName &&
                        oldItem.status == newItem.status &&
                        oldItem.timeStamp == newItem.timeStamp &&
                        oldItem.userId == newItem.userId &&
                        oldItem == newItem
            }

        }
    }

}
