/*
 * Tracks vault screens in two weak-reference collections, one for active screens and one for
 * auto-lock screens, and answers whether any other screens remain.
 */
package com.zoho.sdk.vault.util

import com.zoho.sdk.vault.interfaces.VaultScreen

class VaultScreens {
    @Transient
    internal var activeVaultScreens = WeakReferences<VaultScreen>()
        private set

    @Transient
    internal var autoLockVaultScreens = WeakReferences<VaultScreen>()
        private set

    /**
     * True when every active entry is the given screen, or is a lite screen while
     * isSkipLiteScreens is set. An empty collection also gives true.
     */
    fun isNoVaultScreenAfter(vaultScreen: VaultScreen, isSkipLiteScreens: Boolean): Boolean {
        return activeVaultScreens.getAll().all { it == vaultScreen || (isSkipLiteScreens && it.isLiteScreen()) }
    }

    fun isEmpty(isSkipLiteScreens: Boolean): Boolean {
        return if (isSkipLiteScreens) {
            activeVaultScreens.getAll().filterNot { it.isLiteScreen() }.isEmpty()
        } else {
            activeVaultScreens.getAll().isEmpty()
        }
    }

    val activeVaultScreen: VaultScreen?
        get() = activeVaultScreens.getLast()

    val autoLockVaultScreen: VaultScreen?
        get() = autoLockVaultScreens.getLast()
}
