/*
 * Puts access behind the device's biometric lock, and optionally its PIN, pattern or password,
 * using AndroidX Biometric. triggerAppLock first asks BiometricManager whether the requested set
 * of authenticators can be used. Only on BIOMETRIC_SUCCESS does it hand off to appLock, which
 * builds and shows the prompt. Every outcome reaches the caller through AppLockListener: a failure
 * code when no usable lock exists, the prompt's own error code and message, or a success call.
 */
package com.zoho.accounts

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.R
import java.util.concurrent.Executor

internal class AppLockUtil {

    fun triggerAppLock(
        activity: FragmentActivity,
        listener: AppLockListener,
        isDevicePinAllowed: Boolean
    ) {
        val biometricManager = BiometricManager.from(activity)
        // canAuthenticate is asked about the same set of authenticators that appLock later gives
        // the prompt. A device with only a PIN therefore passes here when isDevicePinAllowed is
        // true and fails when it is false.
        val isBiometricEnrolled = if (isDevicePinAllowed) {
            biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        } else {
            biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        }

        // Any status other than BIOMETRIC_SUCCESS, such as none enrolled, no hardware or an update
        // required, is reported as ERROR_NO_BIOMETRICS with the no_device_lock_enrolled
        // description, so callers cannot tell those causes apart.
        when (isBiometricEnrolled) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                appLock(
                    activity, listener, isDevicePinAllowed,
                )
            }
            else -> {
                listener.onAuthenticationFailure(
                    BiometricPrompt.ERROR_NO_BIOMETRICS,
                    IAMErrorCodes.no_device_lock_enrolled.getDescription()
                )
            }
        }
    }

    // Shows the biometric prompt. When the device PIN is allowed it serves as a fallback,
    // otherwise the prompt offers a cancel button instead.
    private fun appLock(
        fragmentActivity: FragmentActivity,
        listener: AppLockListener,
        isDevicePinAllowed: Boolean
    ) {
        val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(fragmentActivity.getString(R.string.android_sso_bio_metric_dialog_title))
            .setSubtitle(fragmentActivity.getString(R.string.android_sso_bio_metric_dialog_description))

        // BiometricPrompt refuses a negative button when DEVICE_CREDENTIAL is allowed and requires
        // one when it is not. That is why the cancel text is set only in the biometric-only
        // branch; swapping the branches would make build() throw.
        if (isDevicePinAllowed){
            promptInfoBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        }else{
            promptInfoBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            promptInfoBuilder.setNegativeButtonText(fragmentActivity.getString(R.string.common_cancel))
        }

        val promptInfo = promptInfoBuilder.build()

        // Callbacks are delivered on the main thread, so listener implementations may update UI
        // directly.
        val executor: Executor = ContextCompat.getMainExecutor(fragmentActivity)
        val bio = object : BiometricPrompt.AuthenticationCallback() {
            // User cancellation and the negative button also arrive here and are forwarded as
            // failures. onAuthenticationFailed, a single unrecognised attempt, is not overridden,
            // so the listener hears nothing until success or a terminal error.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                listener.onAuthenticationFailure(errorCode, errString.toString())
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                listener.onAuthenticationSuccess()
            }
        }
        val bioMetricPrompt = BiometricPrompt(
            fragmentActivity,
            executor,
            bio
        )

        bioMetricPrompt.authenticate(promptInfo)
    }
}
