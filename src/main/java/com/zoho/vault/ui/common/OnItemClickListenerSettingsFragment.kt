/*
 * Turns a tap on a settings row into an action: most items open SettingsActivity for the current
 * user with the item's ordinal as an extra, while feedback, rating and logout are handled in place
 * and never start that activity. The fragment passed in supplies the context, activity and user,
 * so it must be attached when onItemClick runs.
 */
package com.zoho.vault.ui.common

import com.zoho.vault.analytics.getAnalytics
import com.zoho.vault.ui.settings.SettingsActivity
import com.zoho.vault.ui.settings.SettingsItem
import com.zoho.vault.util.VaultDelegate

class OnItemClickListenerSettingsFragment(private val settingsFragment: SettingsFragment) {

    fun onItemClick(itemClicked : SettingsItem) {
        val currentContext = settingsFragment.requireContext()
        val zuid = settingsFragment.currentUser.zuid
        var intent =  SettingsActivity.getIntentToStart(zuid, currentContext)

        // Each screen item stores its own ordinal under the same extra key, so SettingsActivity
        // can tell which screen to show; the three items that return never use the intent built
        // above.
        when(itemClicked) {
            SettingsItem.PASSWORD_GENERATOR -> intent.putExtra("settings_activity_intent_extra_fragment", SettingsItem.PASSWORD_GENERATOR.ordinal)
            SettingsItem.GENERAL -> intent.putExtra("settings_activity_intent_extra_fragment", SettingsItem.GENERAL.ordinal)
            SettingsItem.AUTOFILL -> intent.putExtra("settings_activity_intent_extra_fragment", SettingsItem.AUTOFILL.ordinal)
            SettingsItem.ABOUT -> intent.putExtra("settings_activity_intent_extra_fragment", SettingsItem.ABOUT.ordinal)
            SettingsItem.PRIVACY -> intent.putExtra("settings_activity_intent_extra_fragment", SettingsItem.PRIVACY.ordinal)
            SettingsItem.SECURITY -> intent.putExtra("settings_activity_intent_extra_fragment", SettingsItem.SECURITY.ordinal)
            SettingsItem.SEND_FEEDBACK -> {
                VaultDelegate.INSTANCE.openAppticsFeedback(settingsFragment.requireActivity())
                return
            }
            SettingsItem.UPGRADE -> intent.putExtra("settings_activity_intent_extra_fragment", SettingsItem.UPGRADE.ordinal)
            SettingsItem.RATE_THIS_APP -> {
                getAnalytics().showRateUsPopup(settingsFragment.requireActivity())
                return
            }
            SettingsItem.LOGOUT -> {
                logout()
                return
            }
            else -> {}
        }

        // UPGRADE is started through the fragment with request code 2116, so its result comes back
        // to that fragment's onActivityResult; the other items are plain launches from the
        // context.
        if(itemClicked == SettingsItem.UPGRADE) {
            settingsFragment.startActivityForResult(intent, 2116)
        } else {
            currentContext.startActivity(intent)
        }


    }

    /**
     * The host activity must be a VaultBaseActivity, or the cast throws ClassCastException.
     */
    private fun logout() {
        (settingsFragment.requireActivity() as VaultBaseActivity).showLogoutConfirmation()

    }

}
