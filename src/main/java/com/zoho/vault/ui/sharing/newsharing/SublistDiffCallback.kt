/*
 * Lets DiffUtil compare two lists of triples, each holding a personnel, an access level and a
 * Boolean flag. Identity needs both the same personnel id and the same flag. So flipping an
 * entry's flag is reported as a removal plus an insertion, not as an in-place update. For a
 * matched pair, content equality also compares name, type and access level.
 */
package com.zoho.vault.ui.sharing.newsharing

import androidx.recyclerview.widget.DiffUtil
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.model.AccessLevel
import kotlin.Triple

/**
 * Diff callback for lists of (personnel, access level, flag) triples.
 */
internal class SublistDiffCallback(private val oldEntityList: List<Triple<Personnel, AccessLevel, Boolean>>,
                          private val newEntities: List<Triple<Personnel, AccessLevel, Boolean>>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldEntityList.size
    }

    override fun getNewListSize(): Int {
        return newEntities.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEntity = oldEntityList[oldItemPosition].first
        val newEntity = newEntities[newItemPosition].first
        val oldRowSelectionToken = oldEntityList[oldItemPosition].third
        val newRowSelectionToken = newEntities[newItemPosition].third

        /*
            Entries with the same id but a different flag are treated as different items.
         */
        return oldEntity.id == newEntity.id && oldRowSelectionToken == newRowSelectionToken

    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldSubscriberTriple = oldEntityList[oldItemPosition]
        val newSubscriberTriple = newEntities[newItemPosition]
        val oldPersonnel = oldSubscriberTriple.first
        val newPersonnel = newSubscriberTriple.first

        // Id and flag are checked again though areItemsTheSame already matched them. For a matched
        // pair, a differing name, type or access level yields a change event, for example the same
        // id moving from one AccessLevel to another.
        return oldPersonnel.name == newPersonnel.name &&
                oldPersonnel.type == newPersonnel.type &&
                oldPersonnel.id == newPersonnel.id &&
                oldSubscriberTriple.second == newSubscriberTriple.second &&
                oldSubscriberTriple.third == newSubscriberTriple.third
    }

}
