/*
 * A preference screen for autofill: the system autofill service switch, a legacy-apps switch,
 * passkey management and a browser-autofill entry. onCreatePreferences routes preference storage
 * through a per-session data store, inflates the XML and attaches the click and change listeners.
 * onResume re-reads the system autofill, overlay and browser state, since the user can change
 * these in system settings while away. Turning on system autofill sends the user to system
 * settings with request code 1007, and onActivityResult refreshes the switch when they return. The
 * legacy and browser entries open sub-screens on the back stack.
 */
package com.zoho.vault.ui.settings

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.credentials.CredentialManager
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference

import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

class AutofillSettingsFragment: BasePreferenceFragmentCompat() {

    private lateinit var toolbarCallback: ToolbarCallback

    /**
     * Lazy, and `!!` throws if the key is missing, so it must first be read after
     * setPreferencesFromResource has inflated the XML.
     */
    private val legacyAutofillPreference by lazy {
        findPreference<PreferenceWithSwitch>(getString(R.string.general_autofill_preference_support_older_apps_key))!!
    }

    private val browserAutofillPreference by lazy {
        findPreference<Preference>(getString(R.string.autofill_preference_chromium_autofill_management_key))!!
    }

    companion object {
        fun getInstance(zuid: Long): AutofillSettingsFragment {
            return AutofillSettingsFragment().addZuidToArgument(zuid)
        }
    }

    override fun getScreenTitle(): String {
        return resources.getString(R.string.autofill_settings_fragment_title)
    }

    override val fragmentName: String get() = "AutofillSettingsFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        toolbarCallback = (context as ToolbarCallback)
    }

    override fun onResume() {
        super.onResume()
        updateLegacySupportSwitch()
        updateAutofillPreference()
        updateBrowserAutofillPreference()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation so every preference reads and writes through the session-bound
        // store, not the default shared preferences.
        preferenceManager.preferenceDataStore = VaultUserPreferenceDataStore(vault.sessionManager)
        setPreferencesFromResource(R.xml.preference_autofill, rootKey)
        
        legacyAutofillPreference.setOnPreferenceClickListener {
            openLegacyAutofillFragment()
            true
        }
        setupDefaultAutofillPreference()
        setupPasskeyManagementPreference()
        setupBrowserAutofillPreference()
    }

    private fun setupPasskeyManagementPreference() {
        findPreference<Preference>(getString(R.string.general_preference_autofill_passkey_management_key))?.apply {
            // Passkey settings are only reachable on API 34 and above; on older versions the entry
            // is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                setOnPreferenceClickListener {
                    // Fires the system pending intent that opens the credential provider settings.
                    CredentialManager.create(requireContext()).createSettingsPendingIntent().send()
                    true
                }
            } else {
                isVisible = false
            }
        }
    }

    /**
     * Sets up the Browser Autofill preference.
     *
     * The preference is hidden for devices running below Android {Build.VERSION_CODES#O}.
     *
     * When clicked, it opens a new fragment displaying relevant browsers and their autofill status.
     */
    private fun setupBrowserAutofillPreference() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            browserAutofillPreference.isVisible = false
        } else {
            browserAutofillPreference.setOnPreferenceClickListener {
                openBrowserAutofillFragment()
                true
            }
        }
    }

    private fun updateBrowserAutofillPreference() {
        // The entry is visible if at least one known Chromium browser reports itself installed.
        val areBrowsersInstalled = Util.ChromiumBrowser.entries.map {
            Util.getChromiumBrowserStatusForAutofill(it)
        }.any { it.isInstalled }
        
        browserAutofillPreference.isVisible = areBrowsersInstalled
        // On these versions the browser entry stays greyed out unless the system autofill service
        // is enabled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            browserAutofillPreference.isEnabled = VaultUtil.isAutoFillEnabled()
        }
    }

    private fun setupDefaultAutofillPreference() {
        findPreference<SwitchPreference>(getString(R.string.general_preference_autofill_passwords_key))?.apply {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                isVisible = false
            } else {
                isChecked = VaultUtil.isAutoFillEnabled()
                // Returning false rejects the toggle, so the switch never flips on click; it is
                // updated only from the real system state in updateAutofillPreference.
                setOnPreferenceChangeListener { _, _ ->
                    if (VaultUtil.isAutoFillSupported()) {
                        openAutofillSettings()
                    }
                    return@setOnPreferenceChangeListener false
                }
            }
        }
    }

    private fun openAutofillSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE
            // The package URI names this app, so the system prompt offers it as the autofill
            // service.
            intent.data = Uri.fromParts("package",
                VaultDelegate.INSTANCE.applicationContext.packageName, null)
            // Request code 1007 is matched in onActivityResult to refresh the switch.
            startActivityForResult(intent, 1007)
        }
    }

    private fun updateAutofillPreference() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findPreference<TwoStatePreference>(getString(R.string.general_preference_autofill_passwords_key))?.apply {
                isChecked = VaultUtil.isAutoFillEnabled()
            }
        }
    }

    private fun updateLegacySupportSwitch() {
        // Legacy support counts as available only when both legacy autofill and
        // draw-over-other-apps are on; for example, legacy enabled with the overlay off gives
        // false, and the switch shows off whatever the user chose.
        val isLegacyAutoFillEnabled = (VaultUtil.isLegacyAutoFillEnabled() && VaultUtil.isDrawOverOtherAppsEnabled())
        // With nothing stored, the user's choice defaults to true, so the switch follows
        // availability alone.
        val userPreference = preferenceManager.preferenceDataStore!!.getBoolean(getString(
            R.string.general_autofill_preference_support_older_apps_key), true)
        
        // The listener is removed first so that setting the checked state here does not run the
        // change handler.
        legacyAutofillPreference.setOnCheckedChangeListener(null)
        legacyAutofillPreference.setSwitchChecked(isLegacyAutoFillEnabled && userPreference)
        legacyAutofillPreference.setOnCheckedChangeListener { preference, newValue ->
            if (newValue) {
                // Turning the switch on while legacy support is unavailable reverts it and opens
                // the legacy screen, where the missing settings can be granted.
                if (!isLegacyAutoFillEnabled) {
                    preference.isChecked = false
                    openLegacyAutofillFragment()
                } else {
                    setLegacySupportUserPreference(true)
                }
            } else {
                // Turning it off only records the user's choice; the system settings are left
                // unchanged.
                setLegacySupportUserPreference(false)
            }
        }
    }

    private fun setLegacySupportUserPreference(value: Boolean) {
        preferenceManager.preferenceDataStore!!.putBoolean(
            getString(R.string.general_autofill_preference_support_older_apps_key), value
        )
    }

    private fun openBrowserAutofillFragment() {
        openFragment(BrowserAutofillFragment.getInstance(this.zuid))
    }

    private fun openLegacyAutofillFragment() {
        openFragment(LegacyAutofillFragment.getInstance(this.zuid))
    }

    private fun openFragment(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // Enter, exit, pop-enter and pop-exit animations, so going back slides the other way.
            setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            replace(R.id.fragmentContainer, fragment)
            // Adding to the back stack makes Back return to this screen.
            addToBackStack(null)
            commit()
        }
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored; the switch is simply re-synced with the system autofill
        // state.
        if (requestCode == 1007) {
            updateAutofillPreference()
        }
    }
}
