/*
 * Coordinates an unlocked vault session: opening it, locking it and clearing it, with auto-lock
 * timers, screen-lock events, geo restriction and server sync. Calls that lock the vault all go
 * through the private lockVaultIfOpen, which waits for pending cipher work and then runs
 * closeSession to wipe the key, delete exposed files, stop listeners and timers, and publish the
 * locked state. VaultScreenObserver turns each vault screen's lifecycle events into calls on
 * VaultScreenLifeCycleHandlerImpl, which feeds back into the onStart/onStop/onDestroy hooks here.
 * User activity resets every WatchWatcher timer through notifyUserActive, throttled by a shared
 * rate limiter, while hasAutoLockTimerFailed catches deadlines the timers missed.
 */
package com.zoho.sdk.vault.providers.session

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.RateLimiter
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.extensions.runOnUiThread
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.interfaces.LocationConfig
import com.zoho.sdk.vault.interfaces.LockConfig
import com.zoho.sdk.vault.interfaces.PassphraseCreationInfo
import com.zoho.sdk.vault.interfaces.VaultScreen
import com.zoho.sdk.vault.interfaces.VaultStatusListener
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.model.VaultErrorCode
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.preference.LockConfigPref
import com.zoho.sdk.vault.preference.VaultInfoPref
import com.zoho.sdk.vault.providers.GeoRangeManager
import com.zoho.sdk.vault.providers.GeoRangeStateHandle
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.providers.SecretDeletionHandler
import com.zoho.sdk.vault.providers.SyncHandler
import com.zoho.sdk.vault.services.ReceiveLocationUpdatesService
import com.zoho.sdk.vault.util.AppScreens
import com.zoho.sdk.vault.util.Constants.GeoRangeActionCode
import com.zoho.sdk.vault.util.LocationAvailabilityChecker
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault
import com.zoho.sdk.vault.util.VaultScreens
import com.zoho.sdk.vault.util.WeakReferences
import timber.log.Timber
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Holds a Context for its whole life, which is why the static-field-leak lint warning is
 * suppressed; the state it reads lives in the injected preferences, key handle and state handle
 * rather than in its own fields.
 */
@SuppressLint("StaticFieldLeak")
class SessionManager internal constructor(
    internal val context: Context,
    private val watchWatchers: List<WatchWatcher>,
    internal val lockOnExitState: LockOnExitState,
    private val lockConfigPref: LockConfigPref,
    val vaultScreens: VaultScreens,
    private val appScreenManager: AppScreenManager,
    private val appStatePref: AppStatePref,
    private val vaultInfoPref: VaultInfoPref,
    internal val secretDeletionHandler: SecretDeletionHandler,
    private val offlineFilesHandler: OfflineFilesHandler,
    private val vaultStateBroadcaster: VaultStateBroadcaster,
    private val getSyncHandler: () -> SyncHandler,
    private val locationConfig: LocationConfig,
    internal val vaultStateHandle: VaultStateHandle,
    private val geoRangeManager: GeoRangeManager,
    private val geoRangeStateHandle: GeoRangeStateHandle,
) : IVaultStateBroadcaster, LocationAvailabilityChecker {
    companion object {
        /**
         * 2 × 60 × 1000 = 120000 ms, the minimum gap between two syncs started from a vault
         * screen's start or resume.
         */
        private const val MIN_DURATION_DELAY_TO_SYNC_APP_WITH_SERVER = 2 * 60 * 1000 //2 minutes
    }

    /**
     * Non-null while the geo range flow is being collected; observeGeoRangeState sets it and
     * removeGeoRangeStateObserver clears it.
     */
    private var geoRangeStateListeningJob: Job? = null
    /**
     * Each of these getters reads through on every access, so they reflect whatever the underlying
     * preference or key handle currently holds.
     */
    internal val appState: AppState
        get() = appStatePref
    private val appScreens: AppScreens
        get() = appScreenManager.appScreens
    internal val keyHandle: KeyHandle
        get() = secretDeletionHandler.keyHandle
    private val vaultKey: VaultKey
        get() = keyHandle.vaultKey //Do NOT make this variable public
    val zuid: Long
        get() = keyHandle.zuid
    val passphraseCreationInfo: PassphraseCreationInfo
        get() = vaultInfoPref
    internal val lockConfig: LockConfig
        get() = lockConfigPref
    internal val lockConfigPreference: LockConfigPref
        get() = lockConfigPref
    val vaultStateFlow: StateFlow<VaultState>
        get() = vaultStateHandle.vaultStateFlow

    /**
     * Guards registerReceiver/unregisterReceiver so each happens once per cycle; unregistering a
     * receiver that is not registered throws IllegalArgumentException on Android.
     */
    private val isScreenLockListenerRegistered = AtomicBoolean()
    /**
     * Lazy so the filter and receiver are built only on the first registration.
     */
    private val screenLockIntentFilter by lazy { screenLockIntentFilterFactory() }
    private val screenLockListener by lazy { ScreenLockListener(sessionManager = this) }

    /**
     * -1 means no sync yet; then currentTimeMillis() - (-1) is always above 120000, so the first
     * start or resume syncs.
     */
    private var lastSyncTime: Long = -1L

    /**
     * One handler shared by every VaultScreenObserver created in registerAsActiveVaultScreen.
     */
    private val vaultScreenLifeCycleHandlerImpl =
        VaultScreenLifeCycleHandlerImpl(sessionManager = this)

    private val autoLockVaultScreens: WeakReferences<VaultScreen>
        get() = vaultScreens.autoLockVaultScreens
    /**
     * Null when no auto-lock screen is present; notifyUserActiveIfInForeground treats that as the
     * app not being in the foreground.
     */
    private val autoLockVaultScreen: VaultScreen?
        get() = vaultScreens.autoLockVaultScreen

    private val activeVaultScreens: WeakReferences<VaultScreen>
        get() = vaultScreens.activeVaultScreens
    private val activeVaultScreen: VaultScreen?
        get() = vaultScreens.activeVaultScreen

    /**
     * 0.5 permits per second, so non-skipped activity resets the timers at most about once every 2
     * seconds; tryAcquire never blocks.
     */
    private val autoLockResetRateLimiter = RateLimiter.create(0.5) //1 call per 2 second

    /**
     * These overrides pass straight through to vaultStateBroadcaster and return whatever listener
     * handle it creates.
     */
    override val isVaultOpen: Boolean get() {
        return vaultStateBroadcaster.isVaultOpen
    }

    override fun onVaultOpen(
        isExecutedOnce: Boolean,
        function: () -> Unit,
    ): VaultStatusListener {
        return vaultStateBroadcaster.onVaultOpen(isExecutedOnce, function)
    }

    override fun onVaultClose(
        isExecutedOnce: Boolean,
        function: () -> Unit,
    ): VaultStatusListener {
        return vaultStateBroadcaster.onVaultClose(isExecutedOnce, function)
    }

    /**
     * Lifecycle-bound variant; the returned BroadcastReceiver comes from the broadcaster as well.
     */
    override fun onVaultOpen(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        isExecutedOnce: Boolean,
        function: () -> Unit,
    ): BroadcastReceiver {
        return vaultStateBroadcaster.onVaultOpen(
            context,
            lifecycleOwner,
            isExecutedOnce,
            function
        )
    }

    @Suppress("unused")
    fun onUserLoggedOut(
        context: Context,
        lifecycleOwner: LifecycleOwner?,
        function: () -> Unit,
    ): BroadcastReceiver {
        return vaultStateBroadcaster.onUserLoggedOut(
            context,
            lifecycleOwner,
            function
        )
    }

    fun isUserLoggedInState(): Boolean {
        return vaultStateHandle.isUserLoggedIn()
    }

    /**
     * Idempotent: a second call while the job exists does nothing. collectLatest cancels the
     * collector's work for a value as soon as a newer geo range state arrives.
     */
    private fun observeGeoRangeState() {
        if (geoRangeStateListeningJob != null) {
            return
        }
        // The scope is not tied to any lifecycle, so the job reference is the only way to cancel
        // this collection.
        geoRangeStateListeningJob = CoroutineScope(Dispatchers.Main).launch {
            geoRangeStateHandle.geoRangeStateFlow.collectLatest(ObserveGeoRangeStateCollector(sessionManager = this@SessionManager))
        }
    }

    /**
     * Keeps collecting while the user is still geo restricted, so closeSession does not stop geo
     * monitoring for restricted users.
     */
    private fun removeGeoRangeStateObserver() {
        if (!geoRangeManager.isUserGeoRestricted()) {
            geoRangeStateListeningJob?.cancel()
            geoRangeStateListeningJob = null
        }

    }

    /**
     * Catches the case where a timer's deadline passed without a lock, for example if its callback
     * never ran. elapsedRealtime is unaffected by wall-clock changes. Example: a deadline of 50000
     * with the clock at 50001 returns true. Returns false whenever the key is not open.
     */
    private fun hasAutoLockTimerFailed(): Boolean {
        if (!vaultKey.isVaultOpen) {
            return false
        }

        watchWatchers.forEach {
            if (SystemClock.elapsedRealtime() > it.elapsedRealtimeToLock) {
                return true
            }
        }
        return false
    }

    /**
     * Waits for cipher operations still in flight before logging out, so none of them run against
     * a cleared key; the flag only chooses which LogoutReason is recorded.
     */
    private fun onZohoSessionExpired(isLocalSessionExpiry: Boolean) {
        runOnUiThread {
            keyHandle.onAllPendingCipherOperationComplete {
                vaultStateHandle.logOutUser(
                    logoutReason = if (isLocalSessionExpiry) LogoutReason.LOCAL_SESSION_TIMEOUT else LogoutReason.SESSION_EXPIRED,
                    context.getString(R.string.logging_out_message_after_session_expiry)
                )
            }
        }

    }

    /**
     * Order matters: the exported passphrase key is dropped first, then the vault is locked
     * without publishing a locked state, and only after that lock completes are all secret data
     * cleared. The callback receives the error code, message and onComplete.
     */
    fun lockUserAccess(errorCode: VaultErrorCode?, errorMessage: String, onComplete: (() -> Unit)?) {

        keyHandle.clearExportedPassphraseKeyInPreference()

        lockVaultIfOpen(errorMessage, isSkipVaultStateUpdate = true, isLockAndCloseApp = false) {
            secretDeletionHandler.clearAllSecretData(
                ClearAllSecretDataCallback(
                    sessionManager = this,
                    errorCode,
                    errorMessage,
                    onComplete,
                )
            )
        }
    }

    /**
     * Error codes lock the vault and carry the code into the locked state; any other code is
     * passed to the state handle, and location updates stop once the user is no longer geo
     * restricted.
     */
    internal fun handleGeoRangeEvent(geoRangeActionCode: Int, comment: CharSequence) {
        if (GeoRangeActionCode.isError(geoRangeActionCode)) {
            lockVaultIfOpen(
                comment,
                geoRangeActionCode,
                isSkipVaultStateUpdate = false,
                isLockAndCloseApp = false
            )
        } else {
            vaultStateHandle.onGeoRangeCallback(geoRangeActionCode)
            if (!geoRangeManager.isUserGeoRestricted()) {
                unsubscribeFromLocationUpdates()
            }
        }
    }

    private fun unsubscribeFromLocationUpdates() {
        removeGeoRangeStateObserver()
        geoRangeManager.unSubscribeToLocationUpdates()
    }

    /**
     * Public entry point: it has no geo code and always publishes the locked state.
     */
    fun lockVaultIfOpen(
        comment: CharSequence,
        isLockAndCloseApp: Boolean = false,
        onComplete: (() -> Unit)? = null,
    ) {
        lockVaultIfOpen(
            comment,
            null,
            isSkipVaultStateUpdate = false,
            isLockAndCloseApp,
            onComplete
        )
    }

    /**
     * Three paths. If the key is already closed, only the state is updated (unless skipped). If
     * the compareAndSet on isVaultClosing succeeds, this call does the real close. If a close is
     * already running, only the locked state is published. onComplete runs on every path.
     */
    private fun lockVaultIfOpen(
        comment: CharSequence,
        geoRangeStateCode: Int? = null,
        isSkipVaultStateUpdate: Boolean,
        isLockAndCloseApp: Boolean,
        onComplete: (() -> Unit)? = null,
    ) {
        if (!vaultKey.isVaultOpen) {
            if (!isSkipVaultStateUpdate) {
                vaultStateHandle.lockVault(
                    comment,
                    isLockAndCloseApp,
                    geoRangeStateCode = geoRangeStateCode
                )
            }
            onComplete?.invoke()
            return
        }

        // Only the caller that flips isVaultClosing from false to true tears down the session, so
        // concurrent lock requests do not run closeSession twice.
        if (vaultKey.isVaultClosing.compareAndSet(false, true)) {
            d(true) { "VAULT_LOCK: lockVaultIfOpen with comment: $comment" }


            // Publishes a locking-in-progress state at once, before the UI-thread wait;
            // isRecentlyLocked reports true during this window.
            vaultStateHandle.onLockingInProgress(
                comment,
                geoRangeStateCode,
            )


            runOnUiThread {
                keyHandle.onAllPendingCipherOperationComplete {

                    // If the key no longer reports a close in progress by the time pending
                    // operations finish, the teardown is skipped and only onComplete runs.
                    if (!vaultKey.isVaultCloseInProgress) {
                        d(true) { "VAULT_LOCK: lockVaultIfOpen inner with comment: $comment" }

                        onComplete?.invoke()
                        return@onAllPendingCipherOperationComplete
                    }
                    closeSession(
                        comment,
                        isLockAndCloseApp,
                        geoRangeStateCode,
                        isNotifySessionClosed = true
                    )
                    // Cleared only after closeSession so a later lock can take the compareAndSet
                    // path again.
                    vaultKey.isVaultClosing.set(false)
                    onComplete?.invoke()
                }
            }
        } else {
            vaultStateHandle.lockVault(comment, isLockAndCloseApp, geoRangeStateCode)
            onComplete?.invoke()
        }
    }


    /**
     * Requires the vault key to be open already, because notifyUserActive returns false without
     * starting the timers otherwise. The state is set open before the broadcast so listeners see
     * the open state.
     */
    internal fun openSession() {
        vaultStateHandle.setVaultOpen()
        vaultStateBroadcaster.broadcastVaultOpen()
        registerScreenLockListener()
        notifyUserActive("openSession()", true)//Vault open does not need rate limit check
    }

    /**
     * Wipes the key first so nothing can decrypt while files are deleted and listeners are
     * removed. With isNotifySessionClosed false the session is torn down without publishing a
     * locked state or broadcasting the close.
     */
    internal fun closeSession(
        comment: CharSequence,
        isLockAndCloseApp: Boolean,
        geoRangeStateCode: Int?,
        isNotifySessionClosed: Boolean,
    ) {
        vaultKey.reset()

        offlineFilesHandler.deleteExposedVaultFilesDir()
        offlineFilesHandler.deleteAllExposedAutofillIcons()

        unsubscribeFromLocationUpdates()
        unregisterScreenLockListener()

        watchWatchers.forEach { it.stopAutoLockTimer() }
        lockOnExitState.reset()

        if (isNotifySessionClosed) {
            vaultStateHandle.lockVault(comment, isLockAndCloseApp, geoRangeStateCode)
            vaultStateBroadcaster.broadcastVaultClosed()
        }
    }

    internal fun registerScreenLockListener() {
        if (isScreenLockListenerRegistered.compareAndSet(false, true)) {
            context.registerReceiver(screenLockListener, screenLockIntentFilter)
        }
    }

    internal fun unregisterScreenLockListener() {
        if (isScreenLockListenerRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(screenLockListener)
        }
    }

    /**
     * Has side effects: a true result also starts a logout through onZohoSessionExpired. A
     * staySignedInFor of -1 disables the local timer, and a reference time of 0 or less means it
     * never started. Example: a reference time of 1000000 with a duration of 3600000 expires once
     * the wall clock reaches 4600000.
     */
    fun hasZohoSessionExpired(): Boolean {

        val staySignedInFor = lockConfig.staySignedInFor
        val staySignedInForReferenceTime = lockConfig.staySignedInForReferenceTime

        // The parent app's account login is checked first, so a signed-out account is reported as
        // a server expiry rather than a local timeout.
        if (!Util.parentCallback.isZohoAccountLoggedIn(zuid)) {
            onZohoSessionExpired(isLocalSessionExpiry = false)
            return true
        }

        //expired when the stay signed in timer is enabled and its duration has elapsed
        if (staySignedInFor != -1L && staySignedInForReferenceTime > 0 &&
            System.currentTimeMillis() >= staySignedInForReferenceTime + staySignedInFor
        ) {
            onZohoSessionExpired(isLocalSessionExpiry = true)
            return true
        }
        return false
    }

    fun isVaultOpenForAccess() = isVaultOpenForAccessElseLockIt("isVaultOpenForAccess")

    /**
     * Access needs all of the following: a stored OpenState, an open key that is not closing, and
     * no missed auto-lock deadline. A missed deadline also locks the vault, with the comment added
     * to the lock reason.
     */
    fun isVaultOpenForAccessElseLockIt(comment: CharSequence): Boolean {
        if (vaultInfoPref.getVaultState() is VaultState.OpenState) {

            if (!vaultKey.isVaultOpen || vaultKey.isVaultCloseInProgress) {
                return false
            }

            if (hasAutoLockTimerFailed()) {//Auto lock timer has missed its lock time, hence close the session

                lockVaultIfOpen("isVaultOpenForAccessElseLockIt: hasAutoLockTimerFailed true. Comment: $comment ")
                return false
            }
            return true
        }
        return false
    }


    internal fun onStartOfLockScreen() {
        offlineFilesHandler.deleteAllExposedAutofillIcons()
    }

    /**
     * Only online and only for non-lite screens. The open-vault details are fetched again when the
     * last fetch is more than 11000 ms old. Example: fetched at 100000 and now 111001 gives 11001,
     * so the fetch runs.
     */
    internal fun onStartOfFistAutoLockVaultScreen(vaultScreen: VaultScreen) {
        if (appState.isAppOnline) /*connected to network*/ {
            if (
                !vaultScreen.isLiteScreen() &&
                System.currentTimeMillis() - appState.openVaultDetailsFetchTime > 11000
            ) {
                getSyncHandler.invoke()
                    .recallOpenVault()
            }
        }
    }

    /**
     * Syncs on a background thread when more than 120000 ms have passed since the last sync;
     * lastSyncTime is updated inside syncAppWithServer.
     */
    internal fun onResumeOfVaultScreen(vaultScreen: VaultScreen) {
        if (!vaultScreen.isLiteScreen()) {
            if (System.currentTimeMillis() - lastSyncTime > MIN_DURATION_DELAY_TO_SYNC_APP_WITH_SERVER) {
                Util.bgThread {
                    syncAppWithServer()
                }
            }
        }
    }

    /**
     * Same throttle as resume, but the sync is delayed 1000 ms and checks login again when it
     * runs, since the user may have logged out during the delay. Geofencing is checked on every
     * start, lite screens included.
     */
    internal fun onStartOfVaultScreen(vaultScreen: VaultScreen) {

        if (!vaultScreen.isLiteScreen()) {
            if (
                System.currentTimeMillis() - lastSyncTime > MIN_DURATION_DELAY_TO_SYNC_APP_WITH_SERVER
            ) {

                // The login check is inside the block because it has to reflect the state after
                // the delay, not at scheduling time.
                Util.bgThread(delay = 1000) {
                    if (!vaultStateHandle.isUserLoggedIn()) {
                        return@bgThread
                    }
                    syncAppWithServer()
                }
            }
        }

        initGeofencingIfNeeded()
    }

    /**
     * For restricted users the observer is started on every call, which is safe because
     * observeGeoRangeState is idempotent. Geo restriction is initialised only when the location
     * service is not already receiving updates.
     */
    internal fun initGeofencingIfNeeded() {
        if (locationConfig.isUserGeoRestricted) {
            observeGeoRangeState()
            if (!ReceiveLocationUpdatesService.isReceivingLocationUpdates().get()) {
                geoRangeManager.initGeoRestriction()
            }
        } else {
            //User geo restriction is not enabled, reset the geo range state
            geoRangeManager.handleGeoRangeEvent(128)

        }
    }

    /**
     * The timestamp is recorded before the sync starts, so the 2-minute window counts from the
     * start of the sync. Exposed vault files are removed before syncing.
     */
    private fun syncAppWithServer() {
        lastSyncTime = System.currentTimeMillis()
        offlineFilesHandler.deleteExposedVaultFilesDir()

        getSyncHandler.invoke().sync()
    }

    internal fun onStopOfLastVaultScreen() {
    }

    /**
     * With lock-on-exit enabled, a one-time resume allowance from lockOnExitState extends the
     * timers by 30000 ms instead of locking, provided the vault is still accessible. The stop time
     * is saved whether or not lock-on-exit is set.
     */
    internal fun onStopOfLastAutoLockVaultScreen() {
        if (lockConfig.isLockOnExit) {
            if (lockOnExitState.resumeLockOnExit() && isVaultOpenForAccess()) {
                notifyUserActive("Lock on exit paused", true, 30 * 1000) //pause lock for half a minute
            } else {
                lockVaultIfOpen("isLockOnExit, onStopOfLastAutoLockVaultScreen")
            }
        }
        appState.saveLastAutoLockVaultScreenStoppedTime()
    }


    /**
     * Unlike lock-on-exit, this runs without checking lockConfig. A granted resumeLockOnKill
     * extends the timers by 30000 ms; otherwise the vault is locked.
     */
    internal fun onDestroyOfLastVaultScreen() {
        if (lockOnExitState.resumeLockOnKill() && isVaultOpenForAccess()) {
            notifyUserActive("Lock on kill paused", true, 30 * 1000)  //pause lock for half a minute
        } else {
            lockVaultIfOpen("locking as app is killed")
        }
    }

    /**
     * Attaches a lifecycle observer and returns the current state flow together with a Closeable.
     * Closing it detaches the observer and removes the screen from both the active and auto-lock
     * weak lists. If the Closeable is never closed, the observer keeps receiving events.
     */
    fun registerAsActiveVaultScreen(vaultScreen: VaultScreen): Pair<StateFlow<VaultState>, Closeable> {

        val lifecycleObserver = VaultScreenObserver(vaultScreen, vaultScreenLifeCycleHandlerImpl)
        vaultScreen.lifecycle.addObserver(lifecycleObserver)

        return Pair(
            vaultStateFlow,
            Closeable {
                vaultScreen.lifecycle.removeObserver(lifecycleObserver)
                activeVaultScreens.remove(vaultScreen)
                autoLockVaultScreens.remove(vaultScreen)
            }
        )
    }

    /**
     * One callback per lifecycle event that VaultScreenObserver forwards;
     * VaultScreenLifeCycleHandlerImpl implements it for this manager.
     */
    @SuppressWarnings("unused")
    interface VaultScreenLifeCycleHandler {
        fun onVaultScreenStarted(vaultScreen: VaultScreen)
        fun onVaultScreenResumed(vaultScreen: VaultScreen)
        fun onVaultScreenPaused(vaultScreen: VaultScreen)
        fun onVaultScreenStopped(vaultScreen: VaultScreen)
        fun onVaultScreenDestroyed(vaultScreen: VaultScreen)
    }

    /**
     * Logs each event with the screen's class name under the LifecycleCallbacks tag, then forwards
     * it. ON_CREATE and ON_ANY fall through to the empty else branch and are ignored.
     */
    class VaultScreenObserver(
        private val vaultScreen: VaultScreen,
        private val handler: VaultScreenLifeCycleHandler,
    ) :
        LifecycleEventObserver {

        private fun logState(state: String) {
            Timber.tag("LifecycleCallbacks").d("$state : ${vaultScreen.javaClass.name}")
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            logState(event.name)
            when (event) {
                Lifecycle.Event.ON_START -> {//onStart
                    handler.onVaultScreenStarted(vaultScreen)

                }

                Lifecycle.Event.ON_RESUME -> {//onResume
                    handler.onVaultScreenResumed(vaultScreen)
                }

                Lifecycle.Event.ON_PAUSE -> {//onPause
                    handler.onVaultScreenPaused(vaultScreen)
                }

                Lifecycle.Event.ON_STOP -> {//onStop
                    handler.onVaultScreenStopped(vaultScreen)
                }

                Lifecycle.Event.ON_DESTROY -> {//onDestroy
                    handler.onVaultScreenDestroyed(vaultScreen)
                }

                else -> {}
            }
        }
    }


    /**
     * Checks three foreground conditions before resetting the timers: a logged-in user, an
     * OpenState, and an auto-lock screen present. Each skip is logged with its reason and returns
     * false.
     */
    fun notifyUserActiveIfInForeground(
        comment: CharSequence,
        isSkipRateLimiter: Boolean = false,
    ): Boolean {

        if (!vaultStateHandle.isUserLoggedIn()) {
            WatchWatcher.logTimerReInitialisation("skipped notifyUserActiveIfInForeground as isUserLoggedIn = false, user activity comment: $comment")
            return false
        }

        if (vaultStateHandle.vaultStateFlow.value != VaultState.OpenState) {
            WatchWatcher.logTimerReInitialisation("skipped notifyUserActiveIfInForeground as vaultState is ${vaultStateHandle.vaultStateFlow.value}, user activity comment: $comment")
            return false
        }

        if (autoLockVaultScreen == null) {
            WatchWatcher.logTimerReInitialisation("skipped notifyUserActiveIfInForeground as autoLockVaultScreen is null, user activity comment: $comment")
            return false
        }


        return notifyUserActive(comment, isSkipRateLimiter)
    }

    /**
     * Returns true only when the timers were actually reset. It refuses when the key is closed or
     * closing, so activity during a lock cannot restart the timers.
     */
    fun notifyUserActive(
        comment: CharSequence,
        isSkipRateLimiter: Boolean = false,
        timeInMilliseconds: Long? = null,
    ): Boolean {
        if (!keyHandle.vaultKey.isVaultOpen) {
            d { NotifyUserActiveNotOpen }
            return false
        }

        if (keyHandle.vaultKey.isVaultCloseInProgress) {
            d { NotifyUserActiveCloseInProgress }
            return false
        }

        // A null timeInMilliseconds lets each WatchWatcher use its own default duration; a value
        // such as 30 * 1000 from the lock-on-exit paths sets an explicit one.
        fun reInitialiseTimer() {
            watchWatchers.forEach {
                if (timeInMilliseconds == null) {
                    it.reInitialiseTimer(this, "rateLimiter skipped $comment")
                } else {
                    it.reInitialiseTimer(this, "rateLimiter skipped $comment", timeInMilliseconds)
                }
            }
        }
        if (isSkipRateLimiter) {
            reInitialiseTimer()
        } else {
            // Two activity calls a second apart will usually reset the timers only once, and the
            // rejected call returns false.
            if (autoLockResetRateLimiter.tryAcquire()) {
                reInitialiseTimer()
            } else {
                WatchWatcher.logTimerReInitialisation("skipped by rate limiter, user activity comment: $comment")
                return false
            }
        }
        return true
    }

    /**
     * Passes the nullable answer from Vault through unchanged for the current zuid.
     */
    fun isPreviousActivityBelongToCurrentUser(): Boolean? {
        return Vault.isPreviousActivityBelongToCurrentUser(zuid)
    }


    /**
     * Called when a timer's deadline is reached; the timeKeeper name appears only in the lock
     * comment.
     */
    internal fun onTimeOut(timeKeeper: String) {
        lockVaultIfOpen("Session timeout initiated by timeKeeper: $timeKeeper")
    }

    /**
     * -1 is the unset value, so repeated calls keep the first timestamps.
     * staySignedInForReferenceTime is the base that hasZohoSessionExpired adds staySignedInFor to.
     */
    internal fun setLoginTimeIfNotSet() {
        //Save login timestamp if not set
        if (appStatePref.loginTimeStamp == -1L) {
            appStatePref.loginTimeStamp = System.currentTimeMillis()
        }
        if (lockConfigPref.staySignedInForReferenceTime == -1L) {
            lockConfigPref.staySignedInForReferenceTime = System.currentTimeMillis()
        }
    }


    /**
     * True while locking is in progress, or when the lock happened less than timeGapSinceLock ms
     * ago. Example: locked at 10000 and checked at 10300 gives 300 < 500, so true; checked at
     * 10600, false.
     */
    fun isRecentlyLocked(timeGapSinceLock: Long = 500L): Boolean {
        return if (vaultStateFlow.value is VaultState.Locked) {
            val state = vaultStateFlow.value as VaultState.Locked
            System.currentTimeMillis() - state.lockTimeStamp < timeGapSinceLock
        } else vaultStateFlow.value is VaultState.LockingInProgress
    }
}
