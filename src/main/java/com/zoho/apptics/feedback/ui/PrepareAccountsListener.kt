/*
 * Reacts to selections in the accounts spinner: the last entry opens the system account picker
 * when account choosing is enabled, and any other position is stored in the view model. Position 0
 * can raise the anonymous alert, but not on the first callback.
 */
package com.zoho.apptics.feedback.ui

import android.accounts.AccountManager
import android.view.View
import android.widget.AdapterView
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.R

/**
 * Handles selection in the accounts spinner; the last entry opens the account picker,
 * whose result is delivered to the activity's onActivityResult.
 */
internal class PrepareAccountsListener(private val activity: IZAFeedbackActivity) : AdapterView.OnItemSelectedListener {
    /**
     * Stays false through the first onItemSelected call, so that call never shows the anonymous
     * alert.
     */
    private var checkIsAnonymous: Boolean = false

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0 && checkIsAnonymous && AppticsFeedback.isAnonymousAlertEnabled && activity.viewModel.
                        accountsList.contains(activity.getString(R.string.apptics_feedback_label_title_anonymous))) {
            activity.showAnonymousAlert()
        }
        checkIsAnonymous = true
        if (position == activity.viewModel.accountsList.size - 1 &&
                AppticsFeedback.isChooseAccountEnabled) {
            // The picker offers only accounts of type com.google.
            val intent = AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"),
                    null, null, null, null)
            // 502: request code of the account picker
            activity.startActivityForResult(intent, 502)

        } else {
            activity.viewModel.setCurrentSelectedAccountPosition(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
