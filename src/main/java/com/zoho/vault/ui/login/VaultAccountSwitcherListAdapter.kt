/*
 * Holds the account switcher's rows in a private list and hands each row to a
 * VaultAccountSwitcherListViewHolder. User rows go to bindUserDataListItem along with the
 * constructor's flags and callbacks, and the add-account row goes to bindAddAccountListItem.
 * submitList replaces the whole list, while onLockOfVaultAccount changes one row in place and
 * redraws only that row.
 */
package com.zoho.vault.ui.login

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.sdk.vault.extensions.isVisible

class VaultAccountSwitcherListAdapter(
    private val isShowSignedInIndication: Boolean,
    private val isShowMoreOptions: Boolean,
    private val isShowUnlockedIndicationForCurrentUser: Boolean = false,
    private val onAccountClickListener: (UserData) -> Unit,
    private val onCurrentlySignedInAccountClickListener: () -> Unit,
    private val onAddAccountClickListener: (() -> Unit)?,
    private val onLogoutButtonClickListener: ((UserData) -> Unit)?,
    private val onLockAccountClickListener: ((UserData) -> Unit)?
) : RecyclerView.Adapter<VaultAccountSwitcherListViewHolder>() {

    /**
     * Only submitList and onLockOfVaultAccount change this list, and both notify the RecyclerView
     * afterwards so the item count and the bound views stay in step.
     */
    private val listItems: MutableList<AccountSwitcherListItem> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VaultAccountSwitcherListViewHolder {
        return VaultAccountSwitcherListViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * A user row's id is its zuid parsed as a Long, so a zuid of "12345" gives id 12345; the
     * add-account row always reports -1.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = listItems[position]) {
            is AccountSwitcherListItem.UserDataItem -> item.userData.zuid.toLong()
            is AccountSwitcherListItem.AddAccountItem -> -1
        }
    }

    /**
     * Looks for the first user row with a matching zuid and does nothing when none exists (index
     * -1). Otherwise it marks that row locked and rebinds only that position, which hides its
     * unlocked indicator and drops Lock from its next popup menu.
     */
    fun onLockOfVaultAccount(zuid: String) {
        listItems.indexOfFirst { it is AccountSwitcherListItem.UserDataItem && it.userData.zuid == zuid }
            .let { index ->
                if (index != -1) {
                    (listItems[index] as AccountSwitcherListItem.UserDataItem).isUnlocked = false
                    notifyItemChanged(index)
                }
            }
    }

    override fun onBindViewHolder(holder: VaultAccountSwitcherListViewHolder, position: Int) {
        // The when covers both item kinds, so every position binds through exactly one of the
        // holder's two bind methods.
        when (val item = listItems[position]) {
            is AccountSwitcherListItem.UserDataItem ->
                holder.bindUserDataListItem(
                    userDataItem = item,
                    isShowSignedInIndication = isShowSignedInIndication,
                    isShowUnlockedIndicationForCurrentUser = isShowUnlockedIndicationForCurrentUser,
                    onCurrentlySignedInAccountClickListener = onCurrentlySignedInAccountClickListener,
                    isShowMoreOptions = isShowMoreOptions,
                    onAccountClickListener = onAccountClickListener,
                    onLogoutButtonClickListener = onLogoutButtonClickListener,
                    onLockAccountClickListener = onLockAccountClickListener
                )
            is AccountSwitcherListItem.AddAccountItem -> holder.bindAddAccountListItem(
                onAddAccountClickListener = onAddAccountClickListener,
                isEnabled = item.isEnabled
            )
        }
    }

    override fun onViewRecycled(holder: VaultAccountSwitcherListViewHolder) {
        super.onViewRecycled(holder)

        // Clears the avatar and hides views that a new bind will set again, so a reused holder
        // never briefly shows the previous row's state.
        with(holder.binding) {
            userDisplayImage.setImageDrawable(null)
            signedInIndication.isVisible = false
            userEmail.isVisible = false
            isFromOneAuthIndication.isVisible = false
            moreOptions.isVisible = false
        }
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list,
     * then redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newItems: List<AccountSwitcherListItem>) {
        listItems.clear()
        listItems.addAll(newItems)
        notifyDataSetChanged()
    }
}
