/*
 * Reacts to vault state changes by sending each state to a handler that refreshes login details,
 * locks the user out, opens the passphrase screen, shows a locking notification, starts sign-up or
 * logs out. handleVaultState keeps the previous state in lastVaultState, so the lock and
 * locking-in-progress handlers run only when the state first changes into those kinds. It does
 * nothing when the host activity is a different VaultAppScreen with the same zuid. Geo range codes
 * carried by locking states become analytics events, some of them rate limited. Companion
 * extensions store and read the zuid under the "zuid" key in intents and bundles, and treat 0 as
 * absent.
 */
package com.zoho.vault.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.interfaces.VaultScreen
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.extension.longToast
import com.zoho.vault.interfaces.ScreenWithAlerts
import com.zoho.vault.interfaces.ScreenWithBlockingAlert
import com.zoho.vault.interfaces.ScreenWithLogout
import com.zoho.vault.service.VaultUnlockedForegroundService
import com.zoho.vault.ui.login.AccountSwitchHandler
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultUtil

/**
 * A parent interface for all Vault screens
 */
interface VaultAppScreen : VaultScreen, ScreenWithLogout, ScreenWithBlockingAlert, AccountSwitchHandler,
    ScreenWithAlerts {

    /**
     * Whether the geo range was re-fetched; used to log the geo restriction retry analytics events
     */
    val isGeoRangeReFetched: Boolean
        get() = false

    /**
     * When false, lockOutUserFromAccessingVault and lockVault never start the passphrase activity.
     */
    val canShowVaultUI: Boolean

    fun requireActivity(): Activity

    override fun requireContext(): Context

    open fun handleVaultState(state: VaultState) {
        // Check whether this vaultScreen's parent is also a vaultScreen, to prevent duplication of work
        if(parentVaultAppScreen != null) {
            // This return comes before the assignment at the end, so a nested screen's
            // lastVaultState is never updated.
            return
        }

        when (state) {
            is VaultState.StateNotSet -> {
                if (VaultUtil.isZohoUserLoggedIn(zuid)) {
                    Vault.getVault(zuid).loginProvider.refreshLoginDetails({}, {})
                }
            }
            is VaultState.LockOutUser -> {
                lockOutUserFromAccessingVault(state.errorMessage)
            }
            is VaultState.LockingInProgress -> {
                // Comparing with the previous state makes repeated emissions act once: for Locked
                // followed by Locked, only the first calls lockVault.
                if (lastVaultState !is VaultState.LockingInProgress) {
                    onLockingInProgress()
                }
                // Unlike the handler above, the geo callback runs on every emission, so repeated
                // states can log again unless a rate limiter drops the event.
                state.geoRangeStateCode?.let {
                    onGeoRangeCallback(it.toInt())
                }
            }
            is VaultState.Locked -> {
                if (lastVaultState !is VaultState.Locked) {
                    lockVault(state)
                }
                state.geoRangeStateCode?.let {
                    onGeoRangeCallback(it.toInt())
                }
            }
            is VaultState.SignUp -> {
                signUpToVault(state.isPassphraseCreationOnly)
            }
            is VaultState.LogOut -> {
                logout(state.logoutReason, state.errorMessage)
            }
            is VaultState.CheckAndLogOut -> {
                checkAndLogOutUser()
            }
            is VaultState.OpenState -> {
            }
        }
        // Assigned after the dispatch, so the handlers above still compare against the previous
        // state.
        lastVaultState = state
    }

    fun onGeoRangeCallback(geoRangeActionCode: Int) {
        when (geoRangeActionCode) {
            // Location could not be fetched
            121 -> {
                VaultUtil.locationFetchFailureEventRateLimiter.run {
                    analytics.addEvent(VaultEvent.GEO_RESTRICTED_DUE_TO_LOCATION_FETCH_FAILURE)
                }
            }
            // Codes 122, 124 and 128 log retry events only when isGeoRangeReFetched is true, and
            // it defaults to false.
            122 -> {
                if (isGeoRangeReFetched) {
                    analytics.addEvent(VaultEvent.GEO_RESTRICTION_RETRY_FAILURE)
                }
            }
            124, 128 -> {
                if (isGeoRangeReFetched) {
                    analytics.addEvent(VaultEvent.GEO_RESTRICTION_RETRY_SUCCESSFUL)
                }
            }
            // Mock location detected
            126 -> {
                VaultUtil.mockLocationEventRateLimiter.run {
                    analytics.addEvent(VaultEvent.GEO_RESTRICTED_DUE_TO_MOCK_LOCATION)
                }
            }
            // Play services unavailable
            127 -> {
                VaultUtil.playServiceUnavailableEventRateLimiter.run {
                    analytics.addEvent(VaultEvent.GEO_RESTRICTED_DUE_TO_PLAY_SERVICE_UNAVAILABILITY)
                }
            }
            else -> {
                //Do nothing
            }
        }
    }

    open fun checkAndLogOutUser() {
        VaultUtil.checkAndLogout(zuid)
    }

    //-- There are many screens we have which are not showing lock screen. For login flow, we don't wish to show lock screen
    override val isShowingLockScreen: Boolean
        get() = false

    var lastVaultState: VaultState?

    open fun lockOutUserFromAccessingVault(errorMessage: String) {
        // With a lock screen showing, an alert is shown and the screen exits. Otherwise the
        // passphrase activity starts only if canShowVaultUI is true, and if it is false nothing
        // happens.
        if (isShowingLockScreen) {
            showErrorAlertAndExit(errorMessage)
        } else if (canShowVaultUI) {
            d { "lockOutUserFromAccessingVault: VaultUtil.startPassphraseActivity(), errorMessage$errorMessage" }
            errorMessage.longToast()
            // The cast gives null when the screen is not a VaultBaseFragment, such as an activity.
            VaultUtil.startPassphraseActivity(zuid, requireContext(), this as? VaultBaseFragment)
        }
    }

    open fun lockVault(lockState: VaultState.Locked) {
        // Skipped while a lock screen is already showing, so a second passphrase screen is not
        // started over it.
        if (!isShowingLockScreen && canShowVaultUI) {
            d{ "lockVault: VaultUtil.startPassphraseActivity()"}

            VaultUtil.startPassphraseActivity(zuid, requireContext(), this as? VaultBaseFragment,
                                    isLockAndCloseApp =lockState.isLockAndCloseApp)
        }
    }

    open fun onLockingInProgress() {
        // The locking notification depends on the user's preference for the vault active
        // notification.
        if(VaultUtil.getUserPreference(zuid).isShowVaultActiveNotification) {
            VaultUnlockedForegroundService.showLockingNotification(requireContext(), zuid)
        }
    }

    override fun isLiteScreen(): Boolean = false

    /**
     * Always returns false, whatever zuid is passed.
     */
    fun onUserSwitched(newZuid: Long): Boolean {
        return false
    }

    /**
     * For an activity screen, requireActivity() presumably returns itself, so the it != this check
     * gives null and the activity handles states itself.
     */
    val parentVaultAppScreen: VaultAppScreen?
        get() = requireActivity().let {
            // A host with a different zuid is ignored, so a fragment for another account still
            // handles its own states.
            if(it is VaultAppScreen && it != this && it.zuid == this.zuid) it else null
        }

    fun signUpToVault(isPassphraseCreationOnly: Boolean) {
        VaultUtil.showSignUp(zuid, requireContext(), isPassphraseCreationOnly = isPassphraseCreationOnly)
    }

    fun showLogoutConfirmation() {
        VaultAlert.showLogoutConfirmation(
            zuid,
            requireContext(),
            onShowProgress = { showProgressDialog(null, requireContext().getString(R.string.logging_out_progress_dialog_text)) },
            onHideProgress = { dismissProgressDialog() }
        )
    }

    /**
     * A fragment whose view is not yet created falls through both checks and gets null, because a
     * Fragment is never an Activity.
     */
    override fun getRootView(): View? {
        (this as? Fragment)?.let {
            it.view?.let { return it }
        }
        (this as? Activity)?.let {
            return it.window?.decorView?.rootView
        }
        return null
    }
    
    companion object {
        /**
         * Gets zuid from intent or returns null
         */
        fun Intent.getZuidOrNull(): Long? {
            // Defaulting to 0 means a missing extra and a stored 0 both give null.
            val zuid = this.getLongExtra("zuid", 0)
            return if (zuid == 0L) {
                null
            } else {
                zuid
            }
        }

        /**
         * Gets zuid from bundle or returns null
         */
        fun Bundle.getZuidOrNull(): Long? {
            // Bundle.getLong returns 0 for a missing key, so here too both cases give null.
            val zuid = this.getLong("zuid")
            return if (zuid == 0L) {
                null
            } else {
                zuid
            }
        }

        /**
         * Adds the zuid to Fragment's arguments
         * Please make sure to call all other methods that deal with arguments of the fragment before calling this,
         * otherwise this will be erased.
         */
        fun <T : Fragment> T.addZuidToArgument(zuid: Long): T {
            // Existing arguments are kept and the zuid is added to them, but a bundle assigned to
            // arguments later replaces the whole set.
            arguments = (arguments ?: Bundle()).addZuid(zuid)
            return this
        }

        /**
         * Add zuid to bundle
         */
        fun Bundle.addZuid(zuid: Long): Bundle {
            this.putLong("zuid", zuid)
            return this
        }

        /**
         * Get zuid from bundle or throw an IllegalStateException
         */
        fun Bundle.getZuid(): Long {
            // Throws both when the key is missing and when the stored zuid is 0.
            return this.getZuidOrNull() ?: throw IllegalStateException("ZUID_EXTRA not found in bundle")
        }

        /**
         * Add zuid to intent
         */
        fun Intent.addZuid(zuid: Long): Intent {
            // The Long overload of putExtra is used, which matches the getLongExtra read in
            // getZuidOrNull.
            this.putExtra("zuid", zuid)
            return this
        }

        /**
         * Gets zuid from intent or throws an IllegalStateException
         */
        fun Intent.getZuid(): Long {
            return this.getZuidOrNull() ?: throw IllegalStateException("ZUID_EXTRA not found in intent")
        }
    }
}
