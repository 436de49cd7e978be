/*
 * Switches the app's active signed-in account. When the target differs from the current user,
 * switchUser clears the shared view models and calls initializeActiveUser to make the account
 * current, record its sign-in, re-point analytics and run per-user upgrade steps. It then wipes
 * WebView cookies and saved web data before toasting and either calling onComplete or reopening
 * the passphrase screen. The switcher sheet reports its choice through the fragment result that
 * registerForAccountSwitchCallback listens for.
 */
package com.zoho.vault.ui.login

import android.content.Context
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebViewDatabase
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.sdk.vault.extensions.runOnUiThread
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.analytics.analytics
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.extension.toast
import com.zoho.vault.model.VaultVersion
import com.zoho.vault.ui.settings.SecurityFragment
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

interface AccountSwitchHandler {
    /**
     * Cleared on every real switch; null means there are no view models to drop.
     */
    val viewModelStore: ViewModelStore?

    private fun getUserDataByZuid(zuid: Long): UserData? {
       return VaultDelegate.INSTANCE.iamSdk.getUser(zuid.toString())
    }

    /**
     * Makes the account current in the accounts SDK; only when isSetAsDefaultUser is true is it
     * also persisted as the app's stored current user.
     */
    fun initializeActiveUser(context: Context, zuid: Long, isSetAsDefaultUser: Boolean, shouldToastOnUserSwitch: Boolean = false) {
        // Throws if the accounts SDK has no user for this zuid.
        val userData = getUserDataByZuid(zuid)!!
        VaultDelegate.INSTANCE.iamSdk.setCurrentUser(userData)
        if (isSetAsDefaultUser) {
            VaultUtil.appPreference.currentUserZuid = zuid
        }
        upsertSignedInUserWithTimeStamp(userData)
        // The previous analytics identity is dropped before the new email and properties are
        // attached.
        analytics.removeCurrentUser()
        analytics.setUser(userData.email)
        analytics.setCustomProperties(userData)
        handleAppVersionChangeForUser(context, zuid)
    }


    fun upsertSignedInUserWithTimeStamp(currentUserByIam: UserData) {
        VaultDelegate.INSTANCE.signedInUserProvider.upsertSignedInUserWithTimeStamp(currentUserByIam)
    }
    fun upsertSignedInUserWithTimeStamp(zuid: Long) {
        VaultDelegate.INSTANCE.signedInUserProvider.upsertSignedInUserWithTimeStamp(zuid)
    }
    fun restartFromPassphraseValidateActivity(context: Context, newUserZuid : Long) {
        VaultUtil.startPassphraseActivity(
            zuid = newUserZuid,
            context = context
        )
    }

    /**
     * Returns true as soon as a switch starts, before the asynchronous cache wipe, toast and
     * restart happen. Returns false when the target is already the current user, with at most a
     * toast as a side effect.
     */
    fun switchUser(context : Context, currentUserIdByVault : Long, newUserZuid: Long, isSetAsDefaultUser: Boolean = false, onComplete: (() -> Boolean)? = null) : Boolean{
        // Fetched up front only for the toast's email, yet a missing user throws even when no
        // switch would happen.
        val userData = getUserDataByZuid(newUserZuid)!!
        var wasSwitched = true
        if(newUserZuid != currentUserIdByVault){
            // Drops every held view model before the new user is made current.
            viewModelStore?.clear()
            initializeActiveUser(context = context, zuid = newUserZuid, isSetAsDefaultUser = isSetAsDefaultUser)
            removeBrowserCache {
                if(isSetAsDefaultUser){
                    context.getString(R.string.user_switched_toast_message, userData.email).toast()
                }
                // A null onComplete, or one that returns false, falls through to the passphrase
                // screen; only a callback returning true skips it.
                if(onComplete?.invoke() != true){
                    restartFromPassphraseValidateActivity(context, newUserZuid)
                }
            }
        }else{
            if(isSetAsDefaultUser){
                context.getString(R.string.account_already_exists_error_message).toast()
            }
            wasSwitched = false
        }
        return wasSwitched
    }

    /**
     * Always overwrites the stored code with the installed one, so upgrade steps run at most once
     * per version change. Example: stored 40 and installed 45 runs onPerUserAppUpdate(40, 45),
     * while stored -1 only records 45.
     */
    private fun handleAppVersionChangeForUser(context: Context, newUserZuid: Long) {
        val userPreference = VaultUtil.getUserPreference(newUserZuid)
        val latestAppVersionCode = VaultUtil.getVersionCode()
        val perUserAppVersionCode = userPreference.perUserAppVersionCode
        // -1 means no app version has been recorded for this user yet
        if(perUserAppVersionCode != -1 && perUserAppVersionCode != latestAppVersionCode) {
            onPerUserAppUpdate(context, perUserAppVersionCode, latestAppVersionCode, userPreference)
        }
        userPreference.perUserAppVersionCode = latestAppVersionCode
    }


    fun showVaultAccountSwitcher(zuid: Long, isSetAsDefaultUser : Boolean, shouldFinish : Boolean, parentFragmentManager: FragmentManager, isAddAccountEnabled: Boolean, callingScreenName: String, shouldClearStack: Boolean) {
        VaultAccountSwitchBottomSheet.newInstance(zuid, isSetAsDefaultUser, shouldFinish, isAddAccountEnabled, callingScreenName, shouldClearStack).show(parentFragmentManager, "VaultAccountSwitcher", false, true)
    }

    /**
     * Each check below is independent, so a jump across several version thresholds runs every
     * matching step.
     */
    private fun onPerUserAppUpdate(context: Context, prevVersionCode: Int, latestVersionCode: Int, userPreference: UserPreference) {
        if (prevVersionCode < VaultVersion.V7_0_PASSKEY.versionCode) {
            analytics.addEvent(if (userPreference.isShowPasswordSubtitle) VaultEvent.USER_ID_ENABLED else VaultEvent.USER_ID_DISABLED)
        }

        // App upgraded from a version older than 4.5
        if (prevVersionCode in 1..<VaultVersion.V4_5.versionCode) {
            // The range starts at 1, so a stored 0 skips this cleanup. The vault is read on the UI
            // thread, and the deletions then run on a background thread.
            runOnUiThread {
                VaultUtil.activeVault.run {
                    Util.bgThread {
                        websitesProvider.deleteAll()
                        fileDataProvider.deleteOldVaultSDKFileFolders()
                    }
                }
            }
        }
        // Seeds the preference from the notification channel's current state.
        if (prevVersionCode < VaultVersion.V4_8_1.versionCode) {
            userPreference.isShowVaultActiveNotification =
                SecurityFragment.isVaultStatusNotificationChannelEnabled(context)
        }
    }

    private fun removeBrowserCache(onCleanCompleted : () -> Unit){
        val cookieManager = CookieManager.getInstance()
        // Geolocation data, saved WebView credentials and form data are cleared only after cookie
        // removal finishes. onCleanCompleted runs last, whatever the removal result.
        cookieManager.removeAllCookies { aBoolean: Boolean? ->
            GeolocationPermissions.getInstance().clearAll()
            WebViewDatabase.getInstance(VaultDelegate.INSTANCE).apply {
                clearHttpAuthUsernamePassword()
                clearUsernamePassword()
                clearFormData()
            }
            onCleanCompleted()
        }
    }

    fun registerForAccountSwitchCallback(parentFragmentManager: FragmentManager, viewLifecycleOwner: LifecycleOwner, handleAccountSwitchResult: (zuid : Long) -> Unit) {
        // The listener is scoped to viewLifecycleOwner, so it is removed when that lifecycle is
        // destroyed; a missing result_zuid reads as 0.
        parentFragmentManager.setFragmentResultListener("account_switcher_request", viewLifecycleOwner) {_, bundle ->
            val userZuid = bundle.getLong("result_zuid")
            handleAccountSwitchResult(userZuid)
        }
    }
}
