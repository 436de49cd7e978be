/*
 * Shows selected personnel in a RecyclerView, sorted by access level code and then by name, with a
 * header row before each access level group. getHeaderedList turns the input into Triples of
 * personnel, access level and a header flag, and each view holder reads those Triples. Headers,
 * swipe-to-remove and the sticky header decoration apply only when no entry has
 * AccessLevel.NOT_ASSIGNED; otherwise the list is flat. Swipes and clicks only report to
 * PersonnelListAdapter.Callback, and the rows change only when updateList supplies a new list.
 */
package com.zoho.vault.ui.sharing.newsharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.extensions.javaName
import com.zoho.sdk.vault.extensions.spInPx
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.vault.R
import com.zoho.vault.databinding.SubListBinding
import com.zoho.vault.extension.getBgColor
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.initial
import com.zoho.vault.extension.getSelectableItemBackgroundBorderLess
import com.zoho.vault.extension.zuid
import com.zoho.vault.extension.setTopMargin
import com.zoho.vault.ui.common.RecyclerViewSwipeCallback
import com.zoho.vault.ui.sharing.PersonnelListAdapter
import com.zoho.vault.ui.sharing.PersonnelWithAccessLevel
import com.zoho.vault.views.AvatarView
import com.zoho.vault.views.StickyHeaderItemDecoration
import com.zoho.vault.extension.javaName

/**
 * Shows the selected personnel, grouped under access level headers
 */
class PersonnelWithAssignedAccessLevelListAdapter(private val currentUserZuid: Long,
                                                  private val callback: PersonnelListAdapter.Callback) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderItemDecoration.StickyHeaderInterface {

    /**
     * Set in onAttachedToRecyclerView; enableStickyHeader and disableStickyHeader use it, so
     * calling updateList before the adapter is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView : RecyclerView
    /**
     * Each Triple holds personnel, access level and a header flag; header rows carry a placeholder
     * personnel and the level their label shows.
     */
    private var headeredList = ArrayList<Triple<Personnel, AccessLevel, Boolean>>()
    /**
     * A lambda rather than a stored decoration, so each enableStickyHeader call attaches a newly
     * built StickyHeaderItemDecoration.
     */
    private val stickyHeaderItemDecoration = { StickyHeaderItemDecoration(this.mRecyclerView, this) }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
        //region Setup swipe to remove
        val recyclerViewSwipeCallback = object : RecyclerViewSwipeCallback(ItemTouchHelper.START, { onItemDismissed(it) }) {
            override fun isSwipable(viewHolder: RecyclerView.ViewHolder): Boolean {
                // Header rows cannot be swiped, so onItemDismissed only receives positions of
                // personnel rows.
                return viewHolder !is HeaderViewHolder
            }
        }.apply {
            startSwipeBackGroundColor = ResourcesCompat.getColor(recyclerView.context.resources, R.color.color_delete, null)
            setStartSwipeBgText(recyclerView.context.getString(R.string.common_remove).toUpperCase())
            textSize = (12).spInPx
        }
        val itemTouchHelper = ItemTouchHelper(recyclerViewSwipeCallback)
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
        //endregion
        //region Setup StickyHeader - only if no entry has an unassigned access level
        if(headeredList.firstOrNull { it.second == AccessLevel.NOT_ASSIGNED } == null )
            enableStickyHeader()
        //endregion
    }

    override fun getItemCount(): Int {
        return headeredList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Header rows get VIEW_TYPE_HEADER; personnel rows keep the adapter's default type of 0,
        // so the two values never collide.
        return if(headeredList[position].third)
            VIEW_TYPE_HEADER
        else
            super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == VIEW_TYPE_HEADER)
                    HeaderViewHolder.create(parent)
                else
                    SelectedPersonnelViewHolder.create(currentUserZuid, parent, callback)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is SelectedPersonnelViewHolder){
            // Personnel rows pass the access level too, because the row's click handler opens the
            // permission chooser with it.
            holder.bindTo(headeredList[position].first, headeredList[position].second)
        } else if(holder is HeaderViewHolder)
            holder.bindTo(headeredList[position].second.javaName)
    }

    //region calculate headered list
    /**
     * @param list - the personnel with their access levels
     * @return headered list of Triple<Personnel model, AccessLevel, Flag set to check if its for Header>
     */
    private fun getHeaderedList(list: List<PersonnelWithAccessLevel>): ArrayList<Triple<Personnel, AccessLevel, Boolean>> {

        val localList = ArrayList<Triple<Personnel, AccessLevel, Boolean>>()
        // Sorts ascending by access level code and breaks ties by lowercased name, so "bob" comes
        // before "Carl".
        val sortedList = list.sortedWith(Comparator { first, second ->
            var comp = first.accessLevel.code - second.accessLevel.code
            if(comp == 0){
                comp = first.personnel.name.lowercase().compareTo(second.personnel.name.lowercase())
            }
            return@Comparator comp

        })

        // Headers are built only when the list is non-empty and has no NOT_ASSIGNED entry; an
        // empty input falls to the else branch and yields an empty list.
        if(sortedList.firstOrNull {it.accessLevel == AccessLevel.NOT_ASSIGNED} == null && sortedList.isNotEmpty() ) {

            //add the hidden dummy personnel entity which is the first item of the list
            localList.add(Triple(getDummyPersonnel(), sortedList[0].accessLevel, true))
            //add the first item of the list
            localList.add(Triple(sortedList[0].personnel, sortedList[0].accessLevel, false))

            // Example: sorted input bob(level A), Carl(level A), Alice(level B) becomes header A,
            // bob, Carl, header B, Alice, five rows in total.
            for(i in 1 until sortedList.size){
                if(sortedList[i].accessLevel == sortedList[i - 1].accessLevel)
                    localList.add(Triple(sortedList[i].personnel, sortedList[i].accessLevel, false))
                else{
                    //if its new header, add a dummy
                    localList.add(Triple(getDummyPersonnel(), sortedList[i].accessLevel, true))
                    localList.add(Triple(sortedList[i].personnel, sortedList[i].accessLevel, false))
                }
            }
        }else
            sortedList.map { localList.add(Triple(it.personnel, it.accessLevel, false)) }


        return localList
    }

    /**
     * Return a hidden dummy personnel. Used as the entity of a header row
     */
    private fun getDummyPersonnel() = User(-1, -1, "", "", true)
    //endregion

    //region List update
    fun updateList(personnelWithAccessLevel: List<PersonnelWithAccessLevel>){
        //remove sticky header if exists
        disableStickyHeader()
        val newHeaderedList = getHeaderedList(personnelWithAccessLevel)
        val diffCallback = SublistDiffCallback(headeredList, newHeaderedList)
        // The diff runs on the old and new lists before headeredList is replaced, so DiffUtil sees
        // both states.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        headeredList = newHeaderedList
        //apply sticky header if no entry has an unassigned access level
        if(headeredList.firstOrNull { it.second == AccessLevel.NOT_ASSIGNED } == null )
            enableStickyHeader()
        // Updates are dispatched after headeredList holds the new list, so getItemCount and
        // binding read the new rows.
        diffResult.dispatchUpdatesTo(this)
    }
    //endregion

    //region on item remove & dismiss
    internal fun onItemDismissed(itemPosition: Int) {
        val entity = headeredList[itemPosition]
        // The row is not removed here; it leaves the list only when the callback's owner later
        // calls updateList without it.
        callback.onPersonnelRemovedFromSelection(entity.first, entity.second)
    }
    //endregion

    //region StickyHeader enable/disable
    private fun enableStickyHeader() {
        mRecyclerView.addItemDecoration(stickyHeaderItemDecoration())
    }

    private fun disableStickyHeader() {
        // Only the decoration at index 1 is removed, and only when more than one decoration is
        // attached, so this relies on another decoration sitting at index 0.
        if(mRecyclerView.itemDecorationCount > 1)
            mRecyclerView.removeItemDecoration(mRecyclerView.getItemDecorationAt(1))
    }

    override fun getHeaderPositionForItem(itemPosition: Int): Int {

        var headerPosition : Int = itemPosition
        // Walks back from the item to the nearest header row, which is the group label the sticky
        // header should show.
        while (!isHeader(headerPosition)) {
            headerPosition--
            if (headerPosition < 0) {
                // If no header is found above the item, position 0 is returned.
                headerPosition = 0
                break
            }
        }
        return headerPosition
    }

    override fun bindHeaderData(header: View, headerPosition: Int) {
        // Header rows store their access level in the Triple's second field, so the label comes
        // from that level's javaName.
        header.findViewById<TextView>(R.id.headerTextView).text = headeredList[headerPosition].second.javaName
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return headeredList[itemPosition].third
    }

    override fun excludeTopHeader(): Boolean {
        return false
    }

    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.common_list_header_view
    }

    //endregion

    companion object {
        private const val VIEW_TYPE_HEADER = 1
    }

    /**
     * To show the selected personnel entities in a sub list
     */
    class SelectedPersonnelViewHolder(private val currentUserZuid: Long, private val binding: SubListBinding,
                                      private val callback: PersonnelListAdapter.Callback): RecyclerView.ViewHolder(binding.root) {

        /**
         * The default mail colors and background are stored when the holder is built, so a
         * recycled holder that showed a UserGroup link can go back to plain User styling.
         */
        private val defaultMailTextColors = binding.entityMailTextView.textColors
        private val defaultMailBackground = binding.entityMailTextView.background

        fun bindTo(personnel: Personnel, currentAccessLevel : AccessLevel) {
            binding.entityNameTextView.text = personnel.name
            binding.entityNameTextView.isVisible = personnel.name.isNotBlank()

            binding.entityMailTextView.also {
                if (personnel is User) {
                    it.text = personnel.emailId
                    it.setTextColor(defaultMailTextColors)
                    it.background = defaultMailBackground
                    it.setOnClickListener(null)
                    it.isClickable = false
                } else if(personnel is UserGroup) {
                    // A negative userCount is shown as 0.
                    it.text = it.context.getString(R.string.sharing_activity_user_group_user_count, if (personnel.userCount > 0) personnel.userCount else 0)
                    //show the label as colored
                    it.setTextColor(it.context.getColorAccent())
                    it.setBackgroundResource(it.context.getSelectableItemBackgroundBorderLess())
                    //set click listener to open the users of the group
                    it.setOnClickListener {
                        callback.openUserGroupUserList(personnel.id)
                    }
                }
            }

            binding.entityAvatarView.also {
                // The avatar is moved down by the offset dimension only when the mail line is
                // visible; otherwise its top margin is 0.
                it.setTopMargin(if(binding.entityMailTextView.isVisible == true)
                    it.resources.getDimensionPixelOffset(R.dimen.list_item_avatar_offset_for_text) else 0)
                it.setUser(AvatarView.User(personnel.initial, personnel.getBgColor(), personnel.zuid), currentUserZuid)
            }

            // Tapping anywhere on the row opens the permission chooser with the row's current
            // access level.
            itemView.setOnClickListener {
                callback.showPermissionChooser(personnel, currentAccessLevel)
            }
        }

        companion object {
            fun create(currentUserZuid: Long, parent: ViewGroup, clickListener: PersonnelListAdapter.Callback) : SelectedPersonnelViewHolder{
                val inflater = LayoutInflater.from(parent.context)
                val binding = SubListBinding.inflate(inflater, parent, false)
                return SelectedPersonnelViewHolder(currentUserZuid, binding, clickListener)
            }
        }
    }
}
