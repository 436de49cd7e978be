/*
 * Clears the vault's cache and Glide's disk cache on the calling thread, then clears Glide's
 * memory cache and the browser cache on the UI thread before reporting completion.
 */
package com.zoho.vault.util

import com.bumptech.glide.Glide
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault

internal class ClearAllCaches(private val vault: Vault, private val onCompleteListener: OnCompleteListener) : () -> Unit {
    override fun invoke() {
        Util.clearCache(vault)
        // Glide requires disk-cache clearing off the main thread, so invoke is expected to run on
        // a background thread.
        Glide.get(VaultDelegate.INSTANCE.applicationContext).clearDiskCache()
        Util.uiThread {
            Glide.get(VaultDelegate.INSTANCE.applicationContext).clearMemory()
            VaultUtil.clearBrowserCache()
            onCompleteListener.onComplete()
        }
    }
}
