/*
 * Binds one row of the account switcher into a single inflated layout, as either a user account or
 * an add-account entry. Both kinds share the same views, so each bind method sets each view it
 * uses, including alpha and visibility, that the other kind may have changed. The user bind builds
 * a lock/logout popup menu when it is tapped, sends row clicks to a different callback for the
 * signed-in account, and starts an asynchronous photo fetch. The image view's tag ties each fetch
 * to the bind that started it.
 */
package com.zoho.vault.ui.login

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary
import com.zoho.sdk.vault.extensions.layoutInflater
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces
import com.zoho.vault.R
import com.zoho.vault.databinding.VaultAccountSwitcherListItemBinding
import com.zoho.vault.extension.getAsFoldableMailId
import com.zoho.vault.extension.setAccessibilityProperties

class VaultAccountSwitcherListViewHolder(val binding: VaultAccountSwitcherListItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Inflates with attachToRoot false because the RecyclerView adds the item view to its
         * parent itself.
         */
        fun create(parent: ViewGroup): VaultAccountSwitcherListViewHolder =
            VaultAccountSwitcherListViewHolder(
                binding = VaultAccountSwitcherListItemBinding.inflate(
                    parent.context.layoutInflater,
                    parent,
                    false
                )
            )
    }

    fun bindUserDataListItem(
        userDataItem: AccountSwitcherListItem.UserDataItem,
        isShowSignedInIndication: Boolean,
        isShowUnlockedIndicationForCurrentUser: Boolean,
        onCurrentlySignedInAccountClickListener: () -> Unit,
        isShowMoreOptions: Boolean,
        onAccountClickListener: (UserData) -> Unit,
        onLogoutButtonClickListener: ((UserData) -> Unit)?,
        onLockAccountClickListener: ((UserData) -> Unit)?
    ) {
        val userData = userDataItem.userData
        val binding = binding

        with(binding) {
            // Shows the placeholder avatar until the photo fetch answers and restores full
            // opacity, since this holder may last have shown a dimmed, disabled add-account row.
            userDisplayImage.setImageResource(R.drawable.profile_avatar)
            userDisplayImage.alpha = 1f
            displayName.alpha = 1f
            // Tags the view with this exact UserData instance; the photo callbacks compare by
            // reference, so a later bind of another user or of the add row makes any pending fetch
            // ignore its result.
            userDisplayImage.tag = userData
            displayName.isVisible = false
            // Shows the unlocked mark only for unlocked accounts, and for the current account only
            // when the adapter flag allows it; for example, unlocked and current with the flag
            // false stays hidden, while unlocked and not current shows it.
            unlockedIndication.isVisible = userDataItem.isUnlocked && (isShowUnlockedIndicationForCurrentUser || !userDataItem.isCurrentlySignedIn)
            signedInIndication.isVisible = isShowSignedInIndication && userDataItem.isCurrentlySignedIn
            // A blank email hides the view, but its text is still set from the trimmed,
            // single-line address.
            userEmail.isVisible = userData.email.isNotBlank()
            userEmail.text = userData.email.trimAndReplaceNewLineWithSpaces().getAsFoldableMailId()
            isFromOneAuthIndication.isVisible = false
            moreOptions.isVisible = isShowMoreOptions
            // Builds the menu on each tap, so it reflects isUnlocked and isSignedIn() at the time
            // of the click; when neither holds, the menu has no entries.
            moreOptions.setOnClickListener {
                // Menu item ids: 1 = lock, 2 = logout
                val menu = PopupMenu(itemView.context, binding.moreOptions)
                if (userDataItem.isUnlocked)
                    // The order arguments 0 and 1 keep Lock above Logout when both are present.
                    menu.menu.add(
                        0,
                        1,
                        0,
                        itemView.context.getString(R.string.common_lock)
                    )
                if (userData.isSignedIn())
                    menu.menu.add(
                        0,
                        2,
                        1,
                        itemView.context.getString(R.string.common_logout)
                    )
                // Returns true for the two known ids to mark the click handled, and false for any
                // other id; a null callback makes that entry do nothing.
                menu.setOnMenuItemClickListener {
                    when (it.itemId) {
                        1 -> {
                            onLockAccountClickListener?.invoke(userData)
                        }
                        2 -> {
                            onLogoutButtonClickListener?.invoke(userData)
                        }
                        else -> {
                            return@setOnMenuItemClickListener false
                        }
                    }
                    return@setOnMenuItemClickListener true
                }
                menu.show()
            }
            // The checked icon is set only when indication is enabled; its visibility was already
            // decided above.
            if (isShowSignedInIndication) {
                signedInIndication.setImageResource(R.drawable.account_switcher_list_item_checked)
            }

            itemView.setAccessibilityProperties(clickActionLabel = itemView.context.getString(R.string.account_switcher_bottom_sheet_switch_user_click_action_label))
            // Branches on the isCurrentlySignedIn value of the item bound here, so tapping the
            // current account never passes UserData to the switch callback.
            itemView.setOnClickListener {
                if (userDataItem.isCurrentlySignedIn)
                    onCurrentlySignedInAccountClickListener()
                else
                    onAccountClickListener(userData)
            }

            // The callback writes into this holder's image view only while the view is still
            // tagged with the same user, so a recycled holder keeps its new row's image.
            userData.getPhoto(
                itemView.context,
                object : ImageLoadingLibrary.PhotoFetchCallback {
                    override fun photoFetchComplete(bm: Bitmap?, changed: Boolean) {
                        if (userDisplayImage.tag === userData)
                            userDisplayImage.setImageBitmap(bm)
                    }

                    // On failure, falls back to the placeholder avatar, but only if the row still
                    // shows this user.
                    override fun photoFetchFailed(code: ImageErrorCodes) {
                        if (userDisplayImage.tag === userData)
                            userDisplayImage.setImageResource(R.drawable.profile_avatar)
                    }
                })
        }
    }

    fun bindAddAccountListItem(onAddAccountClickListener: (() -> Unit)?, isEnabled: Boolean) {
        val binding = binding
        with(binding) {
            // Clears the tag so that any photo fetch still pending from an earlier user bind no
            // longer matches and cannot replace the add icon.
            userDisplayImage.tag = null
            userDisplayImage.setImageResource(R.drawable.add_circle_filled)
            signedInIndication.isVisible = false
            userEmail.isVisible = false
            isFromOneAuthIndication.isVisible = false
            moreOptions.isVisible = false
            unlockedIndication.isVisible = false

            displayName.isVisible = true
            displayName.text =
                itemView.context.getString(R.string.vault_account_switcher_add_account_cta)
            // A disabled add row is drawn at 0.25 opacity for both icon and label, and an enabled
            // row at full opacity.
            userDisplayImage.alpha = if (isEnabled) 1f else 0.25f
            displayName.alpha = if (isEnabled) 1f else 0.25f

            itemView.isClickable = isEnabled
            itemView.setOnClickListener {
                // The listener checks isEnabled again, so a disabled row never invokes the
                // add-account callback even if the view still receives a click.
                if (isEnabled)
                    onAddAccountClickListener?.invoke()
            }
        }
    }
}
