/*
 * Sets up the application process: on creation it stores itself in the static INSTANCE, starts the
 * app lock library, configures the OAuth SDK, hands the vault SDK a callback object that answers
 * account, token, connectivity and context queries, then applies the current user's saved night
 * mode. INSTANCE is read by the iamSdk getter and by those callbacks, so it must be assigned
 * before either runs. Analytics start lazily and only once, guarded by an atomic flag.
 * enhanceScope chains a Firebase messaging token fetch into an OAuth token enhancement and reports
 * the single outcome to the caller's callback, and asZohoAccount converts an OAuth user into the
 * vault SDK's account type.
 */
package com.zoho.vault.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.multidex.MultiDex
import com.google.firebase.messaging.FirebaseMessaging
import com.zoho.accounts.zohoaccounts.EnhanceTokenCallback
import com.zoho.accounts.zohoaccounts.IAMConfig
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.sdk.vault.ZVaultSdk
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.interfaces.AnalyticsInterface
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.ZohoAccount
import com.zoho.vault.R
import com.zoho.vault.analytics.analytics
import com.zoho.vault.db.VaultAppDatabase
import com.zoho.vault.extension.longToast
import com.zoho.vault.providers.SignedInUserProvider
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

open class VaultDelegate : Application() {
    companion object {
        /**
         * Assigned in onCreate; because it is lateinit, reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: VaultDelegate
    }

    /**
     * Built on first use, so the database is only opened once something reads
     * signedInUserProvider.
     */
    private val vaultAppDb by lazy {
        VaultAppDatabase.getInstance(this)
    }

    val signedInUserProvider by lazy {
        SignedInUserProvider(vaultAppDb.signedInUsers())
    }

    /**
     * Looked up on every read rather than cached, and depends on INSTANCE already being assigned.
     */
    val iamSdk: IAMOAuth2SDK
        get() = IAMOAuth2SDK.getInstance(INSTANCE.applicationContext)

    /**
     * Guards initializeAnalyticsIfNeeded so repeated or concurrent calls run the setup block once
     * per process.
     */
    private val isAnalyticsInitialized = AtomicBoolean(false)

    /**
     * Service action that Custom Tabs capable browsers expose; getCustomTabsPackages uses it to
     * filter installed browsers.
     */
    private val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs the secondary dex files right after the base context is attached, before
        // onCreate, so classes in them can load.
        MultiDex.install(this)
    }

    @SuppressLint("NewApi")
    override fun onCreate() {
        super.onCreate()
        // Must come before initializeOAuth and initializeVaultSDK, which reach the context through
        // INSTANCE.
        INSTANCE = this
        // The app lock library (PIN / fingerprint, swift login) is read by the unlock path.
        com.zoho.authentication.util.AppAuthenticator.initialize(this)
        initializeOAuth()
        initializeVaultSDK()
        // Runs only when a current user exists; that user's stored vaultUiMode becomes the default
        // night mode.
        VaultUtil.getCurrentUserZuid()?.let {
            val currentUserPreference = VaultUtil.getUserPreference(it.toLong())
            setUiMode(currentUserPreference.vaultUiMode)
        }
        NotificationUtil.getNotificationStatus()
    }

    fun initializeAnalyticsIfNeeded() {
        // compareAndSet flips false to true for exactly one caller; every later caller sees true
        // and skips the block.
        if (isAnalyticsInitialized.compareAndSet(false, true)) {
            analytics.run {
                initializeAnalytics(this@VaultDelegate)
                setUITheme()
                initializeScreenTracking(this@VaultDelegate)
                initializeEventTracking(this@VaultDelegate)
                initializeFeedback(this@VaultDelegate)
                initializeCrashReporting(this@VaultDelegate)
                initializeAnalytics(this@VaultDelegate)
                initializeRateUs(this@VaultDelegate)
                initInAppUpdates(this@VaultDelegate)
            }
        }
    }

    private fun initializeOAuth() {
        iamSdk.init(VaultUtil.scopes, getString(R.string.app_name), VaultUtil.isDev())

        // Computed before the early return, so the package query runs even in the modes that
        // return.
        val isToolbarPossibleInAvailableBrowsers = isToolbarPossibleInAvailableBrowsers(); //check for custom tab support on device

        // In these modes the feedback flag and CN settings below are not applied.
        if (VaultUtil.isCSEZ() || VaultUtil.isLocalZoho()) {
            return
        }

        val builder = IAMConfig.Builder.getBuilder()
        // The feedback flag is shown in the page when no browser supports Custom Tabs, and in the
        // toolbar when one does.
        builder.showFeedbackFlag(!isToolbarPossibleInAvailableBrowsers)
        builder.showFeedbackFlagInToolBar(isToolbarPossibleInAvailableBrowsers)
        builder.isMigratedFromV2(true)
        iamSdk.isCNSupported(isToolbarPossibleInAvailableBrowsers, true)
    }

    private fun initializeVaultSDK() {
        ZVaultSdk.initialize(parentCallback = object : ZVaultSdk.ParentCallback {
            override fun isZohoAccountLoggedIn(zuid: Long) = VaultUtil.isZohoUserLoggedIn(zuid)

            override fun clearAllSecretData(zuid: Long) {
                // Read before clearing, since clearing changes the answer; the toast appears only
                // when a swift login configuration existed.
                val userWasEnabledSwiftLogin = SwiftLoginUtil.isSwiftLoginConfigured(zuid)
                if (userWasEnabledSwiftLogin) {
                    SwiftLoginUtil.clearSwiftLogin(zuid, isTryReEnableInNextLogin = false)
                }
                if (userWasEnabledSwiftLogin) {
                    getString(R.string.error_swift_login_reset_as_passphrase_changed_reenter_passphrase_toast).longToast()
                }
            }

            override fun getBackgroundOperationNotificationBuilder(zuid: Long) = NotificationUtil.getBackgroundOperationNotificationBuilder()

            override fun getZohoAccount(zuid: Long): ZohoAccount? {
                // Null when the OAuth SDK has no user stored for this zuid.
                return (INSTANCE.iamSdk.getUser(zuid.toString())?.asZohoAccount)
            }

            override fun getCurrentZohoAccountZuid(): Long? {
                return INSTANCE.iamSdk.getCurrentUser()?.zuid?.toLong()
            }

            override fun getAppOnlineState(): LiveData<OnlineState> {
                return VaultUtil.getAppOnlineStateLiveData()
            }

            override fun getApplicationContext(): Application {
                return INSTANCE
            }

            @Throws(IAMResponseException::class)
            override fun getOAuthToken(zuid: Long): String? {
                return VaultUtil.getAuthToken(zuid)
            }

            override fun getAnalytics(): AnalyticsInterface? {
                // Returns null, so the vault SDK receives no analytics sink from this callback.
                return null
            }
        })
        // The initial mode is taken once from current connectivity, after the SDK has been
        // initialized.
        VaultUtil.setAppMode(if (VaultUtil.isDeviceOnline()) OnlineState.ONLINE else OnlineState.OFFLINE)
    }

    private fun isToolbarPossibleInAvailableBrowsers(): Boolean {
        return getCustomTabsPackages(INSTANCE).isNotEmpty()
    }

    @Suppress("DEPRECATION")
    private fun getCustomTabsPackages(context: Context): ArrayList<String> {
        val pm = context.packageManager
        // A web VIEW intent used only to discover which installed apps act as browsers.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.zoho.com"))

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL)
        val packagesSupportingCustomTabs = ArrayList<String>()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                // A browser is kept only if the same package also resolves the Custom Tabs
                // service; an empty list means no Custom Tabs support.
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }
        return packagesSupportingCustomTabs
    }

    /**
     * Sets the specified UI mode as the default across the app
     * @param vaultUiMode - UI Mode to set app's default UI
     */
    fun setUiMode(vaultUiMode: Int) {
        // Maps the stored preference: 1 light, 2 dark, 3 follow system on API 29 and above or
        // battery saver below, any other value unspecified. For example, 3 on API 28 fails SDK_INT
        // > P and yields MODE_NIGHT_AUTO_BATTERY.
        val uiMode = when (vaultUiMode) {
            1 -> {
                AppCompatDelegate.MODE_NIGHT_NO
            }
            2 -> {
                AppCompatDelegate.MODE_NIGHT_YES
            }
            3 -> {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                } else {
                    AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                }
            }
            else -> {
                AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
            }
        }
        // Applies process-wide to every AppCompat activity.
        AppCompatDelegate.setDefaultNightMode(uiMode)

    }

    fun openAppticsFeedback(hostActivity: Activity) {
        analytics.openFeedback(hostActivity)
    }

    /**
     * The caller's callback, which may be null, hears exactly one outcome: failure or cancellation
     * of the token task, a blank token, or the result of token enhancement.
     */
    fun enhanceScope(zuid: Long, iamTokenCallback: OAuthTokenCallback?) {
        val firebaseInstance = FirebaseMessaging.getInstance().token
        firebaseInstance.addOnFailureListener { e ->
            analytics.setNonFatalException(e, "exception while FirebaseInstanceId.getInstance().getToken(projectId, \"GCM\")")
            iamTokenCallback?.onTokenFetchFailed(IAMErrorCodes.general_error)
        }
        firebaseInstance.addOnCanceledListener { iamTokenCallback?.onTokenFetchFailed(IAMErrorCodes.general_error) }
        firebaseInstance.addOnCompleteListener { task ->
            if (task.isSuccessful && !task.result.isNullOrBlank()) {
                val registrationId = task.result as String
                val user = iamSdk.getUser(zuid.toString())
                iamSdk.enhanceToken(registrationId, user!!, object : EnhanceTokenCallback() {
                    override fun onTokenFetchFailed(iamToken: IAMToken?) {
                        VaultUtil.log("enhanceScope", "scope enhancement failed")
                        iamTokenCallback?.onTokenFetchFailed(IAMErrorCodes.general_error)
                    }

                    override fun onTokenFetchComplete(iamToken: IAMToken) {
                        VaultUtil.log("enhanceScope", "scope enhanced")
                        // Clearing the flag records that this user no longer needs scope
                        // enhancement.
                        VaultUtil.getUserPreference(user.zuid.toLong()).isScopeEnhancementNeeded = false
                        iamTokenCallback?.onTokenFetchComplete(iamToken)
                    }
                })
            } else if (task.isSuccessful)
                iamTokenCallback?.onTokenFetchFailed(IAMErrorCodes.general_error)
        }
    }
}

/**
 * When the configured IAM server is the pre-accounts one, the accounts.zoho. part of the base URL
 * is rewritten to preaccounts.zoho., so an accounts.zoho.com host becomes preaccounts.zoho.com;
 * otherwise the base URL passes through unchanged.
 */
internal val UserData.asZohoAccount: ZohoAccount
    get() = ZohoAccount(
        zuid.toLong(),
        email,
        if (Util.getString(R.string.iam_server_url) == "https://preaccounts.zoho.com") {
            accountsBaseURL.replace("accounts.zoho.", "preaccounts.zoho.")
        } else {
            accountsBaseURL
        }
    )
