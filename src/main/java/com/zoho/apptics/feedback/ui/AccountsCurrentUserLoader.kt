package com.zoho.apptics.feedback.ui

/**
 * Single responsibility: loads the current user for the accounts list.
 */
internal class AccountsCurrentUserLoader(
    private val activity: IZAFeedbackActivity
) {
    /**
     * Null is passed through when there is no current user.
     */
    suspend fun load(): String? {
        return activity.viewModel.getCurrentUser()
    }
}
