package com.zoho.apptics.feedback.ui

/**
 * Single responsibility: loads the current user for the default anonymous alert check.
 */
internal class DefaultAnonymousCurrentUserLoader(
    private val activity: IZAFeedbackActivity
) {
    /**
     * Returns null when there is no current user.
     */
    suspend fun load(): String? {
        return activity.viewModel.getCurrentUser()
    }
}
