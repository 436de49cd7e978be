/*
 * Tracks soft-keyboard visibility from changes in the root view's height, keeps an online/offline
 * mode in step with device connectivity, and sets up edge-to-edge insets, the recents task entry
 * and toolbar icon tinting for every screen built on it. The keyboard layout listener and the
 * network receiver are attached in onResume and removed in onPause, and flags stop a repeated
 * resume from registering them twice. Keyboard events go to the activity's own
 * onShowKeyboard/onHideKeyboard first and reach the topmost fragment only when those return false.
 * Connectivity changes flow from the receiver through onDeviceNetworkAvailabilityChanged to
 * onAppOnlineStateChanged, which updates the global and per-activity mode and notifies each
 * BaseScreen fragment. The tallest root height seen in the current orientation is shared by all
 * instances through the companion object.
 */
package com.zoho.vault.ui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Menu
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zoho.sdk.vault.extensions.debugLog
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.vault.R
import com.zoho.vault.extension.getThemeCardBackgroundColor
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.interfaces.BaseScreen
import com.zoho.vault.interfaces.KeyBoardListener
import com.zoho.vault.util.VaultAppPreference
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), BaseScreen, ScreenWithAlertsImpl, KeyBoardListener,
    ViewModelSharingScreen, IntentHandlingScreen {

    companion object {
        /**
         * Tallest root view height seen since the last orientation change, shared by every
         * BaseActivity; a smaller current height is read as the keyboard covering the difference.
         */
        internal var mAppHeight = 0
        /**
         * Orientation in which mAppHeight was measured; the starting value of -1 forces a reset on
         * the first layout pass.
         */
        internal var currentOrientation = -1
    }

    open var activityToolbar: Toolbar? = null
    override var insetConsumedInActivity: Inset? = null
    protected var isKeyboardShown: Boolean = false
        private set
    private var keyboardListenersAttached = false
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private var networkReceiverRegistered = false
    private var rootView: ViewGroup? = null
    override var sharedViewModelOwnerIdentifier = 0
    /**
     * Read from the global app mode when the activity is constructed and changed afterwards only
     * through setAppMode.
     */
    protected var activityOnlineState = VaultUtil.getAppMode()
        private set
    /**
     * Starts true and is set back to true in onPause, so the first "no keyboard" layout after
     * creation or resume is swallowed instead of reported as a hide.
     */
    private var skipNextOnHideKeyBoard = true

    /**
     * Example: with mAppHeight at 2000 and the root shrinking to 1200, onShowKeyboard(800, 2000)
     * is called; when it grows back to 2000, onHideKeyboard is called.
     */
    private val keyboardLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

        // Last root height handled; layout passes that leave the height unchanged return at once,
        // so each show or hide is reported once.
        private var mPreviousHeight = 0

        override fun onGlobalLayout() {

            val view = findRootView()!!
            val currentHeight = view.height
            if (currentHeight == mPreviousHeight) {
                return
            }
            mPreviousHeight = currentHeight

            val orientation = resources.configuration.orientation
            // A rotation resets mAppHeight so the full height of the new orientation is learnt
            // again before keyboard heights are computed.
            if (orientation != currentOrientation) {
                currentOrientation = resources.configuration.orientation
                mAppHeight = 0
            }

            if (currentHeight >= mAppHeight) {
                mAppHeight = currentHeight
            }

            // A height of zero means the view has not been laid out, so it triggers neither a show
            // nor a hide.
            if (currentHeight != 0) {
                if (mAppHeight > currentHeight) {
                    isKeyboardShown = true
                    // The top fragment gets the event only when the activity's own handler returns
                    // false.
                    if (!onShowKeyboard((mAppHeight - currentHeight), mAppHeight)) {
                        val childFrag = this@BaseActivity.getChildFragment()
                        if (childFrag is KeyBoardListener)
                            childFrag.onShowKeyboard((mAppHeight - currentHeight), mAppHeight)
                    }
                } else {
                    isKeyboardShown = false
                    if (skipNextOnHideKeyBoard) {
                        skipNextOnHideKeyBoard = false
                        return
                    }
                    if (!onHideKeyboard()) {
                        val childFrag = this@BaseActivity.getChildFragment()
                        if (childFrag is KeyBoardListener) {
                            childFrag.onHideKeyboard()
                        }
                    }
                }
            }
            return
        }
    }

    /**
     * When font scale is above 1.7, every menu title gets an absolute pixel size capped at the
     * action menu text size scaled by 1.7. Example: a 14sp dimension at density 3 gives 14 * 1.7 *
     * 3 = 71.4, so 71 px.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val res = super.onPrepareOptionsMenu(menu)

        val fontScale = resources.configuration.fontScale
        if (fontScale > 1.7f) {
            try {
                val baseSizePx = resources.getDimension(R.dimen.action_menu_text_size)
                // Dividing by scaledDensity removes both density and the user's font scale,
                // leaving the plain sp value to rescale.
                val baseSp = baseSizePx / resources.displayMetrics.scaledDensity
                val capped = (baseSp * 1.7f * resources.displayMetrics.density).toInt()

                for (i in 0 until menu.size()) {
                    val item = menu.getItem(i)
                    // Sub-menu titles are rewritten only when the parent item itself has a
                    // non-null title.
                    item.title?.toString()?.let {
                        val sp = SpannableString(it)
                        // dip = false makes the span size raw pixels, matching the already
                        // density-scaled capped value.
                        sp.setSpan(AbsoluteSizeSpan(capped, false), 0, it.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        item.title = sp
                        item.subMenu?.let { subMenu ->
                            for (j in 0 until subMenu.size()) {
                                val subItem = subMenu.getItem(j)
                                subItem.title?.toString()?.let {
                                    val sp = SpannableString(it)
                                    sp.setSpan(AbsoluteSizeSpan(capped, false), 0, it.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    subItem.title = sp
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                "Failed to apply action menu size override: ${e.message}".debugLog()
            }
        }
        return res
    }

    val appPreference: VaultAppPreference
        get() = VaultUtil.appPreference

    override fun getScreenTitle(): String? = null

    /**
     * Scans the support fragment list from the end and returns the last non-null entry, or null
     * when the list is empty; keyboard events fall through to this fragment.
     */
    open fun getChildFragment(): Fragment? {
        var reqFrag: Fragment? = null
        val fragmentList = supportFragmentManager.fragments
        var i = fragmentList.size - 1
        while (i >= 0 ) {
            if (fragmentList[i] != null) {
                reqFrag = fragmentList[i]
                break
            }
            i--
        }
        return reqFrag
    }

    private fun attachKeyboardListeners() {
        @Suppress("DEPRECATION")
        if (keyboardListenersAttached) {
            return
        }
        // The flag is set even when no root view is found, so no further attempt is made until
        // onPause clears it.
        findRootView()?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardLayoutListener)
        keyboardListenersAttached = true
    }

    override fun isOnline(): Boolean {
        return activityOnlineState == OnlineState.ONLINE
    }

    /**
     * On each start with edge-to-edge handling on, insets for the root view are requested; the
     * callback stores the inset before adjustDisplayForEdgeToEdge runs on that root.
     */
    override fun onStart() {
        super.onStart()
        if(IntentHandlingScreen.shouldHandleEdgeToEdge) {
            val rootView = findRootView()
            rootView?.let {
                VaultUtil.getInsetsForView(rootView, shouldHandleImeInset) { _, inset ->
                    insetConsumedInActivity = inset
                    adjustDisplayForEdgeToEdge(it)
                }
            }
        }
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (IntentHandlingScreen.shouldHandleEdgeToEdge) {
            enableEdgeToEdge()
            // Turns off the system contrast scrim so the navigation bar area stays transparent
            // under edge-to-edge.
            window.isNavigationBarContrastEnforced = false
        }
        setTaskDescription(this)
        initializeAnalyticsIfNeeded()
    }

    open fun initializeAnalyticsIfNeeded() {
        VaultDelegate.INSTANCE.initializeAnalyticsIfNeeded()
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        activityToolbar = toolbar

        if (isOptionMenuIconCustomColored().not()) {
            // Posted to the toolbar's queue, so the tint runs after the current call chain returns
            // and acts on whatever navigation icon is set by then.
            activityToolbar?.post {
                activityToolbar?.navigationIcon?.setFilterColor(this.getThemeIconColor())
            }
        }
    }

    /**
     * The recents entry shows the app name, the round launcher icon and the theme's card
     * background colour.
     */
    private fun setTaskDescription(activity: Activity) {
        val icon = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher_round)
        val color = this.getThemeCardBackgroundColor()
        activity.setTaskDescription(
            ActivityManager.TaskDescription(
                activity.resources.getString(R.string.app_name),
                icon,
                color
            )
        )
    }

    override fun onResume() {
        super.onResume()
        attachKeyboardListeners()
        registerNetworkReceiver()
    }

    /**
     * Fragments hear the device change first; onAppOnlineStateChanged then updates the mode and
     * notifies the same fragments a second time through the app-state call.
     */
    override fun onDeviceNetworkAvailabilityChanged(isOnline: Boolean) {
        for (s in supportFragmentManager.fragments) {
            if (s is BaseScreen) {
                s.onDeviceNetworkAvailabilityChanged(isOnline)
            }
        }
        onAppOnlineStateChanged(isOnline)
    }

    override fun onAppOnlineStateChanged(isOnline: Boolean) {
        if (isOnline) {
            setAppMode(OnlineState.ONLINE)
        } else {
            setAppMode(OnlineState.OFFLINE)
        }
        for (s in supportFragmentManager.fragments) {
            if (s is BaseScreen) {
                s.onAppOnlineStateChanged(isOnline)
            }
        }
    }

    protected fun registerNetworkReceiver() {
        if (networkReceiverRegistered.not()) {
            // The receiver is seeded with this activity's mode so its first broadcast is compared
            // against it, not against a default.
            networkChangeReceiver = NetworkChangeReceiver(
                activityOnlineState,
                object : NetworkChangeReceiver.NetworkChangeCallback {
                    override fun onNetworkAvailabilityChanged(isOnline: Boolean) {
                        this@BaseActivity.onDeviceNetworkAvailabilityChanged(isOnline)
                    }
                })
            registerReceiver(networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            networkReceiverRegistered = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Resetting these makes the next resume start with no keyboard assumed and its first hide
        // layout skipped.
        skipNextOnHideKeyBoard = true
        isKeyboardShown = false
        @Suppress("DEPRECATION")
        if (keyboardListenersAttached) {
            @Suppress("DEPRECATION")
            findRootView()?.viewTreeObserver?.removeGlobalOnLayoutListener(keyboardLayoutListener)
            keyboardListenersAttached = false
        }
        deRegisterNetworkReceiver()
    }

    private fun deRegisterNetworkReceiver() {
        if (networkReceiverRegistered) {
            unregisterReceiver(networkChangeReceiver)
            networkChangeReceiver = null
            networkReceiverRegistered = false
        }
    }


    /**
     * Lookup order is the cached view, then the subclass's getRootView, then the decor view's
     * content, then the activity's content; once a view is cached, getRootView is not asked again.
     */
    private fun findRootView(): ViewGroup? {
        if(rootView == null && getRootView() != null) {
            rootView = getRootView()
        }
        if(rootView == null ) {
            rootView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        }
        if(rootView == null) {
            rootView = findViewById<ViewGroup>(android.R.id.content)
        }
        return rootView
    }

    override fun showNotOnlineToast() {
        // The toast is shown only when isAppOfflineDefault returns true; otherwise nothing is
        // shown.
        if (VaultUtil.isAppOfflineDefault()) {
            showToast(R.string.no_network_connectivity_error_message)
        }
    }

    /**
     * Sets the app mode globally and for this activity.
     *
     * [appMode] - the mode to be set
     *
     */
    protected fun setAppMode(appMode: OnlineState) {
        // The global mode is written first and then the per-activity copy that isOnline reads.
        VaultUtil.setAppMode(appMode)
        activityOnlineState = appMode
    }

    /**
     * Holds its own copy of the mode and reports only transitions. Example: with the device online
     * and either the global or local mode OFFLINE, both become ONLINE and the callback gets true;
     * later online broadcasts with both already ONLINE do nothing.
     */
    class NetworkChangeReceiver(private var activityOnlineState: OnlineState?, private val callback: NetworkChangeCallback): BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if(ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                if (VaultUtil.isDeviceOnline()) {
                    if (VaultUtil.getAppMode() == OnlineState.OFFLINE || this.activityOnlineState == OnlineState.OFFLINE) {
                        VaultUtil.setAppMode(OnlineState.ONLINE)
                        activityOnlineState = OnlineState.ONLINE
                        callback.onNetworkAvailabilityChanged(true)
                    }
                } else if (VaultUtil.getAppMode() == OnlineState.ONLINE || this.activityOnlineState == OnlineState.ONLINE){
                    VaultUtil.setAppMode(OnlineState.OFFLINE)
                    activityOnlineState = OnlineState.OFFLINE
                    callback.onNetworkAvailabilityChanged(false)
                }
            }
        }

        interface NetworkChangeCallback {
            /**
             * Called only when the receiver has just switched the mode, with true for online and
             * false for offline.
             */
            fun onNetworkAvailabilityChanged(isOnlined: Boolean)
        }
    }

    /**
     * Subclasses may supply the root view used for keyboard and inset handling.
     */
    protected open fun getRootView(): ViewGroup? {
        // The default null makes findRootView fall back to the content view.
        return null
    }

    /**
     * Returns true when the subclass colours the toolbar navigation icon itself.
     */
    protected open fun isOptionMenuIconCustomColored() = false

    override fun requireContext(): Context {
        // The activity serves as its own context for the shared screen interfaces.
        return this
    }

    /**
     * Returning false by default passes every keyboard event on to the top fragment.
     */
    override fun onShowKeyboard(keyboardHeight: Int, appHeight: Int): Boolean {
        return false
    }

    override fun onHideKeyboard(): Boolean {
        return false
    }

}
