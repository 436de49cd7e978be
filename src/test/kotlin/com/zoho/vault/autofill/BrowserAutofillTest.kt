/*
 * Tests three browser-facing paths under Robolectric. The first adds a web password, opens
 * WebViewActivity on it, and defines a minimal login page in the WebView's script context. It then
 * fires the client's page callbacks and checks which inputs were filled and which events fired.
 * The second classifies accessibility nodes built from EditTexts and finds the username and
 * password pair among them. The third installs two browsers and a third-party mode provider, walks
 * from the autofill settings into BrowserAutofillFragment, and checks that each switch mirrors the
 * provider's state. ThirdPartyModeProvider's companion state is shared by the provider and the
 * test, which changes it to simulate the browser's own setting.
 */
package com.zoho.vault.autofill

import android.content.Intent
import android.text.InputType
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import com.zoho.vault.AppTestSupport
import com.zoho.vault.R
import com.zoho.vault.ui.browser.WebViewActivity
import com.zoho.vault.ui.settings.BrowserAutofillFragment
import com.zoho.vault.ui.settings.SettingsActivity
import com.zoho.vault.ui.settings.SettingsItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * The in-app browser fills a password's login into the page (assets/autofill.js in the WebView's
 * script engine), and the accessibility helpers' field detection; browser autofill mode.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserAutofillTest {

    /** A login page's DOM as far as autofill.js reads it: a search box, then an e-mail and a password input in a form. */
    private val loginPage = """
        var events = [];
        var form = { submitted: false, querySelectorAll: function () { return []; }, submit: function () { this.submitted = true; } };
        function Input(name, type) { this.name = name; this.id = name; this.type = type; this.value = ""; this.form = form; this.offsetWidth = 200; this.offsetHeight = 40; }
        Input.prototype.getAttribute = function (name) { return this[name]; };
        Input.prototype.getClientRects = function () { return [this]; };
        Input.prototype.focus = function () {};
        Input.prototype.blur = function () {};
        Input.prototype.dispatchEvent = function (event) { events.push(this.name + ":" + event.type); };
        var search = new Input("q", "search"), email = new Input("email", "email"), password = new Input("pwd", "password");
        var document = {
          querySelectorAll: function (selector) { return selector === "input" ? [search, email, password] : []; },
          createEvent: function () { return { initEvent: function (type) { this.type = type; } }; }
        };
        window.HTMLInputElement = function () {};
    """.trimIndent()

    /**
     * evaluateJavascript delivers its result through a callback, and await turns that into a
     * return value.
     */
    private fun WebView.evaluate(script: String): String =
        AppTestSupport.await { done -> evaluateJavascript(script) { done(it) } }

    @Test
    fun inAppBrowserFillsThePasswordsLoginIntoThePage() {
        // Sign-in and unlock come first, so the password can be stored and read for filling.
        val vault = AppTestSupport.signInAndUnlock()
        val secretId = AutofillTestSupport.addWebPassword(vault, "Example login", "https://login.example.com", "alice@example.com", "s3cret-Pa55")

        // Opened from a screen of the app, as the password's "open URL" does
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Only builds an intent and starts it from the given activity; Robolectric records it
        // instead of launching anything.
        WebViewActivity.startActivity(vault.zuid, from, secretId, "https://login.example.com/signin")
        // The recorded intent is used to build the activity, so WebViewActivity reads exactly the
        // extras startActivity put in.
        val intent = shadowOf(from).nextStartedActivity
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webViewMain)
        // The activity sets both of these during its own setup, which may finish after setup()
        // returns, so the test polls for them.
        AppTestSupport.waitUntil { webView.settings.javaScriptEnabled && webView.url != null }
        // Defines the globals the fill script reads (document, the inputs, form, events) before
        // the fill runs.
        webView.evaluate(loginPage)

        // The page has loaded: the browser tells the client, which fills a second later
        val client = shadowOf(webView).webViewClient
        // The client's callbacks are called directly because no real page loads. The URL passed is
        // the one the activity opened.
        client.onPageStarted(webView, webView.url!!, null)
        client.onPageFinished(webView, webView.url!!)
        // Advances the main looper's clock by 1100 ms, past the one-second delay before filling.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

        // Polls until the e-mail value is no longer the JSON empty string, which means the fill
        // has run.
        AppTestSupport.waitUntil { webView.evaluate("email.value") != "\"\"" }
        // (the WebView hands back each result as JSON, so strings arrive quoted)
        assertEquals("\"|alice@example.com|s3cret-Pa55\"", webView.evaluate("[search.value, email.value, password.value].join('|')"))
        // Each filled field gets an input event followed by a change event. The search box gets
        // none and stays empty, as the value check above shows.
        assertEquals("\"email:input,email:change,pwd:input,pwd:change\"", webView.evaluate("events.join()"))
        // The fill leaves the form unsubmitted.
        assertEquals("false", webView.evaluate("form.submitted"))
    }

    @Test
    fun accessibilityFieldDetectionFindsTheUsernameAndPasswordPair() {
        // The activity only supplies a context for the EditTexts.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val search = EditText(activity).apply { hint = "Search" }
        val email = EditText(activity).apply { hint = "Enter your email" }
        val password = EditText(activity).apply { inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        // Has only a hint and no password input type, so it exercises the hint-based rule.
        val pinHint = EditText(activity).apply { hint = "Password" }
        // The nodes as an accessibility service receives them (the platform names each node's class and app)
        fun nodeOf(view: EditText) = view.createAccessibilityNodeInfo().apply { className = EditText::class.java.name; packageName = "com.example.shop" }
        // Only search, e-mail and password go into the list, in screen order. pinHint is checked
        // alone, so it takes no part in the pair search.
        val nodes = ArrayList(listOf(search, email, password).map(::nodeOf))

        // The strict username check rejects the "Search" hint and accepts the e-mail hint.
        assertFalse(nodes[0].isUserNameFieldStrictCheck())
        assertTrue(nodes[1].isUserNameFieldStrictCheck())
        // The password node is a password field and not a non-password edit text; findConsecutive
        // combines these two tests.
        assertTrue(nodes[2].isPasswordField() && !nodes[2].isNonPasswordEditText())
        // Besides the password flag only the exact hint "Password" marks a password field
        assertTrue(nodeOf(pinHint).isPasswordField())
        // The pair returned is nodes 1 and 2. The search box at index 0 is skipped, because the
        // e-mail node that follows it is not a password field.
        val pair = nodes.findConsecutive({ it.isNonPasswordEditText() }, { it.isPasswordField() })!!
        assertSame(nodes[1], pair.first)
        assertSame(nodes[2], pair.second)
    }

    @Test
    fun browserAutofillModeShowsEachInstalledBrowsersThirdPartyState() {
        val vault = AppTestSupport.signInAndUnlock()
        // Both packages are installed, so settings see two browsers. Ulaa is not installed, so its
        // switch stays hidden.
        AutofillTestSupport.install(AppTestSupport.app, AutofillTestSupport.CHROME)
        AutofillTestSupport.install(AppTestSupport.app, "com.brave.browser")
        // The provider reports 1 for Chrome, which the asserts below show as checked. The state is
        // set before the provider and the screen read it.
        ThirdPartyModeProvider.state = 1
        // The provider is registered under Chrome's authority only. Brave has none, and its switch
        // shows unchecked.
        Robolectric.setupContentProvider(ThirdPartyModeProvider::class.java, "com.android.chrome.AutofillThirdPartyModeContentProvider")

        // Opens settings at the autofill item. The preference fragment is added asynchronously,
        // hence the wait below.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java,
            SettingsActivity.getIntentToStart(vault.zuid, AppTestSupport.app, SettingsItem.AUTOFILL)).setup()
        val fragmentManager = controller.get().supportFragmentManager
        AppTestSupport.waitUntil { fragmentManager.findFragmentById(R.id.fragmentContainer) is PreferenceFragmentCompat }
        val settings = fragmentManager.findFragmentById(R.id.fragmentContainer) as PreferenceFragmentCompat
        val browserAutofill = settings.findPreference<Preference>(AppTestSupport.app.getString(R.string.autofill_preference_chromium_autofill_management_key))!!
        // Shown because a Chromium browser is installed; usable only while the app is the system's
        // autofill service (the platform answers "no service" under Robolectric), so the tap is made as if enabled
        assertTrue(browserAutofill.isVisible)
        assertFalse(browserAutofill.isEnabled)
        browserAutofill.onPreferenceClickListener!!.onPreferenceClick(browserAutofill)
        // The click replaces the settings fragment in the same container with
        // BrowserAutofillFragment.
        AppTestSupport.waitUntil { fragmentManager.findFragmentById(R.id.fragmentContainer) is BrowserAutofillFragment }
        val browsers = fragmentManager.findFragmentById(R.id.fragmentContainer) as BrowserAutofillFragment
        // Waits until the fragment is resumed before reading any switch. The last step shows that
        // states are read again on resume.
        AppTestSupport.waitUntil { browsers.isResumed }
        // Looks up a switch by the string resource holding its key; !! fails the test if the
        // fragment has no such preference.
        fun switch(key: Int) = browsers.findPreference<SwitchPreference>(AppTestSupport.app.getString(key))!!

        val chrome = switch(R.string.browser_autofill_preference_google_chrome_key)
        assertTrue(chrome.isVisible && chrome.isChecked)
        val brave = switch(R.string.browser_autofill_preference_brave_key)
        assertTrue(brave.isVisible && !brave.isChecked)
        assertFalse(switch(R.string.browser_autofill_preference_ulaa_key).isVisible)

        // The switch drawn in a row shows the browser's state
        fun drawn(preference: Preference): CompoundButton {
            // Lays out the window so the list binds its rows before a view holder is looked up.
            AppTestSupport.layOut(controller.get().window.decorView)
            // The list's rows are recycled views, not preferences, so the preference's adapter
            // position is used to find its row.
            val position = (browsers.listView.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(preference)
            // The switch is the first child of the row's widget_frame. A missing view holder fails
            // the !! when the row is not bound.
            return browsers.listView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ViewGroup>(android.R.id.widget_frame).getChildAt(0) as CompoundButton
        }
        assertTrue(drawn(chrome).isChecked)
        assertFalse(drawn(brave).isChecked)

        // The switch itself does not flip: the browser's own autofill settings open instead
        AppTestSupport.tap(drawn(chrome))
        // Both the preference and the drawn switch stay checked after the tap.
        assertTrue(chrome.isChecked && drawn(chrome).isChecked)
        // The tap starts an activity on the application context, and Robolectric records it.
        val opened = shadowOf(AppTestSupport.app).nextStartedActivity
        assertEquals(Intent.ACTION_APPLICATION_PREFERENCES, opened.action)
        // ACTION_APPLICATION_PREFERENCES aimed at Chrome's package opens that browser's own
        // settings.
        assertEquals(AutofillTestSupport.CHROME, opened.`package`)
        // Turned off there, Chrome's row shows it off on return
        ThirdPartyModeProvider.state = 0
        // Pausing and resuming the settings activity makes the fragment read each browser's state
        // again.
        controller.pause().resume()
        assertFalse(chrome.isChecked || drawn(chrome).isChecked)
    }

    /** A browser's "third party autofill mode" provider, as Chromium browsers publish it. */
    class ThirdPartyModeProvider : android.content.ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query, whatever its URI or arguments, returns one row with a single column holding
         * the current state.
         */
        override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            android.database.MatrixCursor(arrayOf("autofill_third_party_state")).apply { addRow(arrayOf(state)) }
        override fun getType(uri: android.net.Uri): String? = null
        /**
         * Writes are ignored: insert returns a null URI, and delete and update report zero rows.
         */
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
        override fun delete(uri: android.net.Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
        /**
         * Shared by every provider instance and the test, and kept until it is set again.
         */
        companion object { var state = 0 }
    }
}
