/*
 * Hosts a single settings screen chosen by the ordinal of a SettingsItem carried in the start
 * intent. getIntentToStart writes the zuid and, when given, that ordinal; initParams reads the
 * ordinal back, and getFragmentToAttach maps it to the fragment the base container activity
 * attaches. The toolbar gets a back arrow that runs the normal back handling.
 */
package com.zoho.vault.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zoho.sdk.vault.model.PolicyDetails
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.vault.R
import com.zoho.vault.iap.IAPfragment
import com.zoho.vault.ui.common.CommonEmptyContainerActivity
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorFragment

class SettingsActivity : CommonEmptyContainerActivity() {

    /**
     * Index into SettingsItem.entries of the screen to show; -1 until initParams reads it from the
     * extras.
     */
    private var settingsItemOrdinal = -1

    override fun getFragmentToAttach(callback: (Fragment?) -> Unit) {
        // Converts the stored ordinal back to the enum, so the value must be a valid index into
        // SettingsItem.entries by the time the base class asks for a fragment.
        callback.invoke(getFragmentToAttach(SettingsItem.entries[settingsItemOrdinal]))
    }

    private fun getFragmentToAttach(settingsItem: SettingsItem): Fragment {
        return when (settingsItem) {
            SettingsItem.PASSWORD_GENERATOR -> {
                // Bound to this activity's lifecycle, so the observation ends when the activity is
                // destroyed.
                vault.passwordPolicyProvider.fetchPasswordPolicy().observe(this, Observer<ApiResponse<PolicyDetails>> {
                    // Observed only so that the policy gets fetched; the result is not used here.
                })
                PasswordGeneratorFragment.getInstance(
                    zuid,
                    0,
                    false,
                    false,
                    isCreateHistory = true,
                    showHistory = true
                )
            }
            SettingsItem.GENERAL -> GeneralFragment.getInstance(zuid)
            SettingsItem.AUTOFILL -> AutofillSettingsFragment.getInstance(zuid)
            SettingsItem.SECURITY -> SecurityFragment.getInstance(zuid)
            SettingsItem.PRIVACY -> PrivacyFragment.getInstance(zuid)
            SettingsItem.ABOUT -> AboutFragment.getInstance(zuid)
            SettingsItem.SEND_FEEDBACK -> SendFeedbackFragment.getInstance(zuid)
            SettingsItem.UPGRADE -> IAPfragment.newInstance(zuid)
            else -> throw IllegalStateException("Unsupported settings item: $settingsItem")
        }
    }

    override fun onFragmentAttached(addedFragment: Fragment) {

    }

    override fun initParams(extras: Bundle?, savedInstanceState: Bundle?) {
        extras?.let {
            // The key must match the one written by getIntentToStart.
            settingsItemOrdinal = it.getInt("settings_activity_intent_extra_fragment")
        }
    }

    override fun initSupportActionBar() {
        super.initSupportActionBar()
        activityToolbar?.apply {
            navigationIcon = AppCompatResources.getDrawable(this@SettingsActivity, R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    companion object {

        /**
         * The item travels only as its ordinal, so the screen an ordinal opens depends on the
         * declaration order of SettingsItem on both sides.
         */
        fun getIntentToStart(zuid: Long, fromActivity: Context, subSettingItem: SettingsItem? = null) =
            Intent(fromActivity, SettingsActivity::class.java).apply {
                addZuid(zuid)
                subSettingItem?.let {
                    putExtra("settings_activity_intent_extra_fragment", it.ordinal)
                }
            }

    }
}
