/*
 * Hosts a WebView that opens either a saved secret's web address, with autofill and TOTP copying,
 * or a plain page that can be limited to a single page. The factory methods pack arguments into a
 * Bundle, and onCreate reads them back. onViewCreated then calls setUpWebView at once when there
 * is no secret, or after the vault opens and the secret arrives. The two inner client classes
 * update shared flags and webViewUrl. Those values decide which menu items are enabled, whether
 * the error screen shows and whether setUrl asks the host activity, which must be a
 * WebViewActivity, to show a lock icon.
 */
package com.zoho.vault.ui.browser

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.extensions.rootUrl
import com.zoho.sdk.vault.extensions.single
import com.zoho.sdk.vault.extensions.totpParams
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.rest.TLS1Point2SocketFactory
import com.zoho.sdk.vault.ui.SecretDetailsViewModel
import com.zoho.sdk.vault.util.TotpUtil
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.views.VaultWebViewClient
import com.zoho.vault.R
import com.zoho.vault.databinding.FragWebviewBinding
import com.zoho.vault.extension.isFragmentAlive
import com.zoho.vault.extension.setProgressCompat
import com.zoho.vault.extension.toast
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultDelegate

class WebViewFragment : VaultBaseFragment() {
    /**
     * Zero means no secret. onViewCreated uses this to choose between loading at once and waiting
     * for the secret.
     */
    private var secretId: Long = 0
    private var secretDetailsViewModel: SecretDetailsViewModel? = null
    private var mSecretUrl: String = ""
    /**
     * Starts as mSecretUrl. It changes when a navigation reaches a new root URL, on an SSL error
     * or on a load error. The initial load and autofill use it.
     */
    private var webViewUrl: String = ""
    private var initialTitle: String = ""
    private var navBack: MenuItem? = null
    private var navForward: MenuItem? = null
    private var autofillMenuItem: MenuItem? = null
    /**
     * True when isUnSecureUrl flags the page or the user proceeds past an SSL error. It is cleared
     * only when the root URL changes. While true, setUrl asks for no lock icon.
     */
    private var isSslErrorReceived = false
    /**
     * Set by onReceivedError and cleared by onPageStarted and setUpWebView. While true, the page
     * stays hidden behind the error layout, autofill is disabled and no lock icon is shown.
     */
    private var hasErrorOccurredPreventingPageLoad = false
    private var isSinglePageOnly = false
    private var singlePageCheckRegex: Regex? = null
    /**
     * Set only in onPageFinished and never cleared. onCreateOptionsMenu needs it before enabling
     * autofill.
     */
    private var isPageFinished = false
    private lateinit var binding: FragWebviewBinding
    /**
     * Becomes false in hideMenuItems. onCreateOptionsMenu then returns before inflating, so the
     * menu item fields stay null and every later `?.` update on them does nothing.
     */
    private var isShowMenuItems = true
    /**
     * Assigned only in setUpWebView. The autofill item is enabled only after this client's
     * onPageFinished has run, so the field is set before doAutoFill can be reached.
     */
    private lateinit var webViewClient: MyWebViewClient

    companion object {
        /**
         * Builds the variant with no secret (secret id 0). setUpWebView therefore gets null and
         * hides the menu. The regex goes into the Bundle as a Serializable.
         */
        fun newInstance(zuid: Long, title: String, url: String, isSinglePageOnly: Boolean, singlePageCheckRegex: Regex?): WebViewFragment {
            val webViewFragment = WebViewFragment()
            val args = Bundle()
            args.addZuid(zuid)
            args.putLong("secret_id_extra", 0)
            args.putString("initial_title_extra", title)
            args.putString("secret_url_extra", url)
            args.putBoolean("is_single_page_only", isSinglePageOnly)
            args.putSerializable("single_page_check_regex", singlePageCheckRegex)
            webViewFragment.arguments = args
            return webViewFragment
        }

        /**
         * Builds the variant for a secret. The single-page keys are left out, so onCreate reads
         * false and null for them.
         */
        fun newInstance(zuid: Long, secretId: Long, url: String): WebViewFragment {
            val webViewFragment = WebViewFragment()
            val args = Bundle()
            args.addZuid(zuid)
            args.putLong("secret_id_extra", secretId)
            args.putString("initial_title_extra", "")
            args.putString("secret_url_extra", url)
            webViewFragment.arguments = args
            return webViewFragment
        }
    }

    private val webViewMain :WebView get() = binding.webViewMain
    private val webViewProgress :ProgressBar get() = binding.webViewProgress

    /**
     * The factory runs only when this fragment has no cached SecretDetailsViewModel yet. Later
     * calls return the cached instance.
     */
    private fun getViewModel(secretId: Long): SecretDetailsViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val repository = vault.sessionManager
                val secretProvider = vault.secretProvider
                val accessControlProvider = vault.accessControlProvider
                return SecretDetailsViewModel(secretId, repository, secretProvider, accessControlProvider) as T
            }
        })[SecretDetailsViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both factory methods put these strings, so the `!!` holds for fragments built through
        // them. The secret variant stores an empty title.
        mSecretUrl = requireArguments().getString("secret_url_extra")!!
        webViewUrl = mSecretUrl
        initialTitle = requireArguments().getString("initial_title_extra")!!
        secretId = requireArguments().getLong("secret_id_extra")
        isSinglePageOnly = requireArguments().getBoolean("is_single_page_only")
        singlePageCheckRegex = requireArguments().getSerializable("single_page_check_regex") as Regex?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragWebviewBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On API 26 and above, single-page mode keeps this view out of system autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.view?.importantForAutofill = if (isSinglePageOnly)
                View.IMPORTANT_FOR_AUTOFILL_NO
            else
                View.IMPORTANT_FOR_AUTOFILL_YES
        }
        // Without a secret the page loads at once. Otherwise each non-null secret that arrives
        // after the vault opens calls setUpWebView, which reloads webViewUrl.
        if (secretId == 0L) setUpWebView(null) else {
            secretDetailsViewModel = getViewModel(secretId)
            vault.sessionManager.withVaultOpen(requireContext(), viewLifecycleOwner) {
                secretDetailsViewModel!!.getSecretLive().single.observe(viewLifecycleOwner, {
                    it?.let { secret -> setUpWebView(secret) }
                })
            }

        }
        // Resets the error layout and starts a determinate progress bar at 0 before any page
        // callbacks arrive.
        binding.connectionErrorLayout.visibility = View.GONE
        binding.webViewProgress.isIndeterminate = false
        webViewProgress.setProgressCompat(0,false)

        // A non-blank initial title is fixed here. MyWebChromeClient only sets page titles while
        // initialTitle is blank.
        if(initialTitle.isNotBlank())
            (activity as WebViewActivity).setSiteTitle(initialTitle)
    }

    override fun getHasOptionsMenu(): Boolean =
         true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Menu items are inflated only while the fragment is attached and isShowMenuItems is still
        // true.
        if (activity == null || !isShowMenuItems) return
        inflater.inflate(R.menu.webview_fragment_menu, menu)

        navBack = menu.findItem(R.id.nav_back)
        navForward = menu.findItem(R.id.nav_forward)
        autofillMenuItem = menu.findItem(R.id.auto_fill)
        // The menu may be created after a page has already loaded. Enabling follows the same flags
        // as onPageFinished, except that the secret is not checked here.
        autofillMenuItem?.isEnabled =  isPageFinished && !hasErrorOccurredPreventingPageLoad
        if (!webViewMain.canGoBack()) {
            setOptionMenuDisabled(navBack)
        }
        if (!webViewMain.canGoForward()) {
            setOptionMenuDisabled(navForward)
        }
    }

    /**
     * For back and forward, the history is checked again after moving. For example, going back to
     * the first page leaves canGoBack false, so the back item is disabled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                return true
            }
            R.id.auto_fill -> {
                webViewClient.doAutoFill(true, true, webViewUrl)
                return true
            }
            R.id.nav_back -> {
                if (webViewMain.canGoBack()) {
                    webViewMain.goBack()
                }
                if (webViewMain.canGoBack()) {
                    setOptionMenuEnabled(navBack)
                } else {

                    setOptionMenuDisabled(navBack)
                }
                return true
            }
            R.id.nav_forward -> {
                if (webViewMain.canGoForward()) {
                    webViewMain.goForward()
                }
                if (webViewMain.canGoForward()) {
                    setOptionMenuEnabled(navForward)
                } else {
                    setOptionMenuDisabled(navForward)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override val fragmentName: String get() {
        return "WebViewFragment"
    }

    /**
     * The icon is tinted with SRC_ATOP so its colour matches the enabled state. Every item passed
     * here needs an icon because of `!!`.
     */
    private fun setOptionMenuEnabled(menuItem: MenuItem?) {
        menuItem?.let {
            it.isEnabled = true
            val filter = PorterDuffColorFilter(
                ResourcesCompat.getColor(resources, R.color.vault_theme_icon_color, activity?.theme), PorterDuff.Mode.SRC_ATOP
            )
            it.icon!!.setColorFilter(filter)
        }
    }

    private fun setOptionMenuDisabled(menuItem: MenuItem?) {
        menuItem?.let {
            it.isEnabled = false
            val filter = PorterDuffColorFilter(
                ResourcesCompat.getColor(resources, R.color.vault_theme_icon_disabled_color, activity?.theme), PorterDuff.Mode.SRC_ATOP
            )
            it.icon!!.setColorFilter(filter)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView(secret: Secret?) {
        // May run more than once. Each call installs new clients and reloads webViewUrl, which may
        // no longer equal mSecretUrl. The new client always gets mSecretUrl.
        val webSettings = webViewMain.settings
        hasErrorOccurredPreventingPageLoad = false
        webSettings.javaScriptEnabled = true
        webSettings.supportZoom()
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webViewMain.webChromeClient = MyWebChromeClient()
        webViewClient = MyWebViewClient(webViewMain, secret, mSecretUrl, vault.clipboardHandler)
        webViewMain.webViewClient = webViewClient
        // Without a secret, the navigation and autofill items are hidden. If the menu is not built
        // yet, the flag stops it from being inflated.
        if (secret == null) {
            hideMenuItems()
        }

        // The WebView stays hidden from here until onPageFinished runs without an error.
        // onPageStarted passes false, which leaves the current visibility unchanged.
        showProgressBarAndHideWebView(true)
        webViewMain.loadUrl(webViewUrl)
    }

    private fun hideMenuItems() {
        navBack?.isVisible = false
        navForward?.isVisible = false
        autofillMenuItem?.isVisible = false
        isShowMenuItems = false
    }

    private inner class MyWebViewClient constructor(webView: WebView, secret: Secret?, webUrlOfSecret: String, private val clipboardHandler: ClipboardHandler) : VaultWebViewClient(webView, secret, webUrlOfSecret, vault.auditManager) {
        override fun onAutoFillComplete() {
            super.onAutoFillComplete()
            // After autofill, a TOTP code is generated only when the secret has TOTP parameters.
            // The code is copied with the clearing helper, and a toast confirms the copy.
            val totpCode = secret?.let {
                it.totpParams?.let { code: TotpParams ->
                    TotpUtil.generateTOTP(code)
                }
            }
            totpCode?.let {
                it.copyToClipBoardAndClear(clipboardHandler) {
                    requireContext().getString(R.string.totp_copied_to_clipboard).toast()
                }
            }
        }

        /**
         * In single-page mode, every request with a URL goes through TLS1Point2SocketFactory's
         * helper instead of the default handling.
         */
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            return if (isSinglePageOnly && url != null)
                TLS1Point2SocketFactory.getWebResourceResponseWithTLSIfNeeded(url)
            else
                super.shouldInterceptRequest(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // In single-page mode, links outside the allowed page are handed to an external app
            return if (isSinglePageOnly) {
                if (singlePageCheckRegex?.matches(url) != true && mSecretUrl != url) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    true
                } else false
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressBarAndHideWebView(false)

            // webViewUrl changes only when the root URL differs. A new path on the same root keeps
            // it. If rootUrl gives null, the comparison yields null, not false, so nothing
            // changes.
            val newRootUrl = url.rootUrl
            if (newRootUrl?.equals(webViewUrl.rootUrl) == false) {
                isSslErrorReceived = false
                webViewUrl = url
            }
            hasErrorOccurredPreventingPageLoad = false
            if (isUnSecureUrl(url)) {
                isSslErrorReceived = true
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
            // When the activity is finishing, no dialog is shown. Otherwise the failing URL is
            // recorded and the user chooses whether to proceed or cancel.
            if (requireActivity().isFinishing) return
            webViewUrl = error.url
            showSSLSkipConfirmation(handler, error.url)

        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // The flag is set before setUrl so that the failing URL is reported without a lock
            // icon.
            hasErrorOccurredPreventingPageLoad = true
            webViewUrl = failingUrl
            setUrl(failingUrl)
            displayReceivedError(errorCode, description, failingUrl)
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Page callbacks can arrive after the fragment is gone. This check stops them from
            // touching the binding or menu then.
            if(!isFragmentAlive) return
            super.onPageFinished(view, url)
            if (webViewMain.canGoBack()) {
                setOptionMenuEnabled(navBack)
            } else {
                setOptionMenuDisabled(navBack)
            }
            if (webViewMain.canGoForward()) {
                setOptionMenuEnabled(navForward)
            } else {
                setOptionMenuDisabled(navForward)
            }
            // After a load error, the error layout from displayReceivedError stays in place.
            if (!hasErrorOccurredPreventingPageLoad) {
                hideProgressAndShowWebView()
            }
            // Autofill needs both a secret and a page that loaded without an error.
            autofillMenuItem?.isEnabled = secret != null && !hasErrorOccurredPreventingPageLoad
            isPageFinished = true
            // Prefers the WebView's current URL, which can differ from the callback's url, for
            // example after a redirect.
            setUrl(view.url ?: url)
        }
    }

    private fun hideProgressAndShowWebView() {
        binding.connectionErrorLayout.visibility = View.GONE
        webViewProgress.visibility = View.GONE
        webViewMain.visibility = View.VISIBLE
    }

    private fun showProgressBarAndHideWebView(hideWebView: Boolean) {
        webViewProgress.visibility = View.VISIBLE
        if (hideWebView) {
            webViewMain.visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be dismissed, so the handler gets an answer only from a button. The
     * negative button proceeds and marks an SSL error, so no lock icon is shown. The positive
     * button cancels the load.
     */
    private fun showSSLSkipConfirmation(handler: SslErrorHandler, errorUrl: String) {
        VaultAlert.showDialog(requireContext(),
            getString(R.string.ssl_error_msg, errorUrl),
            titleResId = R.string.ssl_error_title,
            isCancelable = false,
            negativeButtonResId = R.string.ssl_error_negative_btn_name,
            onNegativeButtonClickListener = {
                isSslErrorReceived = true
                setUrl(errorUrl)
                handler.proceed()
            },
            positiveButtonResId = R.string.common_cancel,
            onPositiveButtonClickListener = { handler.cancel() })
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            if (title == null) return
            // Offline, a fixed "no internet" title replaces the page title.
            if (isFragmentAlive && initialTitle.isBlank() && activity != null) {
                (activity as WebViewActivity).setSiteTitle(if (Util.isAppOnline()) title
                else VaultDelegate.INSTANCE.getString(R.string.webpage_title_no_internet_connection_available))
            }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            webViewProgress.setProgressCompat(newProgress,true)
        }

        /**
         * Returning true marks console messages as handled, which suppresses WebView's default
         * logging.
         */
        override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
            return true
        }
    }

    /**
     * Goes back in the page history when it can. Otherwise it finishes the activity.
     */
    override fun onBackPressed(): Boolean {
        if (webViewMain.canGoBack()) {
            webViewMain.goBack()
        } else {
            requireActivity().finish()
        }
        return super.onBackPressed()
    }

    fun setUrl(url: String){
        // The lock icon is requested only when there has been neither an SSL problem nor a load
        // error.
        val findLockIcon = !isSslErrorReceived && !hasErrorOccurredPreventingPageLoad
        activity?.let {
            (it as WebViewActivity).setSiteUrl(url,findLockIcon)
        }
    }

    private fun displayReceivedError(errorCode: Int,
                                     description: String, failingUrl: String) {
        // When online, the image and text say the page is not available. When offline, they say
        // there is no internet connection.
        webViewMain.visibility = View.INVISIBLE
        binding.errorText.visibility = View.VISIBLE
        binding.connectionErrorImage.setImageDrawable(AppCompatResources.getDrawable(VaultDelegate.INSTANCE,
            if (Util.isAppOnline()) R.drawable.ic_no_webpage else R.drawable.ic_no_internet
        ))
        binding.connectionErrorLayout.visibility = View.VISIBLE
        binding.errorText.text = VaultDelegate.INSTANCE.resources.getString(if (Util.isAppOnline()) R.string.webpage_error_message_not_available
        else R.string.webpage_error_message_no_internet_connection_available )
        webViewProgress.visibility = View.GONE
    }

    override fun onDetach() {
        // Stops any page load still in progress before the fragment leaves its activity.
        webViewMain.stopLoading()
        super.onDetach()
    }
}
