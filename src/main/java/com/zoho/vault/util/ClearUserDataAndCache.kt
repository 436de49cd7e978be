/*
 * Suspending helper that clears SDK user data, optionally keeping preferences, wipes Glide's disk
 * cache, then runs onComplete on the UI thread.
 */
package com.zoho.vault.util

import com.bumptech.glide.Glide
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault

internal suspend fun clearUserDataAndCache(
    vault: Vault,
    isRetainUserPreferences: Boolean,
    onComplete: () -> Unit
) {
    vault.clearUserDataFromSDK(isRetainUserPreferences)
    Glide.get(VaultDelegate.INSTANCE).clearDiskCache()
    Util.uiThread(onComplete)
}
