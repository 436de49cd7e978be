/*
 * Callbacks for showing switching progress and reacting when the switcher closes.
 */
package com.zoho.vault.ui.login

interface AccountSwitchingStateHandler {
    fun showAccountSwitching(isShow: Boolean)
    fun onAccountSwitcherDismissed() {}
}
