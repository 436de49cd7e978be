/*
 * Shows two switches that mirror settings granted in the system, and sends the user to the system
 * page to change each one. A tap never flips a switch itself: each change listener opens the
 * matching settings screen and returns false, which rejects the change. The switch keeps its old
 * state until onResume reads the real states from VaultUtil when the user comes back.
 */
package com.zoho.vault.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.preference.TwoStatePreference
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument
import com.zoho.vault.util.VaultUtil

/**
 * Setup of autofill for older apps: the accessibility service and the permission to draw over
 * other apps, both granted in the system settings. Each switch shows the current state and opens
 * the system page where it is changed; the states are read again on resume.
 */
class LegacyAutofillFragment : BasePreferenceFragmentCompat() {

    companion object {
        fun getInstance(zuid: Long): LegacyAutofillFragment {
            return LegacyAutofillFragment().addZuidToArgument(zuid)
        }
    }

    override val fragmentName: String get() = "LegacyAutofillFragment"

    override fun getScreenTitle(): String = getString(R.string.tour_autofill_legacy_title)

    /**
     * Lazy and non-null-asserted, so it must first be read after setPreferencesFromResource has
     * inflated the preference XML, as onCreatePreferences does.
     */
    private val accessibilityPreference by lazy {
        findPreference<TwoStatePreference>(getString(R.string.legacy_autofill_preference_enable_accessibility_service_key))!!
    }

    private val drawOverAppsPreference by lazy {
        findPreference<TwoStatePreference>(getString(R.string.legacy_autofill_preference_display_over_other_apps_key))!!
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_legacy_autofill, rootKey)
        accessibilityPreference.setOnPreferenceChangeListener { _, _ ->
            startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            false
        }
        // The package: URI opens the overlay permission page for this app itself, not the list of
        // all apps.
        drawOverAppsPreference.setOnPreferenceChangeListener { _, _ ->
            startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${requireContext().packageName}"))
            )
            false
        }
    }

    override fun onResume() {
        super.onResume()
        accessibilityPreference.isChecked = VaultUtil.isLegacyAutoFillEnabled()
        drawOverAppsPreference.isChecked = VaultUtil.isDrawOverOtherAppsEnabled()
    }
}
