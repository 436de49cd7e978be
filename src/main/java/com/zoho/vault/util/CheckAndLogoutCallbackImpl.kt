/*
 * Bridges the accounts SDK's check-and-logout callback to this app: a logout decision runs the
 * checked logout for the stored zuid, and a retain decision passes the token on if a handler was
 * given.
 */
package com.zoho.vault.util

import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

class CheckAndLogoutCallbackImpl(
    private val zuid: Long,
    private val onLoggedout: () -> Unit,
    private val onUserRetained: ((IAMToken) -> Unit)?
) : CheckAndLogoutCallBack {
    override fun logoutUser() {
        VaultUtil.logoutUserAfterCheck(zuid, onLoggedout)
    }

    override fun retainUser(token: IAMToken) {
        onUserRetained?.invoke(token)
    }
}
