/*
 * Binds one candidate share target in the selection list: its name, a second line, an avatar and a
 * selection checkbox. The second line holds an email for a User, a tappable member count for a
 * UserGroup, and empty text otherwise. Selection state is read from and written to a shared
 * LiveArrayList of PersonnelWithAccessLevel, matching entries by personnel id. Tapping the row
 * flips the checkbox and adds or removes the person, and sets the top-level isIgnoreAllListRefresh
 * flag before each add or remove. The mail view's default styling is captured at construction, so
 * the group styling can be undone when a holder is reused.
 */
package com.zoho.vault.ui.sharing.newsharing

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.vault.R
import com.zoho.vault.databinding.SharingTargetListItemBinding
import com.zoho.vault.extension.getBgColor
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.initial
import com.zoho.vault.extension.getSelectableItemBackgroundBorderLess
import com.zoho.vault.extension.zuid
import com.zoho.vault.extension.setTopMargin
import com.zoho.vault.ui.sharing.PersonnelListAdapter
import com.zoho.vault.ui.sharing.PersonnelWithAccessLevel
import com.zoho.vault.views.AvatarView
import java.util.concurrent.atomic.AtomicBoolean

class ShareEntityViewHolder(private val binding: SharingTargetListItemBinding, private val currentUserZuid: Long) :
    RecyclerView.ViewHolder(
        binding.root
    ) {

    /**
     * Captured once from the freshly inflated view, before any bind alters it, so resetMailView
     * can restore color, background and clickability after this holder showed a UserGroup.
     */
    private val defaultMailTextColors = binding.targetMailId.textColors
    private val defaultMailBackground = binding.targetMailId.background
    private val defaultMailClickable = binding.targetMailId.isClickable

    init {
        /* This check box shouldn't take focus from parent. Because, we are handling selection logic in parent's itemView.setOnClickListener*/
        binding.selectionCheckBox.isClickable = false
    }

    /**
     * Both click listeners capture this personnel and list, so they are replaced on every bind
     * rather than set once in init.
     */
    fun bindTo(
        personnel: Personnel,
        selectedPersonnelList: LiveArrayList<PersonnelWithAccessLevel>,
        callback: PersonnelListAdapter.Callback
    ) {
        binding.targetName.text = personnel.name
        binding.targetName.isVisible = personnel.name.isNotBlank()
        val targetMailIdTxtView = binding.targetMailId
        // The mail view is restored to its default look for rows other than UserGroup, and other
        // types show no mail text.
        if (personnel is User) {
            resetMailView()
            targetMailIdTxtView.text = personnel.emailId
        } else if (personnel is UserGroup) {
            // The count is clamped at zero: a userCount of -1 shows 0, while 5 shows 5.
            targetMailIdTxtView.text = targetMailIdTxtView.context.getString(R.string.sharing_activity_user_group_user_count, if (personnel.userCount > 0) personnel.userCount else 0)
            targetMailIdTxtView.setTextColor(targetMailIdTxtView.context.getColorAccent())
            targetMailIdTxtView.setBackgroundResource(targetMailIdTxtView.context.getSelectableItemBackgroundBorderLess())

            // Hands only the group id to the adapter callback, which opens the group's member
            // list.
            targetMailIdTxtView.setOnClickListener {
                callback.openUserGroupUserList(personnel.id)
            }
        } else {
            resetMailView()
            targetMailIdTxtView.text = ""
        }

        val avatarView = binding.avatarView
        // The avatar is pushed down by list_item_avatar_offset_for_text only while the mail line
        // is visible; otherwise its top margin is zero.
        avatarView.setTopMargin(if (targetMailIdTxtView.isVisible == true) avatarView.resources.getDimensionPixelOffset(R.dimen.list_item_avatar_offset_for_text) else 0)
        avatarView.setUser(
            AvatarView.User(
                personnel.initial,
                personnel.getBgColor(),
                personnel.zuid
            ),
            currentUserZuid
        )
        val checkboxSelection = binding.selectionCheckBox
        // Checked state is derived from whether the shared list holds an entry with this id, not
        // from the view, because a reused holder still carries the previous row's checkbox state.
        checkboxSelection.isChecked = selectedPersonnelList.find { it.personnel.id == personnel.id } != null

        // Restores full opacity, wrap-content height and visibility, so the row shows normally
        // even if those properties were changed while the holder displayed another item.
        itemView.alpha = 1f
        itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.requestLayout()
        itemView.visibility = View.VISIBLE
        // Flips the checkbox first and then updates the list with the same new state, keeping the
        // view and the list in step.
        itemView.setOnClickListener {
            if (binding.selectionCheckBox.isChecked) {
                binding.selectionCheckBox.isChecked = false
                onSelectionChange(selectedPersonnelList, personnel, isChecked = false)
            } else {
                binding.selectionCheckBox.isChecked = true
                onSelectionChange(selectedPersonnelList, personnel, isChecked = true)
            }
        }

        // The update is posted so it runs after the click has been handled and isChecked already
        // reflects the toggle.
        checkboxSelection.setOnClickListener{
            checkboxSelection.post(Runnable {
                onSelectionChange(selectedPersonnelList, personnel, binding.selectionCheckBox.isChecked)
            })
        }
    }

    private fun resetMailView() {
        val view = binding.targetMailId
        view.setTextColor(defaultMailTextColors)
        view.background = defaultMailBackground
        view.setOnClickListener(null)
        view.isClickable = defaultMailClickable
    }

    /**
     * Removal looks up the entry by personnel id, since the list holds separate
     * PersonnelWithAccessLevel wrappers rather than this personnel object. A new selection always
     * starts at AccessLevel.NOT_ASSIGNED.
     */
    private fun onSelectionChange(
        list: LiveArrayList<PersonnelWithAccessLevel>,
        personnel: Personnel,
        isChecked: Boolean
    ) {
        if (!isChecked) {
            val selected = list.find { it.personnel.id == personnel.id }
            //Flags the list change caused by this selection so the full list refresh is skipped
            isIgnoreAllListRefresh.set(true)

            list.remove(selected)
        } else {
            //Flags the list change caused by this selection so the full list refresh is skipped
            isIgnoreAllListRefresh.set(true)

            list.add(PersonnelWithAccessLevel(personnel, AccessLevel.NOT_ASSIGNED))
        }
    }

    enum class SharingViews{
        SELECTION_VIEW,
        PERMISSION_VIEW
    }
}

/**
 * This flag is shared by all holders and lives at top level. This file only sets it to true, and
 * AtomicBoolean allows it to be read and reset from other threads.
 */
val isIgnoreAllListRefresh = AtomicBoolean(false)
