/*
 * Runs a background refresh of vault data in a fixed order. Access to timed-out secrets is always
 * removed. When the app is online and the vault is signed up and not denied, it fetches websites
 * without logos, the password policy and offline-secret sync, then websites with logos if memory
 * allows, and then license details if they were not fetched recently. It also starts
 * password-metadata caching on a coroutine when the vault is open. The memory check combines the
 * system `MemoryInfo` with a persisted flag that records any earlier low-memory report.
 */
package com.zoho.sdk.vault.providers

import android.app.ActivityManager
import android.content.Context
import com.zoho.sdk.vault.interfaces.VaultAccessState
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.util.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SyncHandler(
    private val appStatePref: AppStatePref,
    private val vaultAccessState: VaultAccessState,
    private val secretProvider: SecretProvider,
    private val websitesProvider: WebsitesProvider,
    private val passwordPolicyProvider: PasswordPolicyProvider,
    private val licenseManager : LicenseManager,
) {

    fun sync() {
        // Runs before the online check, so it also happens offline.
        secretProvider.removeAccessToTimedOutSecret()

        if (appStatePref.isAppOnline) {
            val vaultState = vaultAccessState.getVaultState()
            // The state is read once here; returning skips every network step below.
            if (!vaultState.isSignedUp || vaultState.isAccessDenied) {
                return
            }
            websitesProvider.fetchWebsitesNoPassSync(
                isLogoRequired = false,
                isForceFreshFetch = false
            )
            passwordPolicyProvider.fetchPasswordPolicyNoPassSync(null, null)
            secretProvider.apiSyncOnlineWithAvailableOfflineSecretsNoPassSync()

            // The logo fetch is an extra pass after the plain fetch and runs only when the memory
            // check passes.
            if (isFetchAndSaveIconsPossible()) {
                websitesProvider.fetchWebsitesNoPassSync(
                    isLogoRequired = true,
                    isForceFreshFetch = false
                )
            }
            if (!appStatePref.isLicenseDetailsRecentlyFetched) {
                licenseManager.refreshLicenseDetails(null,null)
            }
   
            // The state is read again rather than reusing `vaultState`, so a change made during
            // the steps above is seen. The coroutine runs in a new scope, and `sync` returns
            // without waiting for it.
            if(vaultAccessState.getVaultState() == VaultState.OpenState){
                CoroutineScope(Dispatchers.Default).launch {
                    secretProvider.cacheNecessaryPasswordMetaData()
                }
            }
        }
    }

    private fun hasEnoughMemory(): Boolean {
        val memoryInfo = getAvailableMemory()
        if (memoryInfo.lowMemory) {
            // The flag is persisted, so the check at the next step makes later calls return false
            // for as long as it stays set.
            appStatePref.hasLowMemoryTriggeredBefore = true
            return false
        }
        if (appStatePref.hasLowMemoryTriggeredBefore) {
            return false
        }
        val availableByte = memoryInfo.availMem
        // Below 300 MB available, require at least four times the low-memory threshold
        if (availableByte < 300E6) {
            // This is `Long` division. With 200 MB available and a 64 MB threshold, 200/64 = 3, so
            // it returns false; with 280 MB and the same threshold, the result is 4, so it passes.
            if (availableByte / memoryInfo.threshold < 4) {
                return false
            }
        }
        return true
    }

    private fun getAvailableMemory(): ActivityManager.MemoryInfo {
        val activityManager =
            Util.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    internal fun isFetchAndSaveIconsPossible(): Boolean {
        return hasEnoughMemory()
    }
     fun recallOpenVault(){
        licenseManager.recallOpenVault()
     }
}
