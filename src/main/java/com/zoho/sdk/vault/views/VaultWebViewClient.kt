/*
 * Fills a stored secret into the login page shown in a WebView. onPageStarted and
 * shouldOverrideUrlLoading reset readiness, onPageFinished checks the landed URL against the
 * secret's domains and schedules doAutoFill a second later, and doAutoFill injects the bundled
 * autofill.js script with the secret's JSON and records an audit entry. The flags triedAutofill,
 * isReadyForAutofill and autofillRetries limit how often this happens per client. URLs that raised
 * SSL errors are kept in a set shared by all instances and stop auto-submit on those pages.
 */
package com.zoho.sdk.vault.views

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.hasUrlOfSameDomain
import com.zoho.sdk.vault.extensions.hasUrlOfSameTopPrivateDomain
import com.zoho.sdk.vault.extensions.secretDataJson
import com.zoho.sdk.vault.extensions.secretTypeJson
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.providers.AuditManager
import com.zoho.sdk.vault.util.Util
import java.net.MalformedURLException

open class VaultWebViewClient internal constructor(
    private val webView: WebView,
    val secret: Secret?,
    private val webUrlOfSecret: String,
    private val auditManager: AuditManager
) : WebViewClient() {

    private var error = false

    /**
     * Set when navigation goes through shouldOverrideUrlLoading; onPageFinished skips autofill
     * while it is true and then clears it.
     */
    private var wasThereRedirection = false
    /**
     * Once true, onPageFinished stops scheduling, and doAutoFill injects only when isRetry is
     * passed.
     */
    private var triedAutofill = false
    /**
     * True from scheduling in onPageFinished until the delayed callback runs; any new navigation
     * clears it, so the pending callback then does nothing.
     */
    private var isReadyForAutofill = false
    /**
     * Counts eligible page finishes; the third one sets triedAutofill instead of trying again.
     */
    private var autofillRetries = 0

    /**
     * Built on first use and needs a non-null secret with secretFields, otherwise the !! throws.
     */
    private val secretTypeJson: String by lazy {
        secret?.secretFields!!.secretTypeJson
    }

    private val secretDataJson: String by lazy {
        secret?.secretFields!!.secretDataJson
    }
    /**
     * A null secret means no auto-submit.
     */
    private val mIsAutoSubmit: Boolean = secret?.isAutoSubmit ?: false

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        wasThereRedirection = false
        isReadyForAutofill = false
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        wasThereRedirection = true
        isReadyForAutofill = false

        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Only records the failing URL so isUnSecureUrl can later keep auto-submit off for it.
        unSecureUrls.add(error.url)
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        this.error = true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Uses the WebView's current URL rather than the callback argument; with no URL there is
        // nothing to fill.
        val url1: String = view.url ?: return

        if (!wasThereRedirection && !triedAutofill && !isReadyForAutofill) {
            autofillRetries++
            if (autofillRetries > 2) {
                triedAutofill = true
            } else {
                try {
                    // A MalformedURLException from the URL conversion is caught below, and this
                    // finish then schedules nothing.
                    if (secret != null && secret.hasUrlOfSameTopPrivateDomain(
                            url1.toURL!!
                        )
                    ) {
                        // Auto-submit only when the page is on the secret's exact domain and has no SSL error
                        val sourceUrlSameAsSecretDomain = secret != null && secret.hasUrlOfSameDomain(
                            url1.toURL!!
                        ) && !isUnSecureUrl(url1)

                        isReadyForAutofill = true

                        // Autofill after a second, only if the page hasn't changed in the meantime
                        view.postDelayed({
                            if (isReadyForAutofill && url1 == view.url && secret != null) {
                                doAutoFill(false, !sourceUrlSameAsSecretDomain, url1)
                            }
                        }, 1000)
                    } else {
                        // A page outside the secret's top private domain ends autofill for this
                        // client.
                        triedAutofill = true
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
            }
        }
        wasThereRedirection = false
    }

    /**
     * isRetry lets callers inject again after triedAutofill is set; isDontAutoSubmit makes the
     * script fill without submitting.
     */
    fun doAutoFill(isRetry: Boolean, isDontAutoSubmit: Boolean, url: String) {
        val secret = this.secret ?: return

        // Page is outside the secret's domain, so skip autofill
        if (!secret.hasUrlOfSameTopPrivateDomain(url.toURL!!)) {
            isReadyForAutofill = false
            triedAutofill = true
            return
        }

        // Submit only when the caller allows it, the secret opts in and the page is on the exact
        // domain; a sibling subdomain gets filled but not submitted.
        val isDomainSame = (!isDontAutoSubmit && mIsAutoSubmit && secret.hasUrlOfSameDomain(
            url.toURL!!
        ))

        val stringBuilder = StringBuilder()
        val applicationContext = Util.applicationContext
        applicationContext.assets.open("autofill.js").bufferedReader().use { bufferedReader ->
            stringBuilder.append(bufferedReader.readText())
        }
        // Appends a call that passes the secret data JSON, type JSON and submit flag to the
        // script's MobAutoSubmit.findLogin.
        stringBuilder.append("\n\n").append("MobAutoSubmit.findLogin(").append(secretDataJson)
            .append(",").append(secretTypeJson).append(",").append(isDomainSame).append(")\n")
        val s = stringBuilder.toString()

        if (!triedAutofill || isRetry) {
            Util.evaluateJavaScript(webView, s)
            secret.secretFields?.let {
                // Audits the first field whose requireFieldProps() gives a non-null isCustomField,
                // as a submit or as a plain fill.
                it.find { it.secureData?.requireFieldProps()?.isCustomField != null }?.secureData?.let {
                    if (isDomainSame) {
                        auditManager.auditPasswordAccess(AuditType.AUTOFILL_SUBMIT, it)
                    } else {
                        auditManager.auditPasswordAccess(AuditType.AUTOFILL, it)
                    }
                }
            }
            triedAutofill = true
            onAutoFillComplete()
        }
        // Cleared even when nothing was injected, so a stale delayed callback cannot run again.
        isReadyForAutofill = false
    }

    /**
     * Hook for subclasses, called right after each injection.
     */
    protected open fun onAutoFillComplete() {}


    fun isUnSecureUrl(url: String): Boolean {
        return unSecureUrls.contains(url)
    }

    companion object {

        /**
         * Shared by every instance and never cleared, so an SSL error seen in one WebView also
         * stops auto-submit for that URL in later ones.
         */
        private val unSecureUrls = HashSet<String>()
    }
}
