/*
 * Provides one app-wide object of helpers for account sessions, navigation, colors, autofill
 * checks, popups and insets, plus shared in-process state for them. The current user is kept in
 * appPreference.currentUserZuid, where -1 means none; per-user preference objects and credential
 * data sources are cached in weak-reference lists and looked up by zuid. Logout runs in a fixed
 * chain: logout asks iamSdk to sign the user out, clearUserDetailsOnSignOut wipes local data,
 * onLogoutComplete shows feedback, and switchToNextUserAndStartWelcomeActivity picks another
 * signed-in user. Icon colors are cached twice, once in memory and once in SharedPreferences, with
 * separate day and night stores chosen by the current theme. Token access exists in two forms: a
 * blocking getAuthToken, which the Glide URL builders call from background threads, and a
 * fire-and-forget callGetTokenAsynchronously.
 */
package com.zoho.vault.util

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.autofill.AutofillManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewDatabase
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.AnyThread
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.Insets
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import com.zoho.credentialprovider.fido.FidoUtil
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.layoutInflater
import com.zoho.sdk.vault.extensions.rootUrl
import com.zoho.sdk.vault.extensions.runOnUiThread
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.interfaces.OrgInfo
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.GetPlansBody
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.model.TimeInMinutes
import com.zoho.sdk.vault.model.UserRole
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.RateLimiterAndDropOverflow
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault
import com.zoho.sdk.vault.util.WeakReferences
import com.zoho.vault.R
import com.zoho.vault.analytics.analytics
import com.zoho.vault.autofill.credentialprovider.VaultCredentialDataSource
import com.zoho.vault.databinding.PopupLayoutBinding
import com.zoho.vault.extension.canUpgrade
import com.zoho.vault.extension.defaultActionBarHeight
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.Inset
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.login.AccountSwitchHandler
import com.zoho.vault.ui.login.CredentialUnlockActivity
import com.zoho.vault.ui.login.PassphraseReValidationActivity
import com.zoho.vault.ui.login.PassphraseValidationActivity
import com.zoho.vault.ui.login.ShortcutsActivity
import com.zoho.vault.ui.login.WelcomeActivity
import com.zoho.vault.ui.signup.SignUpNative
import java.net.URL
import java.security.KeyPair
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object, every field below is process-wide state shared by all screens and users. The
 * AccountSwitchHandler contract is met only by the viewModelStore override near the end of the
 * file, which returns null.
 */
object VaultUtil : AccountSwitchHandler {
    /**
     * App-level preferences for all users. currentUserZuid is read through getCurrentUserZuid,
     * which turns the stored -1 into null, and it is rewritten on logout and when switching to the
     * next user.
     */
    @Transient
    val appPreference = VaultAppPreference("vault_app_pref")
    /**
     * Cache of per-user preference objects. getUserPreference adds to it, and
     * clearUserDetailsOnSignOut removes the logged-out user's entry so the next lookup builds a
     * fresh object.
     */
    private val userPreferences = WeakReferences<UserPreference>()
    /**
     * Opens the store page through the market scheme when some activity can handle it; otherwise
     * it falls back to the web link. Neither intent gets FLAG_ACTIVITY_NEW_TASK, so callers pass
     * an Activity context.
     */
    fun openVaultPlayStoreListing(context: Context) {
        // In dev builds the market lookup uses a fixed package id instead of this build's own
        // package name.
        val packageName = if (isDev()) "com.zoho.vault" else context.packageName
        val replaceActivity = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // With MATCH_DEFAULT_ONLY, the list is empty when no installed app accepts the market URI
        // with the default category, which sends control to the browser branch.
        val goToMarket = context.packageManager.queryIntentActivities(replaceActivity, PackageManager.MATCH_DEFAULT_ONLY)
        if (goToMarket.isNotEmpty()) {

            context.startActivity(replaceActivity)

        } else {
            val activityInNewTask = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            )


            context.startActivity(activityInNewTask)

        }

    }
    /**
     * Builds shared-element transition options that also include the status-bar and navigation-bar
     * background views under the system transition names. This lets those bars be matched between
     * the two windows rather than animated with the rest of the content.
     */
    fun makeSceneTransition(activity: Activity, vararg sharableViews: Pair<View, String?>): ActivityOptionsCompat {
        val pairs = ArrayList<Pair<View, String?>>()
        // findViewById returns null when the window has no such background view, for example when
        // the bar is hidden, and then no pair is added.
        activity.findViewById<View>(android.R.id.statusBarBackground)?.let {
            pairs.add(Pair.create(it, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME))
        }
        activity.findViewById<View>(android.R.id.navigationBarBackground)?.let {
            pairs.add(Pair.create(it, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME))
        }
        // Caller-supplied pairs come after the bar pairs; their transition names must match views
        // in the launched activity.
        pairs.addAll(sharableViews)
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *pairs.toTypedArray())
    }
    /**
     * Maps the -1 sentinel stored in appPreference to null, so callers can treat "no current user"
     * with ?. and ?:.
     */
    @Deprecated("choose the user based on current page and context")
    fun getCurrentUserZuid(): Long? = appPreference.currentUserZuid.takeIf { it != -1L }

    /**
     * Returns null when no user is current; otherwise it returns the cached or newly built
     * UserPreference for that zuid.
     */
    fun getUserPrefOfCurrentUser(): UserPreference? = getCurrentUserZuid()?.let { getUserPreference(it) }

    /**
     * Only writes the private flag declared below; no read of the flag appears in this object.
     */
    fun setAutoLockVaultScreenAccessedSinceUnlock(isAutoLockVaultScreenAccessedSinceUnlock: Boolean) {
        VaultUtil.isAutoLockVaultScreenAccessedSinceUnlock = isAutoLockVaultScreenAccessedSinceUnlock
    }

    /**
     * Exact, case-sensitive match on Build.MANUFACTURER and Build.MODEL, so any other device model
     * returns false.
     */
    fun isDeviceWithFaceId() = Build.MANUFACTURER == "Google" && Build.MODEL == "Pixel 4"

    private var isAutoLockVaultScreenAccessedSinceUnlock: Boolean = false



    /**
     * Reads a boolean resource, so the answer follows the resource qualifiers of the current
     * configuration rather than measuring the screen.
     */
    fun isLandscape() = VaultDelegate.INSTANCE.resources.getBoolean(R.bool.is_landscape)

    /**
     * Both conditions must hold: the plan must allow an upgrade and the user must have the
     * SUPER_ADMIN role. A super admin on a top plan gets false.
     */
    fun CurrentUser.canUserUpgrade() = planId.canUpgrade && roles.contains(UserRole.SUPER_ADMIN)

    /**
     * iamSdk keys users by the decimal string of the zuid; the same conversion is used in
     * getIamUser and logout.
     */
    fun isZohoUserLoggedIn(zuid: Long): Boolean {
        return VaultDelegate.INSTANCE.iamSdk.isUserSignedIn(zuid.toString())
    }

    /**
     * The dialog is due whenever the stored HTML text is non-empty; an empty string means nothing
     * to show.
     */
    fun isShowWhatsNewDialog(): Boolean {
        return appPreference.whatsNewStringAsHtml.isNotEmpty()
    }

    fun getIamUser(zuid: Long): UserData? {
        return VaultDelegate.INSTANCE.iamSdk.getUser(zuid.toString())
    }

    /**
     * Scans the weak list linearly. On a miss it creates a UserPreference and registers it, so
     * repeated calls for one zuid share a single instance for as long as something keeps it
     * reachable.
     */
    fun getUserPreference(zuid: Long): UserPreference {
        return userPreferences.getAll().find { it.zuid == zuid } ?: UserPreference(zuid).also {
            userPreferences.add(it)
        }
    }

    /**
     * Builds a new PasswordPolicyPreferences on every call; unlike getUserPreference there is no
     * caching.
     */
    fun getPasswordPolicyPreferences(zuid: Long): PasswordPolicyPreferences {
        return PasswordPolicyPreferences(zuid)
    }

    //Online/Offline mode variables
    private val appOnlineState = MutableLiveData<OnlineState>()
    /**
     * Falls back to ONLINE until a value has been posted, so a fresh process reports online.
     */
    fun getAppMode() = appOnlineState.value ?: OnlineState.ONLINE
    /**
     * postValue hands the value to the main thread asynchronously. A getAppMode call made right
     * after setAppMode can still see the previous state.
     */
    fun setAppMode(value: OnlineState) {
        appOnlineState.postValue(value)
    }

    /**
     * Exposes the mutable LiveData itself, so observers and any holder of this reference share the
     * same state.
     */
    fun getAppOnlineStateLiveData() = appOnlineState

    /**
     * Bridges the callback-based iamSdk.getToken into a blocking call. runBlocking holds the
     * calling thread until the callback resumes the continuation, which is why the Glide helpers
     * below call it inside Util.bgThread.
     */
    @Throws(IAMResponseException::class)
    fun getAuthToken(zuid: Long): String {
        return runBlocking(Dispatchers.Default) {
            // onTokenFetchComplete returns the token string and onTokenFetchFailed rethrows as
            // IAMResponseException out of runBlocking; onTokenFetchInitiated does nothing.
            suspendCoroutine { continuation ->
                VaultDelegate.INSTANCE.iamSdk.getToken(getIamUser(zuid), object : OAuthTokenCallback() {
                    override fun onTokenFetchInitiated() {
                    }

                    override fun onTokenFetchComplete(iamToken: IAMToken) {
                        continuation.resume(iamToken.token)
                    }

                    override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes) {
                        continuation.resumeWithException(IAMResponseException(iamErrorCode))
                    }
                })
            }
        }
    }

    /**
     * Posts a full logout with SESSION_EXPIRED through Util.uiThread. With the default isRetry =
     * true the logout proceeds, and the reason keeps user preferences and skips the logged-out
     * toast.
     */
    fun forceLogoutNow(zuid: Long) {
        Util.uiThread { logout(zuid, LogoutReason.SESSION_EXPIRED) }
    }

    /**
     * Asks iamSdk whether the session must be dropped because of an invalid OAuth token. If the
     * user is retained, onUserRetained receives the token; if iamSdk has no record of the zuid,
     * the user is logged out at once without asking.
     */
    private fun checkAndLogout(
            zuid: Long,
            onLoggedout: (() -> Unit)? = null,
            onUserRetained: (IAMToken) -> Unit
    ) {
        // Local helper so the user-not-found branch reuses the same forced logout and callback.
        fun logout() = logoutUserAfterCheck(zuid, onLoggedout)

        val iamSdk = VaultDelegate.INSTANCE.iamSdk

        val user = iamSdk.getUser(zuid.toString())

        if (user != null) {
            // The callback object receives the zuid, a wrapper that invokes the optional
            // onLoggedout, and onUserRetained.
            iamSdk.checkAndLogout(user, ForceTokenReason.INVALID_OAUTH_TOKEN,
                    CheckAndLogoutCallbackImpl(zuid, { onLoggedout?.invoke() }, onUserRetained))
        } else {
            logout()
        }
    }

    /**
     * onLoggedout runs as soon as forceLogoutNow returns. It does not wait for the sign-out
     * clean-up, which finishes asynchronously in logout's callbacks and coroutine.
     */
    fun logoutUserAfterCheck(zuid: Long, onLoggedout: (() -> Unit)?) {
        forceLogoutNow(zuid)
        onLoggedout?.invoke()
    }

    /**
     * Overload for callers that need no notification; both callbacks are no-ops.
     */
    fun checkAndLogout(zuid: Long) {
        checkAndLogout(zuid, onLoggedout = { }) { }
    }
    /**
     *
     * An API to call getAuthToken from SDK asynchronously.
     *
     * The callback methods will be executed in UI thread
     *
     */

    fun callGetTokenAsynchronously(zuid: Long) {
        // The result goes to a plain VaultIAMTokenCallback, whose success hook is empty and whose
        // failure path only logs. The call therefore starts a token fetch and discards the token.
        Util.uiThread {
            VaultDelegate.INSTANCE.iamSdk.getToken(getIamUser(zuid), VaultIAMTokenCallback())
        }
    }



    /**
     * Reflects the app's chosen mode stored in the LiveData, not actual connectivity; use
     * isDeviceOnline for the network.
     */
    @AnyThread
    fun isAppOnline() = getAppMode() == OnlineState.ONLINE

    /**
     * True only when OFFLINE has been posted; with no value posted, getAppMode yields ONLINE, so
     * this is false.
     */
    fun isAppOfflineDefault() = getAppMode() == OnlineState.OFFLINE

    /**
     * Walks every network reported by ConnectivityManager and returns true if any Wi-Fi or mobile
     * network is connected. Networks of other type names, such as Ethernet, do not count.
     */
    fun isDeviceOnline(): Boolean {

        val connectivityManager = VaultDelegate.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networksInfo = connectivityManager.allNetworkInfo

        var isWifiConnected = false
        var isMobileConnected = false
        for (networkInfo in networksInfo) {
            if (networkInfo.typeName.equals("WIFI", ignoreCase = true) && networkInfo.isConnected) {
                isWifiConnected = true
            }
            if (networkInfo.typeName.equals("MOBILE", ignoreCase = true) && networkInfo.isConnected) {
                isMobileConnected = true
            }
        }
        return isWifiConnected || isMobileConnected
    }

    /**
     * The cast throws ClassCastException if the view's layout params are not MarginLayoutParams.
     * Reassigning layoutParams after editing the margins makes the view request a new layout so
     * the margins take effect.
     */
    fun updateMarginWithInsets(view: View, inset: Inset) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).also {
            it.topMargin = inset.top
            it.rightMargin = inset.right
            it.leftMargin = inset.left
            it.bottomMargin = inset.bottom
        }.also {
            view.layoutParams = it
        }
    }

    /**
     * Returns an empty string when the package lookup fails; a null versionName would instead
     * throw through the !!.
     */
    fun getVersion(): String {
        var version: String
        version = try {
            VaultDelegate.INSTANCE.packageManager.getPackageInfo(VaultDelegate.INSTANCE.packageName, 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
        return version
    }
    /**
     * Returns 0 when the package lookup fails.
     */
    fun getVersionCode(): Int {
        var version = 0
        try {
            version = VaultDelegate.INSTANCE.packageManager.getPackageInfo(VaultDelegate.INSTANCE.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }

    /**
     * Read from a boolean resource. It switches the store package id, FLAG_SECURE and log output
     * in this object.
     */
    fun isDev(): Boolean {
        return VaultDelegate.INSTANCE.resources.getBoolean(R.bool.isDev)
    }

    /**
     * FLAG_SECURE blocks screenshots and display on non-secure outputs for this window; dev builds
     * leave the window unflagged.
     */
    fun setActivitySecure(activity: Activity) {
        if (!isDev())
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }
    /**
     * Computed once by IamScopeProvider on first access and then reused for the life of the
     * process.
     */
    val scopes: String by lazy(IamScopeProvider)

    /**
     * Thin adapter over VaultAlert.showDialog that renames the button parameters.
     * positiveButtonName is required and is a resource id, as is the optional negativeButtonName.
     */
    fun showErrorAlert(
        context: Context,
        message: CharSequence,
        isLinkify: Boolean = false,
        title: CharSequence? = null,
        isCancelable: Boolean = true,
        onCancel: (() -> Unit)? = null,
        negativeButtonName: Int? = null,
        negativeClickListener: (() -> Unit)? = null,
        positiveButtonName: Int,
        onPositiveButtonClickListener: (() -> Unit)? = null
    ) {
        VaultAlert.showDialog(
            context,
            message,
            isLinkify = isLinkify,
            title = title,
            isCancelable = isCancelable,
            onCancel = onCancel,
            negativeButtonResId = negativeButtonName,
            onNegativeButtonClickListener = negativeClickListener,
            positiveButtonResId = positiveButtonName,
            onPositiveButtonClickListener = onPositiveButtonClickListener
        )
    }
    /**
     * Starts WelcomeActivity as the only activity of a fresh task. From an Activity it also fades
     * and finishes the caller; from any other context it only starts the intent.
     */
    fun startWelcomeActivity(context: Context, zuid: Long? = null) {
        // return@also leaves the block early when zuid is null, so the intent carries no zuid
        // extra in that case.
        val intent = Intent(context, WelcomeActivity::class.java).also { it.addZuid(zuid ?: return@also) }
        if (context is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            context.finish()
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
    /**
     * Opens the native sign-up screen for a zuid. createPassphraseOnly tells it whether to create
     * only the passphrase.
     */
    fun showSignUp(
        zuid: Long,
        context: Context,
        isPassphraseCreationOnly: Boolean
    ) {
        val newIntent = Intent(context, SignUpNative::class.java)
        newIntent.addZuid(zuid)

        newIntent.putExtra(
            "createPassphraseOnly", isPassphraseCreationOnly
        )
        // From an Activity the screen opens in the same task, the caller is finished, and a fade
        // is applied. Any other context needs FLAG_ACTIVITY_NEW_TASK, and the clear flags empty
        // that task first.
        if (context is Activity) {
            context.startActivity(newIntent).also { context.finish() }
            context.overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        } else {
            newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(newIntent)
        }
    }
    /**
     * Wipes a user's local state in a fixed order and finally calls onComplete on the UI thread.
     * Browser, image and login caches go first, then the current user and signed-in entry, then
     * preferences, pending work, icon color caches, analytics and the credential data source. SDK
     * data is cleared last in a coroutine. With isRetainUserPreferences only a few per-user fields
     * are reset; otherwise the user's preference and password policy stores are cleared.
     */
    fun clearUserDetailsOnSignOut(
        zuid: Long,
        isRetainUserPreferences: Boolean,
        comment: String,
        onComplete: () -> Unit
    ) {
        // The comment argument only feeds this debug log line.
        d {
            "clearUserDetailsOnSignOut: zuid: $zuid, isRetainUserPreferences: $isRetainUserPreferences, comment: $comment"
        }

        clearBrowserCache()
        // Glide requires clearMemory to run on the main thread.
        Glide.get(VaultDelegate.INSTANCE).clearMemory()
        SwiftLoginUtil.clearSwiftLogin(zuid, isRetainUserPreferences)
        val currentUserZuid = getCurrentUserZuid()
        // Resets the current user only when the logged-out user is the current one. Another user's
        // current status is left alone, and a new current user is chosen later by
        // switchToNextUserAndStartWelcomeActivity.
        if (currentUserZuid != null && zuid == currentUserZuid) {
            appPreference.currentUserZuid = -1L
        }
        VaultDelegate.INSTANCE.signedInUserProvider.removeSignedInUser(zuid)
        // Clears the whole default SharedPreferences file, not only entries for this zuid.
        PreferenceManager.getDefaultSharedPreferences(VaultDelegate.INSTANCE).edit().clear()
            .apply()
        val userPreference = getUserPreference(zuid)

        // Retaining keeps the stored per-user data and only resets these three fields.
        // perUserAppVersionCode is set to -1 and both booleans to false.
        if (isRetainUserPreferences) {
            userPreference.perUserAppVersionCode = -1
            userPreference.isScopeEnhancementNeeded = false
            userPreference.isSwiftLoginConfiguredInSingleUserApp = false
        } else {
            getPasswordPolicyPreferences(zuid).clearAllData()
            userPreference.clearAllData()
        }
        // Dropped only after clearing, so the cleared object is not handed out again by
        // getUserPreference.
        userPreferences.remove(userPreference) // should not cache the stale references
        WorkManager.getInstance(VaultDelegate.INSTANCE)
            .cancelAllWorkByTag("create_subscription_work_tag")
        // getIconBgPreferenceColorCache picks the day or night file by the current theme, so only
        // that theme's store is cleared here. Inside the scope block, apply() resolves to
        // Editor.apply, which writes the clear asynchronously.
        getIconBgPreferenceColorCache().edit()
            .apply {
                clear()
                apply()
            }
        // Same theme rule for the in-memory map: only the current theme's map is emptied.
        getIconBgMemoryColorCache().clear()
        // Turns usage and crash analytics off for the app as a whole, not just for this zuid.
        analytics.setUsageStatsAnalyticsEnabled(false)
        analytics.setCrashAnalyticsEnabled(false)
        // The Vault for zuid is fetched before SDK data is cleared, because its current user's
        // email is needed to remove the analytics user.
        val vault = Vault.getVault(zuid)
        val user = vault.currentUser
        analytics.removeUser(user.emailId, null)
        removeVaultCredentialDataSource(zuid)
        // The SDK clean-up runs on Dispatchers.Default. onComplete is posted to the UI thread only
        // after clearUserDataFromSDK returns, so logout's follow-up steps wait for it.
        CoroutineScope(Dispatchers.Default).launch {
            vault.clearUserDataFromSDK(isRetainUserPreferences)
            Util.uiThread(onComplete)
        }


    }

    /**
     * Removes cookies, WebView cache and history, saved form and HTTP auth data, and web storage
     * for the whole app. A throwaway WebView is built to reach the cache; WebView must be created
     * on the UI thread.
     */
    fun clearBrowserCache() {
        // Passing null means no callback; flush then writes the cookie store's current state to
        // disk.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        WebView(VaultDelegate.INSTANCE).run {
            clearFormData()
            // true also deletes the disk cache files, not just the in-memory cache.
            clearCache(true)
            clearHistory()
        }
        WebViewDatabase.getInstance(VaultDelegate.INSTANCE).apply {
            clearFormData()
            clearHttpAuthUsernamePassword()
            clearUsernamePassword()
        }
        // Deletes all data held by the Web Storage APIs for every origin.
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * Meant to be called right after startActivity so the new screen slides in as a modal over the
     * current one.
     */
    fun setEntryModalTransition(activity: Activity) {
        activity.overridePendingTransition(R.anim.slide_modal_in, R.anim.slide_modal_bg_out)
    }

    /**
     * Meant to be called right after finish so the modal slides out and the screen below returns.
     */
    fun setExitModalTransition(activity: Activity) {
        activity.overridePendingTransition(R.anim.slide_modal_bg_in, R.anim.slide_modal_out)
    }
    /**
     * Resolves the color resource with no theme and tints the image through the ColorInt overload.
     */
    fun setColorFilter(image: ImageView, @ColorRes colorRes: Int) {
        setColorFilterByColorInt(image, ResourcesCompat.getColor(VaultDelegate.INSTANCE.resources, colorRes, null))
    }
    /**
     * SRC_ATOP paints the color only over the image's non-transparent pixels, keeping its shape
     * and alpha.
     */
    fun setColorFilterByColorInt(image: ImageView, @ColorInt colorInt: Int) {
        image.setColorFilter(PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP))
    }
    /**
     * Same as the ImageView overload but tints a Drawable, which is shared with other users of the
     * same drawable state unless it was mutated.
     */
    fun setColorFilter(drawable: Drawable, @ColorRes colorRes: Int) {
        setColorFilterByColorInt(drawable, ResourcesCompat.getColor(VaultDelegate.INSTANCE.resources, colorRes, null))
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setColorFilterByColorInt(drawable: Drawable, @ColorInt colorInt: Int) {
        drawable.setColorFilter(PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP))
    }
    /**
     * Always opens CredentialUnlockActivity, because both re-authentication flags are true. With
     * isQuickAuthentication it is started for result whenever a fragment or Activity is available.
     */
    fun startReAuthenticationActivity(zuid: Long, context: Context, fragment: VaultBaseFragment? = null) {
        startPassphraseActivity(
            zuid,
            context,
            fragment,
            isQuickAuthentication = true,
            isReAuthentication = true,
            isReAuthenticationForCredentialUnlock = true
        )
    }
    /**
     * Picks the passphrase-related screen and how to launch it. It uses a new cleared task when
     * there is no Activity or when asked, request code 1232 for a result, or a plain start that
     * finishes the current activity. isValidateOfflineIfPossible defaults to the value of
     * isQuickAuthentication.
     */
    fun startPassphraseActivity(
        zuid: Long,
        context: Context,
        fragment: VaultBaseFragment? = null,
        isQuickAuthentication: Boolean = false,
        isValidateOfflineIfPossible: Boolean = isQuickAuthentication,
        isLockAndCloseApp: Boolean = false,
        isInvokeSwiftLoginIfEnabled: Boolean = true,
        isDisplayedOverOtherApp: Boolean = false,
        isBroadcastOnFinish: Boolean = false,
        passphrasePromptText: String? = null,
        displayedImageLocation: IntArray? = null,
        redirectIdentifier: ShortcutsActivity.RedirectIdentifier? = null,
        isStayInSameScreenOnAccountSwitch: Boolean = false,
        isCloseCurrentActivityAndStartAsNewTask: Boolean = false,
        isReAuthentication: Boolean = false,
        isReAuthenticationForCredentialUnlock: Boolean = false
    ) {


        // A result can be delivered only to a fragment or an Activity, so a quick authentication
        // started from another context launches without a result.
        val isStartForResult = isQuickAuthentication && (fragment != null || context is Activity)

        // Re-authentication goes to CredentialUnlockActivity or PassphraseReValidationActivity
        // with only the zuid. Every other flag is passed only to
        // PassphraseValidationActivity.getIntent.
        val intent = if (isReAuthentication) {
            if (isReAuthenticationForCredentialUnlock) {
                CredentialUnlockActivity.getIntent(context, zuid)
            } else {
                PassphraseReValidationActivity.getIntent(context, zuid)
            }
        } else {
            PassphraseValidationActivity.getIntent(
                context,
                zuid = zuid,
                isStartForResult = isStartForResult,
                isValidateOfflineIfPossible = isValidateOfflineIfPossible,
                isLockAndCloseApp = isLockAndCloseApp,
                isBroadcastOnFinish = isBroadcastOnFinish,
                isDisplayedOverOtherApp = isDisplayedOverOtherApp,
                isInvokeSwiftLoginIfEnabled = isInvokeSwiftLoginIfEnabled,
                isStayInSameScreenOnAccountSwitch = isStayInSameScreenOnAccountSwitch,
                displayedImageLocation = displayedImageLocation
            ).also { intent ->
                redirectIdentifier?.let {

                    // The shortcut redirect extra is added only on the
                    // PassphraseValidationActivity path.
                    intent.putExtra("extra_shortcuts_redirect_activity", it)
                }
            }

        }
        // The prompt text is added on every path, whichever screen was chosen.
        if (passphrasePromptText != null) {
            intent.putExtra("passphrase_text", passphrasePromptText)
        }

        // The fragment's host activity wins over the context; a non-Activity context with no
        // fragment gives null here.
        val currentActivity: Activity? = fragment?.activity ?: context as? Activity

        // The new-task branch runs when there is no Activity to launch from or the caller asked
        // for it. finishAffinity first closes the activities of the current task below and
        // including this one.
        if (currentActivity == null || isCloseCurrentActivityAndStartAsNewTask) {
            if (isCloseCurrentActivityAndStartAsNewTask) {
                currentActivity?.finishAffinity()
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        } else {
            if (isStartForResult) {
                // The fragment receives the result when present; otherwise the activity does. The
                // ?: fallback runs only when fragment is null.
                fragment?.startActivityForResult(intent, 1232)
                    ?: currentActivity.startActivityForResult(intent, 1232)
                // A non-null displayedImageLocation turns off the fade with (0, 0), leaving the
                // launched screen's own animation.
                if (displayedImageLocation == null)
                    currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                else
                    currentActivity.overridePendingTransition(0, 0)
            } else {
                fragment?.startActivity(intent)
                    ?: context.startActivity(intent)
                if (displayedImageLocation == null)
                    currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                else
                    currentActivity.overridePendingTransition(0, 0)
                // Without a result to wait for, the passphrase screen replaces the current
                // activity.
                currentActivity.finish()
            }

        }
    }

    /**
     * Boolean build flag read from resources.
     */
    fun isCSEZ() = VaultDelegate.INSTANCE.resources.getBoolean(R.bool.isCsez)

    /**
     * Boolean build flag read from resources.
     */
    fun isLocalZoho() = VaultDelegate.INSTANCE.resources.getBoolean(R.bool.isLocalZoho)

    /**
     * @param logoutReason - Passed to the logout callbacks and to the sign-out log comment.
     * @param isRetry - The logout is performed only when this is `true`.
     */
    fun logout(
        zuid: Long,
        logoutReason: LogoutReason,
        isRetry: Boolean = true,
        isForceClearUserData: Boolean = false,
        isSkipWelcomeActivityIfNoNextUser: Boolean = false,
        onSuccessListener: OnSuccessListener? = null,
        onErrorListener: OnErrorListener? = null
    ) {
        // Computed before any clearing, because clearUserDetailsOnSignOut resets currentUserZuid
        // to -1 and a later check would always be false.
        val isLoggedInUserLogout = zuid == getCurrentUserZuid()

        /**
         * Session expiry, local session timeout and multiple incorrect login attempts
         * retain the user preferences and skip the logged out toast.
         **/
        val isUserSessionTimedOrExpired = logoutReason == LogoutReason.SESSION_EXPIRED ||
                logoutReason == LogoutReason.LOCAL_SESSION_TIMEOUT ||
                logoutReason == LogoutReason.MULTIPLE_INCORRECT_LOGIN_ATTEMPTS

        if (isRetry) {
            // If iamSdk no longer knows the user, there is no remote session to end, so only local
            // data is cleared.
            val isUserSignedInSSOKit = VaultDelegate.INSTANCE.iamSdk.isUserSignedIn(zuid.toString())

            if (!isUserSignedInSSOKit) {
                clearUserDetailsOnSignOut(
                    zuid,
                    isRetainUserPreferences = isUserSessionTimedOrExpired,
                    comment = "logout: user not signed in in SSOKit, logoutReason: $logoutReason",
                    onComplete = {
                        onLogoutComplete(
                            isUserSessionTimedOrExpired,
                            onSuccessListener,
                            isLoggedInUserLogout,
                            zuid,
                            isSkipWelcomeActivityIfNoNextUser
                        )
                    }
                )
            } else {
                val user = getIamUser(zuid)
                // The !! relies on the user being signed in per the check above; a null user here
                // throws.
                VaultDelegate.INSTANCE.iamSdk.logoutAndRemove(
                    user!!,
                    object : IAMOAuth2SDK.OnLogoutListener {
                        override fun onLogoutSuccess() {
                            clearUserDetailsOnSignOut(
                                zuid,
                                isRetainUserPreferences = isUserSessionTimedOrExpired,
                                comment = "logout: success, logoutReason: $logoutReason",
                                onComplete = {
                                    onLogoutComplete(
                                        isUserSessionTimedOrExpired,
                                        onSuccessListener,
                                        isLoggedInUserLogout,
                                        zuid,
                                        isSkipWelcomeActivityIfNoNextUser
                                    )
                                }
                            )
                        }

                        // With isForceClearUserData, an iamSdk failure still clears local data and
                        // completes as a success. Otherwise local data is kept, the error is
                        // toasted if it has a message, and onErrorListener receives it.
                        override fun onLogoutFailed() {
                            if (isForceClearUserData) {
                                clearUserDetailsOnSignOut(
                                    zuid,
                                    isRetainUserPreferences = isUserSessionTimedOrExpired,
                                    comment = "logout: failed in SSOKit, logoutReason: $logoutReason",
                                    onComplete = {
                                        onLogoutComplete(
                                            isUserSessionTimedOrExpired,
                                            onSuccessListener,
                                            isLoggedInUserLogout,
                                            zuid,
                                            isSkipWelcomeActivityIfNoNextUser
                                        )
                                    }
                                )
                            } else {
                                val exception = VaultResponseException("logout failed, logoutReason: $logoutReason")
                                onLogoutError(exception)
                                onErrorListener?.onError(exception)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Runs after clean-up. It toasts only for reasons other than session expiry, local timeout and
     * repeated wrong logins, then notifies the caller, and moves to another user only if the
     * current user was the one logged out.
     */
    fun onLogoutComplete(
        isUserSessionTimedOrExpired: Boolean,
        onSuccessListener: OnSuccessListener?,
        isLoggedInUserLogout: Boolean,
        zuid: Long,
        isSkipWelcomeActivityIfNoNextUser: Boolean
    ) {
        if (!isUserSessionTimedOrExpired) {
            Util.getString(R.string.logged_out_toast_message).toast()
        }
        onSuccessListener?.onSuccess()
        if (isLoggedInUserLogout) {
            switchToNextUserAndStartWelcomeActivity(
                zuid,
                isSkipWelcomeActivityIfNoNextUser = isSkipWelcomeActivityIfNoNextUser
            )
        }
    }

    /**
     * @param isSkipWelcomeActivityIfNoNextUser - When `true`, the WelcomeActivity is not started
     *                                            if there is no next user.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun switchToNextUserAndStartWelcomeActivity(
        zuidOfUserRecentlyLoggedOut: Long,
        isSkipWelcomeActivityIfNoNextUser: Boolean = false
    ) {
        // Reads the signed-in users off the UI thread, then updates the current user and starts
        // WelcomeActivity on it. With users A and B, logging out A makes B current and opens
        // Welcome for B. With only A, nextUserZuid is null and Welcome starts without a zuid
        // unless isSkipWelcomeActivityIfNoNextUser is true.
        Util.bgThread {
            val nextUserZuid = VaultDelegate.INSTANCE.signedInUserProvider.signedInUsers
                .map { it.zuid }
                .firstOrNull { it != zuidOfUserRecentlyLoggedOut }
            Util.uiThread {
                if (nextUserZuid != null) {
                    appPreference.currentUserZuid = nextUserZuid
                }
                if (nextUserZuid != null || !isSkipWelcomeActivityIfNoNextUser) {
                    startWelcomeActivity(VaultDelegate.INSTANCE, nextUserZuid)
                }
            }
        }
    }

    /**
     * toastVaultError returns null when there is nothing to show, and then no toast appears.
     */
    fun onLogoutError(exception: VaultResponseException) {
        val message = exception.toastVaultError()
        if (message != null) {

            message.toast()
        }
    }


    /**
     * Builds the [GlideUrl] with the OAuth token of the user on a background thread.
     */
    fun getGlideUrlWithOAuthToken(
        zuid: Long,
        url: String,
        glideUrlCallback: (GlideUrl) -> Unit
    ) {
        // getAuthToken blocks, so it runs inside Util.bgThread. The callback is called on that
        // background thread, and a token failure throws there instead of reaching the caller.
        Util.bgThread {
            val token = getAuthToken(zuid)
            glideUrlCallback(
                GlideUrl(url, LazyHeaders.Builder().addHeader("Authorization", "Bearer $token").build())
            )
        }
    }

    /**
     * The picture of zuid is requested with the token of currentUserZuid, after
     * iamSdk.transformURL rewrites the URL. The callback runs on the UI thread and gets zuid back
     * so callers can match replies to requests.
     */
    fun getProfilePicUrl(zuid: Long, currentUserZuid: Long,urlCallback: (Long, GlideUrl) -> Unit) {
        val profilePicUrl = VaultDelegate.INSTANCE.getString(R.string.profile_pic_url, zuid.toString())
        val transFormUrl = VaultDelegate.INSTANCE.iamSdk.transformURL(profilePicUrl)
        Util.bgThread {
            val token = getAuthToken(currentUserZuid)
            val glideUrl = GlideUrl(
                transFormUrl,
                LazyHeaders.Builder().addHeader("Authorization", "Bearer $token").build()
            )
            Util.uiThread { urlCallback(zuid, glideUrl) }
        }
    }
    /**
     * Maps an identifier to its generated color for the life of the process; nothing here persists
     * or clears it.
     */
    private val entityColorHash: HashMap<String, Int?> = HashMap()
    /**
     * Returns a stable random color per identifier. A new color is drawn again until it differs
     * from every color already handed out, from 200 × 200 × 200 = 8,000,000 possible values.
     */
    fun getEntityBgColor(identifier: String): Int {
        var bgColor = entityColorHash[identifier]
        if (bgColor == null) {
            bgColor = generateColor()
            // keep the colors of different entities distinct
            while (entityColorHash.values.contains(bgColor)) {
                bgColor = generateColor()
            }
            entityColorHash[identifier] = bgColor
        }
        return bgColor
    }
    /**
     * Separate maps per theme, so the same icon can hold different colors in day and night mode.
     */
    private val iconBgMemoryColorCacheDay = HashMap<String, IconColor>()
    private val iconBgMemoryColorCacheNight = HashMap<String, IconColor>()
    private fun getIconBgMemoryColorCache() =
        if (Util.isDarkTheme(null)) iconBgMemoryColorCacheNight else iconBgMemoryColorCacheDay

    /**
     * Persistent per-theme stores that back the memory maps across process restarts.
     */
    private var iconBgPreferenceColorCacheDay =
        VaultDelegate.INSTANCE.getSharedPreferences("iconPreferenceNameDay", Context.MODE_PRIVATE)
    private var iconBgPreferenceColorCacheNight =
        VaultDelegate.INSTANCE.getSharedPreferences("iconPreferenceNameNight", Context.MODE_PRIVATE)

    private fun getIconBgPreferenceColorCache(): SharedPreferences {
        return if (Util.isDarkTheme(null)) iconBgPreferenceColorCacheNight else iconBgPreferenceColorCacheDay
    }

    /**
     * First write wins: an identifier already in the current theme's memory map is not
     * overwritten, in memory or on disk. Colors are stored under the keys bgColor_<id> and
     * textColor_<id>.
     */
    fun cacheIconColor(iconIdentifier: String, iconColor: IconColor) {
        if (!getIconBgMemoryColorCache().containsKey(iconIdentifier)) {
            getIconBgMemoryColorCache()[iconIdentifier] = iconColor
            val bgColorIdentifier = "bgColor_$iconIdentifier"
            val textColorIdentifier = "textColor_$iconIdentifier"
            getIconBgPreferenceColorCache().edit().putInt(bgColorIdentifier, iconColor.bgColor).apply()
            getIconBgPreferenceColorCache().edit().putInt(textColorIdentifier, iconColor.textColor).apply()
        }
    }

    /**
     * Checks memory first, then the preference store, and copies a hit into memory. -1 marks a
     * missing key, so a color whose int is -1 (opaque white, 0xFFFFFFFF) in either field reads as
     * not cached and returns null.
     */
    fun getCachedIconColor(iconIdentifier: String): IconColor? {
        var iconCache = getIconBgMemoryColorCache()[iconIdentifier]
        return if (iconCache == null) {
            val bgColorIdentifier = "bgColor_$iconIdentifier"
            val textColorIdentifier = "textColor_$iconIdentifier"
            val bgColor = getIconBgPreferenceColorCache().getInt(bgColorIdentifier, -1)
            val textColor = getIconBgPreferenceColorCache().getInt(textColorIdentifier, -1)
            if (bgColor == -1 || textColor == -1) {
                null
            } else {
                iconCache = IconColor(bgColor = bgColor, textColor = textColor)
                getIconBgMemoryColorCache()[iconIdentifier] = iconCache
                iconCache
            }
        } else {
            iconCache
        }
    }

    /**
     * Value type compared by both ints. For example, bgColor = 1 and textColor = 2 hash to 31 × 1
     * + 2 = 33.
     */
    class IconColor(val bgColor: Int, val textColor: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IconColor) return false

            if (bgColor != other.bgColor) return false
            if (textColor != other.textColor) return false

            return true
        }

        override fun hashCode(): Int {
            var result = bgColor
            result = 31 * result + textColor
            return result
        }

        override fun toString(): String {
            return "IconColor(bgColor=$bgColor, textColor=$textColor)"
        }

    }

    /**
     * Always fully opaque, with each RGB channel drawn from 0 to 199, so colors never reach the
     * top of the range. For example, (255, 120, 30, 199).
     */
    private fun generateColor(): Int {
        val random = Random()
        return Color.argb(255, random.nextInt(200), random.nextInt(200), random.nextInt(200))
    }

    /**
     * Maps a secret type id from the provider to a background color resource. Unknown ids fall to
     * the custom-type color, and if two ids were equal the first matching branch would win.
     */
    @ColorInt
    internal fun SecretTypeProvider.getBgColorBySecretType(secretTypeId: Long): Int {

        val colorResId = when (secretTypeId) {
            webSecretId -> R.color.bg_color_website
            addressId -> R.color.bg_color_address
            bankAccountId -> R.color.bg_color_bank_account
            fileStoreId -> R.color.bg_color_file_store
            healthCareId -> R.color.bg_color_health_care
            passkeyId -> R.color.bg_color_passkey
            paymentCardId -> R.color.bg_payment_card
            secureNoteId -> R.color.bg_color_secure_note
            socialSecurityNumberId -> R.color.bg_color_social_security_number
            unixId -> R.color.bg_color_unix
            windowsId -> R.color.bg_color_windows
            else -> R.color.bg_color_custom_secret_type
        }

        return ResourcesCompat.getColor(VaultDelegate.INSTANCE.resources, colorResId, null)
    }

    /**
     * Same mapping as the background color but for text color resources, with the same fallback
     * for unknown ids.
     */
    @ColorInt
    internal fun SecretTypeProvider.getTextColorSecretType(secretTypeId: Long): Int {

        val colorResId = when (secretTypeId) {
            webSecretId -> R.color.textColorWebsite
            addressId -> R.color.textColorAddress
            bankAccountId -> R.color.textColorBankAccount
            fileStoreId -> R.color.textColorFileStore
            healthCareId -> R.color.textColorHealthCare
            passkeyId -> R.color.textColorPasskey
            paymentCardId -> R.color.textColorPaymentCard
            socialSecurityNumberId -> R.color.textColorSocialSecurityNumber
            secureNoteId -> R.color.textColorSecureNote
            unixId -> R.color.textColorUnix
            windowsId -> R.color.textColorWindows
            else -> R.color.textColorCustomSecretType
        }

        return ResourcesCompat.getColor(VaultDelegate.INSTANCE.resources, colorResId, null)
    }

    /**
     * Returns a drawable resource id per secret type, with a generic icon for ids matched by no
     * branch.
     */
    @DrawableRes
    fun SecretTypeProvider.getSecretTypeIconImageId(secretTypeId: Long): Int {

        return when (secretTypeId) {
            webSecretId -> R.drawable.ic_website
            addressId -> R.drawable.address_category
            bankAccountId -> R.drawable.ic_bank_account
            fileStoreId -> R.drawable.ic_file_store
            healthCareId -> R.drawable.ic_health_care
            passkeyId -> R.drawable.passkey_secret_type_icon
            paymentCardId -> R.drawable.payment_card
            secureNoteId -> R.drawable.secure_note
            socialSecurityNumberId -> R.drawable.ic_social_security_number
            unixId -> R.drawable.ic_unix
            windowsId -> R.drawable.ic_windows
            else -> R.drawable.ic_custom_secret_type

        }

    }

    /**
     * Scales each RGB channel by factor and caps it at 255, keeping alpha. With factor 0.8, red
     * 200 becomes 160; with factor 1.5, red 200 becomes 300 and is capped to 255, so factors above
     * 1 lighten.
     */
    @ColorInt
    fun darkenColor(@ColorInt color: Int, factor: Float): Int {
        val a = Color.alpha(color)
        val r = Math.round(Color.red(color) * factor).toInt()
        val g = Math.round(Color.green(color) * factor).toInt()
        val b = Math.round(Color.blue(color) * factor).toInt()
        return Color.argb(a,
            Math.min(r, 255),
            Math.min(g, 255),
            Math.min(b, 255))
    }

    /**
     * Runs Util.clearCache on a background thread; onComplete is called on that same thread, not
     * the UI thread.
     */
    fun clearCache(vault: Vault, onCompleteListener: OnCompleteListener) {
        Util.bgThread {
            Util.clearCache(vault)
            onCompleteListener.onComplete()
        }

    }

    /**
     * Uses the transformed URL when iamSdk returns one and the raw resource string when it returns
     * null.
     */
    fun getPrivacyPolicyUrl(): String {
        val privacyPolicyUrl = VaultDelegate.INSTANCE.resources.getString(R.string.privacy_policy_url)
        return VaultDelegate.INSTANCE.iamSdk.transformURL(privacyPolicyUrl) ?: privacyPolicyUrl
    }

    /**
     * Same fallback as the privacy policy URL: transformed when available, raw otherwise.
     */
    fun getTermsOfServiceUrl(): String {
        val termsOfServiceUrl = VaultDelegate.INSTANCE.resources.getString(R.string.terms_of_service_url)
        return VaultDelegate.INSTANCE.iamSdk.transformURL(termsOfServiceUrl) ?: termsOfServiceUrl
    }

    /**
     * Null when the URL string cannot be parsed by toURL.
     */
    fun getPrivacyPolicyUrlRegex() = getPrivacyPolicyUrl().toURL?.startAndHasEndCheckRegex()

    fun getTermsOfServiceUrlRegex() = getTermsOfServiceUrl().toURL?.startAndHasEndCheckRegex()

    /**
     * Builds a regex matching urls that contain the root url of this [URL] followed, possibly after
     * other characters, by the rest of this [URL], with anything allowed after it.
     */
    private fun URL.startAndHasEndCheckRegex(): Regex {
        val rootUrl = this.rootUrl
        val restUrl = this.toString().removePrefix(rootUrl)
        val rootUrlRegex = Regex.escape(rootUrl)
        val restUrlRegex = Regex.escape(restUrl)

        return Regex("($rootUrlRegex).*($restUrlRegex).*")
    }

    /**
     * Looks up the system service on every access instead of holding it.
     */
    private val autoFillManager: AutofillManager
        get() = VaultDelegate.INSTANCE.getSystemService(AutofillManager::class.java)

    /**
     * Atomic so it can be set and read from different threads; it starts false.
     */
    val isSkipPasswordAutoSave = AtomicBoolean(false)

    /**
     * Handler bound to the main looper, so anything posted through it runs on the UI thread.
     */
    val resetIsSkipPasswordAutoSaveHandler = Handler(Looper.getMainLooper())

    /**
     * Whether the device's autofill framework supports this app.
     */
    fun isAutoFillSupported() = autoFillManager.isAutofillSupported

    /**
     * Asks whether this app is an enabled autofill service, on a separate thread with a 300 ms
     * limit. A timeout, runtime exception or execution failure makes it return true. For example,
     * a call that takes 500 ms is cancelled and reported as enabled. A new executor is created per
     * call and shut down afterwards.
     */
    fun isAutoFillEnabled(): Boolean {
        val executorService = Executors.newSingleThreadExecutor()
        val future = executorService.submit(CheckAutofillEnabledTask())

        return try {
            future.get(300, TimeUnit.MILLISECONDS) as Boolean
        } catch (e: TimeoutException) {
            future.cancel(true)
            println("Terminated!")
            true
        } catch (e:RuntimeException){
            true
        } catch (e: ExecutionException) {
            true
        }.also {
            executorService.shutdownNow()
        }
    }

    /**
     * True only when accessibility is on, ACCESSIBILITY_ENABLED == 1, and one entry of the
     * colon-separated enabled services list contains this app's package name. If the setting is
     * missing the value stays 0 and the result is false.
     */
    fun isLegacyAutoFillEnabled(): Boolean {
        var accessibilityEnabled = 0
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                VaultDelegate.INSTANCE.contentResolver,
                Settings.Secure.ACCESSIBILITY_ENABLED
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()

        }
        return if (accessibilityEnabled == 1) {
            val services: String? =
                Settings.Secure.getString(VaultDelegate.INSTANCE.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            var foundVaultAutofillService = false

            // A null services string skips the loop, leaving false. The contains match accepts any
            // entry with the package name anywhere in it.
            services?.split(':')?.forEach {
                if (it.contains(VaultDelegate.INSTANCE.applicationContext.packageName)) {
                    foundVaultAutofillService = true
                }
            }

            foundVaultAutofillService

        } else {
            false
        }
    }

    /**
     * Whether the user granted the overlay permission to this app.
     */
    fun isDrawOverOtherAppsEnabled() = Settings.canDrawOverlays(Util.applicationContext)

    /**
     * Shows a row of tappable texts separated by 1 dp dividers in a rounded popup, above the
     * anchor's center or a given point. It is moved below when it would reach into the action bar
     * height, focuses the first item for accessibility, and dismisses itself after five seconds.
     */
    fun showPopUp(
        anchorView: View,
        popUpBgColor: Int = Color.DKGRAY,
        textColor: Int = Color.WHITE,
        popUpTexts: ArrayList<String>,
        popUpClickListeners: ArrayList<() -> Unit>? = null,
        xPointForPopUp: Float? = null,
        yPointForPopUp: Float? = null
    ) {


        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)

        // Calculate the center of the anchor view
        val popupX = location[0] + anchorView.width / 2
        // Center of the anchor on screen; for example, an anchor at (100, 200) sized 40 × 60 gives
        // (120, 230).
        val popupY = location[1] + anchorView.height / 2

        // if the popup point is null, then the popup will be shown from the center of the view otherwise from the given point

        var horizontalPopupPoint: Int? = xPointForPopUp?.toInt()
        // The y point is offset by the anchor's top on screen, while xPointForPopUp is used as
        // given, as a screen x.
        var verticalPopUpPoint = yPointForPopUp?.let { location[1] + yPointForPopUp.toInt() }

        val popupWindow = PopupWindow(anchorView.context)
        val popupBinding = PopupLayoutBinding.inflate(anchorView.context.layoutInflater)

        popupBinding.arrow.setBackgroundColor(popUpBgColor)

        val containerBackground = GradientDrawable()
        containerBackground.shape = GradientDrawable.RECTANGLE
        containerBackground.cornerRadius = 4.dpInPx.toFloat() // Set corner radius
        containerBackground.setColor(popUpBgColor)

        popupBinding.container.background = containerBackground

        var firstTextView: TextView? = null
        // Each item closes the popup if it is showing and then calls the listener at the same
        // index. A missing list or index makes the tap only dismiss.
        popUpTexts.forEachIndexed { index, text ->

            val textView = TextView(anchorView.context)
            textView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            textView.text = text
            textView.setTextColor(textColor)
            textView.isFocusable = true
            textView.isFocusableInTouchMode = true
            textView.contentDescription = text
            val linerLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginStart = 8.dpInPx
                marginEnd = 8.dpInPx
                topMargin = 8.dpInPx
                bottomMargin = 8.dpInPx
            }
            textView.layoutParams = linerLayoutParams

            textView.setOnClickListener {
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
                popUpClickListeners?.getOrNull(index)?.invoke()
            }
            // The first item is remembered for the accessibility focus posted after the popup is
            // shown.
            val localIndex = index
            if (localIndex == 0) {
                firstTextView = textView
            }
            // for adding a view between the next text view ( eg: divider)
            if (localIndex > 0) {
                // A divider is added before every item except the first, so n texts get n − 1
                // dividers.
                val divider = View(anchorView.context)
                val layoutParams = ViewGroup.LayoutParams(1.dpInPx, ViewGroup.LayoutParams.MATCH_PARENT)
                divider.layoutParams = layoutParams
                divider.setBackgroundColor(textColor)
                popupBinding.container.addView(divider)
            }

            popupBinding.container.addView(textView)

        }

        // Measure the popup content
        val popupView = popupBinding.root
        // Passing UNSPECIFIED, which is 0, as a full spec lets the content report its natural size
        // before the window exists.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight

        // Calculate the position to center the popup over the anchor view

        var popupTop = popupY - popupHeight
        // Centers the popup on the anchor: with popupX = 120 and a popup 80 wide, the left edge is
        // at 80.
        val popupLeft = popupX - popupWidth / 2

        horizontalPopupPoint = horizontalPopupPoint?.let {
            it.minus(popupWidth / 2)
        }
        // A given point is likewise centered horizontally and lifted by the popup height so the
        // popup sits above it.
        verticalPopUpPoint = verticalPopUpPoint?.let { it.minus(popupHeight) }

        // Show the popup below the point when it would overlap the action bar
        verticalPopUpPoint?.let {
            // If the top would be above the action bar height, the popup moves down by 1.5 × its
            // height. For example, a top of 90 with a height of 60 and a bar height of 112 becomes
            // 180. The arrow is then moved to the top edge.
            if (it < anchorView.context.defaultActionBarHeight) {
                verticalPopUpPoint = it + (popupHeight * 1.5).toInt()
                adjustConstraintsToInvertPopup(popupBinding)
            }
        } ?: let {
            if (popupTop < anchorView.context.defaultActionBarHeight) {
                popupTop += (popupHeight * 1.5).toInt()
                adjustConstraintsToInvertPopup(popupBinding)
            }
        }


        // Set the content view of the popup and show it
        popupWindow.contentView = popupBinding.root
        // A transparent background lets the rounded container and the arrow define the visible
        // shape.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.isTouchable = true
        // Focusable and outside-touchable, so a tap outside closes the popup and key and
        // accessibility focus can enter it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, horizontalPopupPoint ?: popupLeft, verticalPopUpPoint ?: popupTop)

        // Move the accessibility focus to the first item
        Handler(Looper.getMainLooper()).post {

            // Posted to run after showAtLocation, so the text view is attached to a window when
            // focus is requested and the event is sent.
            firstTextView?.let {
                it.requestFocus()
                it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }

        // Five seconds, in milliseconds. The isShowing check skips dismissing a popup already
        // closed by a tap or an outside touch.
        val dismissTime = 5000L // 5 seconds

        Handler(Looper.getMainLooper()).postDelayed({
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }, dismissTime)

    }

    /**
     * Re-anchors the arrow to the top of the layout with a 2 dp margin and gives the container a 5
     * dp top margin, so a popup shown below its point has its arrow pointing up.
     */
    private fun adjustConstraintsToInvertPopup(binding: PopupLayoutBinding) {

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.popUpLayout)


        constraintSet.clear(binding.arrow.id, ConstraintSet.BOTTOM)
        constraintSet.connect(binding.arrow.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.setMargin(binding.arrow.id, ConstraintSet.TOP, 2.dpInPx)
        constraintSet.setMargin(binding.container.id, ConstraintSet.BOTTOM, 0)
        constraintSet.setMargin(binding.container.id, ConstraintSet.TOP, 5.dpInPx)


        constraintSet.applyTo(binding.popUpLayout)
    }

    /**
     * Serializes the plans request body. accountAutoId must be set, or the !! throws, and the
     * second argument is a fixed value.
     */
    fun getIAPPlansRequestJson(orgInfo: OrgInfo): String =
        GsonUtil.getPrimaryGson().toJson(
                GetPlansBody(
                    orgInfo.accountAutoId!!,
                    "8000"
                )
            )

    /**
     * Logs at error level only in dev builds; in other builds nothing is written.
     */
    fun log(tag: String, s: String, throwable: Throwable? = null) {
        if (isDev())
            Log.e(tag, s, throwable)
    }

    /**
     * Throws a NullPointerException when there is no current user, since getCurrentUserZuid then
     * returns null.
     */
    @Suppress("DEPRECATION")
    @get:Deprecated(message = "Get vault for the user invoking the screen")
    val activeVault: Vault
        get() = Vault.getVault(getCurrentUserZuid()!!)

    /**
     * A user counts as signed into the vault once a positive passphrase creation time is stored; 0
     * or a negative value means not set up.
     */
    fun isUserSignedIntoVault(zuid: Long): Boolean {
        return Vault.getVault(zuid)
            .sessionManager.passphraseCreationInfo.passphraseCreationTime > 0
    }

    /**
     * Exports the key pair as a JSON Web Key on curve P-256, with d, x and y fixed to 32 bytes
     * each before encoding. The casts throw ClassCastException for keys that are not EC, and the
     * curve name is written as a constant rather than read from the key.
     */
    fun exportECPrivateKeyToJson(keyPair: KeyPair): String {

        val privateKey = keyPair.private as ECPrivateKey
        val publicKey = keyPair.public as ECPublicKey

        // Normalize to 32 bytes
        val privateKeyBytes = normalizeByteArray(privateKey.s.toByteArray())
        // BigInteger.toByteArray gives a minimal signed big-endian value, which can be 33 bytes
        // with a leading zero or shorter than 32, so each coordinate is normalized.
        val x = normalizeByteArray(publicKey.w.affineX.toByteArray())
        val y = normalizeByteArray(publicKey.w.affineY.toByteArray())
        val d = FidoUtil.b64Encode(privateKeyBytes)
        val xb = FidoUtil.b64Encode(x)
        val yb = FidoUtil.b64Encode(y)
        // Build JSON object
        return JSONObject().apply {
            put("crv", "P-256")
            put("d", d)
            put("ext", true)
            put("key_ops", JSONArray().put("sign"))
            put("kty", "EC")
            put("x", xb)
            put("y", yb)
        }.toString()
    }

    /**
     * Keeps the last length bytes of a longer array and left-pads a shorter one with zeros. For
     * example, 33 bytes starting with 0x00 lose that byte, and 31 bytes gain one leading zero.
     */
    private fun normalizeByteArray(bytes: ByteArray, length: Int = 32): ByteArray {
        return when {
            bytes.size > length -> bytes.copyOfRange(bytes.size - length, bytes.size)
            bytes.size < length -> ByteArray(length).also {
                System.arraycopy(bytes, 0, it, length - bytes.size, bytes.size)
            }
            else -> bytes
        }
    }

    /**
     * Returns the same constant on every call; nothing here derives it from the device or the
     * user.
     */
    fun getAaguidString(): String = "b35a26b2-8f6e-4697-ab1d-d44db4da28c6"

    /**
     * Atomic flag that starts false; its setting and reading happen outside this object.
     */
    val isAppEntryPointCalled = AtomicBoolean(false)

    /**
     * Each limiter gets its own window in milliseconds: 15 minutes is 900,000 ms here and for the
     * location failure limiter, and 60 minutes is 3,600,000 ms for the play services limiter.
     */
    val mockLocationEventRateLimiter = RateLimiterAndDropOverflow(TimeInMinutes(15L).getTimeInMilliseconds())

    val locationFetchFailureEventRateLimiter = RateLimiterAndDropOverflow(TimeInMinutes(15L).getTimeInMilliseconds())

    val playServiceUnavailableEventRateLimiter = RateLimiterAndDropOverflow(TimeInMinutes(60L).getTimeInMilliseconds())

    /**
     * Weakly held cache of credential data sources, at most one looked up per zuid.
     */
    private val vaultCredentialDataSources = WeakReferences<VaultCredentialDataSource>()

    /**
     * Returns the cached source whose provider zuid matches, or creates one for this provider and
     * registers it.
     */
    fun getVaultCredentialDataSource(secretProvider: SecretProvider) =
        vaultCredentialDataSources.getAll().find { it.secretProvider.zuid == secretProvider.zuid } ?: VaultCredentialDataSource(
            secretProvider
        ).also {
            vaultCredentialDataSources.add(it)
        }

    /**
     * Called during sign-out so a later lookup for the zuid builds a new source.
     */
    private fun removeVaultCredentialDataSource(zuid: Long) {
        val vaultCredentialDataSource = vaultCredentialDataSources.getAll().find { it.secretProvider.zuid == zuid }
        if (vaultCredentialDataSource != null) {
            vaultCredentialDataSources.remove(vaultCredentialDataSource)
        }
    }


    /**
     * Installs an insets listener on view that takes, per side, the largest of the display cutout
     * and system bar insets, and for the bottom also the keyboard when shouldHandleIme is true.
     * For example, a top of 24 and a cutout of 32 give 32; a bottom of 48 and a keyboard of 300
     * give 300. Values go to Inset in the order top, right, bottom, left.
     */
    fun getInsetsForView(
        view: View,
        shouldHandleIme: Boolean,
        onInsetsReceived: (View, Inset) -> Unit
    ) {
        ViewCompat.setOnApplyWindowInsetsListener(
            view
        ) { view, windowInsets ->

            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = if (shouldHandleIme) {
                windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            } else {
                Insets.NONE
            }

            onInsetsReceived(
                view, Inset(
                    max(systemBars.top, inset.top),
                    max(systemBars.right, inset.right),
                    max(
                        systemBars.bottom, max(
                            inset.bottom,
                            ime.bottom
                        )
                    ),
                    max(systemBars.left, inset.left),
                )
            )
            // Returning CONSUMED stops the insets from reaching the view's children, so only this
            // callback applies them.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * AccountSwitchHandler member; this object provides no store and always returns null.
     */
    override val viewModelStore: ViewModelStore?
        get() = null

    /**
     * Wraps the autofill query so isAutoFillEnabled can bound it with a timeout on its own thread.
     */
    private class CheckAutofillEnabledTask : Callable<Boolean> {
        override fun call() = autoFillManager.hasEnabledAutofillServices()
    }

    /**
     * Base token callback with empty success hooks. Failures are logged and handed to
     * onTokenFetchFailedUiSafe on the UI thread, which subclasses override instead of
     * onTokenFetchFailed.
     */
    open class VaultIAMTokenCallback: OAuthTokenCallback() {
         override fun onTokenFetchInitiated() {
            // override if needed
        }

        override fun onTokenFetchComplete(iamToken: IAMToken) {
            // override if needed
        }

        @Deprecated(
            message = "not safe",
            replaceWith = ReplaceWith("onTokenFetchFailedUiSafe")
        )
        /**
         * Logs the error code, then moves delivery to the UI thread through runOnUiThread,
         * whatever thread the SDK called back on.
         */
        override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes) {
            d { "onTokenFetchFailed: $iamErrorCode" }
            runOnUiThread {
                onTokenFetchFailedUiSafe(iamErrorCode)
            }
        }

        /**
         * Called on the UI thread from [onTokenFetchFailed].
         */
        @UiThread
        protected open fun onTokenFetchFailedUiSafe(iamErrorCode: IAMErrorCodes) {
            // override if needed
        }
    }
}
