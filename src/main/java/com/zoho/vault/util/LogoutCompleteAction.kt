/*
 * Wraps five logout-completion settings in a no-argument callable, so the call can be stored and
 * run later; invoking it passes them unchanged, in the same order, to VaultUtil.onLogoutComplete.
 */
package com.zoho.vault.util

import com.zoho.sdk.vault.interfaces.OnSuccessListener

class LogoutCompleteAction(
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
