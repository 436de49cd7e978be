package com.zoho.vault.interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zoho.authentication.util.AppAuthenticator
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.authentication.util.ErrorCode
import com.zoho.sdk.vault.interfaces.ZohoAppScreen
import com.zoho.sdk.vault.providers.LoginProvider
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.extension.unlockMode
import com.zoho.vault.extension.toast
import com.zoho.vault.util.SwiftLoginUtil
import com.zoho.vault.util.VaultAlert

internal interface SwiftLoginSetupHandler : ZohoAppScreen {

    fun requireContext(): Context

    /**
     * The login provider is looked up again on each call, using this screen's zuid.
     */
    fun isVaultOpen() = loginProvider.isVaultOpen

    /**
     * Disables swift login.
     *
     * @param zuid
     * @param callingFragment The actual caller fragment.
     * @param requestCode   The request code used for managing activity results and proper result handling.(See onActivityResult())
     * @param isTryReEnableInNextLogin - If set to true, it indicates that re-enabling swift login can be attempted during the next login. (optional)
     */

    fun disableSwiftLogin(
        zuid: Long, callingFragment: Fragment, requestCode: Int,
        isTryReEnableInNextLogin: Boolean = false,
    ) {
        // Disabling is handed off to SwiftLoginUtil; results return through onActivityResult using
        // requestCode.
        SwiftLoginUtil.disableSwiftLogin(
            zuid, callingFragment, requestCode, isTryReEnableInNextLogin
        )
    }

    /**
     * Enables swift login.
     *
     * @param context
     * @param callingActivity The actual caller activity.
     * @param mode
     * @param requestCode   The request code used for managing activity results and proper result handling.(See onActivityResult())
     */
    fun enableSwiftLogin(
        context: Context, callingActivity: Activity, mode: AuthenticationMode,
        requestCode: Int,
    ) {
        // Only the activity is passed, so the fragment argument is null.
        enableSwiftLogin(context, callingActivity, null, mode, requestCode)
    }

    /**
     * Enables swift login.
     *
     * @param context
     * @param callingFragment
     * @param mode
     * @param requestCode   The request code used for managing activity results and proper result handling.(See onActivityResult())
     */
    fun enableSwiftLogin(
        context: Context, callingFragment: Fragment, mode: AuthenticationMode,
        requestCode: Int,
    ) {
        // Only the fragment is passed, so the activity argument is null.
        enableSwiftLogin(context, null, callingFragment, mode, requestCode)
    }

    private fun enableSwiftLogin(
        context: Context, callingActivity: Activity?, callingFragment: Fragment?,
        mode: AuthenticationMode, requestCode: Int,
    ) {
        // Lock-on-exit is paused first so that opening the authentication screen does not lock the
        // vault partway through setup.
        loginProvider.sessionManager.lockOnExitState.pauseLockOnExit()
        // The master passphrase is exported for the unlock mode that matches the chosen
        // authentication mode, and then given to SwiftLoginUtil.
        val exportedMasterPassphrase =
            loginProvider.getExportedMasterPassphrase(mode.unlockMode)
        SwiftLoginUtil.enableSwiftLogin(
            zuid,
            context,
            callingActivity,
            callingFragment,
            mode,
            requestCode,
            exportedMasterPassphrase
        )
    }

    /**
     * A predefined method to be used instead of the
     * implementation of onActivityResult
     * @param resultCode   The integer result code returned by the child activity
     * @param data       An Intent, which can return result data to the caller
     */
    fun onActivityResultOnSwiftLoginSetup(resultCode: Int, data: Intent?) {
        // On success the legacy setting for this zuid is reset.
        if (resultCode == Activity.RESULT_OK) {
            SwiftLoginUtil.resetLegacySetting(
                zuid
            )
        } else if (data != null) {
            // Failures are read from data only when it is present; a non-OK result with null data
            // is silently ignored.
            val errorResult = AppAuthenticator.getAppAuthenticatorResult(data)
            // User cancellation and negative button clicks are ignored.
            if ((errorResult.resultCode != ErrorCode.AUTHENTICATION_USER_CANCELED.code) && errorResult.resultCode != ErrorCode.NEGATIVE_BTN_CLICKED.code) {
                // A weak-biometrics error is shown in a dialog instead of a toast; its message is
                // assumed to be non-null.
                if (errorResult.resultCode == ErrorCode.WEAK_BIOMETRICS.code) {
                    VaultAlert.showDialog(
                        requireContext(),
                        errorResult.message!!,
                        positiveButtonResId = R.string.ok
                    )
                } else {
                    val errorMessage = errorResult.message
                    // A message that is blank, null, or the literal text "null" is not shown.
                    if (!errorMessage.isNullOrBlank() && errorMessage!="null") {
                        errorMessage.toast()
                    }
                }
            }
        }
    }


    /**
     * Built anew on every access from Vault.getVault(zuid); it is not cached.
     */
    val loginProvider: LoginProvider
        get() = Vault.getVault(this.zuid).loginProvider
}
