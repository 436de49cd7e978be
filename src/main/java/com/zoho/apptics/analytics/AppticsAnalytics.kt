/*
 * Public entry point for analytics settings. It exposes the automatic tracking flags that
 * AnalyticsModuleImpl reads, shows the tracking consent dialog and the review privacy popup, and
 * opens the settings screen. All preference and engagement access goes through analyticsModule,
 * which is AnalyticsModuleImpl. Both dialogs share the "dontShowConsentAgain" preference. Once
 * either one has been shown with showOnlyOnce, the other is also skipped whenever it is called
 * with showOnlyOnce.
 */
package com.zoho.apptics.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.R
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object AppticsAnalytics {

    /**
     * Typed as the interface, so the internal helpers below use only AnalyticsModule calls.
     */
    private var analyticsModule: AnalyticsModule = AnalyticsModuleImpl

    /*
    *   Set to keep track of the individual states of supported services
    *
    * */

    private var automaticSessionsTracking: Boolean = true
    /**
     * By default, sessions and activities are tracked automatically, and fragments and screens are
     * not. Nothing in this object assigns these private flags, so they keep these defaults.
     */
    fun getAutomaticSessionsTrackingStatus() = automaticSessionsTracking


    private var automaticFragmentTracking: Boolean = false
    fun getAutomaticFragmentTrackingStatus() = automaticFragmentTracking


    private var automaticActivityTracking: Boolean = true
    fun getAutomaticActivityTrackingStatus() = automaticActivityTracking

    private var automaticScreenTracking: Boolean = false
    fun getAutomaticOutScreenTracking() = automaticScreenTracking


    /**
     * Shows the tracking consent dialog; with showOnlyOnce it is shown only the first time.
     */
    @JvmOverloads
    fun showDefaultDeviceTrackingConsent(activity: Activity, showOnlyOnce:Boolean = true, onComplete: (() -> Unit)? = null){
        // With showOnlyOnce, a stored true flag skips the dialog but still calls onComplete, so
        // callers can chain their next step either way.
        if (showOnlyOnce && getAnalyticsPref().getBoolean("dontShowConsentAgain",false)) {
            onComplete?.invoke()
            return
        }
        // Strings come from the locale-wrapped context, while the dialog is built on the activity
        // itself.
        val context = LocaleContextWrapper.wrap(activity)
        // Falls back to the AppCompat builder when the Material classes are missing at runtime.
        // Both builders share the AlertDialog.Builder API used below.
        val builder = try {MaterialAlertDialogBuilder(activity,analyticsModule.getPopupTheme())}catch (e:NoClassDefFoundError){
            AlertDialog.Builder(activity,analyticsModule.getPopupTheme())
        }
        builder.setTitle(context.getResources().getString(R.string.apptics_user_permission_title))
        builder.setMessage(context.getResources().getString(R.string.apptics_user_permission_desc))
        builder.setPositiveButton(context.getResources().getString(R.string.apptics_user_permission_opt1)) { d, i ->
            AppticsSettings.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII)
            onComplete?.invoke()
        }
        builder.setNegativeButton(context.getResources().getString(R.string.apptics_user_permission_opt2)) { d, i ->
            AppticsSettings.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII)
            onComplete?.invoke()
        }
        builder.setNeutralButton( context.getResources().getString(R.string.apptics_user_permission_opt3)) { d, i ->
            AppticsSettings.setTrackingStatus(AppticsTrackingState.NO_TRACKING)
            onComplete?.invoke()
        }
        // The dialog is not cancelable, so it closes only through one of the three buttons. Each
        // button stores a tracking state before calling onComplete.
        builder.setCancelable(false)
            .create().show()
        // The flag is written right after show(), before the user chooses. The dialog therefore
        // counts as shown even if no option is ever picked.
        if (showOnlyOnce) {
            getAnalyticsPref().edit().putBoolean("dontShowConsentAgain", true).apply()
        }
    }

    /**
     * Show edit tracking settings popup (For review integration)
     */
    @JvmStatic
    @JvmOverloads
    fun showReviewTrackingSettingsPopup(activity: Activity, callBackForCustomReviewAction: (() -> Unit)?=null, logoIconRes: Int = -1, showOnlyOnce: Boolean = false) {
        // Unlike the consent dialog, showOnlyOnce defaults to false here, and a skipped popup runs
        // no callback.
        if (showOnlyOnce && getAnalyticsPref().getBoolean("dontShowConsentAgain", false)) {
            return
        }
        val context = LocaleContextWrapper.wrap(activity)
        // A popup theme of 0 falls back to the library's AppticsConsentPopupTheme, which is used
        // for both the inflation and the dialog.
        val themeRes = if (analyticsModule.getPopupTheme() == 0) com.zoho.apptics.analytics.R.style.AppticsConsentPopupTheme else  analyticsModule.getPopupTheme()
        val layoutInflater = LayoutInflater.from(ContextThemeWrapper(activity, themeRes))
        val v: View = layoutInflater.inflate(com.zoho.apptics.analytics.R.layout.apptics_review_consent_layout, null)
        v.findViewById<TextView>(com.zoho.apptics.analytics.R.id.title).setText(context.getResources().getString(R.string.apptics_privacy_onboarding_label))
        v.findViewById<TextView>(com.zoho.apptics.analytics.R.id.desc).setText(context.getResources().getString(R.string.apptics_privacy_onboarding_description))
        v.findViewById<TextView>(com.zoho.apptics.analytics.R.id.customizeButton).setText(context.resources.getString(R.string.apptics_privacy_onboarding_button_title_reviewprivacy))
        // -1 is the default for logoIconRes and leaves the layout's own image in place.
        if (logoIconRes != -1) v.findViewById<ImageView>(com.zoho.apptics.analytics.R.id.logo_image).setImageResource(logoIconRes)
        val builder = try {MaterialAlertDialogBuilder(activity,themeRes)}catch (e:NoClassDefFoundError){
            AlertDialog.Builder(activity,themeRes)
        }
        builder.setView(v)
        val dialog = builder.setCancelable(false).create()
        val reviewClickListener: View.OnClickListener = View.OnClickListener {
            // invoke() returns Unit, which is never null, so openSettings runs only when no
            // callback was given. Either way, the dialog is dismissed afterwards.
            callBackForCustomReviewAction?.invoke()?:openSettings(activity)
            dialog.dismiss()
        }
        v.findViewById<TextView>(com.zoho.apptics.analytics.R.id.customizeButton).setOnClickListener(reviewClickListener)
        dialog.show()
        // As with the consent dialog, this sets the shared flag as soon as the popup is shown.
        if (showOnlyOnce) {
            getAnalyticsPref().edit().putBoolean("dontShowConsentAgain", true).apply()
        }
    }
    /**
     * Launches AppticsAnalyticsSettingsActivity from the given activity. The review popup uses it
     * when no custom action is supplied.
     */
    fun openSettings(activity: Activity) {
        activity.startActivity(Intent(activity, AppticsAnalyticsSettingsActivity::class.java))
    }

    /********************************************************************************************/
    /////////////////////////////////////////INTERNAL//////////////////////////////////////////
    /********************************************************************************************/
    internal fun getAnalyticsPref(): SharedPreferences = analyticsModule.getEngagementPreference()

    internal fun addEngagementData(engagement: AppticsEngagement) = analyticsModule.addEngagementData(engagement)

    internal fun getEngagementManager(): EngagementManager = analyticsModule.engagementManager()
    fun getContext():Context? = analyticsModule.getEngagementContext()
}
