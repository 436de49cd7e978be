/*
 * Shows one selected share target as an avatar plus a short label, taken from a
 * PersonnelWithAccessLevel. Holders are built through the companion create, and bindTo is called
 * with each item to fill them. The current user's zuid is kept per holder and handed to the avatar
 * on every bind, together with the personnel's initial, background color and zuid.
 */
package com.zoho.vault.ui.sharing.newsharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.extensions.splitBySpace
import com.zoho.vault.R
import com.zoho.vault.databinding.SelectedShareEntityItemBinding
import com.zoho.vault.extension.getBgColor
import com.zoho.vault.extension.initial
import com.zoho.vault.extension.zuid
import com.zoho.vault.ui.sharing.PersonnelWithAccessLevel
import com.zoho.vault.views.AvatarView

class SelectedShareEntityViewHolder(view: View, private val currentUserZuid: Long) : RecyclerView.ViewHolder(view){

    private val binding: SelectedShareEntityItemBinding = SelectedShareEntityItemBinding.bind(view)

    companion object {

        // Inflates with attachToRoot set to false because RecyclerView attaches the item view
        // itself.
        fun create(parent: ViewGroup, currentUserZuid: Long): SelectedShareEntityViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.selected_share_entity_item, parent, false)
            return SelectedShareEntityViewHolder(view, currentUserZuid)
        }
    }



    fun bindTo(personnel: PersonnelWithAccessLevel) {
        binding.entityIcon.setUser(
            AvatarView.User(
                personnel.personnel.initial,
                personnel.personnel.getBgColor(),
                personnel.personnel.zuid
            ),
            currentUserZuid
        )
        // A non-blank name is shortened to element 0 of its splitBySpace result. A blank name
        // falls back to the email id only for a User. Any other type with a blank name leaves the
        // label text unchanged.
        if (personnel.personnel.name.isNotBlank()) {
            binding.entityName.text = personnel.personnel.name.splitBySpace[0]
        } else if (personnel.personnel is User) {
            binding.entityName.text = (personnel.personnel as User).emailId
        }
    }

}
