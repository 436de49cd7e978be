/*
 * Builds, only when invoked, a one-line text for a successful logout that names the zuid, the
 * force-clear flag and the logout reason.
 */
package com.zoho.vault.util

import com.zoho.sdk.vault.model.LogoutReason

class LogoutSuccessMessage(
    private val zuid: Long,
    private val isForceClearUserData: Boolean,
    private val logoutReason: LogoutReason
) : Function0<String> {
    override fun invoke(): String =
        "onLogoutSuccess: zuid: $zuid, isForceClearUserData: $isForceClearUserData, " +
                "logoutReason: $logoutReason"
}
