/*
 * Hosts a WebView that runs JavaScript strings for the batch processors and carries results back
 * through a named JavaScript interface. The library named by jsToLoad is read from assets and
 * prepended to the first script only, so later scripts rely on it staying loaded in the page.
 * Console messages, alerts and logFromWebView all feed onError, while resultFromWebView feeds
 * onEvaluationComplete.
 */
package com.zoho.sdk.vault.security.jscrypto

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.zoho.sdk.vault.util.Util
import java.util.concurrent.atomic.AtomicBoolean

abstract class JsExecutor(context: Context) : WebView(context), BatchProcessor {
  abstract val jsToLoad: String

  abstract fun onError(message: String)

  private var applicationContext: Context
  /**
   * Starts false, flips to true on the first evaluateJavascript call and is never reset.
   */
  private var isInitialised: AtomicBoolean
  private val javascriptInterfaceName = "ZohoVaultJsInterface"

  init {
    applicationContext = context.applicationContext
    isInitialised = AtomicBoolean(false)
    initialise()
  }

  @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
  private fun initialise() {
    settings.javaScriptEnabled = true
    webChromeClient = object : WebChromeClient() {

      override fun onConsoleMessage(cm: ConsoleMessage)
          : Boolean {
        // This scrolling notice from the engine is swallowed so that it does not reach onError and
        // abort pending work.
        if (!TextUtils.isEmpty(cm.message()) && cm.message().contains("Blink deferred a task in order to make scrolling smoother")) {
          return true
        }
        onError(cm.message())
        return true
      }

      override fun onJsAlert(
        view: WebView, url: String, message: String, result: JsResult
      ): Boolean {
        onError(message)
        return super.onJsAlert(view, url, message, result)
      }
    }

    // Scripts reach Kotlin through this object under the given name, and resultFromWebView passes
    // each string result into completion handling.
    addJavascriptInterface(
      object {
        @JavascriptInterface
        fun logFromWebView(log: String) {
          onError(log)
        }

        @JavascriptInterface
        fun resultFromWebView(value: String) {
          onEvaluationComplete(value)
        }
      },
      javascriptInterfaceName
    )
  }


  override fun evaluateJavascript(javascript: String) {
    // The crypto library is loaded together with the first script
    if (isInitialised.compareAndSet(false, true)) {
      val stream = applicationContext.assets.open(jsToLoad)
      val js = stream.bufferedReader().use {
        it.readText()
      }
      Util.evaluateJavaScript(this, "$js\n\n$javascript")
    } else {
      Util.evaluateJavaScript(this, javascript)
    }
  }

}
