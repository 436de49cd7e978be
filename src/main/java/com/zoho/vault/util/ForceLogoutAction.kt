/*
 * Action that logs the zuid out as a session expiry, forcing user data to be cleared, and opens
 * the welcome screen once logout succeeds.
 */
package com.zoho.vault.util

import com.zoho.sdk.vault.model.LogoutReason

internal class ForceLogoutAction(private val zuid: Long) : () -> Unit {
    override fun invoke() {
        VaultUtil.logout(
            zuid = zuid,
            logoutReason = LogoutReason.SESSION_EXPIRED,
            isForceClearUserData = true,
            onSuccessListener = { VaultUtil.startWelcomeActivity(VaultDelegate.INSTANCE) })
    }
}
