/*
 * Gates credential-provider screens behind vault authentication and adjusts the app's UI mode
 * while such a screen is open. setAppTheme and onCreate force a fixed UI mode, and onDestroy puts
 * back the user's stored mode. authenticate picks one unlock path: the closed-vault flow, a
 * biometric or device-credential prompt, or the re-authentication activity. Each path is callback
 * based and is wrapped in suspendCoroutine so callers can await it. The result of the
 * re-authentication activity comes back through onActivityResult, which either sets
 * isReAuthenticated or finishes the screen.
 */
package com.zoho.vault.autofill.credentialprovider.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.zoho.authentication.util.AppAuthenticator
import com.zoho.credentialprovider.feature.ui.ICredentialProviderScreen
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.autofill.credentialprovider.viewmodel.VaultCredentialViewModel
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuid
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.util.SwiftLoginUtil
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("RestrictedApi")
abstract class ICredentialProviderActivity : VaultBaseActivity(),
    ICredentialProviderScreen<Passkey, Secret, Secret, Secret> {

    /**
     * Built lazily on first access through viewModels, using the factory that
     * vaultCredentialsFactory returns.
     */
    protected val vaultCredentialsDataSourceViewModel: VaultCredentialViewModel by
    viewModels { vaultCredentialsFactory() }

    override fun setAppTheme() {
        // Credential-provider screens get a fixed UI mode instead of the base theme. Other screens
        // keep the base theme.
        if (this.isCredentialProviderActivity()) {
            VaultDelegate.INSTANCE.setUiMode(3)
        } else {
            super.setAppTheme()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, so the mode is already set when the base
        // activity initializes.
        if (this.isCredentialProviderActivity()) {
            setAppTheme()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the mode set in setAppTheme by restoring the vaultUiMode stored in the
        // preferences for this zuid.
        if (this.isCredentialProviderActivity()) {
            val userPreference = VaultUtil.getUserPreference(this.zuid)
            VaultDelegate.INSTANCE.setUiMode(userPreference.vaultUiMode)
        }
    }

    override val zuidOrNullFromIntent: Long?
        get() {
            // nullIfEmpty makes an empty id fall back to the base class. Text that is not numeric
            // makes toLong throw NumberFormatException.
            val accountId: String? = getAccountIdFromIntent(intent).nullIfEmpty()
            return accountId?.toLong() ?: super.zuidOrNullFromIntent
        }

    override fun lockVault(lockState: VaultState.Locked) {
        // The given lock state is not used. Locking always starts re-authentication for the
        // current zuid.
        VaultUtil.startReAuthenticationActivity(zuid, this)
    }

    /**
     * Checks run in this order. A closed vault runs the closed-vault flow. Otherwise, no re-auth
     * needed returns false. An earlier successful re-auth returns true. With no swift login and a
     * secure device, the biometric prompt runs. Any other case opens the re-authentication
     * activity and waits for the vault to open.
     */
    override suspend fun authenticate(isReAuthenticationNeeded: Boolean): Boolean {
        if (vault.sessionManager.isVaultOpenForAccess().not()) {
            return withContext(Dispatchers.Main) {
                // Suspends until the flow calls back. If it never calls back, the caller stays
                // suspended.
                suspendCoroutine { continuation ->
                    authenticateWhenVaultClosed(this@ICredentialProviderActivity) {
                        continuation.resume(true)
                    }
                }
            }
        }
        if (isReAuthenticationNeeded.not()) {
            return false
        }
        if (this.isReAuthenticated) {
            d { "Vault is already re-authenticated" }
            return true
        }
        if (!SwiftLoginUtil.isSwiftLoginConfigured(zuid) && AppAuthenticator.dINSTANCE.isDeviceSecure()) {
            verifyBiometricPrompt()
            // Reached only after a successful prompt, because the wrapper resumes only on success.
            return true
        }
        // The activity is started on the main thread. The wait for the vault to open then happens
        // on Default.
        withContext(Dispatchers.Main) {
            VaultUtil.startReAuthenticationActivity(zuid, this@ICredentialProviderActivity)
        }
        return waitUntilVaultOpens()
    }

    @SuppressLint("CheckResult")
    private suspend fun waitUntilVaultOpens(): Boolean {
        return withContext(Dispatchers.Default) {
            suspendCoroutine { continuation ->
                vault.sessionManager.onVaultOpen {
                    // Resumes with true on the first onVaultOpen callback. There is no false or
                    // timeout path.
                    continuation.resume(true)
                }
            }
        }
    }

    private suspend fun verifyBiometricPrompt() = withContext(Dispatchers.Main) {
        // onAuthenticationError never resumes this continuation. On an error, the caller stays
        // suspended while authenticationErrorHandler runs.
        suspendCoroutine { continuation ->
            this@ICredentialProviderActivity.verifyBiometricPrompt {
                continuation.resume(Unit)
            }
        }
    }

    private fun verifyBiometricPrompt(onVerificationComplete: () -> Unit) {
        val executor = mainExecutor
        val prompt =
            BiometricPrompt(
                this,
                executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        // The callback is not a coroutine, so the suspend error handler is
                        // launched in a new main-thread scope.
                        CoroutineScope(Dispatchers.Main).launch {
                            authenticationErrorHandler(
                                this@ICredentialProviderActivity,
                                errString
                            )
                        }
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        onVerificationComplete()
                    }
                })

        authenticateBiometrics(prompt)
    }

    private fun authenticateBiometrics(biometricPrompt: BiometricPrompt) {
        // Accepts either strong biometrics or the device credential. No negative button text is
        // set, because BiometricPrompt rejects one when DEVICE_CREDENTIAL is allowed.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.swift_login_conform_credentials_setup_description))
            .setSubtitle(null)
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            .build()
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Subclasses return false to keep the base theme and skip the UI mode restore in onDestroy.
     */
    open fun isCredentialProviderActivity(): Boolean = true

    override fun isLiteScreen(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1232 is handled here. Any other result goes only to super.
        if (requestCode == 1232) {
            if (resultCode == Activity.RESULT_OK) {

                // An OK result with no data intent makes data!! throw.
                val accountId: Long = Vault.getVault(
                    data!!.getZuid()
                ).zuid
                // Finishes the screen when the returned account differs from this session's
                // account and that other vault is open.
                if (accountId != vault.sessionManager.zuid && Vault.getVault(data.getZuid()).sessionManager.isVaultOpenForAccess()) {
                    d { "Vault is open for different account and finishing ReAuthentication screen but this should not happen" }
                    finish()
                } else if (vault.sessionManager.isVaultOpenForAccess().not()) {
                    d { "Vault is not open and this should not happen" }
                    finish()
                } else {
                    // Later authenticate calls then return true without prompting again.
                    this.isReAuthenticated = true
                }
            } else {
                d { "Error occurred during authentication, resultCode = $resultCode " }
                // setUpFailureResponseAndFinish runs in a coroutine on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    setUpFailureResponseAndFinish("Authentication failed")
                }
            }
        }
    }

    /**
     * Starts false for each activity instance. This class does not save it in the instance state.
     */
    private var isReAuthenticated = false
}
