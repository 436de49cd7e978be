/*
 * Points the preference manager at the user's data store before inflating the screen. It then
 * fills the UI mode list in code and binds its summary to the stored value. A change goes through
 * the base handler and then re-applies the app theme.
 */
package com.zoho.vault.ui.settings

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument

/**
 * General settings: the UI mode (light, dark, system) and the password list options. Values are
 * read and written through the user's preference data store.
 */
class GeneralFragment : BasePreferenceFragmentCompat() {

    companion object {
        fun getInstance(zuid: Long): GeneralFragment {
            return GeneralFragment().addZuidToArgument(zuid)
        }
    }

    override val fragmentName: String get() = "GeneralFragment"

    override fun getScreenTitle(): String = getString(R.string.settings_general_title)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation, so the inflated preferences read and write through this store
        // instead of the default shared preferences.
        preferenceManager.preferenceDataStore = VaultUserPreferenceDataStore(vault.sessionManager)
        setPreferencesFromResource(R.xml.preference_general, rootKey)
        findPreference<ListPreference>(getString(R.string.general_preference_ui_mode_key))?.let { uiModePreference ->
            // Values are those the data store maps to the AppCompat night modes.
            uiModePreference.entries = arrayOf("Light", "Dark", "System default")
            // Matched by position to the entries above, e.g. Dark stores "2".
            uiModePreference.entryValues = arrayOf("1", "2", "3")
            // The !! holds because the data store was set above; null is passed when nothing is
            // stored yet.
            bindValueToPreferenceSummaryWithListener(
                uiModePreference,
                preferenceManager.preferenceDataStore!!.getString(getString(R.string.general_preference_ui_mode_key), null)
            )
        }
    }

    // The base handler stores the chosen mode, so it is applied at once.
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean =
        super.onPreferenceChange(preference, newValue).also { setAppTheme() }
}
