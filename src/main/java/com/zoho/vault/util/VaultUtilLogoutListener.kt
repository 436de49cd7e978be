/*
 * Receives the IAM SDK's logout result for one account and finishes the sign-out inside the app.
 * On success it removes launcher shortcuts and then calls VaultUtil.clearUserDetailsOnSignOut with
 * a reason text and a LogoutSuccessCompleteAction. On failure it makes the same call with
 * LogoutFailedCompleteAction only when forced clearing was asked for; otherwise it reports a
 * logout error. Both paths first pass a status message to d.
 */
package com.zoho.vault.util

import android.content.pm.ShortcutManager
import android.os.Build
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R

class VaultUtilLogoutListener(
    private val zuid: Long,
    private val isRetainUserPreferences: Boolean,
    private val logoutReason: LogoutReason,
    private val isForceClearUserData: Boolean,
    private val onSuccessListener: OnSuccessListener,
    private val isSwitchToNextUser: Boolean,
    private val isSkipWelcomeActivityIfNoNextUser: Boolean,
    private val onErrorListener: OnErrorListener?
) : IAMOAuth2SDK.OnLogoutListener {
    override fun onLogoutSuccess() {
        d { LogoutSuccessMessage(zuid, isForceClearUserData, logoutReason)() }

        VaultShortcutsUtil.apply {
            // Shortcuts are removed only on API levels above N_MR1, that is 26 and up; on 25 and
            // lower this step is skipped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                removeShortcuts(CONTEXT.getSystemService(ShortcutManager::class.java)!!)
        }

        // Keeps preferences when isRetainUserPreferences is true, and passes along the completion
        // action that later forwards the same flags to VaultUtil.onLogoutComplete.
        VaultUtil.clearUserDetailsOnSignOut(
            zuid,
            isRetainUserPreferences,
            "logout: onLogoutSuccess, logoutReason: $logoutReason",
            LogoutSuccessCompleteAction(
                isRetainUserPreferences,
                onSuccessListener,
                isSwitchToNextUser,
                zuid,
                isSkipWelcomeActivityIfNoNextUser
            ),
        )
    }

    override fun onLogoutFailed() {
        d { LogoutFailedMessage(zuid, isForceClearUserData, logoutReason)() }
        // With isForceClearUserData set, a failed server logout still clears local data and
        // completes the same way as a success. Without it, the user's data stays and an error is
        // raised instead.
        if (isForceClearUserData) {
            VaultUtil.clearUserDetailsOnSignOut(
                zuid,
                isRetainUserPreferences,
                "logout: onLogoutFailed, isForceClearUserData: true, logoutReason: $logoutReason",
                LogoutFailedCompleteAction(
                    isRetainUserPreferences,
                    onSuccessListener,
                    isSwitchToNextUser,
                    zuid,
                    isSkipWelcomeActivityIfNoNextUser
                )
            )
        } else {
            val error = VaultResponseException(
                Util.getString(R.string.error_logout_failed)
            )
            // The caller's error listener takes precedence, and VaultUtil.onLogoutError runs only
            // when no listener was given.
            onErrorListener?.onError(error) ?: VaultUtil.onLogoutError(error)
        }
    }
}
