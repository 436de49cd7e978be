/*
 * Sets the Apptics rating prompt rules and shows either the prompt or the store listing.
 */
package com.zoho.vault.analytics

import android.app.Activity
import android.app.Application
import com.zoho.apptics.rateus.AppticsInAppRatings
import com.zoho.vault.util.VaultUtil

interface RateUsByApptics {

    /**
     * With auto prompting disabled, showing the popup is left to
     * showRateUsPopupOnFulfillingCriteria; it is limited to 3 showings, at least 10 days apart.
     */
    fun initializeRateUs(application: Application) {
        AppticsInAppRatings.apply {
            daysBeforeShowingPopupAgain = 10
            maxTimesToShowPopup = 3
            showAndroidPlayCoreAlertOnFulFillingCriteria = false
            disableAutoPromptOnFulFillingCriteria = true
        }
    }

    fun showRateUsPopupOnFulfillingCriteria() {
        AppticsInAppRatings.showPopupIfCriteriaFulfilled()
    }

    /**
     * Opens the store listing directly rather than an Apptics popup.
     */
    fun showRateUsPopup(activity: Activity) {
        VaultUtil.openVaultPlayStoreListing(activity)
    }

}
