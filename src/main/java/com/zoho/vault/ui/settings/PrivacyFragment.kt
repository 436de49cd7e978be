/*
 * Shows a privacy settings screen whose analytics switches read and write flags on the analytics
 * object instead of shared preferences. It also offers links to the privacy policy and terms of
 * service, and a clear-cache action. onCreatePreferences installs ZAnalyticsDataStore before
 * inflating the XML, so the four analytics keys are loaded and stored through it. The
 * send-with-identity switch stays visible only while crash or usage analytics is on. The
 * clear-cache dialog is kept in a field so its showing state can be saved, restored in
 * onViewCreated and dismissed in onDestroy.
 */
package com.zoho.vault.ui.settings

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference
import com.zoho.vault.R
import com.zoho.vault.analytics.analytics
import com.zoho.vault.extension.toast
import com.zoho.vault.ui.browser.WebViewActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

class PrivacyFragment: BasePreferenceFragmentCompat() {
    companion object {
        /**
         * Stores zuid in the new fragment's arguments; the web page listeners below pass zuid on
         * to WebViewActivity.
         */
        fun getInstance(zuid: Long): PrivacyFragment {
            return PrivacyFragment().addZuidToArgument(zuid)
        }
    }

    /**
     * Holds the last shown confirmation dialog, or null if none was built, so other lifecycle
     * methods can check or dismiss it.
     */
    private var clearCacheDialog: AlertDialog? = null

    override val fragmentName = "PrivacyFragment"
    override fun getScreenTitle(): String =
        getString(R.string.preference_privacy_title)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Setting custom data store backed by the analytics settings
        preferenceManager.preferenceDataStore = ZAnalyticsDataStore()
        // Must come after the data store is set, since inflating reads each switch's initial value
        // through the store.
        setPreferencesFromResource(R.xml.preference_privacy, rootKey)

        // Sets initial visibility here, then again after each click on the crash or usage switch.
        // By the time a click listener runs, the switch has already toggled and stored its value
        // through the data store, so the flags read are current.
        checkAndSetPiiOptionVisibility(this)
        (findPreference<Preference>(getString(R.string.privacy_preference_send_crash_reports_key))!!).setOnPreferenceClickListener {
            checkAndSetPiiOptionVisibility(this)
            true
        }
        (findPreference<Preference>(getString(R.string.privacy_preference_share_usage_statistics_key))!!).setOnPreferenceClickListener {
            checkAndSetPiiOptionVisibility(this)
            true
        }



        findPreference<Preference>(getString(R.string.privacy_preference_privacy_policy_key))?.setOnPreferenceClickListener {
            WebViewActivity.startAsSinglePageActivity(
                zuid,
                activity!!,
                getString(R.string.privacy_preference_privacy_policy_title),
                VaultUtil.getPrivacyPolicyUrl(),
                VaultUtil.getPrivacyPolicyUrlRegex()
            )
            true
        }
        findPreference<Preference>(getString(R.string.privacy_preference_terms_of_service_key))?.setOnPreferenceClickListener {
            WebViewActivity.startAsSinglePageActivity(
                zuid,
                activity!!,
                getString(R.string.privacy_preference_terms_of_service_title),
                VaultUtil.getTermsOfServiceUrl(),
                VaultUtil.getTermsOfServiceUrlRegex()
            )
            true
        }

        setPreferenceClickListener(findPreference<Preference>(getString(R.string.security_preference_clear_cache_data_key)),
            clearCacheClickListener)

        // When the shake dialog's don't-show-again option is chosen, the switch is unchecked.
        // Unchecking also stores false through the data store, turning shake-for-feedback off.
        analytics.setShakeDialogDontShowAgainCallback {
            findPreference<SwitchPreference>(getString(R.string.privacy_preference_shake_for_feedback_key))?.isChecked = false
        }
    }

    private fun checkAndSetPiiOptionVisibility(privacyFragment: PrivacyFragment) {
        privacyFragment.findPreference<Preference>(getString(R.string.privacy_preference_send_with_identity_key))!!.run {
            // For example, crash on and usage off gives true and the option stays visible; only
            // both off hides it.
            isVisible = analytics.isCrashAnalyticsEnabled() || analytics.isUsageAnalyticsEnabled()
            if (!isVisible) {
                // A hidden identity option is switched off as well
                (this as TwoStatePreference).isChecked = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bundle is null on first creation, so the comparison is false and no dialog opens;
        // after recreation it reopens if it was showing.
        if(savedInstanceState?.getBoolean(CLEAR_CACHE_DIALOG_KEY) == true){
            showClearCacheDialog()
        }
    }

    private val clearCacheClickListener = Preference.OnPreferenceClickListener {
        showClearCacheDialog()
        true
    }

    /**
     * The success toast is shown from the callback that clearCache invokes, not right after the
     * call.
     */
    private val clearCacheDialogPositiveButtonListener = DialogInterface.OnClickListener { _, _ ->
        VaultUtil.clearCache(vault) {
            getString(R.string.security_preference_clear_cache_success_toast).toast()
        }
    }

    private fun showClearCacheDialog(){
        // With no context the builder is never made and the field becomes null. Otherwise show()
        // returns the shown AlertDialog, which is stored. The negative button has no listener and
        // only closes the dialog.
        clearCacheDialog = context?.let { AlertDialog.Builder(it) }?.run {
            setTitle(getString(R.string.security_preference_clear_cache_data_title))
            setMessage(getString(R.string.security_preference_clear_cache_data_dialog_message))
            setPositiveButton(getString(R.string.security_preference_clear_cache_data_dialog_positive),
                clearCacheDialogPositiveButtonListener)
            setNegativeButton(getString(R.string.security_preference_clear_cache_data_dialog_negative), null)
            show()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null dialog counts as not showing, so false is saved.
        outState.putBoolean(CLEAR_CACHE_DIALOG_KEY, clearCacheDialog?.isShowing ?: false)
    }



    /**
     * Nested without inner, so it keeps no fragment reference and resolves key strings through
     * VaultDelegate.INSTANCE on every call. Keys other than the four fall through to
     * PreferenceDataStore: putBoolean then throws UnsupportedOperationException.
     */
    private class ZAnalyticsDataStore: PreferenceDataStore() {
        override fun putBoolean(key: String?, value: Boolean) {
            when(key){
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_share_usage_statistics_key) ->{
                    analytics.setUsageStatsAnalyticsEnabled(value)
                }
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_send_crash_reports_key) ->{
                    analytics.setCrashAnalyticsEnabled(value)
                }
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_send_with_identity_key) ->{
                    analytics.setPiiEnabled(value)
                }
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_shake_for_feedback_key) ->{
                    analytics.setShakeForFeedbackEnabled(value)
                }
                else -> super.putBoolean(key, value)
            }
        }

        /**
         * defValue is ignored for the four known keys, and the analytics flag is returned as is.
         * For any other key the base class returns defValue.
         */
        override fun getBoolean(key: String?, defValue: Boolean): Boolean {
            return when(key){
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_share_usage_statistics_key) ->{
                    analytics.isUsageAnalyticsEnabled()
                }
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_send_crash_reports_key) ->{
                    analytics.isCrashAnalyticsEnabled()
                }
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_send_with_identity_key) ->{
                    analytics.isPiiEnabled()
                }
                VaultDelegate.INSTANCE.getString(R.string.privacy_preference_shake_for_feedback_key) ->{
                    analytics.isShakeForFeedbackEnabled()
                }
                else -> super.getBoolean(key, defValue)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removePreferenceChangeListener(findPreference<Preference>(getString(R.string.security_preference_swift_login_modes_key)))

        // Dismissing here keeps a showing dialog from outliving the fragment's window.
        if(clearCacheDialog?.isShowing == true){
            clearCacheDialog?.dismiss()
        }
    }
}

/**
 * The same key is written in onSaveInstanceState and read in onViewCreated.
 */
private const val CLEAR_CACHE_DIALOG_KEY = "is_clear_cache_dialog_showing"
