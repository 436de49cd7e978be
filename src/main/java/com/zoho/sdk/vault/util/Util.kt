/*
 * Gathers helpers that the whole SDK shares into one object: state supplied by the host, dispatch
 * to background and UI threads, device and app facts, fixed autofill data tables, and text and URL
 * patterns. Most members read parentCallback or applicationContext, so parentCallback must be
 * assigned before any of them is used, and executor must be assigned before the thread helpers are
 * used. Lazy values compute once on first access and keep that result. The autofill tables are
 * built once and only read afterward. The browser status check reads a browser's content provider
 * and turns any failure into false flags.
 */
package com.zoho.sdk.vault.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.ZVaultSdk
import com.zoho.sdk.vault.db.DbTypeConverters
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.interfaces.AnalyticsInterface
import com.zoho.sdk.vault.model.ChromiumBrowserAutofillStatus
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.providers.session.AppScreenManager
import com.zoho.sdk.vault.security.crypto.MasterKeys
import org.json.JSONObject
import java.io.IOException
import java.net.URL
import java.security.GeneralSecurityException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * A Kotlin object, so there is one instance per process, created on first access; its lateinit
 * fields stay unassigned until the host sets them.
 */
internal object Util {

    /**
     * appScreens is created once and passed to appScreenManager below, so both work on the same
     * screen tracking state; isDarkTheme also reads the current activity from it.
     */
    internal val appScreens = AppScreens()
    internal val appScreenManager = AppScreenManager(appScreens)

    /**
     * Must be assigned before anything reads appOnlineState, applicationContext or a lazy value
     * built from the context; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var parentCallback: ZVaultSdk.ParentCallback
    /**
     * Backs bgThread and uiThread; calling those before this is assigned throws the same
     * uninitialized-property error.
     */
    internal lateinit var executor: AppExecutor
    internal lateinit var locationFlowSource: LocationFlowManager

    /**
     * Each constant carries an app package name; getChromiumBrowserStatusForAutofill uses it both
     * to check that the app is installed and enabled and to build that app's content provider
     * authority.
     */
    enum class ChromiumBrowser(val packageName: String) {
        BRAVE("com.brave.browser"),
        GOOGLE_CHROME("com.android.chrome"),
        GOOGLE_CHROME_BETA("com.chrome.beta"),
        ULAA("com.zoho.primeum.stable");
    }

    /**
     * Built once on first access and read-only afterward. Each entry keys a package name to flags
     * that adjust autofill handling; entries that give only names and download counts take the
     * default values AppWithWorkAround declares for the rest. Some entries list activity class
     * names in perActivityWorkAround, while others pass a set holding null.
     */
    val appsWithWorkAround: Set<AppWithWorkAround> by lazy {
        setOf(
            AppWithWorkAround(
                packageName = "com.reddit.frontpage",
                appName = "Reddit",
                downloads = "100m",
                devComment = "Has custom views for login fields",
                isDefaultAutofillNotAvailable = true,
                perActivityWorkAround = setOf("com.reddit.frontpage.redditauthprivate.ui.AuthActivityKt")
            ),
            AppWithWorkAround(
                packageName = "com.zerodha.kite3",
                appName = "Kite by Zerodha",
                downloads = "10m",
                devComment = "Default Autofill: Has custom views for login fields." +
                        "Legacy Autofill: Obtained classname of Username field is 'android.widget.ImageView' so it is not identified as editText." +
                        "Hence only the password is auto-filled.",
                isDefaultAutofillNotAvailable = true,
                perActivityWorkAround = setOf(null)
            ),
            AppWithWorkAround(
                packageName = "com.smartboxtv.nunchee.android.unitednetwork",
                appName = "United Network",
                downloads = "10t",
                devComment = "default autofill does not work. skip default autofill.",
                isLegacyAutofillRequiresUsernameLocator = true,
                perActivityWorkAround = setOf(null)
            ),
            AppWithWorkAround(
                packageName = "com.vietnamairlines.android.app",
                appName = "Vietnam Airlines",
                downloads = "1M+",
            ),
            AppWithWorkAround(
                packageName = "com.irdeto.kplus",
                appName = "K+ Live TV & VOD",
                downloads = "1M+",
                devComment = "autofill not working with keyboard integration",
            ),
            AppWithWorkAround(
                packageName = "com.instagram.barcelona",
                appName = "Threads",
                downloads = "100M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.instagram.modal.ModalActivity"),
                isAccessibilityServiceRequired = true
            ),
            AppWithWorkAround(
                packageName = "com.instagram.android",
                appName = "Instagram",
                downloads = "5B+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information. " +
                        "Also, activity of DM screen is same as the login activity",
                perActivityWorkAround = setOf("com.instagram.modal.ModalActivity"),
                isAccessibilityServiceRequired = true,
                isActivityInCtaModeForDmScreen = true,
            ),
            AppWithWorkAround(
                packageName = "com.instagram.lite",
                appName = "Instagram Lite - Save Data",
                downloads = "500M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.lite.MainActivity"),
                isAccessibilityServiceRequired = true,
                isActivityInCtaModeForDmScreen = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.katana",
                appName = "Facebook",
                downloads = "10B+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.bloks.facebook.loggedout.FbExperimentalLoggedOutBloksActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.lite",
                appName = "Facebook Lite - Save Data",
                downloads = "1B+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.lite.MainActivity"),
                isAccessibilityServiceRequired = true,
                isActivityInCtaModeForDmScreen = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.orca",
                appName = "Messenger",
                downloads = "5B+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.bloks.messenger.activity.MSGBloksActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.talk",
                appName = "Messenger Kids – The Messaging",
                downloads = "50M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.talk.login.parent.TalkParentLoginActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.workchat",
                appName = "Workplace Chat from Meta\n",
                downloads = "5M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.workshared.auth.core.WorkLoginActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.work",
                appName = "Workplace from Meta",
                downloads = "10M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.workshared.auth.core.WorkLoginActivity","com.facebook.workshared.auth.phoenix.WorkPhoenixLoginActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.viewpoints",
                appName = "Viewpoints",
                downloads = "10M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.anna.app.activities.MainActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.adsmanager",
                appName = "Meta Ads Manager",
                downloads = "10M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.workaccounts.mwawebview.WorkAccountWebviewHostActivity", "com.facebook.adsmanager.AdsManagerLoginActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.pages.app",
                appName = "Meta Business Suite",
                downloads = "100M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.workaccounts.WorkAccountLoginActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.stella",
                appName = "Meta View",
                downloads = "100K+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                perActivityWorkAround = setOf("com.facebook.bloks.wearable.companion.activity.MwaCDSBloksActivity"),
                isAccessibilityServiceRequired = true,
            ),
            AppWithWorkAround(
                packageName = "com.facebook.arstudio.player",
                appName = "Meta Spark Player",
                downloads = "1M+",
                devComment = "Username field has AutofillType == 1 (ie text type) but no autofill hint information",
                isAccessibilityServiceRequired = true,
            ),
        )
    }

    /**
     * Builds a new list of package names from knownBrowsers on each call and scans it, so the
     * match is exact and case-sensitive: an unlisted package such as com.example.browser returns
     * false, and so does a listed package written in a different case.
     */
    fun isKnownBrowser(packageName: String): Boolean =
        knownBrowsers.map { it.packageName }.contains(packageName)

    /**
     * Built once on first access and read-only afterward. An entry may give the view id of the URL
     * bar, flags that choose between default and legacy autofill, and the security indicator,
     * either by view id or by content descriptions. Entries that give only a package name still
     * count for isKnownBrowser.
     */
    val knownBrowsers: Set<KnownBrowser> by lazy {
        setOf(
            KnownBrowser(packageName = "acr.browser.barebones", urlBarId = "search", shouldUseDefaultAutofill = true),
            KnownBrowser(packageName = "acr.browser.lightning", urlBarId = "search", shouldUseDefaultAutofill = true),
            KnownBrowser(
                "com.amazon.cloud9",
                "Silk Browser",
                devComment = "the default browser in Amazon Fire TV",
                urlBarId = "url",
            ),
            KnownBrowser(
                packageName = "com.android.browser",
                urlBarId = "url",
                shouldAlwaysUseLegacyAutofill = true,
            ),
            KnownBrowser(
                packageName = "com.android.chrome",
                shouldUseDefaultAutofill = true,
                supportsChromeTabs = true,
            ),
            KnownBrowser(
                packageName = "com.brave.browser",
                shouldUseDefaultAutofill = true,
                supportsChromeTabs = true,
            ),
            KnownBrowser(packageName = "com.brave.browser_beta"),
            KnownBrowser(packageName = "com.brave.browser_nightly"),
            KnownBrowser(
                packageName = "com.chrome.beta",
                shouldUseDefaultAutofill = true,
                supportsChromeTabs = true,
            ),
            KnownBrowser(
                packageName = "com.chrome.canary",
                shouldUseDefaultAutofill = true,
                supportsChromeTabs = true,
            ),

            KnownBrowser(
                packageName = "com.chrome.dev",
                shouldUseDefaultAutofill = true,
                supportsChromeTabs = true,
            ),
            KnownBrowser(packageName = "com.coloros.browser"),
            KnownBrowser(
                packageName = "com.duckduckgo.mobile.android",
                urlBarId = "omnibarTextInput",
                shouldAlwaysUseDefaultAutofill = true,
            ),
            KnownBrowser(packageName = "com.ecosia.android"),
            KnownBrowser(
                packageName = "com.ghostery.android.ghostery",
                shouldUseDefaultAutofill = true,
                urlBarId = "search_field",
            ),
            KnownBrowser(
                packageName = "com.htc.sense.browser",
                urlBarId = "title",
                shouldAlwaysUseLegacyAutofill = true,
            ),
            KnownBrowser(
                packageName = "com.jerky.browser2",
                urlBarId = "enterUrl",
                shouldAlwaysUseLegacyAutofill = true,
            ),
            KnownBrowser(
                "com.jio.web",
                urlBarId = "search",
            ),
            KnownBrowser(packageName = "com.kiwibrowser.browser"),
            KnownBrowser(packageName = "com.ksmobile.cb",
                urlBarId = "address_bar_edit_text",
                shouldAlwaysUseLegacyAutofill = true,),
            KnownBrowser(
                packageName = "com.linkbubble.playstore",
                urlBarId = "url_text",
                shouldAlwaysUseLegacyAutofill = true,
            ),
            KnownBrowser(
                "com.mi.globalbrowser",
                "Mi Browser Pro",
                urlBarId = "url",
            ),
            KnownBrowser(
                "com.mi.globalbrowser.mini",
                "Mint Browser",
                devComment = "app no more in play store",
                urlBarId = "url_bar_title",
            ),

            KnownBrowser(
                "com.microsoft.emmx",
                "Microsoft Edge",
                downloads = "6L",
                httpsIndicatorViewDescriptions = setOf(
                    "Connection is secure. Review site information.",
                    "连接安全。请查看网站信息。"
                ),
                unsecureIndicatorViewDescriptions = setOf("Your connection to this site is not secure. Review site information."),
                shouldUseDefaultAutofill = true,
                supportsChromeTabs = true,
            ),
            KnownBrowser(
                "com.mx.browser.tablet",
                urlBarId = "address_editor_with_progress",
                shouldAlwaysUseLegacyAutofill = true,
            ),
            KnownBrowser(
                packageName = "com.mx.browser",
                urlBarId = "address_editor_with_progress",
                shouldUseDefaultAutofill = true,
            ),

            KnownBrowser(
                packageName = "com.nubelacorp.javelin",
                urlBarId = "enterUrl",
                shouldAlwaysUseLegacyAutofill = true,
            ),
            KnownBrowser(
                packageName = "com.opera.browser.beta",
                urlBarId = "url_field",
            ),
            KnownBrowser(
                packageName = "com.opera.browser",
                urlBarId = "url_field",
            ),

            KnownBrowser(
                packageName = "com.opera.mini.native.beta",
                shouldAlwaysUseDefaultAutofill = true,
                urlBarId = "url_field",
                shouldUseDefaultAutofill = true,
            ),
            KnownBrowser(
                packageName = "com.opera.mini.native",
                shouldAlwaysUseDefaultAutofill = true,
                urlBarId = "url_field",
                shouldUseDefaultAutofill = true,
            ),
            KnownBrowser(
                packageName = "com.opera.touch",
                shouldUseDefaultAutofill = true,
                urlBarId = "addressbarEdit",
            ),
            KnownBrowser(
                packageName = "com.qwant.liberty",
                shouldUseDefaultAutofill = true,
                urlBarId = "url_bar_title",
            ),
            KnownBrowser(
                packageName = "com.sec.android.app.sbrowser.beta",
                urlBarId = "location_bar_edit_text",
            ),
            KnownBrowser(
                "com.sec.android.app.sbrowser",
                "Samsung Internet Browser",
                downloads = "1B",
                devComment = "contentDescription=\"Page info\" always",
                urlBarId = "location_bar_edit_text",
                httpsIndicatorViewId = "security_button",
            ),
            KnownBrowser(
                packageName = "com.vivaldi.browser",
                appName = "Vivaldi Browser with ad blocker: fast & private",
                shouldUseDefaultAutofill = true,
            ),
            KnownBrowser(
                "com.yandex.browser",
                "Yandex Browser with Protect",
                downloads = "100M",
                devComment = "current address bar id unknown",
                urlBarId = "bro_omnibar_address_title_text"
            ),
            KnownBrowser(
                "com.zoho.primeum.stable",
                appName = "Ulaa",
                devComment = "Privacy centric browser by Examplesoft",
            ),

            KnownBrowser(
                packageName = "mark.via.gp",
                "Via Browser - Fast & Light - Geek Best Choice",
                devComment = "You don't have any devices",
                urlBarId = "aw",
            ),
            KnownBrowser(
                packageName = "mobi.mgeek.TunnyBrowser",
                "Dolphin Browser",
                shouldUseDefaultAutofill = true,
                urlBarId = "search",
            ),
            KnownBrowser(
                packageName = "net.fast.web.browser",
                "Web Browser & Web Explorer",
                shouldUseDefaultAutofill = true,
                devComment = "1) urlBarId unknown 2) Shows full screen ads",
            ),

            KnownBrowser(
                packageName = "org.adblockplus.browser",
                "Adblock Browser",
                urlBarId = "url_bar_title",
            ),
            KnownBrowser(
                packageName = "org.bromite.bromite",
                shouldAlwaysUseLegacyAutofill = true,
                devComment = "app does not exist anymore",
            ),

            KnownBrowser(
                packageName = "org.codeaurora.swe.browser",
                shouldAlwaysUseLegacyAutofill = true,
                devComment = "app does not exist anymore",
            ),
            KnownBrowser(
                packageName = "org.iron.srware",
                "Iron Browser - by SRWare",
                devComment = "un-popular",
            ),
            KnownBrowser(
                packageName = "org.mozilla.fenix",
                "Firefox Nightly",
                shouldUseDefaultAutofill = true,
                urlBarId = "mozac_browser_toolbar_url_view",
            ),

            KnownBrowser(
                packageName = "org.mozilla.fennec_aurora",
                "Firefox Nightly for Developers",
                shouldAlwaysUseLegacyAutofill = true,
                devComment = "app does not exist anymore",
                urlBarId = "url_bar_title"
            ),
            KnownBrowser(
                packageName = "org.mozilla.fennec_fdroid",
                shouldAlwaysUseLegacyAutofill = true,
                devComment = "app does not exist anymore",
                urlBarId = "url_bar_title"
            ),
            KnownBrowser(
                packageName = "org.mozilla.firefox_beta",
                "Firefox for Android Beta",
                shouldUseDefaultAutofill = true,
                devComment = "content description is 'Site information' for both safe and unsafe urls",
                urlBarId = "mozac_browser_toolbar_url_view",
                httpsIndicatorViewId = "mozac_browser_toolbar_security_indicator",
            ),
            KnownBrowser(
                packageName = "org.mozilla.firefox",
                "Firefox Browser",
                shouldUseDefaultAutofill = true,
                urlBarId = "mozac_browser_toolbar_url_view",
                httpsIndicatorViewId = "mozac_browser_toolbar_security_indicator",
            ),

            KnownBrowser(
                packageName = "org.mozilla.focus",
                "Firefox Focus: The privacy browser",
                shouldUseDefaultAutofill = true,
                urlBarId = "mozac_browser_toolbar_url_view",
            ),
            KnownBrowser(
                packageName = "org.mozilla.klar",
                "Firefox Klar: The privacy browser",
                urlBarId = "display_url",
            ),
            KnownBrowser(
                packageName = "org.mozilla.reference.browser",
                shouldAlwaysUseLegacyAutofill = true,
                urlBarId = "mozac_browser_toolbar_url_view",
            ),

            KnownBrowser(
                packageName = "org.mozilla.rocket",
                "Firefox Lite — Fast, Secure & Mini Browser",
                urlBarId = "display_url",
                shouldUseDefaultAutofill = true,
            ),

            KnownBrowser(
                packageName = "idm.internet.download.manager",
                "1DM Browser & Downloader",
                downloads = "10m",
                devComment = "eventType TYPE_VIEW_CLICKED must be allowed for Legacy auto-fill to work",
                urlBarId = "search",
            ),
            KnownBrowser(
                packageName = "company.thebrowser.arc",
                appName = "Arc Search",
                downloads = "1L",
                devComment = "Could not find ID of url bar",
                shouldUseDefaultAutofill = true,
            ),

            )
    }

    /**
     * A one-element set of full origin strings, each with scheme and trailing slash, built once on
     * first access.
     */
    val sitesWithThatEncodeHashesPasswordOnSubmit: Set<String> by lazy {
            setOf(
            "https://retail.onlinesbi.sbi/"
        )
    }

    /**
     * Activities with issues
     *
     * */
    val vaultScreenWithAutofillPreference: List<VaultScreenWithAutofillPreference> by lazy {
        // Each screenName is a fully qualified activity class name. isShowAccountSwitcher is false
        // in all four entries. isSkipOreoAutofill is false only for the web view screen, so its
        // fields can still be autofilled, while the PIN and both passphrase screens are skipped.
        listOf(
            VaultScreenWithAutofillPreference(
                screenName = "com.zoho.vault.ui.browser.WebViewActivity",
                isSkipOreoAutofill = false,
                isShowAccountSwitcher = false,
                devComment = "Need not show account switcher",
            ),
            VaultScreenWithAutofillPreference(
                screenName = "com.zoho.authentication.activities.AuthenticationActivity",
                isSkipOreoAutofill = true,
                isShowAccountSwitcher = false,
                devComment = "Pin need not be auto-filled",
            ),
            VaultScreenWithAutofillPreference(
                screenName = "com.zoho.vault.ui.login.PassphraseValidationActivity",
                isSkipOreoAutofill = true,
                isShowAccountSwitcher = false,
                devComment = "Passphrase need not be auto-filled",
            ),
            VaultScreenWithAutofillPreference(
                screenName = "com.zoho.vault.ui.login.PassphraseReValidationActivity",
                isSkipOreoAutofill = true,
                isShowAccountSwitcher = false,
                devComment = "Passphrase need not be auto-filled",
            ),
        )
    }

    private val dbTypeConverters by lazy { DbTypeConverters() }

    /**
     * A getter, not a stored value: every read asks parentCallback again, so it returns whatever
     * LiveData the host hands back at that moment.
     */
    internal val appOnlineState: LiveData<OnlineState> get() = parentCallback.getAppOnlineState()

    /**
     * Reads the LiveData's current value without observing it; before the host posts a value it is
     * null, which is not equal to ONLINE, so the result is false.
     */
    fun isAppOnline() = appOnlineState.value == OnlineState.ONLINE

    /**
     * Hands the block to executor; threading and ordering come from AppExecutor.
     */
    fun bgThread(f: () -> Unit) {
        executor.bgThread(f)
    }

    /**
     * Returns the Timer produced by executor, which the caller can keep and cancel before the
     * delayed block runs.
     */
    fun bgThread(delay: Long, f: () -> Unit): Timer = executor.bgThread(delay, f)

    fun uiThread(f: () -> Unit) {
        executor.uiThread(f)
    }

    /**
     * Unlike the delayed background variant, this returns no handle, so a scheduled UI block
     * cannot be cancelled through this helper.
     */
    fun uiThread(delay: Long, f: () -> Unit) {
        executor.uiThread(delay, f)
    }

    /**
     * Plain delegation: each call asks the host about the given zuid, and nothing is cached.
     */
    fun isZohoLoggedIn(zuid: Long): Boolean {
        return parentCallback.isZohoAccountLoggedIn(zuid)
    }

    /**
     * Read through parentCallback on every access; all the context-based helpers below depend on
     * it.
     */
    val applicationContext: Application
        get() = parentCallback.getApplicationContext()

    fun getAnalytics(): AnalyticsInterface? {
        parentCallback.getAnalytics()
        return null
    }

    /**
     * An IAMResponseException thrown by the host passes straight through; the non-null assertion
     * turns a null token into a NullPointerException rather than returning null.
     */
    @Throws(IAMResponseException::class)
    fun getOAuthToken(zuid: Long): String {
        return parentCallback.getOAuthToken(zuid)!!
    }

    /**
     * Uses the given activity first, then the current parent app activity from appScreens, and
     * returns false when neither exists. Only the night bits of uiMode are compared with
     * UI_MODE_NIGHT_YES, so an undefined night mode counts as light.
     */
    fun isDarkTheme(activity: Activity?): Boolean {
        val function: (Activity) -> Boolean = {
            (it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
        return activity?.let { function(it) }
            ?: appScreens.getCurrentParentAppActivity()?.let(function) ?: false
    }

    /**
     * Spreads the varargs into the platform formatter, so getString(id) with no arguments returns
     * the raw string, and any arguments given fill its placeholders.
     */
    fun getString(stringRes: Int, vararg formatArgs: Any): String {
        return applicationContext.getString(stringRes, *formatArgs)
    }

    /**
     * Scans every network the system reports and records whether any connected one has the type
     * name WIFI or MOBILE, compared without regard to case. Wi-Fi wins when both are connected;
     * with only mobile connected, the answer comes from getCellularNetworkType; with neither,
     * "NO_NETWORK". A Wi-Fi entry that is listed but not connected does not count.
     */
    fun getNetworkType(): String {
        val cm = (applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val allNetInfo = cm.allNetworkInfo
        var wifi = false
        var cellular = false
        for (networkInfo in allNetInfo) {
            if (networkInfo.typeName.equals("WIFI", ignoreCase = true)) {
                if (networkInfo.isConnected) {
                    wifi = true
                }
            }
            if (networkInfo.typeName.equals("MOBILE", ignoreCase = true)) {
                if (networkInfo.isConnected) {
                    cellular = true
                }
            }
        }
        return if (wifi) {
            "WIFI"
        } else if (cellular) {
            getCellularNetworkType()
        } else {
            "NO_NETWORK"
        }
    }

    /**
     * availMem is in bytes. Dividing by 1,048,576 (2 to the 20th) converts it to mebibytes with
     * integer truncation, so 1,572,864 bytes (1.5 MiB) gives 1.
     */
    fun freeRamMemorySizeInMb(): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val activityManager =
            applicationContext.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)
        return memInfo.availMem / 1_048_576L
    }

    /**
     * The same conversion as freeRamMemorySizeInMb, applied to totalMem, so the result is the
     * device's total memory rather than what is free.
     */
    fun totalRamMemorySizeInMb(): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val activityManager =
            applicationContext.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)
        return memInfo.totalMem / 1_048_576L
    }

    @SuppressLint("MissingPermission")
    private fun getCellularNetworkType(): String {
        return "UNKNOWN"
    }

    /**
     * Computed once on first access and cached. A NameNotFoundException is caught, its stack trace
     * printed, and the empty string is used instead.
     */
    val appVersion: String by lazy {
        try {
            applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The resource string is parsed with toInt, so a non-numeric value throws
     * NumberFormatException on first access; once parsed, the number is cached.
     */
    val vaultSdkVersionInt: Int by lazy {
        applicationContext.getString(R.string.vault_sdk_version_int).toInt()
    }

    /**
     * Takes the first locale of the app's configuration: from API 24 (N) through the locale list,
     * below it through the deprecated single locale. Only English, Spanish, French, Japanese,
     * Dutch and Portuguese keep their full tag; Chinese keeps it only when the script is Hans;
     * every other language becomes "en-US". Example: "fr-CA" stays "fr-CA", "zh-Hant-TW" becomes
     * "en-US", and a "zh-CN" locale with no explicit script also becomes "en-US", because its
     * script is empty.
     */
    fun getAppLanguageTag(): String {
        val locale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                applicationContext.resources.configuration.locales[0]
            else
                @Suppress("DEPRECATION") applicationContext.resources.configuration.locale
        // LocaleListCompat turns the single locale into its language tag, for example fr-CA. The
        // filter below checks only the language part, but returns the whole tag, so region and
        // script parts pass through for accepted languages.
        var languageTag = LocaleListCompat.create(locale).toLanguageTags()
        d { "languageTag = $languageTag" }
        languageTag = when (locale.language) {
            "en", "es", "fr", "ja", "nl", "pt" -> languageTag
            "zh" -> if (locale.script == "Hans") languageTag else "en-US"
            else -> "en-US"
        }
        d { "languageTagSentToServer = $languageTag" }
        return languageTag
    }

    /**
     * From API 28 (P) the full long version code is used; below that, the deprecated int is
     * widened to Long. A NameNotFoundException prints its stack trace and yields 0, and the result
     * is cached after first access.
     */
    val versionCode: Long by lazy {
        try {
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode
            else
                @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0L
        }

    }

    /**
     * Built once from appVersion and Build fields in the shape "ExampleVault/<version> (Android
     * <release>; <manufacturer>/<model>/<sdk>/<version>)", with the app version repeated at the
     * end.
     */
    val userAgent: String by lazy {
        "ExampleVault/${appVersion} " +
                "(Android ${Build.VERSION.RELEASE}; " +
                "${Build.MANUFACTURER}/${Build.MODEL}/${Build.VERSION.SDK_INT}/" + "$appVersion)"
    }

    /**
     * Looks the method up by reflection once and caches the answer; a NoSuchMethodException means
     * the WebView class has no such method.
     */
    private val isEvaluateJavascriptMethodAvailable: Boolean by lazy {
        try {
            // The lookup names the exact parameter types String and ValueCallback, so an overload
            // with other parameters would not count as a match.
            WebView::class.java.getMethod("evaluateJavascript", String::class.java, ValueCallback::class.java)
            true
        } catch (e: NoSuchMethodException) {
            false
        }
    }

    /**
     * Runs the script in the given WebView. Returns true when it was run through loadUrl.
     */
    @SuppressLint("NewApi")
    fun evaluateJavaScript(webView: WebView, javascript: String, isForceLoadUrl: Boolean = false): Boolean {
        // Takes the evaluateJavascript path only when the caller does not force loadUrl and the
        // method exists. The null callback means the script's result is thrown away.
        if (!isForceLoadUrl && isEvaluateJavascriptMethodAvailable) {
            webView.evaluateJavascript(javascript, null)
            return false
        }
        // Fallback path: the script runs by loading it as a javascript: URL in the current page.
        webView.loadUrl("javascript:$javascript")
        return true
    }

    fun escapeJavaScript(toEscape: String?): String? {
        if (toEscape == null) {
            return null
        }
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters; taking the substring from index 1 to the last quote removes only
        // that wrapping pair. Example: He said "hi" becomes He said \"hi\", ready to go inside a
        // double-quoted JavaScript string.
        val escaped = JSONObject.quote(toEscape).let { it.substring(1, it.lastIndexOf("\"")) }
        return escaped
    }

    /**
     * Returns a one-field JSON object whose "date" value is the current instant, formatted as a
     * UTC timestamp with milliseconds and a trailing Z.
     */
    fun getDateJsonForPassphraseCreation(): String {
        return JSONObject().put("date",
            passphraseCreationTimeFormat.format(Date())
        ).toString()
    }

    /**
     * This getter builds a new SimpleDateFormat on every access, so each call gets its own
     * instance and none is shared between threads. The 'Z' is a quoted literal, not a zone offset,
     * so the time zone is set to UTC to make the time match the trailing Z.
     */
    private val passphraseCreationTimeFormat: SimpleDateFormat
        @SuppressLint("SimpleDateFormat")
        get() = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    fun getUrlFromPackageName(packageName: String): URL = packageName.split("\\.".toRegex())
        .filter { it.isNotBlank() }.reversed().joinToString(".", "https://", "/").toURL!!

    /**
     * Matches any single character outside the allowed set. The allowed set is ASCII letters and
     * digits, the punctuation _ - . $ @ ? , : ' / !, every character outside Basic Latin, and
     * whitespace. The negative lookahead rejects an allowed character before the dot consumes it.
     * Example: a find in "ab#c" matches "#", while "a b/é" has no match.
     */
    val ILLEGAL_CHARACTERS_PATTERN: Pattern =
        Pattern.compile("((?![0-9a-zA-Z_\\-.\$@?,:'/!\\P{InBasicLatin}\\s]).)")

    /**
     * Anchored only at the start, so a find or lookingAt on "a1" succeeds and on "1a" fails; it
     * checks nothing past the first character.
     */
    val STARTS_WITH_ALPHABET: Pattern = Pattern.compile("^[a-zA-Z]")

    /**
     * Not anchored, so a find succeeds when at least one uppercase ASCII letter appears anywhere
     * in the text.
     */
    val HAS_CAPS_LETTERS: Pattern = Pattern.compile("[A-Z]+")

    private val HAS_LOWER_CASE: Pattern = Pattern.compile("[a-z]+")

    /**
     * Not anchored: a find succeeds when at least one ASCII digit appears anywhere.
     */
    val HAS_NUMBERS: Pattern = Pattern.compile("[0-9]+")

    /**
     * Treats every character other than ASCII letters, digits, space, newline and tab as special.
     * Tabs therefore do not count, but accented or non-Latin letters and other whitespace such as
     * carriage return do.
     */
    val HAS_SPECIAL_CHARACTERS: Pattern = Pattern.compile("[^a-zA-Z0-9 \\n\\t]+")

    val VALID_URL_PATTERN: Pattern =
        Pattern.compile("^(ht|f)tp(s?)://[-.\\w]*(/?)([a-zA-Z0-9\\-.?,:;'/\\\\+=&%\$#_@*|~]*)?\$")

    private val VALID_URL_PATTERN_WEB: Pattern =
        Pattern.compile("^(http(s?)|((s|t)?)ftp|ssh|file|telnet|nfs|chrome-extension|moz-extension|ms-browser-extension|safari-extension)://[-.\\w]*(/?)([a-zA-Z0-9\\-.?,:;'/\\\\+=&amp;%\$#_@*|~!]*)?\$")

    private val VALID_URL_PATTERN_OLD: Pattern =
        Pattern.compile("^(ht|f)tp(s?)://[-.\\w]*(/?)([a-zA-Z0-9\\-.?,:;'/\\\\+=&%\$#_@*|~!]*)?\$")

    val EMPTY_URL_PATTERN: Pattern = Pattern.compile("^(ht|f)tp(s?)://\$")

    private val IS_URL_HAS_PROTOCOL_PATTERN: Pattern = Pattern.compile("^(ht|f)tp(s?)://")

    /**
     * Matches text made only of U+2022 bullet characters, one or more, such as "••••"; the empty
     * string does not match.
     */
    val HAS_UNICODE_DOTS_ONLY: Pattern = Pattern.compile("^\\u2022+\$")

    /**
     * Matches one or more bullets followed by exactly one non-bullet character at the end, for
     * example "•••a"; "a" alone fails because at least one bullet must come first.
     */
    val HAS_UNICODE_DOTS_ONLY_EXCEPT_FOR_LAST_CHAR: Pattern = Pattern.compile("^\\u2022+[^\\u2022]\$")

    /**
     * Clears the secret cache on the calling thread, then posts the clipboard clear to the UI
     * thread, so that part may run after this method returns. The websites are fetched again only
     * when the sync handler reports that fetching icons is possible.
     */
    fun clearCache(vault: Vault) {
        vault.secretProvider.clearSecretCache()
        uiThread {
            vault.clipboardHandler.clearClipBoard()
        }
        if (vault.syncHandler.isFetchAndSaveIconsPossible()) {
            vault.websitesProvider.fetchWebsites(true, false)
        }
    }

    /**
     * Ensures the master key for the given alias exists.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun prepareMasterKey(masterKeyAlias: String) {
        // Any IOException or GeneralSecurityException from looking up or creating the key
        // propagates to the caller, as the throws clause declares.
        MasterKeys.getOrCreate(applicationContext, masterKeyAlias)
    }

    /**
     * Computed on every read. It is true only from API 33 (TIRAMISU) and only when
     * Build.MANUFACTURER is not in the excluded set. The set lookup is exact and case-sensitive,
     * so a manufacturer string that differs only in case is not excluded.
     */
    val isSystemToastsOnCopy: Boolean
        get() {
            val isSupportedForCurrentManufacturer: Boolean = setOf("Xiaomi").contains(Build.MANUFACTURER).not()
            val isSupportedForCurrentAndroidVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            return isSupportedForCurrentAndroidVersion && isSupportedForCurrentManufacturer
        }

    /**
     * Compares the fully qualified class name with each running service the activity manager
     * returns; Int.MAX_VALUE asks for the list without a size limit. Returns true at the first
     * match, and false when nothing matches or the list is empty.
     */
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION") for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Whether browser supports autofill or not & if so, whether third party mode of autofill is on or off
     * */
    fun getChromiumBrowserStatusForAutofill(browser: ChromiumBrowser): ChromiumBrowserAutofillStatus {
        // Stays false unless the provider query below reads a nonzero value.
        var isAutofillThirdPartyModeEnabled = false
        // getApplicationInfo throws for a package that is not installed; runCatching turns that,
        // or any other failure, into false. An app that is installed but disabled also gives
        // false.
        val isAppEnabled = runCatching {
            applicationContext.packageManager.getApplicationInfo(browser.packageName, 0).enabled
        }.getOrDefault(false)
        val authority = browser.packageName + ".AutofillThirdPartyModeContentProvider"
        val contentProviderUri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("autofill_third_party_mode").build()
        // The provider is queried only when the app is installed and enabled.
        if (isAppEnabled) {
            runCatching {
                // A null cursor, an empty cursor or a missing column each leave the flag false.
                // use closes the cursor even when reading throws, and runCatching swallows any
                // exception, such as a permission failure from the provider.
                applicationContext.contentResolver.query(contentProviderUri, arrayOf("autofill_third_party_state"), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when the column is absent, which the check
                        // below excludes.
                        val columnIndex = cursor.getColumnIndex("autofill_third_party_state")
                        if (columnIndex >= 0) {
                            // Any nonzero integer counts as enabled; only 0 counts as disabled.
                            isAutofillThirdPartyModeEnabled = cursor.getInt(columnIndex) != 0
                        }
                    }
                }
            }
        }
        // The result carries the package name plus both flags, so callers can tell an app that is
        // missing or disabled (isAppEnabled false) from one that is enabled with third-party mode
        // off.
        return ChromiumBrowserAutofillStatus(browser.packageName, isAppEnabled, isAutofillThirdPartyModeEnabled)
    }
}
