/*
 * Updates the session's active and auto-lock screen sets as vault screens move through their
 * lifecycle, and forwards first-start and last-stop events to the SessionManager. On start, the
 * open-access check runs after the screen is added to the sets and before the first-screen and
 * per-screen callbacks. Resume only re-adds the screen to the active set. Stops and destroys
 * caused by a configuration change still update the sets but raise no last-screen event.
 */
package com.zoho.sdk.vault.providers.session

import android.app.Activity
import com.zoho.sdk.vault.interfaces.VaultScreen

/**
 * Keeps the session's screen lists in step with the lifecycle of the registered vault screens and
 * tells the [SessionManager] when the first screen starts and when the last one stops or goes away.
 *
 * A screen is "active" from its start until it is destroyed, and counts for auto lock while it is
 * started (visible).
 */
internal class VaultScreenLifeCycleHandlerImpl(private val sessionManager: SessionManager) :
    SessionManager.VaultScreenLifeCycleHandler {

    private val vaultScreens get() = sessionManager.vaultScreens

    override fun onVaultScreenStarted(vaultScreen: VaultScreen) {
        // This is read before the screen is added, because afterwards autoLockVaultScreen would no
        // longer be null.
        val isFirstAutoLockVaultScreen = vaultScreens.autoLockVaultScreen == null
        vaultScreens.activeVaultScreens.add(vaultScreen)
        vaultScreens.autoLockVaultScreens.add(vaultScreen)
        if (vaultScreen.isShowingLockScreen) {
            sessionManager.onStartOfLockScreen()
        }
        // A missed auto lock deadline (e.g. while the app was in background) locks the vault here
        sessionManager.isVaultOpenForAccessElseLockIt("onVaultScreenStarted")
        if (isFirstAutoLockVaultScreen) {
            sessionManager.onStartOfFistAutoLockVaultScreen(vaultScreen)
        }
        sessionManager.onStartOfVaultScreen(vaultScreen)
    }

    override fun onVaultScreenResumed(vaultScreen: VaultScreen) {
        vaultScreens.activeVaultScreens.add(vaultScreen)
        sessionManager.onResumeOfVaultScreen(vaultScreen)
    }

    override fun onVaultScreenPaused(vaultScreen: VaultScreen) {
    }

    override fun onVaultScreenStopped(vaultScreen: VaultScreen) {
        vaultScreens.autoLockVaultScreens.remove(vaultScreen)
        if (vaultScreens.autoLockVaultScreen == null && !vaultScreen.isChangingConfigurations()) {
            // Both callbacks fire, in this order, only when no started screen is left and the
            // screen is not being recreated for a configuration change.
            sessionManager.onStopOfLastAutoLockVaultScreen()
            sessionManager.onStopOfLastVaultScreen()
        }
    }

    override fun onVaultScreenDestroyed(vaultScreen: VaultScreen) {
        // This is asked before the removals below, while the screen is still in both sets.
        val isLastVaultScreen = vaultScreens.isNoVaultScreenAfter(vaultScreen, false)
        vaultScreens.activeVaultScreens.remove(vaultScreen)
        vaultScreens.autoLockVaultScreens.remove(vaultScreen)
        if (isLastVaultScreen && !vaultScreen.isChangingConfigurations()) {
            sessionManager.onDestroyOfLastVaultScreen()
        }
    }

    // A screen recreated for a configuration change (e.g. rotation) is not leaving the vault
    private fun VaultScreen.isChangingConfigurations() = (this as? Activity)?.isChangingConfigurations == true
}
