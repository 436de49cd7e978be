/*
 * Shows the sharing entries of a secret in an editable RecyclerView list. A section header row is
 * placed before the first user entry and another before the first user group entry, and the
 * current header sticks through StickyHeaderItemDecoration. setData finds the header positions,
 * inserts placeholder rows there, diffs the result against the stored list and dispatches the
 * changes. Every other method reads that stored list and the two header positions it leaves
 * behind. Rows whose only change is the sharing level are refreshed through a payload, and clicks
 * on a row go to itemClickListener.
 */
package com.zoho.vault.ui.sharing.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.extensions.javaName
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.vault.R
import com.zoho.vault.databinding.ListItemSharingDetailBinding
import com.zoho.vault.extension.getBgColor
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getColorError
import com.zoho.vault.extension.initial
import com.zoho.vault.extension.getThemeSubTextColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.setSelectableItemBackgroundBorderLess
import com.zoho.vault.ui.sharing.detail.SharingDetailsActivity.SharingDetailItemClickListener
import com.zoho.vault.ui.sharing.detail.SharingDetailsActivity.SharingSecretDetail
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.views.AvatarView
import com.zoho.vault.views.StickyHeaderItemDecoration
import com.zoho.vault.views.StickyHeaderItemDecoration.StickyHeaderInterface
import com.zoho.vault.extension.javaName

/**
 * currentUserZuid is passed unchanged to each entry row's avatar.
 */
class SharingDetailsEditAdapter(val currentUserZuid: Long) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderInterface {

    /**
     * While this is null, row clicks still fire but do nothing, because every call on it uses a
     * safe call.
     */
    var itemClickListener: SharingDetailItemClickListener? = null

    /**
     * Compares the stored list with the incoming list, both including header placeholder rows, so
     * setData can animate only what changed.
     */
    private inner class SharingDetailsDiffUtilCallback(
        private val oldSharingDetails: List<SharingSecretDetail>,
        private val newSharingDetails: List<SharingSecretDetail>
    ) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldSharingDetails.size

        override fun getNewListSize(): Int = newSharingDetails.size

        /**
         * An entry keeps its identity when chamber id, chamber name and shared user or group id
         * all match, even if its access level changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldSharingDetail = oldSharingDetails[oldItemPosition]
            val newSharingDetail = newSharingDetails[newItemPosition]
            return with(oldSharingDetail) {
                chamberId == newSharingDetail.chamberId
                        && chamberName == newSharingDetail.chamberName
                        && sharedDetail.id == newSharingDetail.sharedDetail.id
            }
        }

        /**
         * Contents match only when the whole sharedDetail is equal, so any field change, not just
         * the sharing level, triggers a rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldSharingDetail = oldSharingDetails[oldItemPosition]
            val newSharingDetail = newSharingDetails[newItemPosition]
            return with(oldSharingDetail) {
                chamberId == newSharingDetail.chamberId
                        && chamberName == newSharingDetail.chamberName
                        && this.sharedDetail == newSharingDetail.sharedDetail
            }
        }

        /**
         * The new SharingLevel becomes the payload that the three-argument onBindViewHolder casts
         * back. When the level is unchanged, null makes RecyclerView do a full rebind.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldData = oldSharingDetails[oldItemPosition]
            val newData = newSharingDetails[newItemPosition]
            return if (oldData.sharedDetail.sharingLevel == newData.sharedDetail.sharingLevel) {
                null
            } else {
                newData.sharedDetail.sharingLevel
            }
        }
    }

    /**
     * Holds the data with header placeholders inserted, so indices here equal adapter positions.
     */
    private var allEditSharingDetails: List<SharingSecretDetail> = emptyList()

    /**
     * -1 means the list has no header of that kind.
     */
    private var userHeaderPosition = -1
    private var userGroupHeaderPosition = -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Draws the header of the current section pinned at the top, using the header methods of
        // this adapter.
        recyclerView.addItemDecoration(StickyHeaderItemDecoration(recyclerView, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Header rows get their own holder. Every other row gets an entry holder, which the
            // onBindViewHolder methods cast to.
            USER_SHARING_DETAIL_HEADER -> HeaderViewHolder(parent)
            else -> {
                val binding = ListItemSharingDetailBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                SharingDetailEditViewHolder(binding, currentUserZuid)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Header rows report the USER_SHARING_DETAIL_HEADER type. Entry rows keep the default type
        // from super.
        return if (position == userHeaderPosition || position == userGroupHeaderPosition) {
            USER_SHARING_DETAIL_HEADER
        } else {
            super.getItemViewType(position)
        }
    }

    override fun getItemCount() = allEditSharingDetails.size

    /**
     * Header positions are computed on the raw data before any placeholder is inserted.
     * calculateHeaderPositions already adds the shift that the user header causes to the group
     * header.
     */
    fun setData(data: List<SharingSecretDetail>) {
        val incomingSharingDetails: MutableList<SharingSecretDetail> = data.toMutableList()
        calculateHeaderPositions(incomingSharingDetails)
        if (incomingSharingDetails.isNotEmpty()) {
            if (userHeaderPosition != -1) {
                // The user header is inserted first. For data [U, U, G] the positions are 0 and 3,
                // and the list grows to [H, U, U] and then [H, U, U, H, G].
                incomingSharingDetails.add(userHeaderPosition, SharingSecretDetail.dummyData)
            }
            if (userGroupHeaderPosition != -1) {
                incomingSharingDetails.add(userGroupHeaderPosition, SharingSecretDetail.dummyData)
            }
        }
        val diffUtilResult = DiffUtil.calculateDiff(
            SharingDetailsDiffUtilCallback(
                allEditSharingDetails,
                incomingSharingDetails
            )
        )
        // The new list is stored before dispatching, so the bind calls triggered by
        // dispatchUpdatesTo read the new entries.
        allEditSharingDetails = incomingSharingDetails.toList()
        diffUtilResult.dispatchUpdatesTo(this)
    }

    /**
     * Records the index of the first User and the first UserGroup. The group index is given
     * already shifted for the user header that setData will insert.
     */
    private fun calculateHeaderPositions(sharingSecretDetailEditList: List<SharingSecretDetail>) {
        userHeaderPosition = -1
        userGroupHeaderPosition = -1
        for (i in 0 until sharingSecretDetailEditList.size) {
            // Stops scanning once both first positions are known.
            if (userHeaderPosition != -1 && userGroupHeaderPosition != -1) {
                break
            }
            when (sharingSecretDetailEditList[i].sharedDetail) {
                is User -> if (userHeaderPosition == -1) {
                    userHeaderPosition = i
                }
                is UserGroup -> if (userGroupHeaderPosition == -1) {
                    // Shifted by one when the user header is inserted before it
                    userGroupHeaderPosition =
                        if (userHeaderPosition == -1) {
                            i
                        } else {
                            i + 1
                        }
                }
            }
        }
    }

    /**
     * A position matching a header index binds header text. Any other position binds the entry at
     * that index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            userHeaderPosition -> {
                (holder as HeaderViewHolder)
                    .bindTo(VaultDelegate.INSTANCE.getString(R.string.sharing_detail_edit_fragment_user_sharing_header))
            }
            userGroupHeaderPosition -> {
                (holder as HeaderViewHolder)
                    .bindTo(VaultDelegate.INSTANCE.getString(R.string.sharing_detail_edit_fragment_user_group_sharing_header))
            }
            else -> {
                (holder as SharingDetailEditViewHolder)
                    .bindTo(allEditSharingDetails[position])
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, super routes to the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is used. It rewrites the access label and its colour and
            // leaves the rest of the row as it was.
            val sharingLevel = payloads[0] as SharingLevel
            if (holder is SharingDetailEditViewHolder) {
                val binding = ListItemSharingDetailBinding.bind(holder.itemView)
                val context = holder.itemView.context
                with(binding) {
                    sharingDetailAccess.text = sharingLevel.javaName
                    // An unassigned access level shows the revoke text in the error colour instead
                    // of the level name.
                    if (sharingLevel.accessLevel == AccessLevel.NOT_ASSIGNED) {
                        sharingDetailAccess.setTextColor(context.getColorError())
                        sharingDetailAccess.text =
                            VaultDelegate.INSTANCE.getString(R.string.sharing_detail_edit_fragment_access_revoke)
                    } else {
                        sharingDetailAccess.setTextColor(context.getThemeSubTextColor())
                    }
                }
            }
        }
    }

    /**
     * Walks back from the item to the nearest header row. If no header is found down to index 0,
     * it returns 0.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var i = itemPosition
        while (!isHeader(i)) {
            i--
            if (i < 0) {
                i = 0
                break
            }
        }
        return i
    }

    override fun getHeaderLayout(headerPosition: Int): Int =
        R.layout.common_list_header_view

    /**
     * Positions that are neither header get empty text.
     */
    override fun bindHeaderData(header: View, headerPosition: Int) {
        header.findViewById<TextView>(R.id.headerTextView).text = when (headerPosition) {
            userHeaderPosition -> {
                VaultDelegate.INSTANCE.getString(R.string.sharing_detail_edit_fragment_user_sharing_header)
            }
            userGroupHeaderPosition -> {
                VaultDelegate.INSTANCE.getString(R.string.sharing_detail_edit_fragment_user_group_sharing_header)
            }
            else -> ""
        }
    }

    /**
     * A position is a header only when it equals one of the two stored header indices.
     */
    override fun isHeader(itemPosition: Int): Boolean =
        itemPosition == userHeaderPosition || itemPosition == userGroupHeaderPosition

    override fun excludeTopHeader(): Boolean = false

    private inner class HeaderViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.common_list_header_view, parent, false)
        ) {
        fun bindTo(headerText: String) {
            itemView.findViewById<TextView>(R.id.headerTextView).text = headerText
        }
    }

    private inner class SharingDetailEditViewHolder(
        private val binding: ListItemSharingDetailBinding,
        currentUserZuid: Long
    ) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // The access area is made clickable with a borderless ripple and a visible click icon.
            // This is done once per holder, not on every bind.
            binding.sharingDetailAccessContainer.setSelectableItemBackgroundBorderLess()
            binding.sharingDetailAccessContainer.isClickable = true
            binding.sharingDetailAccessClickIcon.isVisible = true
        }

        /**
         * Each branch sets every field it uses, including the email view's colour, background and
         * listener, because holders are recycled between user and group rows.
         */
        fun bindTo(editSharingDetail: SharingSecretDetail) {
            with(binding) {
                when (editSharingDetail.sharedDetail) {
                    is User -> {
                        // User avatars get the user's zuid, and the same currentUserZuid is passed
                        // alongside it.
                        sharingDetailAvatar.setUser(
                            AvatarView.User(
                                initial = editSharingDetail.sharedDetail.initial,
                                color = editSharingDetail.sharedDetail.getBgColor(),
                                zuid = (editSharingDetail.sharedDetail as User).zuid
                            ),
                            currentUserZuid = currentUserZuid
                        )
                        sharingDetailUserName.text = (editSharingDetail.sharedDetail as User).name
                        // A blank name hides the name line, and the email is still shown.
                        sharingDetailUserName.isVisible = (editSharingDetail.sharedDetail as User).name.isNotBlank()
                        sharingDetailUserEmail.text =
                            (editSharingDetail.sharedDetail as User).emailId
                        sharingDetailAccess.text =
                            (editSharingDetail.sharedDetail as User).sharingLevel.javaName
                        sharingDetailChamberName.text = editSharingDetail.chamberName
                        // The chamber name is shown only for entries that belong to a chamber,
                        // where chamberId is not -1.
                        sharingDetailChamberName.isVisible = editSharingDetail.chamberId != -1L
                        sharingDetailUserEmail.setTextColor(itemView.context.getThemeTextColor())
                        sharingDetailUserEmail.background = null
                        sharingDetailUserEmail.isClickable = true
                        // Clears a group-members listener that may be left over from a previous
                        // group row bound to this holder.
                        sharingDetailUserEmail.setOnClickListener(null)
                    }
                    is UserGroup -> {
                        // Group avatars get a null zuid.
                        sharingDetailAvatar.setUser(
                            AvatarView.User(
                                initial = editSharingDetail.sharedDetail.initial,
                                color = editSharingDetail.sharedDetail.getBgColor(),
                                zuid = null
                            ),
                            currentUserZuid = currentUserZuid
                        )
                        sharingDetailUserName.text = (editSharingDetail.sharedDetail as UserGroup).name
                        sharingDetailUserEmail.text = VaultDelegate.INSTANCE.getString(
                            R.string.sharing_detail_edit_fragment_user_group_user_count,
                            maxOf((editSharingDetail.sharedDetail as UserGroup).userCount, 0)
                        )
                        sharingDetailAccess.text =
                            (editSharingDetail.sharedDetail as UserGroup).sharingLevel.javaName
                        sharingDetailChamberName.text = editSharingDetail.chamberName
                        sharingDetailChamberName.isVisible = editSharingDetail.chamberId != -1L
                        sharingDetailUserEmail.setTextColor(itemView.context.getColorAccent())
                        sharingDetailUserEmail.setSelectableItemBackgroundBorderLess()
                        sharingDetailUserEmail.isClickable = true
                        // For groups the email line works as a link to the group's members. The id
                        // is looked up from adapterPosition when the click happens.
                        sharingDetailUserEmail.setOnClickListener {
                            itemClickListener?.showUserGroupUsers(
                                allEditSharingDetails[adapterPosition].sharedDetail.id
                            )
                        }
                    }
                }
                // Reads the chamber id from the row's current position when clicked.
                sharingDetailChamberName.setOnClickListener {
                    itemClickListener?.showChamberSecrets(
                        allEditSharingDetails[adapterPosition].chamberId
                    )
                }
                // Converts the adapter position back to an index in the data given to setData. For
                // [H, U, U, H, G], tapping G at 4 gives 4 - 2 = 2, and tapping U at 1 gives 0.
                sharingDetailAccessContainer.setOnClickListener {
                    // Position in the data without the inserted header rows
                    val recyclerViewPositionWithoutHeader: Int =
                        if (userHeaderPosition != -1 && userGroupHeaderPosition != -1
                            && adapterPosition >= userGroupHeaderPosition
                        ) adapterPosition - 2 else adapterPosition - 1
                    itemClickListener?.changeAccessLevel(
                        recyclerViewPositionWithoutHeader,
                        allEditSharingDetails[adapterPosition]
                    )
                }
            }
            // Applied after the branches so it overrides the level name set there. It matches the
            // payload path in onBindViewHolder.
            if (editSharingDetail.sharedDetail.sharingLevel.accessLevel == AccessLevel.NOT_ASSIGNED) {
                binding.sharingDetailAccess.setTextColor(itemView.context.getColorError())
                binding.sharingDetailAccess.text =
                    VaultDelegate.INSTANCE.getString(R.string.sharing_detail_edit_fragment_access_revoke)
            } else {
                binding.sharingDetailAccess.setTextColor(itemView.context.getThemeSubTextColor())
            }
        }
    }

    companion object {
        /**
         * A view type for header rows, which only needs to differ from the default type returned
         * for entry rows.
         */
        private const val USER_SHARING_DETAIL_HEADER = 3007
    }
}
