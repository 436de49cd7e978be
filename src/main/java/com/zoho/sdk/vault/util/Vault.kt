/*
 * Builds and holds every per-user component of the SDK for one zuid: key handling, encrypted
 * preferences, the Room database, session watchers, REST clients and the providers built on them.
 * The private constructor is reached only through getVault or getVaultSuspended, which first look
 * in the companion's vaultReferences and otherwise build a new instance. The init block wires the
 * parts in dependency order, starting with the KeyHandle that most preferences and converters
 * take. ClearCacheHandler exposes one clearing step per override for wiping a user's data. The
 * companion passes app-wide events such as going online, brute-force logout or losing location
 * access to each cached vault whose user is logged in.
 */
package com.zoho.sdk.vault.util

import android.app.Application
import android.content.Context

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.gson.Gson
import com.zoho.sdk.vault.db.DbTypeConverters
import com.zoho.sdk.vault.db.SecureDataTypeConverters
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.interfaces.DbState
import com.zoho.sdk.vault.interfaces.LockConfig
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.interfaces.VaultScreen
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.IVaultState
import com.zoho.sdk.vault.model.UserFiles
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.preference.CurrentUserInfoPref
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.preference.DefaultSecretTypesIdPref
import com.zoho.sdk.vault.preference.LockConfigPref
import com.zoho.sdk.vault.preference.UserConfigPref
import com.zoho.sdk.vault.preference.VaultInfoPref
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.providers.AuditManager
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.providers.FileDataProvider
import com.zoho.sdk.vault.providers.GeoRangeManager
import com.zoho.sdk.vault.providers.GeoRangeStateHandle
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.providers.LicenseManager
import com.zoho.sdk.vault.providers.LoginProvider
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretDeletionHandler
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.SingleToMultiVaultMigrationManager
import com.zoho.sdk.vault.providers.SyncHandler
import com.zoho.sdk.vault.providers.UserProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.providers.session.LockOnExitState
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.providers.session.VaultStateBroadcaster
import com.zoho.sdk.vault.providers.session.VaultStateHandle
import com.zoho.sdk.vault.providers.session.WatchWatcher
import com.zoho.sdk.vault.providers.session.WatchWatcherAlarmBased
import com.zoho.sdk.vault.providers.session.WatchWatcherHandlerBased
import com.zoho.sdk.vault.rest.PaymentsApi
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.security.crypto.MasterKeys
import com.zoho.sdk.vault.security.jscrypto.CipherOperator
import com.zoho.sdk.vault.security.jscrypto.QueuedCipherOperator
import com.zoho.sdk.vault.security.jscrypto.StackedCipherOperator
import com.zoho.sdk.vault.services.ReEncryptEnterpriseSecretsWithSharedKeyHandler
import com.zoho.sdk.vault.util.Util.appScreenManager
import com.zoho.sdk.vault.util.Util.appScreens
import com.zoho.sdk.vault.util.Util.applicationContext
import com.zoho.sdk.vault.util.Util.isZohoLoggedIn
import com.zoho.sdk.vault.util.Util.locationFlowSource
import com.zoho.sdk.vault.util.Util.parentCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Instances can only be created by the companion, and the init block adds each one to
 * vaultReferences as its final step, so a construction that throws partway never reaches the
 * cache.
 */
class Vault private constructor(val zuid: Long) {

    /**
     * Assigned first in init because the preferences, type converters, watchers and broadcaster
     * all take it; vaultState exposes the same object as IVaultState.
     */
    internal val keyHandle: KeyHandle
    val vaultState: IVaultState
        get() = keyHandle
    internal val dbState: DbState
        get() = dbStatePref
    /**
     * Read from Util.applicationContext once, when the instance is constructed; both cipher
     * operators below are built from it before init runs.
     */
    private val application: Application = applicationContext
    private val cipherOperator: CipherOperator = QueuedCipherOperator(application)
    private val stackedCipherOperator = StackedCipherOperator(application)
    private val defaultSecretTypesIdPref: DefaultSecretTypesIdPref
    private val userFiles: UserFiles
    val offlineFilesHandler: OfflineFilesHandler
    private val dbTypeConverters: DbTypeConverters
    private val vaultInfoPref: VaultInfoPref
    private val currentUserInfoPref: CurrentUserInfoPref
    private val userConfigPref: UserConfigPref
    internal val currentUser: CurrentUser
    internal val lockConfig: LockConfig
    private val lockConfigPref: LockConfigPref
    private val appState: AppState
    private val appStatePref: AppStatePref
    val clipboardHandler: ClipboardHandler
    private val databaseName: String
    internal val dbStatePref: DbStatePref
    private val secureDataTypeConverters: SecureDataTypeConverters
    val vaultDb: VaultDatabase
    internal val lockOnExitState: LockOnExitState
    private val vaultStateBroadcaster: VaultStateBroadcaster
    private val watchWatcherHandlerBased: WatchWatcherHandlerBased
    private val watchWatcherAlarmBased: WatchWatcherAlarmBased
    /**
     * Holds both the handler-based and the alarm-based watcher so that SessionManager receives
     * them together as one list.
     */
    private val watchers: ArrayList<WatchWatcher>
    val secretTypeProvider: SecretTypeProvider
    private val secretDeletionHandler: SecretDeletionHandler
    private val vaultScreens: VaultScreens
    private val vaultStateHandle: VaultStateHandle
    private val geoRangeStateHandle: GeoRangeStateHandle
    internal val geoRangeManager: GeoRangeManager
    val sessionManager: SessionManager
    private val gson: Gson
    private val vaultErrorHandler: VaultErrorHandler
    val paymentsApi: PaymentsApi
    private val vaultApi: VaultApi
    internal val websitesProvider: WebsitesProvider
    internal val auditManager: AuditManager
    internal val licenseManager: LicenseManager
    val passwordPolicyProvider: PasswordPolicyProvider
    internal val fileDataProvider: FileDataProvider
    internal val userProvider: UserProvider
    val secretProvider: SecretProvider
    /**
     * Created on first access rather than in init; SessionManager receives a lambda returning it,
     * so creating it is deferred until that lambda is called.
     */
    internal val syncHandler by lazy { SyncHandler(appStatePref, vaultInfoPref, secretProvider, websitesProvider, passwordPolicyProvider, licenseManager) }
    private val rateLimiters: VaultApi.RateLimiters
    private val reEncryptionHandler: ReEncryptEnterpriseSecretsWithSharedKeyHandler
    val chamberProvider: ChamberProvider
    val accessControlProvider: AccessControlProvider
    val loginProvider: LoginProvider

    /**
     * Asks parentCallback again on every read; when it returns null, a fallback account with this
     * zuid, an empty email and the default accounts URL is used instead.
     */
    private val zohoAccount: ZohoAccount
        get() {
            return parentCallback.getZohoAccount(zuid) ?: ZohoAccount(zuid, "", "https://accounts.zoho.com")
        }

    private val userConfig: UserConfig
        get() = userConfigPref

    /**
     * Runs the clearing steps on the Default dispatcher. If any step throws, it falls back to the
     * zuid-based force clear and then rethrows, so the caller still sees the original failure.
     */
    suspend fun clearUserDataFromSDK(isRetainUserPreferences: Boolean) {
        withContext(Dispatchers.Default) {
            try {
                ClearCacheHandler(this@Vault, isRetainUserPreferences, "session close due to clearUserDataFromSDK()").clear()
            } catch (e: Exception) {
                forceClearUserDataFromSDK(zuid, applicationContext)
                throw e
            }
        }
    }

    fun migrateFromSingleToMultiUser() {
        SingleToMultiVaultMigrationManager.migrate(zuid)
    }

    /**
     * The order matters: each assignment uses only fields assigned above it. For example,
     * currentUser needs currentUserInfoPref already filled in, and vaultApi needs
     * currentUser.serviceUrl.
     */
    init {
        keyHandle = KeyHandle(application, zuid, cipherOperator, stackedCipherOperator)
        defaultSecretTypesIdPref = DefaultSecretTypesIdPref.getInstance(zuid, keyHandle)
        userFiles = UserFiles(application, zuid)
        offlineFilesHandler = OfflineFilesHandler(userFiles, keyHandle)
        dbTypeConverters = DbTypeConverters()
        vaultInfoPref = VaultInfoPref.getInstance(zuid, keyHandle)
        // Overwrites the stored zuid, email and accounts URL from zohoAccount on every
        // construction; each of the three reads calls parentCallback again.
        currentUserInfoPref = CurrentUserInfoPref.getInstance(zuid, keyHandle).also {
            it.zuid = zohoAccount.zuid
            it.emailId = zohoAccount.emailId
            it.accountsBaseURL = zohoAccount.accountsBaseURL
        }
        userConfigPref = UserConfigPref.getInstance(zuid, keyHandle)
        // vaultInfoPref and userConfigPref are each passed in two argument positions, next to the
        // userConfig view of the same preference.
        currentUser = CurrentUser(currentUserInfoPref, userConfig, userConfigPref, vaultInfoPref, vaultInfoPref, userConfigPref)
        lockConfigPref = LockConfigPref.getInstance(zuid, keyHandle)
        lockConfig = lockConfigPref
        appStatePref = AppStatePref.getInstance(zuid, keyHandle)
        appState = appStatePref
        clipboardHandler = ClipboardHandler(application, lockConfig)
        // The database name is derived from the zuid; for zuid 42 it is "42_vaultDataBase" and its
        // state preference is "42_vaultDataBase_pref".
        databaseName = getDbName(zuid)
        dbStatePref = DbStatePref.getInstance(getDbPreferenceName(zuid), keyHandle)
        secureDataTypeConverters = SecureDataTypeConverters(keyHandle)
        vaultDb = VaultDatabase.getInstance(application, databaseName, dbStatePref, secureDataTypeConverters, offlineFilesHandler)
        lockOnExitState = LockOnExitState(lockConfig, vaultState)
        vaultStateBroadcaster = VaultStateBroadcaster(zuid, keyHandle, application)
        watchWatcherHandlerBased = WatchWatcherHandlerBased(keyHandle, lockConfig)
        watchWatcherAlarmBased = WatchWatcherAlarmBased(keyHandle, lockConfig, application)
        watchers = arrayListOf(watchWatcherHandlerBased, watchWatcherAlarmBased)
        secretTypeProvider = SecretTypeProvider(vaultDb, dbStatePref, defaultSecretTypesIdPref)
        secretDeletionHandler = SecretDeletionHandler(offlineFilesHandler, vaultDb, dbStatePref)
        vaultScreens = VaultScreens()
        vaultStateHandle = VaultStateHandle(vaultInfoPref, keyHandle)
        geoRangeStateHandle = GeoRangeStateHandle(vaultInfoPref.geoRangeStateCode)
        geoRangeManager = GeoRangeManager(userConfigPref, geoRangeStateHandle, locationFlowSource)
        // syncHandler is passed as a lambda, not a value, so the lazy SyncHandler is not created
        // while SessionManager is being built.
        sessionManager = SessionManager(application, watchers, lockOnExitState, lockConfigPref, vaultScreens, appScreenManager, appStatePref, vaultInfoPref, secretDeletionHandler, offlineFilesHandler, vaultStateBroadcaster, { syncHandler }, userConfigPref, vaultStateHandle, geoRangeManager, geoRangeStateHandle)
        gson = GsonUtil.getVaultApiGson()
        vaultErrorHandler = VaultErrorHandler(vaultInfoPref, appStatePref, dbStatePref, sessionManager, vaultStateHandle, gson)
        // The payments client URL is derived from the user's accounts URL, while vaultApi below
        // uses the service URL.
        paymentsApi = PaymentsApi.get(VaultApi.getPaymentsServiceUrl(currentUser.accountsUrl), vaultErrorHandler)
        vaultApi = VaultApi.get(currentUser.serviceUrl, vaultErrorHandler)
        websitesProvider = WebsitesProvider(application, currentUser.serviceUrl, vaultApi, vaultErrorHandler, offlineFilesHandler, secretTypeProvider, appStatePref)
        auditManager = AuditManager(vaultDb, vaultApi, currentUser, sessionManager, vaultErrorHandler)
        licenseManager = LicenseManager(keyHandle, userConfigPref, vaultInfoPref, appStatePref, vaultApi, vaultErrorHandler, secretTypeProvider, sessionManager)
        passwordPolicyProvider = PasswordPolicyProvider(userConfigPref, vaultDb, dbStatePref, vaultApi, vaultErrorHandler)
        fileDataProvider = FileDataProvider(vaultApi, vaultErrorHandler, offlineFilesHandler)
        userProvider = UserProvider(application, currentUser, userFiles, vaultDb, dbStatePref, vaultApi, vaultErrorHandler)
        secretProvider = SecretProvider(appState, currentUser, dbTypeConverters, fileDataProvider, licenseManager, websitesProvider, auditManager, clipboardHandler, secretDeletionHandler)
        rateLimiters = VaultApi.RateLimiters()
        // Reads keyHandle.vaultKey once here, so the handler gets the key value as it is at
        // construction time.
        reEncryptionHandler = ReEncryptEnterpriseSecretsWithSharedKeyHandler(secretProvider, rateLimiters, keyHandle.vaultKey)
        chamberProvider = ChamberProvider(secretProvider, userProvider, appStatePref, reEncryptionHandler)
        accessControlProvider = AccessControlProvider(secretProvider)
        loginProvider = LoginProvider(appStatePref, lockConfigPref, userConfigPref, vaultInfoPref, currentUserInfoPref, keyHandle, vaultStateBroadcaster, secretDeletionHandler, licenseManager, passwordPolicyProvider, auditManager, geoRangeManager, vaultStateHandle)
        // Registered only after every field has been assigned, so cached vaults are always fully
        // wired.
        vaultReferences.add(this)
    }

    /**
     * Sends queued offline audits first, then syncs offline favourites, passing null for both
     * arguments.
     */
    fun onAppOnline() {
        auditManager.submitAllOfflineAudits()
        secretProvider.syncOfflineFavourites(null, null)
    }

    internal fun resetVaultState(skipPersistence: Boolean) {
        vaultStateHandle.reset(skipPersistence)
    }

    /**
     * Each override performs one clearing step; the order in which the steps run is set by
     * IClearCacheHandler's clear(), not here. The steps act on the vault passed in, not on the
     * enclosing instance.
     */
    inner class ClearCacheHandler(private val vault: Vault, private val isRetainUserPreferences: Boolean, private val sessionCloseComment: String) : IClearCacheHandler {
        override fun closeVaultSession() {
            // Closes the session with the supplied comment, passing false, null and false for the
            // remaining arguments.
            vault.sessionManager.closeSession(sessionCloseComment, false, null, false)
        }

        override fun clearCurrentUserInfoPreference() {
            vault.currentUserInfoPref.clearAll()
        }

        override fun clearVaultInfoPreference() {
            vault.vaultInfoPref.clearAll()
        }

        override fun clearUserConfigPreference() {
            vault.userConfigPref.clearAll()
        }

        /**
         * When preferences are retained, the lock settings are kept and only
         * staySignedInForReferenceTime is set to -1.
         */
        override fun clearLockConfigPreference() {
            if(!isRetainUserPreferences) vault.lockConfigPref.clearAll()
            else vault.lockConfigPref.staySignedInForReferenceTime = -1
        }

        override fun clearAppStatePreference() {
            vault.appStatePref.clearAll()
        }

        override fun clearDefaultSecretTypesIdPreference() {
            vault.defaultSecretTypesIdPref.clearAll()
        }

        override fun clearDbStatePreference() {
            vault.dbStatePref.clearAll()
        }

        override fun clearDatabaseData() {
            vault.vaultDb.clearAllTables()
        }

        override fun deleteUserFiles() {
            vault.offlineFilesHandler.deleteAllVaultFiles()
        }

        /**
         * Resets the database AEAD, clears the key map with commit() so the removal is written
         * synchronously, and then deletes the master key by its alias. The alias is read from the
         * enclosing instance's keyHandle.
         */
        override fun clearKeyData() {
            vault.keyHandle.resetDbAead()
            vault.keyHandle.keyMapPreference.edit().clear().commit()
            MasterKeys.removeKey(keyHandle.masterKeyAlias)
        }

        override fun broadcastLogoutEvent() {
            vault.vaultStateBroadcaster.broadcastUserLoggedOut()
        }

        /**
         * Removes the vault from the companion cache and returns it, so the caller can keep
         * working with the instance it evicted.
         */
        override fun removeCachedVaultReference(): Vault {
            Vault.removeCachedVaultReference(vault)
            return vault
        }

        /**
         * Does nothing for a null vault; otherwise it resets the state with skipPersistence set to
         * true.
         */
        override fun resetVaultState(vault: Vault?) {
            vault?.resetVaultState(true)
        }
    }

    companion object {
        private val vaultReferences = WeakReferences<Vault>()
        private val allCachedVault: List<Vault>
            get() = vaultReferences.getAll()

        /**
         * Matches on keyHandle.zuid and returns null when no cached vault has that zuid.
         */
        @Deprecated("Use getVault() instead")
        fun getCachedVault(zuid: Long): Vault? {
            return vaultReferences.getAll().find { it.keyHandle.zuid == zuid }
        }

        /**
         * Reuses a cached vault when one exists. If construction throws and an
         * InvalidProtocolBufferException appears anywhere in the cause chain, the user's stored
         * data is force-cleared before the exception is rethrown. Any other exception is rethrown
         * without clearing.
         */
        fun getVault(zuid: Long): Vault {
            return try {
                getCachedVault(zuid) ?: Vault(zuid)
            } catch (e: Exception) {
                if (e.isInvalidProtocolBufferException()) {
                    d { "Vault creation failed for zuid: $zuid, calling forceClearUserDataFromSDK()" }
                    forceClearUserDataFromSDK(zuid, applicationContext)
                }
                throw e
            }
        }

        /**
         * Builds a missing vault on the Main dispatcher. Unlike getVault, it force-clears only
         * when the thrown exception is itself an InvalidProtocolBufferException; a wrapped one
         * propagates without clearing.
         */
        suspend fun getVaultSuspended(zuid: Long): Vault {
            return try {
                getCachedVault(zuid) ?: withContext(Dispatchers.Main) {
                    Vault(zuid)
                }
            } catch (e: InvalidProtocolBufferException) {
                forceClearUserDataFromSDK(zuid, applicationContext)
                throw e
            }
        }

        @Deprecated("Prefer using vault.clearUserDataFromSDK()")
        fun forceClearUserDataFromSDK(zuid: Long, context: Context) {
            ForceClearCacheHandler(zuid, context).clear()
        }

        internal fun removeCachedVaultReference(vault: Vault) {
            vaultReferences.remove(vault)
        }

        internal fun removeCachedVaultReference(zuid: Long): Vault? {
            // Returns the vault it removed, or null when no cached vault has this zuid.
            return allCachedVault.find { it.zuid == zuid }?.also { removeCachedVaultReference(it) }
        }

        /**
         * Skips the vault whose zuid equals excludeZuid (none when it is null) and any vault whose
         * user isZohoLoggedIn reports as logged out.
         */
        private fun forEachVault(excludeZuid: Long? = null, f: (Vault) -> Unit) {
            allCachedVault.forEach { vault ->
                if ((excludeZuid == null || vault.zuid != excludeZuid) && isZohoLoggedIn(vault.zuid)) f(vault)
            }
        }

        /**
         * Locks the open vaults of the other logged-in users.
         */
        internal fun onBruteForceLogout(loggedOutUserZuid: Long) {
            forEachVault(loggedOutUserZuid) {
                it.sessionManager.lockVaultIfOpen("BruteForceLogout detected")
            }
        }

        /**
         * Notifies each matching vault's session manager, then always stops the location updates
         * service, whether or not any vault matched.
         */
        internal fun onDestroyOfLastVaultScreen(excludeZuid: Long?) {
            forEachVault(excludeZuid) {
                it.sessionManager.onDestroyOfLastVaultScreen()
            }
            locationFlowSource.stopLocationUpdatesService(applicationContext)
        }

        internal fun onAppOnline() {
            forEachVault { it.onAppOnline() }
        }

        internal fun notifyLocationSettingDisabledToGeoRestrictedUsers() {
            forEachVault {
                // Only vaults whose user is geo-restricted receive event code 120; the others are
                // left untouched.
                if (it.geoRangeManager.isUserGeoRestricted()) it.geoRangeManager.handleGeoRangeEvent(120)
            }
        }

        internal fun reCheckIfLocationUpdatesServiceNeeded() {
            // Checks every cached vault, logged in or not; the service is stopped only when none
            // of them is geo-restricted.
            if (allCachedVault.any { it.geoRangeManager.isUserGeoRestricted() }) return
            locationFlowSource.stopLocationUpdatesService(applicationContext)
        }

        /**
         * Returns null when the next parent activity on the back stack is not a VaultScreen;
         * otherwise it reports whether that screen's zuid equals the argument.
         */
        fun isPreviousActivityBelongToCurrentUser(zuid: Long): Boolean? {
            val vaultScreen = appScreens.getNextParentAppActivityOnBackStack() as? VaultScreen
            return vaultScreen?.run {
                zuid == this.zuid
            }
        }

        /**
         * The result is also used to build the preference name below.
         */
        internal fun getDbName(zuid: Long) = "${zuid}_vaultDataBase"

        internal fun getDbPreferenceName(zuid: Long) = "${getDbName(zuid)}_pref"
    }
}

/**
 * Checks if this [Throwable] or any of its causes is an [InvalidProtocolBufferException].
 */
internal fun Throwable.isInvalidProtocolBufferException(): Boolean {
    // Walks the cause chain recursively and returns false once a null cause is reached; for
    // example, a RuntimeException wrapping an IllegalStateException that wraps an
    // InvalidProtocolBufferException returns true at the third level.
    if (this is InvalidProtocolBufferException) return true
    return cause?.isInvalidProtocolBufferException() ?: false
}
