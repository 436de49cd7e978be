/*
 * Runs one-time startup work when onAppEntry is first called: the single-to-multi-user migration
 * check, analytics setup and version-change handling, in that order. The atomic compareAndSet on a
 * shared flag in VaultUtil lets only one caller run the block, even when several entry points call
 * it at the same time. Version handling compares the stored version code with the installed one,
 * adjusts what's-new text and tour flags if they differ, and then stores the current code.
 */
package com.zoho.vault.ui.common

import android.content.Context
import android.os.Build
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.util.SingleToMultiuserMigrateManager
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

interface AppEntryPoint {

    fun onAppEntry() {
        if (VaultUtil.isAppEntryPointCalled.compareAndSet(false, true)) {
            SingleToMultiuserMigrateManager.checkAndMigrateToMultiAccount()
            VaultDelegate.INSTANCE.initializeAnalyticsIfNeeded()
            handleAppVersionChange()
        }
    }

    private fun getContext(): Context = Util.applicationContext

    private fun handleAppVersionChange() {
        val currentAppVersionCode = VaultUtil.getVersionCode()
        // The stored code is read before it is overwritten below, so onVersionChanged sees the old
        // value. The write happens even when nothing changed.
        if (VaultUtil.appPreference.appVersionCode
                != currentAppVersionCode) {
            onVersionChanged(VaultUtil.appPreference.appVersionCode,
                    currentAppVersionCode)
        }
        VaultUtil.appPreference.appVersionCode = currentAppVersionCode
    }

    private fun onVersionChanged(previousVersionCode: Int, currentVersionCode: Int) {
        // A stored code of -1 is treated as having no earlier version. Both feature indications
        // are turned off and no what's-new text is written.
        if(previousVersionCode == -1){
            VaultUtil.appPreference.shouldShowMultiAccountNewFeatureIndication = false
            VaultUtil.appPreference.shouldShowPasskeyTour = false
        } else {
            val whatsNewStringBuilder = StringBuilder("")
            // Example: upgrading from 70 appends the whats_new_6_0 text. Upgrading from 75 writes
            // an empty string, which replaces any earlier text.
            if (previousVersionCode < 72) {
                whatsNewStringBuilder.append(this@AppEntryPoint.getContext().getString(R.string.whats_new_6_0))
                whatsNewStringBuilder.append("<br/>")
            }

            VaultUtil.appPreference.whatsNewStringAsHtml = whatsNewStringBuilder.toString()
            if (previousVersionCode >= 72) {
                VaultUtil.appPreference.shouldShowMultiAccountNewFeatureIndication = false
            }
            // The passkey tour is enabled only for an upgrade from below 78 that lands exactly on
            // 78, on Android 14 or newer. In that case the what's-new text is cleared.
            if(previousVersionCode < 78 && currentVersionCode == 78 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                VaultUtil.appPreference.shouldShowPasskeyTour = true
                VaultUtil.appPreference.whatsNewStringAsHtml = ""
            }
        }
    }
}
