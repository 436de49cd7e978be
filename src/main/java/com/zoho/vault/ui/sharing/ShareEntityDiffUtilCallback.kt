/*
 * Tells DiffUtil how to compare two lists of personnel, each paired with a boolean flag. Items are
 * matched by personnel id alone. Their contents count as unchanged only when id, name, type and
 * the paired flag all match. A change in name or flag is therefore reported as a change to the
 * same item, not as a removal followed by an insertion.
 */
package com.zoho.vault.ui.sharing

import androidx.recyclerview.widget.DiffUtil

import com.zoho.sdk.vault.db.Personnel

class ShareEntityDiffUtilCallback(
    private val oldHeaderedEntityList: List<Pair<Personnel, Boolean>>,
    private val newHeaderedEntityList: List<Pair<Personnel, Boolean>>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldHeaderedEntityList.size
    }

    override fun getNewListSize(): Int {
        return newHeaderedEntityList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (oldHeaderedEntityList[oldItemPosition].first.id ==
                newHeaderedEntityList[newItemPosition].first.id)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldHeaderedEntityList[oldItemPosition].run {
            first.id == newHeaderedEntityList[newItemPosition].first.id &&
                    first.name == newHeaderedEntityList[newItemPosition].first.name &&
                    first.type == newHeaderedEntityList[newItemPosition].first.type &&
                    second == newHeaderedEntityList[newItemPosition].second
        }
    }
}
