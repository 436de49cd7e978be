package com.zoho.credentialprovider.feature.ui

import android.app.Activity
import android.content.Intent

import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.provider.PendingIntentHandler

import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.core.data.IPassword

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Interface for the ProviderScreen defining required functionality to keep the UI in sync with the
 * viewModel.
 *
 * @param Passkey Type of passkey credentials
 * @param Password Type of password credentials
 * @param PasskeyCredential Composite type containing passkey
 * @param PasswordCredential Composite type containing password
 */
interface ICredentialProviderScreen<Passkey: IPasskey, Password: IPassword,
        PasskeyCredential: CredentialWithPasskey<Passkey>, PasswordCredential: CredentialWithPassword<Password>> {

    /**
     * Performs authentication through biometric or device credentials.
     *
     * This method serves two purposes:
     * 1. Authenticate user before providing credentials (Credential Provider requirement)
     * 2. Verify user before showing sensitive credential data in the selector UI
     *
     * The actual authentication mechanism (biometric, pattern, PIN) is determined by
     * host app.
     *
     * @return true if authentication successful, false otherwise
     */
    suspend fun authenticate(
        isReAuthenticationNeeded: Boolean
    ): Boolean

    /**
     * Sets the result of the activity to be returned to the caller.
     *
     * @param resultCode Result code (typically Activity.RESULT_OK or RESULT_CANCELED)
     * @param result Intent containing the credential data or error information
     */
    fun setResult(
        resultCode: Int,
        result: Intent
    )

    /**
     * Finishes the activity after authentication/credential selection.
     */
    fun finish()

    /**
     * Delegate for accessing user credentials.
     */
    val credentialsDataSource: ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential>

    /**
     * Sets up a failure response and finishes the activity.
     *
     * Called when authentication fails or credential retrieval errors occur.
     *
     * @param message Error message describing the failure
     */
    suspend fun setUpFailureResponseAndFinish(message: String) {
        // A fresh Intent is used, so the caller receives only the exception and no data from the
        // request.
        val result = Intent()

        // Set up failure response for a get credential request.
        PendingIntentHandler.setGetCredentialException(
            result,
            GetCredentialUnknownException(message)
        )

        // setResult and finish are activity calls and must run on the main thread. The suspend
        // function may be entered from a background dispatcher.
        withContext(Dispatchers.Main) {
            // RESULT_OK is used even on failure. The failure is carried by the exception set in
            // the Intent, which is what the credential framework reads.
            setResult(Activity.RESULT_OK, result)
            // finish comes after setResult so the result is already in place when the activity
            // closes.
            finish()
        }
    }

    /**
     * Retrieves the account ID from the given [Intent].
     *
     * This method extracts the "key_account_id" string extra from the intent.
     * If the extra is not present, an empty string is returned.
     *
     * @param intent The [Intent] from which the account ID should be retrieved.
     * @return The account ID, or an empty string if not found.
     */

    fun getAccountIdFromIntent(intent: Intent): String = intent.getStringExtra("key_account_id") ?: ""
}
