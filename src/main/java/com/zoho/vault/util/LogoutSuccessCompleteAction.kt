/*
 * Deferred completion step that VaultUtilLogoutListener.onLogoutSuccess hands to
 * VaultUtil.clearUserDetailsOnSignOut; invoking it forwards the five stored settings unchanged, in
 * order, to VaultUtil.onLogoutComplete.
 */
package com.zoho.vault.util

import com.zoho.sdk.vault.interfaces.OnSuccessListener

class LogoutSuccessCompleteAction(
    private val isRetainUserPreferences: Boolean,
    private val onSuccessListener: OnSuccessListener,
    private val isSwitchToNextUser: Boolean,
    private val zuid: Long,
    private val isSkipWelcomeActivityIfNoNextUser: Boolean
) : Function0<Unit> {
    override fun invoke() {
        VaultUtil.onLogoutComplete(
            isRetainUserPreferences,
            onSuccessListener,
            isSwitchToNextUser,
            zuid,
            isSkipWelcomeActivityIfNoNextUser
        )
    }
}
