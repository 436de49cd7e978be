/*
 * List rows for the account switcher: a signed-in user with its lock state, or an add-account row.
 */
package com.zoho.vault.ui.login

import com.zoho.accounts.zohoaccounts.UserData

sealed class AccountSwitcherListItem{
    data class UserDataItem(val userData: UserData, val isCurrentlySignedIn : Boolean, var isUnlocked : Boolean): AccountSwitcherListItem()
    data class AddAccountItem(val isEnabled: Boolean): AccountSwitcherListItem()
}
