/*
 * Shows personnel in a RecyclerView, grouped under first-letter headers that can stick to the top
 * while scrolling. The input list is expanded into pairs of a personnel entry and a header flag,
 * and these pairs drive the view types, the binding and the sticky header lookups. updateList
 * rebuilds the pairs, diffs them against the old ones and dispatches the changes. Filtered lists
 * get no header rows, and the sticky header is removed for them. onAttachedToRecyclerView must run
 * before updateList, because the sticky header needs the attached view.
 */
package com.zoho.vault.ui.sharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.vault.R
import com.zoho.vault.databinding.SharingTargetListItemBinding
import com.zoho.vault.ui.sharing.newsharing.HeaderViewHolder
import com.zoho.vault.ui.sharing.newsharing.ShareEntityViewHolder
import com.zoho.vault.views.StickyHeaderItemDecoration

class PersonnelListAdapter(
    private val currentUserZuid: Long,
    personnelList: List<Personnel>,
    private var selectedPersonnelList: LiveArrayList<PersonnelWithAccessLevel>,
    private val callback: Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderItemDecoration.StickyHeaderInterface {

    private lateinit var attachedRecyclerView: RecyclerView

    companion object {
        const val viewTypeHeader = 1
    }

    /**
     * Built unfiltered at construction, so header rows are present from the start.
     */
    private var headeredList: List<Pair<Personnel, Boolean>> = getHeaderedList(personnelList, false)
    /**
     * Lazy, so it is created only on first use; onAttachedToRecyclerView sets attachedRecyclerView
     * before that first use.
     */
    private val stickyHeader by lazy { StickyHeaderItemDecoration(attachedRecyclerView, this) }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
        enableStickyHeader(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeHeader) {
            HeaderViewHolder.create(parent)
        } else {
            val binding = SharingTargetListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            ShareEntityViewHolder(binding, currentUserZuid)
        }
    }

    override fun getItemCount(): Int {
        return headeredList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Header rows report 1; every other row gets the default type from super.
        return if (headeredList[position].second) viewTypeHeader else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ShareEntityViewHolder) {
            holder.bindTo(headeredList[position].first, selectedPersonnelList, callback)
        } else if (holder is HeaderViewHolder) {
            // A name with no first character falls back to a space, so its header shows a blank
            // letter.
            holder.bindTo((headeredList[position].first.name.firstOrNull() ?: " ".first()).uppercaseChar().toString())
        }
    }

    fun updateList(newEntityList: List<Personnel>, isFiltered: Boolean = false) {

        // Filtered lists carry no header rows, so the sticky header must not look for one.
        enableStickyHeader(isFiltered)
        val updatedList = getHeaderedList(newEntityList,isFiltered)
        val shareEntityDiffUtilCallback = ShareEntityDiffUtilCallback(headeredList, updatedList)
        val diffResult = DiffUtil.calculateDiff(shareEntityDiffUtilCallback)
        // The new list is assigned before dispatching, so rebinds triggered by the dispatch read
        // the new positions.
        headeredList = updatedList
        diffResult.dispatchUpdatesTo(this)
    }

    private fun enableStickyHeader(isFiltered : Boolean){
        if (isFiltered)
            attachedRecyclerView.removeItemDecoration(stickyHeader)
        else {
            // Stops the decoration from being added twice, but any other decoration already
            // present also skips it.
            if (attachedRecyclerView.itemDecorationCount == 0)
                attachedRecyclerView.addItemDecoration(stickyHeader)
        }
    }

    private fun getHeaderedList(entityList: List<Personnel>, isFiltered: Boolean): List<Pair<Personnel, Boolean>> {

        val updatedList = mutableListOf<Pair<Personnel, Boolean>>() // List<Entity, isHeader?>

        // Returning early here keeps entityList[0] below from failing on empty input.
        if (entityList.isEmpty()) return updatedList

        if(!isFiltered) {
            updatedList.add(Pair(entityList[0], true)) // To add first header
        }

        updatedList.add(
            Pair(entityList[0], false)
        )

        for (i in 1 until entityList.size) {
            // Compares only neighbours, ignoring case: "anna", "Alex", "Bob" gives header(anna),
            // anna, Alex, header(Bob), Bob. An unsorted list gives repeated headers for the same
            // letter.
            if ((entityList[i].name.firstOrNull() ?: " ".first()).equals(entityList[i - 1].name.firstOrNull() ?: " ".first(), true)) {
                updatedList.add(Pair(entityList[i], false))
            } else {
                if(!isFiltered) updatedList.add(Pair(entityList[i], true))
                updatedList.add(Pair(entityList[i], false))
            }
        }

        return updatedList
    }

    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        // Walks back from the item to the nearest header row; with no header above, position ends
        // at -1.
        var position = itemPosition
        do {
            if (isHeader(position)) {
                break
            } else {
                position -= 1
            }
        } while (position >= 0)

        // Falls back to 0 when no header was found, as in a filtered list.
        return if (position < 0) 0 else position
    }

    override fun bindHeaderData(header: View, headerPosition: Int) {
        val textView = header.findViewById<TextView>(R.id.headerTextView)
        textView.text = (headeredList[headerPosition].first.name.firstOrNull() ?: " ".first()).uppercaseChar().toString()
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return headeredList[itemPosition].second
    }

    override fun excludeTopHeader(): Boolean {
        return false
    }

    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.common_list_header_view
    }

    interface Callback {
        fun showPermissionChooser(personnel: Personnel, currentAccessLevel: AccessLevel)
        fun onPersonnelRemovedFromSelection(personnel: Personnel, accessLevel: AccessLevel)
        fun openUserGroupUserList(groupId: Long)
    }
}
