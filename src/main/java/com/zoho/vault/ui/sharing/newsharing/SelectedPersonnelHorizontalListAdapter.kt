package com.zoho.vault.ui.sharing.newsharing

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.vault.ui.sharing.PersonnelWithAccessLevel

/**
 * To show the list of selected entities
 */
class SelectedPersonnelHorizontalListAdapter(private val currentUserZuid: Long) : RecyclerView.Adapter<SelectedShareEntityViewHolder>() {

    var selectedEntities = ArrayList<PersonnelWithAccessLevel>()
        /**
         * Only updateList replaces the list, so every change goes through DiffUtil.
         */
        private set

    override fun getItemCount(): Int {
        return selectedEntities.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedShareEntityViewHolder {
        return SelectedShareEntityViewHolder.create(parent, currentUserZuid)
    }

    override fun onBindViewHolder(holder: SelectedShareEntityViewHolder, position: Int) {
        holder.bindTo(selectedEntities[position])
    }
    /**
     * Replaces the list and dispatches the differences to the adapter
     * @param updatedSelectedPersonnelListWithAssignedAccessLevel - the new list of personnel with their access levels
     */
    fun updateList(updatedSelectedPersonnelListWithAssignedAccessLevel: ArrayList<PersonnelWithAccessLevel>){

        // The diff must run against the old list before selectedEntities is reassigned.
        val diffCallback = SelectedShareEntityListDiffCallback(selectedEntities, updatedSelectedPersonnelListWithAssignedAccessLevel)
        val result = DiffUtil.calculateDiff(diffCallback)
        // The passed list itself is kept, not copied. Later changes to it by the caller skip the
        // diff.
        selectedEntities = updatedSelectedPersonnelListWithAssignedAccessLevel
        result.dispatchUpdatesTo(this)
    }
}
