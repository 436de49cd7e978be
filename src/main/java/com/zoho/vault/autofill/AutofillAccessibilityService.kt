/*
 * Runs an accessibility service that watches focus and long-click events in other apps, finds a
 * login field pair among the edit texts of the active window, and floats a small overlay just
 * below the focused field. Each event passes a long chain of early returns in onAccessibilityEvent
 * before showMiniView records the form and attaches the overlay. Tapping the mini view leads
 * through continueWithAutoFill to the sign-in, unlock, list, search or warning page, and picking a
 * secret writes into the stored nodes through autofill. The current params, event source and
 * target nodes are shared state that close() clears. A pause broadcast and two companion flags
 * keep the service out of the way of the system autofill path and the unlock screen.
 */
package com.zoho.vault.autofill

import android.accessibilityservice.AccessibilityService
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.autofillWithRetries
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.getSearchStringForNonBrowserApp
import com.zoho.sdk.vault.extensions.isPackageNameInSkipPackages
import com.zoho.sdk.vault.extensions.isPackageNameOfAppLockApp
import com.zoho.sdk.vault.extensions.isPackageNameOfKeyboardApp
import com.zoho.sdk.vault.extensions.isPackageNameOfLauncherApp
import com.zoho.sdk.vault.extensions.searchTermForAutofill
import com.zoho.sdk.vault.extensions.toURLWithAuthorityPrefixedIfNeeded
import com.zoho.sdk.vault.extensions.topPrivateDomainUrl
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.extensions.v
import com.zoho.sdk.vault.interfaces.VaultStatusListener
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.util.KnownBrowser
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.autofill.adapter.AutofillOptionsAdapter
import com.zoho.vault.ui.login.PassphraseReValidationActivity
import com.zoho.vault.util.VaultUtil
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Case-sensitive pattern used with find(), so one of these words anywhere in a description,
 * resource id, hint or tooltip is enough. For example, an id such as "app:id/email_input" matches
 * through "email", while a hint reading "Username" with a capital U matches none of the
 * alternatives.
 */
private val userNameRegex = ("(username)|(user name)|(user_name)|(emailId)|(email_Id)|(email)|(identifierId)").toPattern()

/**
 * search never collects nodes that have no package name, that come from a package starting with
 * com.android.systemui, or that come from the "android" package itself.
 */
private fun AccessibilityNodeInfo.isExcludeNode(): Boolean {
    val pkgName = packageName
    return pkgName == null || pkgName.startsWith("com.android.systemui") || pkgName == "android"
}

/**
 * Only non-password edit texts qualify. The content description is checked on every API level, the
 * resource id and hint from API 26, and the tooltip from API 28; the first hit ends the check.
 */
internal fun AccessibilityNodeInfo.isUserNameFieldStrictCheck(): Boolean {
    return if (this.isEditText() && isPassword.not()) {
        val userNameRegex = userNameRegex

        contentDescription != null && userNameRegex.matcher(contentDescription).find() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && viewIdResourceName != null && userNameRegex.matcher(viewIdResourceName).find() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hintText != null && userNameRegex.matcher(hintText).find() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && tooltipText != null && userNameRegex.matcher(tooltipText).find()
    } else {
        false
    }
}

/**
 * Needs no username hint, so any edit text that is not flagged as a password qualifies.
 */
internal fun AccessibilityNodeInfo.isNonPasswordEditText(): Boolean {
    return isEditText() && this.isPassword.not()
}

/**
 * A field counts as a password if it is flagged as one, or if its hint (API 26+) or tooltip (API
 * 28+) equals "Password" exactly. Text such as "password" or "Password*" does not count.
 */
internal fun AccessibilityNodeInfo.isPasswordField(): Boolean {
    return if (isEditText()) {
        this.isPassword ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hintText == "Password" ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && tooltipText == "Password"
    } else {
        false
    }
}

/**
 * Decides by exact class name only, so a subclass that reports its own class name is not treated
 * as an edit text.
 */
internal fun AccessibilityNodeInfo.isEditText() = when (className) {
    "android.widget.EditText",
    "android.inputmethodservice.ExtractEditText",
    "android.widget.AutoCompleteTextView",
    "android.widget.MultiAutoCompleteTextView" -> true
    else -> false
}

/**
 * Returns the first adjacent pair (list[i], list[i+1]) where the first item satisfies matcher1 and
 * the second satisfies matcher2, or null if there is none. For [A, B, C], with matcher1 true only
 * for B and matcher2 true for C, the result is (B, C). A list with fewer than two items always
 * gives null.
 */
internal fun <E> ArrayList<E>.findConsecutive(matcher1: (E) -> Boolean, matcher2: (E) -> Boolean): Pair<E, E>? {
    forEachIndexed { index, e ->
        if (index <= size - 2 && matcher1(e) && matcher2(get(index + 1))) {
            return Pair(e, get(index + 1))
        }
    }
    return null
}

/**
 * Depth-first walk that appends, in tree order, every node of the event source's window that
 * passes condition. That order is what gives findConsecutive's "next item" its meaning of "next
 * field in the tree". Nodes that do not match are recycled after their children have been visited.
 */
private fun AccessibilityNodeInfo.search(
        eventSource: AccessibilityNodeInfo,
        editTextNodes: ArrayList<AccessibilityNodeInfo>,
        searchBarId: String?,
        isUserForced: Boolean,
        iterationCount: Int = 0,
        condition: (AccessibilityNodeInfo) -> Boolean
) {
    // Matched nodes are handed to the caller, so only unmatched nodes get recycled
    var recycle = true
    // Skips nodes from other windows and the node whose resource id equals the browser's
    // address-bar id, but still descends into their children.
    if (eventSource.windowId == windowId && (searchBarId == null || this.viewIdResourceName != searchBarId)) {
        if (!isExcludeNode() && condition(this)) {
            editTextNodes.add(this)
            recycle = false
            v { "search matched node $this" }
        }
    }
    val childCount = childCount
    if (childCount > 0) {
        for (index in 0 until childCount) {
            // Only the first 26 children (indices 0 to 25) of any node are visited; later siblings
            // and their subtrees are never searched.
            if (index > 25) {
                d { "more than 25 childs" }
                break
            }
            getChild(index)?.search(eventSource, editTextNodes, searchBarId, isUserForced, iterationCount + 1, condition)
        }
    }
    if (recycle) {
        recycle()
    }
}

/**
 * The accessibility based ("support older apps") autofill: watches focus and long click events on
 * login fields of other apps, draws a small overlay next to the field and fills the chosen
 * password into the username and password nodes.
 */
class AutofillAccessibilityService : AccessibilityService() {

    /**
     * What an overlay was shown for; two events giving equal params are the same login form.
     */
    data class AutofillDataParams(
        val packageName: String,
        val windowId: Int,
        val applicationName: CharSequence?,
        val url: URL?,
        val isUnsecure: Boolean,
        val userNameNode: AccessibilityNodeInfo?,
        val passwordNode: AccessibilityNodeInfo?
    ) {
        /**
         * onAccessibilityEvent never shows the overlay for params where this is false; it either
         * ignores the event as noise or closes the overlay.
         */
        val hasFillableFields: Boolean get() = userNameNode != null || passwordNode != null
    }

    /**
     * Runs the timeouts and the post-unlock steps on the main thread, where the overlay view has
     * to be touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var windowManager: WindowManager
    private lateinit var powerManager: PowerManager

    /**
     * Created once in onServiceConnected. showMiniView moves it to the field's bottom-left corner,
     * and setCurrentView switches its focusable flag.
     */
    internal lateinit var params_2: WindowManager.LayoutParams
    /**
     * Whether this lateinit has been set is how onAccessibilityEvent, close and onDestroy tell
     * that onServiceConnected has run.
     */
    internal lateinit var convertView: View
    internal lateinit var backgroundSearchProgress: ProgressBar
    private lateinit var titleView: TextView
    private lateinit var miniView: View
    private lateinit var loginNeededPage: View
    private lateinit var enterPassphrasePage: View
    private lateinit var noSecretsPage: View
    private lateinit var searchEditText: EditText
    private lateinit var secretListView: ListView
    private lateinit var warnPage: View
    private lateinit var warningText: TextView

    /**
     * The form the overlay is showing for. Each new event is compared with it to drop repeats, and
     * close() sets it to null.
     */
    internal var currentAutofillParams: AutofillDataParams? = null
    /**
     * Captured when the overlay is shown. autofill writes into the two field nodes, and
     * continueWithAutoFill refuses to go on when they are null.
     */
    internal var eventSource: AccessibilityNodeInfo? = null
    internal var userNameAccessibilityNode: AccessibilityNodeInfo? = null
    internal var passwordAccessibilityNode: AccessibilityNodeInfo? = null
    /**
     * Set in authenticate's vault-open callback. While it is true, every incoming event is
     * ignored.
     */
    internal var isRecentlyAuthenticated = false

    /**
     * The page last passed to setCurrentView. The search watcher and the list loaders check it so
     * they do not pull the user off the search page.
     */
    private var currentPage: Page? = null
    /**
     * Records whether convertView is attached to the window manager, so addView runs only once and
     * removeView only on an attached view. isShown alone cannot tell this, because the view stays
     * attached while INVISIBLE during unlock.
     */
    private var isViewAdded = false
    /**
     * Package that the system autofill has taken over. Its events are ignored until an event from
     * any other package clears this field.
     */
    private var pausedPackageName: String? = null
    /**
     * Secret picked on a page marked insecure, held until "autofill anyway" is pressed on the
     * warning page.
     */
    private var secretPendingConfirmation: SecretInfo? = null
    /**
     * User captured when the overlay was shown. Later steps use it, so a user switch in the middle
     * of a flow does not change the target vault.
     */
    private var currentZuid: Long? = null
    private var dataAdapter: AutofillOptionsAdapter? = null
    private var vaultCloseListener: VaultStatusListener? = null
    private var vaultOpenListener: VaultStatusListener? = null

    /**
     * Closes the overlay if the mini view sits untouched for MINI_VIEW_TIME_OUT.
     */
    private val timeOutClose = Runnable { close(TimeOutCloseReason) }
    /**
     * Gives up on the unlock after AUTHENTICATION_TIME_OUT. It clears the shared waiting flag so
     * events are processed again, closes the open listener and removes the overlay.
     */
    private val authenticationTimeOut = Runnable {
        isAccessibilityServiceWaitingForAuthentication.set(false)
        vaultOpenListener?.close()
        close(TimeOutCloseReason)
    }

    private val pauseBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            d(logMessage = PauseBroadcastReceived)
            // Intents that lack the package extra are ignored.
            val pausePackage = intent.getStringExtra(EXTRA_PAUSE_PACKAGE) ?: return
            d(logMessage = PauseBroadcastReceiverLog(pausePackage))
            // The system autofill service handles this app now, so the overlay steps aside until an
            // event from another app arrives.
            pausedPackageName = pausePackage
            if (currentAutofillParams?.packageName == pausePackage) {
                close(PauseBroadcastReceived)
            }
        }
    }

    /**
     * Order matters: convertView must exist before any event is handled, and the pause receiver is
     * registered last. onDestroy unregisters it only when convertView is set.
     */
    override fun onServiceConnected() {
        super.onServiceConnected()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // TYPE_APPLICATION_OVERLAY is the overlay type from API 26; older versions use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE lets the target field keep the keyboard. FLAG_NOT_TOUCH_MODAL passes
        // outside touches on to the app, and FLAG_WATCH_OUTSIDE_TOUCH reports them as
        // ACTION_OUTSIDE.
        params_2 = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP or Gravity.START }
        inflateOverlay()
        LocalBroadcastManager.getInstance(this).registerReceiver(pauseBroadcastReceiver, IntentFilter(ACTION_PAUSE_ACCESSIBILITY_AUTOFILL))
    }

    /**
     * Inflates the overlay through a ContextThemeWrapper so the app theme applies, caches each
     * page view and wires every button to its step in the flow.
     */
    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    private fun inflateOverlay() {
        convertView = LayoutInflater.from(ContextThemeWrapper(this, R.style.AppTheme)).inflate(R.layout.autofill_accessibility_overlay, null)
        backgroundSearchProgress = convertView.findViewById(R.id.background_search_progress)
        titleView = convertView.findViewById(R.id.autofill_title)
        miniView = convertView.findViewById(R.id.autofill_mini_view)
        loginNeededPage = convertView.findViewById(R.id.autofill_page_login_needed)
        enterPassphrasePage = convertView.findViewById(R.id.autofill_page_enter_passphrase)
        noSecretsPage = convertView.findViewById(R.id.autofill_page_no_secrets)
        searchEditText = convertView.findViewById(R.id.autofill_search_edit_text)
        secretListView = convertView.findViewById(R.id.autofill_secret_list)
        warnPage = convertView.findViewById(R.id.autofill_page_warn)
        warningText = convertView.findViewById(R.id.autofill_warning_text)

        // An ACTION_OUTSIDE touch closes the overlay. Returning false leaves every touch to the
        // normal handling of the child views.
        convertView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                close(OutsideClickCloseReason)
            }
            false
        }
        convertView.findViewById<View>(R.id.autofill_close).setOnClickListener { close(CloseNegativeButtonClick) }
        // Stops the auto-close timer and sets the shared flag that records the popup as used.
        miniView.setOnClickListener {
            hasUserInteractedWithAutofillPopup.set(true)
            handler.removeCallbacks(timeOutClose)
            continueWithAutoFill()
        }
        convertView.findViewById<View>(R.id.autofill_sign_in_button).setOnClickListener {
            VaultUtil.startWelcomeActivity(this)
            close(CloseNeedLogin)
        }
        convertView.findViewById<View>(R.id.autofill_unlock_button).setOnClickListener { authenticate() }
        convertView.findViewById<View>(R.id.autofill_search_button).setOnClickListener { setCurrentView(Page.SEARCH) }
        convertView.findViewById<View>(R.id.autofill_warning_cancel).setOnClickListener { close(CloseNegativeConfirmationClick) }
        // Does nothing unless a secret is waiting for confirmation.
        convertView.findViewById<View>(R.id.autofill_warning_autofill_anyway).setOnClickListener {
            secretPendingConfirmation?.let { autofill(it) }
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs only on the search page; a blank query becomes null, which falls back to
                // the form's own search term. Clearing the box in close() also reaches this code,
                // but by then currentAutofillParams is null and loadSecrets returns at once.
                if (currentPage == Page.SEARCH) {
                    loadSecrets(s?.toString()?.takeIf { it.isNotBlank() })
                }
            }
        })
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        v(logMessage = EventToStringLog(event))
        // Events that arrive before onServiceConnected has finished are dropped.
        if (!::convertView.isInitialized) return
        if (!powerManager.isInteractive) {
            d(logMessage = ReturnNotInteractive)
            return
        }
        if (powerManager.isPowerSaveMode) {
            d(logMessage = ReturnPowerSaveMode)
            return
        }
        val eventPackageName = event.packageName?.toString() ?: run {
            d(logMessage = ReturnEventPackageNameNull)
            return
        }
        // Events from this app close the overlay if no user is logged in. Otherwise they are
        // ignored, so the overlay survives while this app is in front.
        if (eventPackageName == packageName) {
            if (VaultUtil.getCurrentUserZuid() == null) {
                close(VaultLoggedOutCloseReason)
            } else {
                d(logMessage = VaultAppEventSkipReason)
            }
            return
        }
        // While the unlock screen is up, every event is dropped. The two branches differ only in
        // what they log.
        if (isAccessibilityServiceWaitingForAuthentication.get()) {
            if (eventPackageName == "com.android.settings") {
                d(logMessage = ConfirmCredentialSettingsReturn)
            } else {
                d(logMessage = WaitingForAuthenticationReturn)
            }
            return
        }
        if (isRecentlyAuthenticated) {
            d(logMessage = RecentlyAuthenticatedReturn)
            return
        }
        if (eventPackageName.isPackageNameOfKeyboardApp()) {
            d(logMessage = KeyboardSkipReturn(event))
            return
        }
        if (eventPackageName.isPackageNameOfAppLockApp()) {
            d(logMessage = AppLockSkipReturn(eventPackageName))
            return
        }
        if (eventPackageName.isPackageNameInSkipPackages()) {
            d(logMessage = SkipPackageReturn(eventPackageName))
            return
        }
        // Reaching the launcher closes the overlay. Keyboard, app-lock and skip-listed packages
        // above are ignored without closing it.
        if (eventPackageName.isPackageNameOfLauncherApp()) {
            close(LauncherPackageCloseReason(eventPackageName))
            return
        }
        // Events from the paused package stay ignored. The first event from any other package
        // lifts the pause for good.
        if (pausedPackageName != null) {
            if (pausedPackageName == eventPackageName) return
            pausedPackageName = null
        }
        val zuid = VaultUtil.getCurrentUserZuid()
        if (zuid == null) {
            d(logMessage = UserNotLoggedInSkipReason)
            return
        }
        if (!VaultUtil.getUserPreference(zuid).isSupportLegacyApps) {
            d(logMessage = LegacyAppsSkipReason)
            return
        }
        if (!VaultUtil.isDrawOverOtherAppsEnabled()) {
            d(logMessage = SkipCanDrawOverlaysLog)
            return
        }
        // Only focus and long-click events go further. A long click counts as forced by the user,
        // which skips the focused check and the username check below.
        if (event.eventType != AccessibilityEvent.TYPE_VIEW_FOCUSED && event.eventType != AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) {
            v(logMessage = FocusedOrLongClickOnlyReturn(event))
            return
        }
        val isUserForced = event.eventType == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED
        // Reading the source can throw. A throw or a null source both end handling without closing
        // the overlay.
        val source = try {
            event.source
        } catch (e: Exception) {
            d(logMessage = ReturnEventSourceException)
            return
        } ?: run {
            d(logMessage = EventSourceNullReturn)
            return
        }
        if (source.packageName.isNullOrEmpty()) {
            d(logMessage = ReturnEventSourcePackageName(source.packageName))
            return
        }
        if (!isUserForced && !source.isFocused) {
            d(logMessage = NotFocusedReturn)
            return
        }
        // Focusing a field that the visible overlay already serves changes nothing.
        if (convertView.isShown && (source == userNameAccessibilityNode || source == passwordAccessibilityNode)) {
            d(logMessage = ReturnSameAutofillParam(event))
            return
        }
        val applicationName = try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(eventPackageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            close(CloseApplicationInfoNotFound)
            return
        }
        if (applicationName.isNullOrBlank()) {
            close(CloseEventApplicationName(applicationName))
            return
        }
        // Fields limited to one character are not treated as login fields, and the overlay closes.
        if (source.maxTextLength == 1) {
            close(MaxTextLengthCloseReason)
            return
        }
        val browser = KnownBrowser.getByPackageName(eventPackageName)
        // Focusing the browser's own address bar closes the overlay.
        if (browser != null && source.viewIdResourceName == browser.searchBarViewId) {
            close(CloseDueToEventSourceUrlBar(source))
            return
        }
        v(logMessage = EventHelpingAutofillLog(event))

        val root = rootInActiveWindow ?: run {
            d(logMessage = NoFocusedNodeReturn)
            return
        }
        var url: URL? = null
        var isUnsecure = false
        // For known browsers, the URL is read from the text of the first address-bar node. The
        // page is marked insecure when the security icon's description is in the browser's list of
        // insecure descriptions. Other apps keep url null and isUnsecure false.
        if (browser != null) {
            val urlBars = root.findAccessibilityNodeInfosByViewId(browser.searchBarViewId)
            if (urlBars.isNullOrEmpty()) {
                v(logMessage = NoMatchingUrlBarId)
            } else {
                v(logMessage = MatchingUrlBarIdFound(listOf(browser.searchBarViewId)))
                url = urlBars[0].text?.toString()?.takeIf { it.isNotBlank() }?.toURLWithAuthorityPrefixedIfNeeded {}
            }
            // The address-bar id is used as given, while the icon id is built here as
            // "package:id/name".
            root.findAccessibilityNodeInfosByViewId("${browser.packageName}:id/${browser.httpsIndicatorViewId}")
                ?.firstOrNull()?.let { statusIcon ->
                    val viewDescription = statusIcon.contentDescription
                    v(logMessage = LocationBarStatusIconLog(viewDescription, browser))
                    isUnsecure = viewDescription?.toString() in browser.unsecureIndicatorViewDescriptions
                }
        }

        val editTextNodes = ArrayList<AccessibilityNodeInfo>()
        v(logMessage = SearchingNodeLog(root))
        // Passing the address-bar id keeps that bar out of the collected edit texts.
        root.search(source, editTextNodes, browser?.searchBarViewId, isUserForced) { it.isEditText() }
        v { AllFocusableViewsLabel() + ": $editTextNodes" }
        // Prefers the collected node equal to the event source, then any focused edit text. With
        // neither, there is no field to attach the overlay to.
        val focusedNode = editTextNodes.firstOrNull { it == source } ?: editTextNodes.firstOrNull { it.isFocused } ?: run {
            d(logMessage = NoFocusedNodeReturn)
            return
        }

        var userNameNode: AccessibilityNodeInfo? = null
        var passwordNode: AccessibilityNodeInfo? = null
        // A login pair is a non-password field directly followed by a password field in tree
        // order.
        val loginPair = editTextNodes.findConsecutive(NonPasswordEditTextMatch, PasswordFieldMatch)
        // If two adjacent fields match the sign-up pattern, neither node is set, so
        // hasFillableFields is false below. Otherwise a focused password field is the password,
        // and it takes the username only from a pair that ends at it. For example, with [email,
        // password] and focus on the password, both nodes are set. A field that starts the pair
        // gets both, and any other field is taken as username only on a long click or when its
        // hints pass the strict check.
        if (editTextNodes.findConsecutive(SignUpPasswordFieldMatch, SignUpPasswordFieldMatchAlt) == null) {
            if (focusedNode.isPasswordField()) {
                passwordNode = focusedNode
                userNameNode = loginPair?.takeIf { it.second == focusedNode }?.first
            } else if (loginPair != null && loginPair.first == focusedNode) {
                userNameNode = focusedNode
                passwordNode = loginPair.second
            } else if (isUserForced || focusedNode.isUserNameFieldStrictCheck()) {
                userNameNode = focusedNode
            } else {
                close(CloseUserNameStrictCheckFailed)
                return
            }
        }

        val autofillParams = AutofillDataParams(eventPackageName, source.windowId, applicationName, url, isUnsecure, userNameNode, passwordNode)
        val current = currentAutofillParams
        // With nothing to fill, an event from the same package and window as the current form is
        // treated as noise and the overlay stays. Any other such event closes the overlay.
        if (!autofillParams.hasFillableFields) {
            if (current != null && current.packageName == autofillParams.packageName && current.windowId == autofillParams.windowId) {
                d(logMessage = ReturnWithoutCloseNoiseEvent(event))
            } else {
                close(CloseNoFillableFields(autofillParams, this, event))
            }
            return
        }
        // A form equal in package, window, URL, security state and both nodes is not redrawn while
        // the overlay is visible.
        if (autofillParams == current && convertView.isShown) {
            d(logMessage = ReturnWithoutCloseSameParams(event))
            return
        }
        currentZuid = zuid
        eventSource = source
        showMiniView(autofillParams, focusedNode)
    }

    /**
     * Makes the form the service's current state, places the overlay under the given node (the
     * focused one, which may be the password field), attaches or moves it, and restarts the
     * vault-close watch and the auto-close timer.
     */
    private fun showMiniView(autofillParams: AutofillDataParams, userNameAutofillNode: AccessibilityNodeInfo) {
        currentAutofillParams = autofillParams
        userNameAccessibilityNode = autofillParams.userNameNode
        passwordAccessibilityNode = autofillParams.passwordNode
        // A secret waiting for confirmation belonged to the previous form.
        secretPendingConfirmation = null
        d(logMessage = ShowMiniViewDetails(autofillParams, userNameAutofillNode, this))
        val bounds = Rect()
        userNameAutofillNode.getBoundsInScreen(bounds)
        // Bounds are in screen coordinates, and with TOP|START gravity they are offsets from the
        // top-left. A field at (40, 300, 680, 380) therefore puts the overlay at x 40, y 380.
        params_2.x = bounds.left
        params_2.y = bounds.bottom
        v(logMessage = TouchPositionLog(this))
        setCurrentView(Page.AUTOFILL)
        if (isViewAdded) {
            windowManager.updateViewLayout(convertView, params_2)
        } else {
            windowManager.addView(convertView, params_2)
            isViewAdded = true
        }
        convertView.visibility = View.VISIBLE
        // Only one vault-close listener is kept. The old one is closed before a new one is
        // registered for the captured user.
        vaultCloseListener?.close()
        currentZuid?.let { zuid ->
            vaultCloseListener = Vault.getVault(zuid).sessionManager.onVaultClose(false, VaultCloseListener(zuid, this))
        }
        // Removing the callback first means a repeated show restarts the timer instead of leaving
        // an earlier close pending.
        handler.removeCallbacks(timeOutClose)
        handler.postDelayed(timeOutClose, MINI_VIEW_TIME_OUT)
    }

    /**
     * Goes on from the mini view (or after unlocking) to the page that fits the user's state.
     */
    internal fun continueWithAutoFill() {
        d(logMessage = ContinueWithAutofillState(this))
        // Does nothing after close() or without target fields. A tap arriving after the overlay
        // was removed therefore goes nowhere.
        if (!convertView.isShown || eventSource == null || (userNameAccessibilityNode == null && passwordAccessibilityNode == null)) {
            return
        }
        // Falls back to the current user when none was captured. The checks run in order: sign in
        // first, then unlock, then load secrets.
        val zuid = currentZuid ?: VaultUtil.getCurrentUserZuid()
        if (zuid == null || !VaultUtil.isUserSignedIntoVault(zuid)) {
            setCurrentView(Page.ZOHO_LOGIN_NEEDED)
            return
        }
        if (!Vault.getVault(zuid).sessionManager.isVaultOpenForAccess()) {
            setCurrentView(Page.ENTER_PASSPHRASE)
            return
        }
        loadSecrets(null)
    }

    /**
     * Hides the overlay, opens the passphrase screen and waits up to AUTHENTICATION_TIME_OUT for
     * the vault to open. The shared waiting flag makes onAccessibilityEvent ignore the events of
     * the unlock screen.
     */
    private fun authenticate() {
        val zuid = currentZuid ?: return
        isAccessibilityServiceWaitingForAuthentication.set(true)
        vaultOpenListener?.close()
        // Closing any earlier open listener keeps a single callback per unlock attempt.
        vaultOpenListener = Vault.getVault(zuid).sessionManager.onVaultOpen(true) {
            handler.removeCallbacks(authenticationTimeOut)
            isAccessibilityServiceWaitingForAuthentication.set(false)
            // Returning to the app raises focus events of its own; they are ignored for a moment
            // so they do not replace the overlay.
            isRecentlyAuthenticated = true
            // Visibility is restored before the continue step is posted, because
            // continueWithAutoFill returns early when the overlay is not shown.
            convertView.visibility = View.VISIBLE
            handler.post(ContinueWithAutofillAction(this))
            handler.postDelayed(UnlockAuthenticationReset(this), RECENTLY_AUTHENTICATED_DURATION)
        }
        // INVISIBLE keeps the view attached, so it can reappear without another addView.
        convertView.visibility = View.INVISIBLE
        handler.removeCallbacks(authenticationTimeOut)
        handler.postDelayed(authenticationTimeOut, AUTHENTICATION_TIME_OUT)
        // A service is not an activity, so starting one from here needs FLAG_ACTIVITY_NEW_TASK.
        startActivity(PassphraseReValidationActivity.getIntent(this, zuid, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Shows the local matches first, then the matches after an online search in the background.
     */
    private fun loadSecrets(searchString: String?) {
        // Every call makes a fresh adapter the current one. The callbacks compare identity with
        // dataAdapter, so results from an older search, or results arriving after close() set it
        // to null, are dropped.
        val zuid = currentZuid ?: return
        val params = currentAutofillParams ?: return
        val vault = Vault.getVault(zuid)
        val adapter = AutofillOptionsAdapter(convertView.context, vault.secretProvider, R.layout.autofill_option_list_item, ArrayList()) { onSecretSelected(it) }
        dataAdapter = adapter
        secretListView.adapter = adapter
        backgroundSearchProgress.visibility = View.VISIBLE
        loadSecretList(zuid, params, searchString, false) { offlineList ->
            if (dataAdapter !== adapter) return@loadSecretList
            updateSecretList(adapter, offlineList)
            // Non-empty local results switch to the list at once, except on the search page, where
            // the list is already visible.
            val isSwitchToListViewNow = offlineList.isNotEmpty()
            if (isSwitchToListViewNow && currentPage != Page.SEARCH) {
                setCurrentView(Page.SECRET_LIST)
            }
            // The flag passed to the online step says whether the list is already on screen.
            // Offline, the progress bar is hidden because no second fetch follows.
            if (Util.isAppOnline()) {
                loadSecretList(zuid, params, searchString, true, SecretListLoadedHandler(this, adapter, offlineList, isSwitchToListViewNow || currentPage == Page.SEARCH))
            } else {
                backgroundSearchProgress.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * An explicit query wins. Otherwise browsers search with the term from the page URL, and apps
     * with a string built from the package's URL and the app name. Browsers also pass the top
     * private domain of the URL, while apps pass their search string as the root-URL term. A null
     * result is delivered as an empty list on the UI thread.
     */
    private fun loadSecretList(zuid: Long, params: AutofillDataParams, searchString: String?, isApiFetch: Boolean, onComplete: (List<SecretInfo>) -> Unit) {
        val isBrowser = KnownBrowser.getByPackageName(params.packageName) != null
        val stringToSearch = searchString ?: if (isBrowser) {
            params.url?.searchTermForAutofill
        } else {
            getSearchStringForNonBrowserApp(Util.getUrlFromPackageName(params.packageName), params.applicationName?.toString())
        }
        val urlToSearch = (if (isBrowser) params.url else null)?.topPrivateDomainUrl?.toURL
        val searchInRootUrl = if (isBrowser) null else stringToSearch
        Vault.getVault(zuid).secretProvider.searchWebAccountForAutofill(
            stringToSearch, searchInRootUrl, urlToSearch, isApiFetch, false, null, false
        ) { secrets ->
            Util.uiThread(LoadedSecretListDelivery(onComplete, secrets ?: emptyList()))
        }
    }

    internal fun updateSecretList(dataAdapter: AutofillOptionsAdapter, secrets: List<SecretInfo>) {
        dataAdapter.updateSecretNames(ArrayList(secrets))
        dataAdapter.notifyDataSetChanged()
        // An empty result shows the no-secrets page, except while searching, where an empty list
        // is itself the answer to the query.
        if (secrets.isEmpty() && currentPage != Page.SEARCH) {
            setCurrentView(Page.NO_SECRETS)
        }
    }

    /**
     * Pages the browser marks insecure go through the warning page; any other pick fills at once.
     */
    private fun onSecretSelected(secretInfo: SecretInfo) {
        if (currentAutofillParams?.isUnsecure == true) {
            secretPendingConfirmation = secretInfo
            setCurrentView(Page.WARN_AND_AUTOFILL)
        } else {
            autofill(secretInfo)
        }
    }

    /**
     * The target nodes are copied into locals before the asynchronous fetch, so a close() that
     * clears the fields in the meantime does not change what gets filled.
     */
    private fun autofill(secretInfo: SecretInfo) {
        val zuid = currentZuid ?: return
        val vault = Vault.getVault(zuid)
        val userNameNode = userNameAccessibilityNode
        val passwordNode = passwordAccessibilityNode
        vault.secretProvider.getSecret(secretInfo.secretId) { secret: Secret? ->
            val secretFields = secret?.secretFields
            // The first secret field is taken as the username and the second as the password. A
            // missing secret, or one with fewer than two fields, only closes the overlay.
            if (secretFields == null || secretFields.size < 2) {
                close(CloseAfterAutofill)
                return@getSecret
            }
            val userNameField = secretFields[0]
            val passwordField = secretFields[1]
            // The password is filled from the completion callback of the username fill, so the two
            // fills run in order. Without a username node, the password is filled directly.
            val fillPassword = {
                if (passwordNode != null) {
                    passwordNode.autofillWithRetries(this, passwordField, AUTOFILL_RETRIES) {}
                }
            }
            if (userNameNode != null) {
                userNameNode.autofillWithRetries(this, userNameField, AUTOFILL_RETRIES) { fillPassword() }
            } else {
                fillPassword()
            }
            // The fill is audited as a password access only when the password field has secure
            // data.
            passwordField.secureData?.let { vault.auditManager.auditPasswordAccess(AuditType.AUTOFILL, it) }
            close(CloseAfterAutofill)
        }
    }

    /**
     * Shows one page group (the search page also shows the list) and titles the overlay with the
     * app name, or with this app's name when there is no form. It changes the window only when the
     * focusable flag actually flips.
     */
    internal fun setCurrentView(page: Page) {
        currentPage = page
        miniView.visibility = if (page == Page.AUTOFILL) View.VISIBLE else View.GONE
        loginNeededPage.visibility = if (page == Page.ZOHO_LOGIN_NEEDED) View.VISIBLE else View.GONE
        enterPassphrasePage.visibility = if (page == Page.ENTER_PASSPHRASE) View.VISIBLE else View.GONE
        noSecretsPage.visibility = if (page == Page.NO_SECRETS) View.VISIBLE else View.GONE
        searchEditText.visibility = if (page == Page.SEARCH) View.VISIBLE else View.GONE
        secretListView.visibility = if (page == Page.SECRET_LIST || page == Page.SEARCH) View.VISIBLE else View.GONE
        warnPage.visibility = if (page == Page.WARN_AND_AUTOFILL) View.VISIBLE else View.GONE
        val params = currentAutofillParams
        titleView.text = params?.applicationName ?: getString(R.string.app_name)
        if (page == Page.WARN_AND_AUTOFILL) {
            // The warning names the page host, or the app name when there is no URL.
            warningText.text = getString(R.string.accessibility_autofill_autofill_warning, params?.url?.host ?: params?.applicationName)
        }
        // Only the search box needs the keyboard, so only that page makes the overlay focusable.
        val flags = if (page == Page.SEARCH) params_2.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
        else params_2.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // updateViewLayout runs only for an attached view; before addView, the new flags are used
        // when the view is added.
        if (flags != params_2.flags) {
            params_2.flags = flags
            if (isViewAdded) windowManager.updateViewLayout(convertView, params_2)
        }
        if (page == Page.SEARCH) {
            searchEditText.requestFocus()
            // Entering search with no adapter yet loads the unfiltered list first, so the search
            // page is not empty.
            dataAdapter ?: loadSecrets(null)
        }
    }

    /**
     * Can be called repeatedly; later calls only log and reset state that is already clear. It
     * leaves currentPage, currentZuid and pausedPackageName as they are. reason is a lambda that
     * builds the log text.
     */
    internal fun close(reason: () -> String) {
        if (!::convertView.isInitialized) return
        if (convertView.isShown) {
            d(logMessage = CloseLogMessage(reason))
        } else {
            d(logMessage = CloseNotShownLogMessage(reason))
        }
        handler.removeCallbacks(timeOutClose)
        if (isViewAdded) {
            windowManager.removeView(convertView)
            isViewAdded = false
        }
        vaultCloseListener?.close()
        vaultCloseListener = null
        currentAutofillParams = null
        eventSource = null
        userNameAccessibilityNode = null
        passwordAccessibilityNode = null
        secretPendingConfirmation = null
        dataAdapter = null
        searchEditText.text = null
        hasUserInteractedWithAutofillPopup.set(false)
    }

    /**
     * When the system interrupts feedback, the overlay closes and the outside-click reason is
     * logged.
     */
    override fun onInterrupt() {
        close(OutsideClickCloseReason)
    }

    override fun onDestroy() {
        // The receiver is registered only when onServiceConnected has run, which is also when
        // convertView is set, so the same check guards unregistering it.
        if (::convertView.isInitialized) {
            close(VaultClosedCloseReason)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pauseBroadcastReceiver)
        }
        // Drops every pending timeout and posted step so that none of them runs after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val ACTION_PAUSE_ACCESSIBILITY_AUTOFILL = "com.zoho.vault.autofill.action_pause_accessibility_autofill"
        private const val EXTRA_PAUSE_PACKAGE = "pause_package_extra"
        /**
         * Delays are in milliseconds: 15 s for an untouched mini view, 60 s for unlocking and 1.5
         * s of ignored events after unlocking. AUTOFILL_RETRIES is passed to each field fill.
         */
        private const val MINI_VIEW_TIME_OUT = 15_000L
        private const val AUTHENTICATION_TIME_OUT = 60_000L
        private const val RECENTLY_AUTHENTICATED_DURATION = 1_500L
        private const val AUTOFILL_RETRIES = 3

        /** Set once the user taps the overlay, so the system autofill does not raise a second popup. */
        @JvmField
        val hasUserInteractedWithAutofillPopup = AtomicBoolean(false)

        /** Set while the unlock screen opened from the overlay is showing. */
        @JvmField
        val isAccessibilityServiceWaitingForAuthentication = AtomicBoolean(false)

        /** Asks the running service to leave [packageName] to the system autofill service. */
        fun broadcastPauseAccessibilityAutofill(packageName: String) {
            // Sent through the local broadcast manager, so only receivers in this process get it.
            // If no service has registered, nothing happens.
            LocalBroadcastManager.getInstance(Util.applicationContext)
                .sendBroadcast(Intent(ACTION_PAUSE_ACCESSIBILITY_AUTOFILL).putExtra(EXTRA_PAUSE_PACKAGE, packageName))
        }
    }
}
