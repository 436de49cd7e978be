/*
 * Supplies DiffUtil with a comparison of two snapshots of selected personnel paired with access
 * levels. Rows are matched by personnel id. A matched row counts as unchanged only when its access
 * level, id, type and name all agree.
 */
package com.zoho.vault.ui.sharing.newsharing

import androidx.recyclerview.widget.DiffUtil
import com.zoho.vault.ui.sharing.PersonnelWithAccessLevel

internal class SelectedShareEntityListDiffCallback (private val oldEntityList: ArrayList<PersonnelWithAccessLevel>,
                                           private val newEntityList: ArrayList<PersonnelWithAccessLevel>)
    :DiffUtil.Callback(){
    override fun getOldListSize(): Int {
        return oldEntityList.size
    }

    override fun getNewListSize(): Int {
        return newEntityList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldEntityList[oldItemPosition].personnel.id == newEntityList[newItemPosition].personnel.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEntity = oldEntityList[oldItemPosition]
        val oldPersonnel = oldEntity.personnel
        val newEntity = newEntityList[newItemPosition]
        val newPersonnel = newEntity.personnel


        // Access level is part of the content check, so changing only a person's access level is
        // reported as an in-place change for that row rather than as a removal plus an insertion.
        return oldEntity.accessLevel==newEntity.accessLevel &&
                oldPersonnel.id==newPersonnel.id &&
                oldPersonnel.type==newPersonnel.type &&
                oldPersonnel.name==newPersonnel.name
    }

}
