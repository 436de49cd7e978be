package com.zoho.apptics

import android.app.Application
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.rateus.AppticsInAppRatings
import com.zoho.vault.analytics.AnalyticsRelatedSettingsForApptics
import com.zoho.vault.analytics.FeedbackByApptics

/**
 * The app's analytics facade (AnalyticsByApptics) mixes these interfaces; the whole facade isn't in this slice
 * (its rate-us and crash parts need VaultUtil / the accounts SDK), so the tests use the parts that are.
 */
object AppAnalytics : FeedbackByApptics, AnalyticsRelatedSettingsForApptics

/** What VaultDelegate.initializeAnalyticsIfNeeded does (VaultDelegate isn't in this slice). */
fun startAppticsAsTheAppDoes(app: Application) {
    Apptics.resetOnDCSwitch = true
    Apptics.init(app)
    AppAnalytics.setUITheme()
    AppAnalytics.initializeFeedback(app)
    // RateUsByApptics.initializeRateUs
    AppticsInAppRatings.apply {
        daysBeforeShowingPopupAgain = 10
        maxTimesToShowPopup = 3
        showAndroidPlayCoreAlertOnFulFillingCriteria = false
        disableAutoPromptOnFulFillingCriteria = true
    }
}
