package com.zoho.vault.ui.login

import android.content.IntentSender

import com.google.android.gms.common.api.ResolvableApiException

internal class LocationFailureListener(
    private val onFailure: ((error: Exception) -> Unit)?, private val activity: PassphraseValidationActivity
) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // The caller's callback runs before any resolution is tried, whatever the error type.
        onFailure?.invoke(error)
        // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
        if (error is ResolvableApiException) {
            try {
                // 2024 is the request code, and the result comes back to the activity with it. If
                // the resolution intent can't be sent, that failure is ignored.
                error.startResolutionForResult(activity, 2024)
            } catch (sendException: IntentSender.SendIntentException) {
            }
        }
    }
}
