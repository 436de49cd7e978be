package com.zoho.authentication.util

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zoho.authentication.R
import com.zoho.authentication.activities.AuthenticationActivity
import com.zoho.authentication.model.AppAuthenticatorResult

/**
 * [AppAuthenticator] is the main class that provides the generalized access for the
 * secondary authentication modes by delegating the actual operation to the platform's APIs.
 * This class is designed as a Singleton so the retrieval should be done using
 * [dINSTANCE] after calling [initialize].
 **/
class AppAuthenticator private constructor(val application: Application) {

    val keyguardManager: KeyguardManager? by lazy{
        application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }
    val fingerprintManager by lazy{ application.getSystemService(FingerprintManager::class.java) }
    private val supportedAuthenticationMode = ArrayList<AuthenticationMode>()

    private var deviceSecure = false
    var isScreenshotDisabled = false
        private set

    private var isInitialised = true

    private fun findSupportedAuthenticationModes() {
        // PIN_CODE is always supported, because it relies only on local storage.
        // CONFIRM_CREDENTIALS is added only when the keyguard service exists.
        supportedAuthenticationMode.add(AuthenticationMode.PIN_CODE)
        keyguardManager?.let {
            supportedAuthenticationMode.add(AuthenticationMode.CONFIRM_CREDENTIALS)
            // This caches isKeyguardSecure at discovery time. isDeviceSecure later overwrites it
            // with a fresh isDeviceSecure reading.
            deviceSecure = it.isKeyguardSecure
        }

        // Fingerprint is checked before biometrics, so FINGERPRINT, when present, comes ahead of
        // BIOMETRICS in the list.
        checkIfFingerPrintAvailable()
        checkIfBiometricsAvailable()
    }

    fun isDeviceSecure(): Boolean {
        if (keyguardManager == null) {
            return false
        }
        // This re-reads the keyguard on each call rather than trusting the value cached during
        // discovery, so it reflects a lock screen set up after initialize.
        return if (supportedAuthenticationMode.contains(AuthenticationMode.CONFIRM_CREDENTIALS)) {
            deviceSecure = keyguardManager!!.isDeviceSecure
            deviceSecure
        } else {
            //if CONFIRM_CREDENTIALS is not available no device credential is set
            false
        }
    }

    /**
     * This adds BIOMETRICS at most once, however many times it is called, and returns whether the
     * mode remains supported afterwards.
     */
    internal fun checkIfBiometricsAvailable(): Boolean {
        var hasBiometricSupport = true

        val biometricManager = BiometricManager.from(application)
        val canAuthenticate = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        )
        // BIOMETRIC_ERROR_NONE_ENROLLED still counts as supported, because the hardware exists and
        // the user could still enroll. hasRegisteredBiometrics is the check that requires an
        // actual enrollment.
        when (canAuthenticate) {
            BiometricManager.BIOMETRIC_SUCCESS,
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> if (!supportedAuthenticationMode.contains(
                    AuthenticationMode.BIOMETRICS
                )
            ) supportedAuthenticationMode.add(AuthenticationMode.BIOMETRICS)
            // When the status is unknown, fingerprint hardware detection decides whether
            // biometrics are offered. A missing fingerprint service counts as no hardware.
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {
                val fingerprintManager =
                    application.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected) {
                    if (!supportedAuthenticationMode.contains(
                            AuthenticationMode.BIOMETRICS
                        )
                    ) supportedAuthenticationMode.add(AuthenticationMode.BIOMETRICS)
                } else {
                    supportedAuthenticationMode.remove(AuthenticationMode.BIOMETRICS)
                    hasBiometricSupport = false
                }
            }
            else -> {
                // Removing the mode here means a later re-check can withdraw BIOMETRICS that was
                // added earlier, so the list follows the current hardware state.
                supportedAuthenticationMode.remove(AuthenticationMode.BIOMETRICS)
                hasBiometricSupport = false
            }
        }
        return hasBiometricSupport
    }

    /**
     * This is reached only from discovery. FINGERPRINT is added only when the permission is
     * granted, the manager exists and hardware is detected, and each failure is just logged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun checkIfFingerPrintAvailable() {
        // If a finger print reader is not supported, give up.
        if (ContextCompat.checkSelfPermission(
                application, Manifest.permission.USE_FINGERPRINT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            log(TAG, "Fingerprint permission absent")
        } else if (fingerprintManager == null) {
            log(TAG, "FingerprintManager null")
        } else {
            if (!fingerprintManager!!.isHardwareDetected) {
                log(TAG, "Fingerprint hardware not present")
            } else {
                supportedAuthenticationMode.add(AuthenticationMode.FINGERPRINT)
            }
        }
    }

    /**
     * Supporting the mode is not enough. At least one enrolled fingerprint is also required, and
     * this is queried live on each call.
     */
    fun hasRegisteredFinger(): Boolean {
        // Check whether at least one fingerprint is registered
        return supportedAuthenticationMode.contains(AuthenticationMode.FINGERPRINT) && fingerprintManager != null && fingerprintManager!!.hasEnrolledFingerprints()
    }

    /**
     * This is true only for a strong biometric that can authenticate right now, so unenrolled
     * hardware returns false even though the mode is listed.
     */
    fun hasRegisteredBiometrics(): Boolean {
        return (supportedAuthenticationMode.contains(AuthenticationMode.BIOMETRICS)) && BiometricManager.from(
            application
        ).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        ) == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Biometric support is refreshed before the copy is taken. Callers get a clone, so changing
     * the returned list does not affect the internal state.
     */
    fun getSupportedAuthModes(): ArrayList<AuthenticationMode> {
        checkIfBiometricsAvailable()
        return supportedAuthenticationMode.clone() as ArrayList<AuthenticationMode>
    }

    fun getCurrentAuthModePreference(keyTag: String?): AuthenticationMode {
        val persistenceUtil = PersistenceUtil(application, keyTag)
        val selectedAuthMode =
            persistenceUtil.getString("currentAuthModeSaveTag", null)

        // On first read, the absent preference is stored as NO_SECONDARY_AUTH_MODE_SELECTED, so
        // later reads go through fromString instead of this branch.
        return if (selectedAuthMode == null) {
            persistenceUtil.putString(
                "currentAuthModeSaveTag",
                AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED.toString()
            )
            AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED
        } else AuthenticationMode.fromString(selectedAuthMode)
    }

    //region AuthenticationForResult
    /**
     * <p>Authenticate the user using the Fingerprint Sensor.
     * Notifies the result of the authentication to the required [Activity] or [Fragment]
     * claimed in the parameters of the [loginWithFingerprint]</p>
     *
     *
     * This Fingerprint Authentication enables you to optionally customise the theme;
     * to do such you just need to pass the FingerprintBaseDialogFragment class as
     * [fingerprintBaseDialogFragmentClass]
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity] or [callingFragment]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param fingerprintBaseDialogFragmentClass Class of FingerprintBaseDialogFragment which used fo customise the Fingerprint Dialog UI Theme both for light and black theme
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null.
     **/
    fun loginWithFingerprint(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        fingerprintBaseDialogFragmentClass: Class<*>
    ) {
        // At least one result target is required. The same check is repeated in every public entry
        // point before any activity is launched.
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        fingerprintAuthentication(
            callingActivity, callingFragment, requestCode,
            keyTag, true, "", fingerprintBaseDialogFragmentClass
        )
    }

    /**
     * <p>Authenticate the user using the biometrics.
     * Notifies the result of the authentication to the required [Activity] or [Fragment]
     * claimed in the parameters of the [loginWithBiometrics]</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity] or [callingFragment]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param promptInfo - Instance of PromptInfo to allow you to customize the text that's displayed to the user
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null or device credential is allowed in [promptInfo].
     **/
    fun loginWithBiometrics(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        promptInfo: BiometricPrompt.PromptInfo
    ) {
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        biometricAuthentication(
            callingActivity, callingFragment, requestCode,
            keyTag, true, "", promptInfo
        )
    }

    /**
     * <p>Authenticate the user using the [KeyguardManager] through confirm credential mechanism.
     * Notifies the result of the authentication to the required [Activity] or [Fragment]
     * claimed in the parameters of the [loginWithConfirmCredential]</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity] or [callingFragment]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param title the title of the confirmation screen that will be shown to the user.
     * @param description the description of the confirmation screen that will be shown to the user.
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null.
     */
    fun loginWithConfirmCredential(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String, title: String, description: String
    ) {
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        confirmCredentialAuthentication(
            callingActivity,
            callingFragment,
            requestCode,
            keyTag,
            true,
            "",
            title,
            description
        )
    }

    /**
     * <p>Authenticate the user using the PIN through confirm PIN from the local storage.
     * Notifies the result of the authentication to the [Activity] claimed in the
     * parameter of the [loginWithPin]</p>
     *
     * This PIN Authentication enables you to optionally customise the theme;
     * to do such you just need to pass the PinDialogFragment class as [pinDialogFragmentClass]
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param pinDialogFragmentClass Class of PinDialogFragment which used fo customise the PIN Dialog UI Theme both for light and black theme
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null.
     **/
    fun loginWithPin(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        pinDialogFragmentClass: Class<*>
    ) {
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        pinAuthentication(
            callingActivity, callingFragment, requestCode,
            keyTag, true, "", pinDialogFragmentClass
        )
    }

    /**
     * <p>Authenticate the user using the Fingerprint Sensor to verify the ownership prior to save a passphrase(secret) into the local storage
     * Notifies the result of the authentication to the [Activity] claimed in the
     * parameter of the [setupFingerprint]</p>
     *
     *
     * This Fingerprint Authentication enables you to optionally customise the theme;
     * to do such you just need to pass the FingerprintBaseDialogFragment class as
     * [fingerprintBaseDialogFragmentClass]
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param secretToStore the secret to be stored in the local storage if the current authentication is successful
     * @param fingerprintBaseDialogFragmentClass Class of FingerprintBaseDialogFragment which used fo customise the Fingerprint Dialog UI Theme both for light and black theme
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null.
     */
    fun setupFingerprint(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        secretToStore: String,
        fingerprintBaseDialogFragmentClass: Class<*>
    ) {
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        fingerprintAuthentication(
            callingActivity, callingFragment, requestCode,
            keyTag, false, secretToStore, fingerprintBaseDialogFragmentClass
        )
    }

    /**
     * <p>Authenticate the user using the biometrics to verify the ownership prior to save a passphrase(secret) into the local storage
     * Notifies the result of the authentication to the [Activity] claimed in the
     * parameter of the [setupBiometrics]</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param secretToStore the secret to be stored in the local storage if the current authentication is successful
     * @param promptInfo the PromptInfo to be used which has Biometric prompt properties
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null or device credential is allowed in [promptInfo].
     */
    fun setupBiometrics(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        secretToStore: String,
        promptInfo: BiometricPrompt.PromptInfo
    ) {
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        biometricAuthentication(
            callingActivity, callingFragment, requestCode,
            keyTag, false, secretToStore, promptInfo
        )
    }

    /**
     * <p>Authenticate the user using the [KeyguardManager] through confirm credential mechanism to verify the ownership prior to save a passphrase(secret) into the local storage
     * Notifies the result of the authentication to the [Activity] claimed in the
     * parameter of the [setupConfirmCredential]</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param secretToStore the secret to be stored in the local storage if the current authentication is successful
     * @param title the title of the confirmation screen that will be shown to the user.
     * @param description the description of the confirmation screen that will be shown to the user.
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null.
     **/
    fun setupConfirmCredential(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int, keyTag: String, secretToStore: String,
        title: String, description: String
    ) {
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        confirmCredentialAuthentication(
            callingActivity,
            callingFragment,
            requestCode,
            keyTag,
            false,
            secretToStore,
            title,
            description
        )
    }

    /**
     * <p>Authenticate the user using the PIN through confirm PIN from the local storage to verify the ownership prior to save a passphrase(secret) into the local storage.
     * Notifies the result of the authentication to the [Activity] claimed in the
     * parameter of the [setupPin]</p>
     *
     * This PIN Authentication enables you to optionally customise the theme;
     * to do such you just need to pass the PinDialogFragment class as [pinDialogFragmentClass]
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     * @param secretToStore the secret to be stored in the local storage if the current authentication is successful
     * @param pinDialogFragmentClass Class of PinDialogFragment which used fo customise the PIN Dialog UI Theme both for light and black theme
     * @throws IllegalArgumentException if [callingActivity] and [callingFragment] are both null.
     **/
    fun setupPin(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        secretToStore: String,
        pinDialogFragmentClass: Class<*>
    ) {
        if (callingActivity == null && callingFragment == null) {
            throw IllegalArgumentException("both callingActivity and callingFragment cannot be null")
        }
        pinAuthentication(
            callingActivity, callingFragment, requestCode,
            keyTag, false, secretToStore, pinDialogFragmentClass
        )
    }

    /**
     * <p>If the Secondary Authentication mode is not selected or not supported, this functionality can be used to execute no authentication.
     * Notifies the result of the authentication the calling fragment claimed in the
     * parameter of the [setupNoAuthentication]</p>
     *
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingFragment]'s onActivityResult
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     **/
    fun setupNoAuthentication(callingFragment: Fragment, requestCode: Int, keyTag: String) {
        // There is no activity variant here. The fragment is the only result target, and the mode
        // carries no dialog class or prompt extras.
        authenticate(
            null, callingFragment, requestCode,
            AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED, false, "", keyTag
        )
    }
    //endregion
    //region Authentication helper
    /**
     * <p>Executes the [KeyguardManager] flow. To be used for confirm credential authentication.
     * The result is notified to the [callingActivity] or [callingFragment]'s onActivityResult with the given requestCode.</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity] or [callingFragment]'s onActivityResult.
     * @param isLogin false if we need to authenticate the user through confirm credential followed by preserving the [secretToStore] in the local storage.
     * While [isLogin] is true, the authentication is performed without storing the [secretToStore].
     * @param title the title of the confirmation screen that will be shown to the user.
     * @param description the description of the confirmation screen that will be shown to the user.
     **/
    private fun confirmCredentialAuthentication(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        isLogin: Boolean,
        secretToStore: String,
        title: String,
        description: String
    ) {
        authenticate(
            callingActivity, callingFragment, requestCode,
            AuthenticationMode.CONFIRM_CREDENTIALS, isLogin, secretToStore, keyTag, null,
            title, description
        )
    }

    /**
     * <p>Executes the fingerprint authentication flow either in the login mode or setup mode.
     * The result is notified to the [callingActivity] or [callingFragment]'s onActivityResult with the given requestCode.</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity] or [callingFragment]'s onActivityResult
     * @param isLogin false if we need to authenticate the user through fingerprint followed by preserving the [secretToStore] in the local storage.
     * While [isLogin] is true, the authentication is performed without storing the [secretToStore].
     **/
    private fun fingerprintAuthentication(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        isLogin: Boolean,
        secretToStore: String,
        fingerprintBaseDialogFragmentClass: Class<*>
    ) {
        authenticate(
            callingActivity, callingFragment, requestCode,
            AuthenticationMode.FINGERPRINT, isLogin, secretToStore, keyTag, fingerprintBaseDialogFragmentClass
        )
    }

    /**
     * <p>Executes the Biometrics API authentication flow either in the login mode or setup mode.
     * The result is notified to the [callingActivity] or [callingFragment]'s onActivityResult with the given requestCode.</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity] or [callingFragment]'s onActivityResult
     * @param isLogin false if we need to authenticate the user through biometrics followed by preserving the [secretToStore] in the local storage.
     * While [isLogin] is true, the authentication is performed without storing the [secretToStore].
     * @param promptInfo the PromptInfo to be used which has Biometric prompt properties
     **/
    private fun biometricAuthentication(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        isLogin: Boolean,
        secretToStore: String,
        promptInfo: BiometricPrompt.PromptInfo,
    ) {
        // BiometricPrompt cannot run a crypto-bound authentication when device credentials are
        // allowed. This is rejected here, before the activity is launched, and it applies to both
        // the login and setup paths.
        if (promptInfo.isDeviceCredentialAllowed) throw IllegalArgumentException("Device credential not supported with crypto")
        authenticate(
            callingActivity,
            callingFragment,
            requestCode,
            AuthenticationMode.BIOMETRICS,
            isLogin,
            secretToStore,
            keyTag,
            promptInfo = promptInfo
        )
    }

    /**
     * <p>Executes the PIN authentication flow either in the login mode or setup mode.
     * The result is notified to the [callingActivity] or [callingFragment]'s onActivityResult with the given requestCode.</p>
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity] or [callingFragment]'s onActivityResult
     * @param isLogin false if we need to authenticate the user through pin followed by preserving the [secretToStore] in the local storage.
     * While [isLogin] is true, the authentication is performed without storing the [secretToStore].
     * @param pinDialogFragmentClass Class of PinDialogFragment which used fo customise the PIN Dialog UI Theme both for light and black theme
     **/
    private fun pinAuthentication(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        keyTag: String,
        isLogin: Boolean,
        secretToStore: String,
        pinDialogFragmentClass: Class<*>
    ) {
        authenticate(
            callingActivity, callingFragment, requestCode,
            AuthenticationMode.PIN_CODE, isLogin, secretToStore, keyTag, pinDialogFragmentClass
        )
    }

    /**
     * <p>This method launches the [AuthenticationActivity] to handle the specific authentication
     * and the result is forwarded to the [callingActivity] or the [callingFragment] based on the parameter passed.
     *
     * @param callingActivity the [Activity] to which the result should be passed with to activity's onActivityResult.
     * @param callingFragment the [Fragment] to which the result should be passed to fragment's onActivityResult.
     * @param requestCode the request code with which the [startActivity] was called and its result will be delivered to the [callingActivity]'s onActivityResult
     * @param mode auth mode indicating the type of authentication whether it is Fingerprint or Pin based or CONFIRM_CREDENTIAL Based
     * @param isLogin false if we need to authenticate the user followed by preserving the [secretToStore] in the local storage.
     * While [isLogin] is true, the authentication is performed without storing the [secretToStore].
     * @param dialogFragmentClass Class of either PinDialogFragment or FingerprintBaseDialogFragment which is used for customising the UI Theme both for light and black theme.
     * @param confirmCredentialTitle the title of the confirmation screen that will be shown to the user.
     * @param confirmCredentialDescription the description of the confirmation screen that will be shown to the user.
     * @param promptInfo instance that allows you to customize the text that's displayed to the user
     */
    private fun authenticate(
        callingActivity: Activity?,
        callingFragment: Fragment?,
        requestCode: Int,
        mode: AuthenticationMode,
        isLogin: Boolean,
        secretToStore: String,
        keyTag: String,
        dialogFragmentClass: Class<*>? = null,
        confirmCredentialTitle: String? = null,
        confirmCredentialDescription: String? = null,
        promptInfo: BiometricPrompt.PromptInfo? = null,
    ) {
        // When both are given, the fragment takes priority. Its host activity builds the intent,
        // and the result is routed back to the fragment.
        val intent = if (callingFragment != null) Intent(
            callingFragment.activity,
            AuthenticationActivity::class.java
        ) else Intent(callingActivity, AuthenticationActivity::class.java)

        when (mode) {
            AuthenticationMode.PIN_CODE -> {
                // A Class must be supplied for PIN_CODE and FINGERPRINT, or this throws. Only the
                // class name travels in the intent, so the activity has to rebuild the fragment
                // from that name.
                intent.putExtra("pinParametersSerializable", dialogFragmentClass!!.name )
            }
            AuthenticationMode.FINGERPRINT -> {
                intent.putExtra("fingerprintFragmentSerializable",dialogFragmentClass!!.name )
            }
            AuthenticationMode.CONFIRM_CREDENTIALS -> {
                intent.putExtra("com.zoho.authentication.activities.extra.confirm_credential_title", confirmCredentialTitle)
                intent.putExtra("com.zoho.authentication.activities.extra.confirm_credential_description", confirmCredentialDescription)
            }
            AuthenticationMode.BIOMETRICS -> {
                // promptInfo must be non-null for BIOMETRICS. Only biometricAuthentication passes
                // it, and the prompt's individual fields are copied because PromptInfo itself is
                // not put into the intent.
                intent.putExtra("com.zoho.authentication.activities.extra.biometrics_title",promptInfo!!.title)
                intent.putExtra("com.zoho.authentication.activities.extra.biometrics_sub_title",promptInfo.subtitle)
                intent.putExtra("com.zoho.authentication.activities.extra.biometrics_description",promptInfo.description)
                intent.putExtra("com.zoho.authentication.activities.extra.biometrics_negative_btn_txt",promptInfo.negativeButtonText)
                intent.putExtra("com.zoho.authentication.activities.extra.biometrics_is_confirmation_required",promptInfo.isConfirmationRequired)
                intent.putExtra("com.zoho.authentication.activities.extra.biometrics_is_device_credentials_required",promptInfo.isDeviceCredentialAllowed)
            }
            else -> {}

        }

        // These extras are written for every mode, including NO_SECONDARY_AUTH_MODE_SELECTED. For
        // login calls, secretToStore is the empty string.
        intent.putExtra("requestCodeExtraTag", requestCode)
        // The mode is sent as its string form, so the receiving side must parse it with the same
        // enum naming.
        intent.putExtra("secureModeSelectedExtrasTag", mode.toString())
        intent.putExtra("isLoginExtrasTag", isLogin)
        intent.putExtra("passphraseToSaveExtrasTag", secretToStore)
        intent.putExtra("keyStoreAliasExtrasTag", keyTag)

        if (callingFragment != null) {
            callingFragment.startActivityForResult(intent, requestCode, null)
            // The fragment must still be attached to an activity, or this throws. Confirm
            // credential fades in and out, while every other mode suppresses the transition with
            // 0, 0.
            if (mode === AuthenticationMode.CONFIRM_CREDENTIALS) callingFragment.activity!!
                .overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                ) else callingFragment.activity!!.overridePendingTransition(0, 0)
        } else {
            // callingActivity is non-null here, because the public entry points reject calls where
            // both targets are null, and setupNoAuthentication always passes a fragment.
            ActivityCompat.startActivityForResult(callingActivity!!, intent, requestCode, null)
            if (mode === AuthenticationMode.CONFIRM_CREDENTIALS) callingActivity.overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ) else callingActivity.overridePendingTransition(0, 0)
        }
    }

    //endregion
    //region GeneralizedAuthenticationWithNetwork
    /**
     * Triggered by the application if the network authentication succeeded
     *
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     */
    fun callOnSuccessfulPrimaryAuthentication(keyTag: String) {
        // A successful primary sign-in lifts any PIN lockout for this keyTag.
        resetWaitTimeOutForPIN(keyTag)
    }

    /**
     * Reset the persistence store fields so that the next pin attempt can be done without limitations
     *
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     */
    private fun resetWaitTimeOutForPIN(keyTag: String) {
        resetWaitTimeOutForPIN(PersistenceUtil(application, keyTag))
    }

    /**
     * Reset the persistence store fields so that the next pin attempt can be done without limitations
     *
     * @param persistenceUtil the persistence utility which contains the PIN state data
     */
    fun resetWaitTimeOutForPIN(persistenceUtil: PersistenceUtil) {
        // Emptying these three fields, instead of deleting them, clears the PIN failure count, the
        // wait timeout and the lockout timestamp in one bulk write.
        val values = HashMap<String, String>()
        values["failurePinCountSaveTag"] = ""
        values["failurePinWaitTimeoutSaveTag"] = ""
        values["pinLockoutTimeStampSaveTag"] = ""
        persistenceUtil.putStringInBulk(values)
    }

    /**
     * Triggered by the application if the user has reset the preferences.
     *
     * Wipes out all the secrets stored for the [keyTag] and deletes its keys in the key store
     *
     * @param keyTag the unique key tag identifier with which the secret is stored in the local storage
     */
    fun callOnSuccessfulUserReset(keyTag: String) {
        val persistenceUtil = PersistenceUtil(application, keyTag)
        // The stored secrets are dropped before the keys are deleted. The aliases must match the
        // "_0" and "_1" suffix scheme that EncryptionUtil uses for this keyTag.
        persistenceUtil.dropAllSecrets()

        val encryptionUtil = EncryptionUtil.Builder(persistenceUtil).build()
        encryptionUtil.deleteSecretKeyInKeyStore(keyTag + "_0")
        encryptionUtil.deleteSecretKeyInKeyStore(keyTag + "_1")
    }
    //endregion

    companion object {
        private val TAG: String = AppAuthenticator::class.java.simpleName
        /**
         * This is uninitialized until initialize runs. Any access before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var dINSTANCE: AppAuthenticator
        private var isLoggingEnabled = false

        /**
         * Log the error message specified to it,if the logging is enabled by the library consumer.
         *
         * @param tag          Used to identify the source of a log message.
         * @param logMessage   The message that is to be Logged as error.
         * @param exception    Exception to log
         */
        @JvmStatic
        fun log(tag: String?, logMessage: String?, exception: Throwable?) {
            if (isLoggingEnabled) Log.e(tag, logMessage, exception)
        }

        /**
         * Log the error message specified to it, if the logging is enabled by the library consumer.
         *
         * @param tag          Used to identify the source of a log message.
         * @param logMessage   The message that is to be Logged as error.
         */
        @JvmStatic
        fun log(tag: String?, logMessage: String?) {
            // A null message is replaced with a placeholder text before it is logged.
            if (isLoggingEnabled) Log.e(tag, logMessage ?: "<null object>")
        }

        /**
         * Reads the [AppAuthenticator] result from the intent returned to [Activity.onActivityResult]
         *
         * @param intent The intent object returned to the [Activity.onActivityResult]
         * @return [AppAuthenticatorResult] object; throws [NullPointerException] if it is absent
         */
         @JvmStatic
         fun getAppAuthenticatorResult(intent: Intent): AppAuthenticatorResult {
            // This throws when the extra is missing or has another type. It should be called only
            // on result intents that came from AuthenticationActivity.
            return intent.getSerializableExtra("com.zoho.authentication.intentExtraForResult") as AppAuthenticatorResult
        }

        /******************* HELPER Methods *************/

        /**
         * Initializes the Secondary Authentication.
         * Before initializing, make sure to define the resource property [R.string.is_app_authenticator_log_enabled] which set as "true" or "false" based
         * on your requirement.
         *
         * @param application The instance of the current running [Application]
         */
        @JvmStatic
        fun initialize(application: Application) {
            // This is set before any dialog is built, so vector drawables from resources can be
            // inflated by the authentication screens on older platform versions.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            // Logging is on only when the resource string equals "true", ignoring case. Any other
            // value, including an empty string, leaves every log call silent.
            isLoggingEnabled =
                "true".equals(
                    application.resources.getString(
                        R.string.is_app_authenticator_log_enabled
                    ), ignoreCase = true
                )
            // The singleton is replaced on every call to initialize, and mode discovery runs only
            // here. So each call rebuilds supportedAuthenticationMode from scratch, and a device
            // change such as new fingerprint hardware permission is picked up only on the next
            // initialize or on the biometric re-check in getSupportedAuthModes.
            dINSTANCE = AppAuthenticator(application)
            // The instance has to be assigned to dINSTANCE before this call, because the discovery
            // helpers log through the companion and read the instance's lazy managers.
            dINSTANCE.findSupportedAuthenticationModes()
        }
    }
}

/**
 * This function provides the particular login mode name untranslated string.
 */
internal val AuthenticationMode.loginNameUntranslated: String
    get() = when (this) {
        // NO_SECONDARY_AUTH_MODE_SELECTED has no branch of its own and falls to the else case, so
        // it gets the "app authenticator not set" message.
        AuthenticationMode.BIOMETRICS -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_biometric)
        }
        AuthenticationMode.FINGERPRINT -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_fingerprint)
        }
        AuthenticationMode.CONFIRM_CREDENTIALS -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_conform_credentials)
        }
        AuthenticationMode.PIN_CODE -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_pin)
        }
        else -> {
            // Every mode not listed above lands here, including any value added to the enum later.
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_app_authenticator_not_set)
        }
    }
