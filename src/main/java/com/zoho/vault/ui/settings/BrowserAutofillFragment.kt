/*
 * Shows one switch for each Util.ChromiumBrowser entry, reporting whether that browser has
 * third-party autofill enabled. The switches are inflated from XML, and each gets its title,
 * summary and listeners once in onCreatePreferences. On every onResume, each switch is shown only
 * if its browser is installed, and its checked state is reloaded. This means a change made in the
 * browser's own settings shows up on return. Tapping a switch doesn't toggle it; it opens that
 * browser's preferences screen instead.
 */
package com.zoho.vault.ui.settings

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.SwitchPreference

import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument

class BrowserAutofillFragment : BasePreferenceFragmentCompat() {

    override val fragmentName = "BrowserAutofillFragment"
    override fun getScreenTitle(): String =
        resources.getString(R.string.autofill_preference_chromium_autofill_management_title)
    
    /**
     * The first access must come after setPreferencesFromResource. The !! throws if the key is
     * missing from the XML.
     */
    private val ulaaPreference: SwitchPreference by lazy { findPreference(getString(R.string.browser_autofill_preference_ulaa_key))!! }
    private val googleChromePreference: SwitchPreference by lazy { findPreference(getString(R.string.browser_autofill_preference_google_chrome_key))!! }
    private val googleChromeBetaPreference: SwitchPreference by lazy { findPreference(getString(R.string.browser_autofill_preference_google_chrome_beta_key))!! }
    private val bravePreference: SwitchPreference by lazy { findPreference(getString(R.string.browser_autofill_preference_brave_key))!! }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_browser_autofill, rootKey)
        initPreferences()
    }

    override fun onResume() {
        super.onResume()
        // The status is read again on every resume, because the user may have changed it in the
        // browser.
        refreshBrowserAutofillStatus()
    }

    private fun refreshBrowserAutofillStatus() {
        for (browser in Util.ChromiumBrowser.entries) {
            setPreferenceVisibilityAndAutofillStatus(browser)
        }
    }

    private fun initPreferences() {
        for (browser in Util.ChromiumBrowser.entries) {
            setPreferenceTitleAndSummary(browser)
            setPreferenceClickListeners(browser)
        }
    }

    private fun setPreferenceClickListeners(browser: Util.ChromiumBrowser) {
        val preference = getPreferenceForBrowser(browser)
        // Returning false rejects the toggle, so the checked state only ever comes from the
        // browser's reported status.
        preference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ -> false }
        preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startBrowserAutofillSettingsActivity(browser)
            true
        }
    }

    private fun setPreferenceVisibilityAndAutofillStatus(browser: Util.ChromiumBrowser) {
        val status = Util.getChromiumBrowserStatusForAutofill(browser)
        getPreferenceForBrowser(browser).also {
            // A browser that isn't installed has its switch hidden, but the switch is still
            // initialised.
            it.isVisible = status.isInstalled
            it.isChecked = status.isThirdPartyAutofillEnabled
        }
    }

    private fun setPreferenceTitleAndSummary(browser: Util.ChromiumBrowser) {
        val preference = getPreferenceForBrowser(browser)
        val appName = getAppNameForBrowser(browser)
        // The app name fills a placeholder in both the title and the summary strings.
        preference.title = getString(R.string.browser_autofill_preference_app_title, appName)
        preference.summary = getString(R.string.browser_autofill_preference_app_summary, appName)
    }

    private fun getPreferenceForBrowser(browser: Util.ChromiumBrowser): SwitchPreference {
        // This when is exhaustive over the enum, so adding a browser fails to compile until it is
        // mapped here and in getAppNameForBrowser.
        return when (browser) {
            Util.ChromiumBrowser.ULAA -> ulaaPreference
            Util.ChromiumBrowser.BRAVE -> bravePreference
            Util.ChromiumBrowser.GOOGLE_CHROME -> googleChromePreference
            Util.ChromiumBrowser.GOOGLE_CHROME_BETA -> googleChromeBetaPreference
        }
    }

    private fun getAppNameForBrowser(browser: Util.ChromiumBrowser): String {
        return when (browser) {
            Util.ChromiumBrowser.ULAA -> getString(R.string.ulaa_browser_app_name)
            Util.ChromiumBrowser.BRAVE -> getString(R.string.brave_browser_app_name)
            Util.ChromiumBrowser.GOOGLE_CHROME -> getString(R.string.google_chrome_app_name)
            Util.ChromiumBrowser.GOOGLE_CHROME_BETA -> getString(R.string.google_chrome_beta_app_name)
        }
    }

    @SuppressLint("InlinedApi")
    private fun startBrowserAutofillSettingsActivity(browser: Util.ChromiumBrowser) {
        // The browser's preferences screen is opened directly through its package; when that
        // package does not handle this intent, nothing opens.
        val intent = Intent(Intent.ACTION_APPLICATION_PREFERENCES).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_APP_BROWSER)
            addCategory(Intent.CATEGORY_PREFERENCE)
            `package` = browser.packageName
        }
        // If the browser has no activity that handles this intent, startActivity throws
        // ActivityNotFoundException, which is caught below.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // This browser version has no preferences screen for this intent; nothing to open.
        }
    }

    companion object {

        /**
         * The account id is put into the new fragment's arguments, where zuidFromArguments reads
         * it later.
         */
        fun getInstance(zuid: Long) = BrowserAutofillFragment().addZuidToArgument(zuid)

    }

}
