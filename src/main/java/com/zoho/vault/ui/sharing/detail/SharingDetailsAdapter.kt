/*
 * Displays a list of users, with an optional single header row inserted at a chosen adapter
 * position; the same row also serves as the sticky header drawn by StickyHeaderItemDecoration.
 * setData replaces the list and the current user's zuid, then refreshes every row.
 * setHeaderPosition only stores the index, so it needs to be set before setData or before another
 * refresh for the row count to include it. Adapter positions after the header map to list indices
 * one lower.
 */
package com.zoho.vault.ui.sharing.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.extensions.javaName
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AbstractUser
import com.zoho.sdk.vault.model.OutsideUser
import com.zoho.vault.R
import com.zoho.vault.databinding.CommonListHeaderViewBinding
import com.zoho.vault.databinding.ListItemSharingDetailBinding
import com.zoho.vault.extension.userBgColor
import com.zoho.vault.extension.userInitial
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.views.AvatarView
import com.zoho.vault.views.StickyHeaderItemDecoration
import com.zoho.vault.extension.javaName

class SharingDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaderItemDecoration.StickyHeaderInterface {

    /**
     * Holds both User and OutsideUser entries in display order, without the header row.
     */
    private var allSharingDetails: List<AbstractUser> = emptyList()

    /**
     * Stays -1 until setData runs; it is passed to every avatar at bind time.
     */
    private var currentUserZuid: Long = -1L

    /**
     * -1 means no header row at all; otherwise it is the adapter position of the single header.
     */
    private var headerPosition: Int = -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Makes this adapter the header source for the sticky decoration each time it is attached
        // to a RecyclerView.
        recyclerView.addItemDecoration(StickyHeaderItemDecoration(recyclerView, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       return if (viewType == VIEW_TYPE_HEADER) {
            val binding = CommonListHeaderViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HeaderViewHolder(binding)
        } else {
            val binding = ListItemSharingDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SharingDetailViewHolder(binding, currentUserZuid)
        }
    }

    override fun getItemCount(): Int {
        // The header row is added only when there is data, e.g. 5 users with the header at 2 gives
        // 6 rows, while an empty list gives 0 rows.
        return if (allSharingDetails.isNotEmpty() && headerPosition != -1) {
            allSharingDetails.size + 1
        } else {
            allSharingDetails.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Non-header rows use the default type from super, which must not equal VIEW_TYPE_HEADER.
        return if (position == headerPosition) VIEW_TYPE_HEADER else super.getItemViewType(position)
    }

    fun setData(sharingDetails: List<AbstractUser>, currentUserZuid: Long) {
        allSharingDetails = sharingDetails
        this.currentUserZuid = currentUserZuid
        notifyDataSetChanged()
    }

    /**
     * Does not notify the RecyclerView, so the new value shows up only on the next refresh.
     */
    fun setHeaderPosition(position: Int) {
        headerPosition = position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With the header at 2, position 1 reads index 1 and position 4 reads index 3.
        if (holder is HeaderViewHolder) {
            val headerText = VaultDelegate.INSTANCE.getString(R.string.sharing_detail_fragment_third_parties_sharing_header)
            holder.bindTo(headerText)
        } else if (holder is SharingDetailViewHolder) {
            // Items after the header row are shifted by one in the adapter positions
            holder.bindTo(allSharingDetails[if (position < headerPosition || headerPosition == -1)
                position else position - 1])
        }
    }

    private inner class SharingDetailViewHolder(
        private val binding: ListItemSharingDetailBinding,
        currentUserZuid: Long
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindTo(user: AbstractUser) {
            when (user) {
                is User -> {
                    // Registered users show an avatar tied to their zuid, a name that is hidden
                    // when blank, an email and an access level.
                    binding.sharingDetailAvatar.setUser(AvatarView.User(
                        user.userInitial, user.userBgColor, user.zuid), this@SharingDetailsAdapter.currentUserZuid)
                    binding.sharingDetailUserName.text = user.name
                    binding.sharingDetailUserName.isVisible = user.name.isNotBlank()
                    binding.sharingDetailUserEmail.text = user.emailId
                    binding.sharingDetailAccess.text = user.sharingLevel.javaName
                    // Both views are shown again here because a recycled holder may have hidden
                    // them while binding an OutsideUser.
                    binding.sharingDetailUserEmail.isVisible = true
                    binding.sharingDetailAccess.isVisible = true
                }
                is OutsideUser -> {
                    // Outside users have no zuid, so their email takes the name slot and the other
                    // details are hidden.
                    binding.sharingDetailAvatar.setUser(AvatarView.User(
                        user.userInitial, user.userBgColor, null), this@SharingDetailsAdapter.currentUserZuid)
                    binding.sharingDetailUserName.text = user.emailId
                    binding.sharingDetailUserEmail.isVisible = false
                    binding.sharingDetailAccess.isVisible = false
                }
            }
        }
    }

    private inner class HeaderViewHolder(private val binding: CommonListHeaderViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindTo(headerText: String) {
            binding.headerTextView.text = headerText
        }
    }

    companion object {
        /**
         * Only has to differ from the default view type that super returns.
         */
        private const val VIEW_TYPE_HEADER = 3007
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return itemPosition == headerPosition
    }

    override fun excludeTopHeader(): Boolean {
        return true
    }

    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        // Walks backward to the header, e.g. with the header at 2, item 5 gives 2; if no header is
        // found before position 0, it returns 0.
        var position = itemPosition
        while (!isHeader(position)) {
            position--
            if (position < 0) {
                position = 0
                break
            }
        }
        return position
    }

    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.common_list_header_view
    }

    override fun bindHeaderData(header: View, headerPosition: Int) {
        // Uses the same string as HeaderViewHolder, so the sticky copy matches the in-list header.
        header.findViewById<TextView>(R.id.headerTextView).text =
            VaultDelegate.INSTANCE.getString(R.string.sharing_detail_fragment_third_parties_sharing_header)
    }
}
