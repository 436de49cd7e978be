/*
 * Backs the login screen's passphrase unlock flow by passing work to a LoginProvider and exposing
 * its state through LiveData and derived properties. Most properties are getters that read the
 * provider again on each access instead of caching the value. refreshLoginDetails chains a
 * login-details refresh with a license refresh for logged-in users who need one, then posts the
 * final response into loginApiResponse and updates the refresh flags. validatePassphrase and its
 * legacy variant build their offline and refresh flags from connectivity, user config and whether
 * details were already refreshed. The geo-range methods coordinate a license refresh with a fresh
 * location check before a geo event is handled.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.tasks.CancellationToken
import com.zoho.sdk.vault.interfaces.GeoRangeCallback
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.interfaces.VaultAccessState
import com.zoho.sdk.vault.model.TimeInSeconds
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.providers.GeoRangeManager
import com.zoho.sdk.vault.providers.LoginProvider
import com.zoho.sdk.vault.providers.UnlockMode
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.LocationAvailabilityChecker
import com.zoho.sdk.vault.util.Util
import java.util.concurrent.atomic.AtomicBoolean

internal class LoginViewModel(val loginProvider: LoginProvider) : ViewModel(),
    VaultAccessState,
    LocationAvailabilityChecker {

    /**
     * Exposed as read-only but backed by a MediatorLiveData, which refreshLoginDetails casts back
     * to add sources and post the final login or license response.
     */
    val loginApiResponse: LiveData<ApiResponse<Any>> = MediatorLiveData<ApiResponse<Any>>()
    /**
     * Becomes true only after a successful refresh; once true, validatePassphrase stops asking the
     * provider to refresh login details.
     */
    var isLoginDetailRefreshed = false
        private set
    /**
     * Stops refreshLoginDetails from starting a second chain while one is in flight; each final
     * response of that chain clears it.
     */
    val isLoginDetailsRefreshing: AtomicBoolean = AtomicBoolean(false)
    val geoRangeManager: GeoRangeManager get() = loginProvider.geoRangeManager
    private val sessionManager: SessionManager get() = loginProvider.sessionManager
    private val vaultKey get() = sessionManager.keyHandle.vaultKey
    private val vaultAccessState: VaultAccessState get() = loginProvider.vaultAccessState
    override fun getVaultState() = vaultAccessState.getVaultState()

    private val userConfig: UserConfig get() = loginProvider.userConfig
    val isVaultAccessError get() = getVaultState().isAccessDenied
    /**
     * Null for any state other than LockOutUser, and vaultAccessError falls back to an empty
     * message in that case.
     */
    val vaultErrorCode get() = (getVaultState() as? VaultState.LockOutUser)?.errorCode
    val vaultAccessError get() = (getVaultState() as? VaultState.LockOutUser)?.errorMessage.orEmpty()
    /**
     * Both conditions must hold: offline login is feasible and the admin allows it.
     */
    val isOfflineLoginFeasibleForCurrentUser: Boolean
        get() = loginProvider.isOfflineLoginFeasible() && loginProvider.isOfflineLoginAllowedByAdmin()


    /**
     * Set from the current setting when created, then read again on each preference update; a
     * value is posted only when it changes, so unrelated preference updates do not notify
     * observers.
     */
    val allowPassphrasePaste: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        value = userConfig.isAllowPassphrasePaste
        addSource(loginProvider.userConfigPreference.onPrefUpdate) {
            val isAllowed = userConfig.isAllowPassphrasePaste
            if (value != isAllowed) {
                postValue(isAllowed)
            }
        }
    }

    fun isVaultOpenForAccess(): Boolean {
        return loginProvider.isVaultOpenForAccess()
    }

    fun isVaultOpen(): Boolean {
        return vaultKey.isVaultOpen
    }

    fun isAllowPassphrasePaste(): Boolean {
        return userConfig.isAllowPassphrasePaste
    }

    val mostRecentGeoRangeEventCode: Int?
        get() = loginProvider.geoRangeManager.mostRecentGeoRangeEvent

    val isCurrentUserGeoRestricted: Boolean get() = loginProvider.geoRangeManager.isUserGeoRestricted()

    /**
     * True for org users, or for anyone whose license details have not been fetched yet.
     */
    private val isLicenseNeededForLogin
        get() =
            loginProvider.licenseManager.isOrgUser() || !loginProvider.licenseManager.isLicenseDetailFetched()

    fun refreshLoginDetails() {
        // Does nothing while a refresh is running or after the session has expired, so nothing is
        // posted in those cases.
        if (!isLoginDetailsRefreshing.get() && !sessionManager.hasZohoSessionExpired()) {
            isLoginDetailsRefreshing.set(true)
            (loginApiResponse as MediatorLiveData<ApiResponse<Any>>).addSource(loginProvider.refreshLoginDetailsLive()) { response ->
                when (response) {
                    is ApiSuccessResponse -> {
                        // A login success completes the refresh unless the user is logged in and
                        // needs license data; in that case the license response is posted in place
                        // of the login response.
                        if (sessionManager.isUserLoggedInState() && isLicenseNeededForLogin) {
                            (loginApiResponse as MediatorLiveData<ApiResponse<Any>>).addSource(loginProvider.licenseManager.refreshLicenceDetailsLive()) { licenseResponse ->
                                if (licenseResponse is ApiSuccessResponse) {
                                    isLoginDetailRefreshed = true
                                } else if (licenseResponse is ApiErrorResponse) {

                                }
                                // Runs for every license response, so the in-flight flag is
                                // cleared on success and on failure.
                                isLoginDetailsRefreshing.set(false)
                                (loginApiResponse as MediatorLiveData<ApiResponse<Any>>).postValue(licenseResponse)
                            }
                        } else {
                            isLoginDetailRefreshed = true
                            isLoginDetailsRefreshing.set(false)
                            (loginApiResponse as MediatorLiveData<ApiResponse<Any>>).postValue(response)
                        }
                    }
                    is ApiErrorResponse -> {
                        // A login-details failure leaves isLoginDetailRefreshed false, so a later
                        // validation can still request a refresh.
                        isLoginDetailsRefreshing.set(false)
                        (loginApiResponse as MediatorLiveData<ApiResponse<Any>>).postValue(response)
                    }
                }
            }
        }
    }

    fun validatePassphrase(
        entryToValidate: String,
        unlockMode: UnlockMode,
        isAttemptQuickAuthentication: Boolean,
        onSuccessListener: OnSuccessListener,
        onErrorListener: OnPassphraseErrorListener
    ) {
        // Example: if offline login is feasible and quick authentication is requested, this is
        // true, which makes canRefreshLoginDetails false even when the app is online.
        val isAttemptOfflineAuthentication = isOfflineLoginFeasibleForCurrentUser && isAttemptQuickAuthentication
        val canRefreshLoginDetails = Util.isAppOnline() && !isAttemptOfflineAuthentication && !isLoginDetailRefreshed
        loginProvider.validatePassphrase(
            entryToValidate,
            unlockMode,
            isAttemptOfflineAuthentication,
            canRefreshLoginDetails,
            onSuccessListener,
            onErrorListener
        )
    }

    @Deprecated(
        "use validatePassphrase() instead unless you are validating old encrypted passphrase"
    )
    fun validateLegacyExportedPassphrase(
        exportedPassphrase: String,
        unlockMode: UnlockMode,
        isAttemptQuickAuthentication: Boolean,
        onSuccessListener: OnSuccessListener,
        onErrorListener: OnPassphraseErrorListener
    ) {
        // Connectivity is read once, and that value feeds both the refresh flag and the provider
        // call, so the two cannot disagree.
        val isAppOnline = Util.isAppOnline()
        // This legacy path derives its offline and refresh flags the same way as validatePassphrase.
        val isAttemptOfflineAuthentication = isOfflineLoginFeasibleForCurrentUser && isAttemptQuickAuthentication

        val canRefreshLoginDetails = isAppOnline && !isAttemptOfflineAuthentication && !isLoginDetailRefreshed
        loginProvider.validateLegacyExportedPassphrase(
            exportedPassphrase,
            unlockMode,
            isAttemptOfflineAuthentication,
            canRefreshLoginDetails,
            isAppOnline,
            onSuccessListener,
            onErrorListener
        )
    }

    fun retryGeoRangeVerification(cancellationToken: CancellationToken?=null) {
        loginProvider.geoRangeManager.retryGeoRangeVerification(cancellationToken= cancellationToken)
    }

    /**
     * True when online and the last license fetch is more than 15 seconds old; a fetch 20,000 ms
     * ago qualifies, while one 10,000 ms ago does not.
     */
    private val shouldRefreshLicenseDetails
        get() = Util.isAppOnline() && System.currentTimeMillis() - loginProvider.licenseDetailsFetchTime > TimeInSeconds(
            15
        ).timeInMilliseconds

    fun refreshLicenseDetailsAndRetryGeoRangeVerification(onLicenseDetailFetchError: OnErrorListener) {
        // The callbacks below capture these locals, and because the license result and the
        // location result can arrive in either order, each side checks the other's flag.
        var isLicenseDetailsFetched = false
        var isFreshLocationFetched = false
        if (shouldRefreshLicenseDetails) {
            // On success, the geo event is handled only if the location callback has already run;
            // a failure goes to the caller, and this side handles no geo event.
            loginProvider.licenseManager.refreshLicenseDetails({
                isLicenseDetailsFetched = true
                checkAndSendGeoRangeCallback(isFreshLocationFetched)
            }, { exception ->
                onLicenseDetailFetchError.onError(exception)
            })
        } else {
            // With recent license data this branch runs at once, before the location retry starts,
            // so isFreshLocationFetched is still false and only the unrestricted case reports an
            // event.
            isLicenseDetailsFetched = true
            checkAndSendGeoRangeCallback(isFreshLocationFetched)
        }
        // Starts whichever license branch ran; if the location result arrives after license data
        // is ready, this callback handles the event itself, but only for geo-restricted users.
        geoRangeManager.retryGeoRangeVerification(object : GeoRangeCallback {
            override fun onGeoRangeCallback(geoRangeActionCode: Int) {
                isFreshLocationFetched = true
                if (isLicenseDetailsFetched && isCurrentUserGeoRestricted) {
                    geoRangeManager.handleGeoRangeEvent(geoRangeActionCode)
                }
            }
        })
    }

    /**
     * For restricted users, the most recent stored event is replayed only when a fresh location
     * has already arrived and such an event exists; unrestricted users get the fixed code below in
     * every case.
     */
    private fun checkAndSendGeoRangeCallback(isFreshLocationFetched: Boolean) {
        if (isCurrentUserGeoRestricted) {
            if (isFreshLocationFetched) {
                mostRecentGeoRangeEventCode?.let {
                    geoRangeManager.handleGeoRangeEvent(it)
                }
            }
        } else {
            // user is not geo restricted, report the unrestricted event code
            geoRangeManager.handleGeoRangeEvent(128)
        }
    }
}
