/*
 * Deferred completion step that VaultUtilLogoutListener.onLogoutFailed hands to
 * VaultUtil.clearUserDetailsOnSignOut when it force-clears data; invoking it forwards the five
 * stored settings unchanged to VaultUtil.onLogoutComplete.
 */
package com.zoho.vault.util

import com.zoho.sdk.vault.interfaces.OnSuccessListener

class LogoutFailedCompleteAction(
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
