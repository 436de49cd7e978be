/*
 * Turns the identity SDK's token callbacks into Vault account switches. showLoginScreen and
 * showSignupScreen both follow the same steps. They turn on skipping of password auto-save, open
 * the SDK screen with a callback from getIamTokenCallback, and then show the switching indicator.
 * The callback reacts to the first result only. It clears the auto-save skip, hides the indicator,
 * and either switches to the resolved zuid or passes the error to handleIamError.
 */
package com.zoho.vault.ui.login

import android.content.Context
import android.os.Build
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.sdk.vault.extensions.debugLog
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.interfaces.ZohoAppScreen
import com.zoho.sdk.vault.model.TimeInSeconds
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

interface AddAccountHandler: AccountSwitchHandler, IamErrorHandler, ZohoAppScreen, AccountSwitchingStateHandler {

    private fun getIamTokenCallback(context: Context, isSetDefaultUserOnAccountSwitch: Boolean): IAMTokenCallback{
        return object : IAMTokenCallback() {
            /**
             * Set by whichever result arrives first, so any later completion or failure returns
             * early and cannot switch users a second time.
             */
            private var isIAMTokenCallbackReceived = false
            override fun onTokenFetchInitiated() {
                "onTokenFetchInitiated".debugLog()
            }

            override fun onTokenFetchComplete(iamToken: IAMToken) {
                "onTokenFetchComplete".debugLog()
                // Uses the token's zuid if nullIfEmpty leaves one, and otherwise the SDK's current
                // user. The !! throws when there is no current user, and toLong throws
                // NumberFormatException on a non-numeric id.
                val iamSDKZuid = iamToken.zuid?.nullIfEmpty()?.toLong() ?: VaultDelegate.INSTANCE.iamSdk.getCurrentUser()!!.zuid.toLong()
                // Runs before the first-result check, so even a duplicate callback cancels the
                // pending 60-second reset.
                setIsSkipAutoSave(isSave = false)
                if (isIAMTokenCallbackReceived)
                    return
                isIAMTokenCallbackReceived = true
                showAccountSwitching(false)
                switchUser(context, zuid, iamSDKZuid, isSetDefaultUserOnAccountSwitch)
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                "onTokenFetchFailed".debugLog()
                setIsSkipAutoSave(isSave = false)
                if (isIAMTokenCallbackReceived)
                    return
                isIAMTokenCallbackReceived = true
                showAccountSwitching(false)
                // A user cancel skips the fallback and goes straight to handleIamError, which only
                // reports the failure.
                if(errorCode != IAMErrorCodes.user_cancelled){
                    val currentUser = VaultDelegate.INSTANCE.iamSdk.getCurrentUser()
                    // For other errors, tries to switch to the SDK's current user instead.
                    // handleIamError runs only when there is no such user or switchUser returns
                    // false.
                    if (currentUser?.zuid != null && switchUser(context, zuid, currentUser.zuid.toLong(), isSetDefaultUserOnAccountSwitch)) {
                        return
                    }
                }
                handleIamError(errorCode, null, null)
            }
        }
    }

    @Deprecated("Not using SSO's account switcher anymore. Use showVaultAccountSwitcher instead.", replaceWith = ReplaceWith("AccountSwitchHandler.showVaultAccountSwitcher"))
    fun showLoginScreen(context: Context) {
        // Skipping must be on before the SDK screen opens, so a password typed there is not
        // offered for auto-save.
        setIsSkipAutoSave(isSave = true)
        VaultDelegate.INSTANCE.iamSdk.presentLoginScreen(requireActivity(), getIamTokenCallback(context, isSetDefaultUserOnAccountSwitch = true), null)
        showAccountSwitching(true)
    }

    fun showSignupScreen(context: Context) {
        setIsSkipAutoSave(isSave = true)
        VaultDelegate.INSTANCE.iamSdk.presentSignUpScreen(requireContext(), getIamTokenCallback(context, isSetDefaultUserOnAccountSwitch = true))
        showAccountSwitching(true)
    }

    // Skipping password auto-save is reset automatically after 60 seconds
    private fun setIsSkipAutoSave(isSave: Boolean) {
        // Below API 26 the flag is never touched, so skipping is neither turned on nor cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VaultUtil.isSkipPasswordAutoSave.set(isSave)
            if (isSave) {
                // Each true call posts a separate reset, so two quick calls leave two resets
                // queued until a false call clears them.
                VaultUtil.resetIsSkipPasswordAutoSaveHandler.postDelayed({
                    VaultUtil.isSkipPasswordAutoSave.set(false)
                }, TimeInSeconds(60).timeInMilliseconds)
            } else {
                // A null token removes every pending callback and message on this handler, not
                // only the reset posted above.
                VaultUtil.resetIsSkipPasswordAutoSaveHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    fun switchAccountFromVaultAccountChooser(
        context: Context,
        newActiveAccount: UserData,
        isSetDefault: Boolean,
        function: (() -> Boolean)?
    ) {
        // Switches from this screen's current zuid to the chosen account. The optional function is
        // passed to switchUser unchanged.
        switchUser(context, this.zuid, newActiveAccount.zuid.toLong(), isSetDefault, function)
    }
}
