/*
 * Finishes a pending get-credential request once the user has unlocked the app, on a screen that
 * provides finish and setResult. The caller passes the unlocked account id and the launching
 * intent to processGetCredentialRequestAfterUnlock. That method reads the
 * BeginGetCredentialRequest from the intent on the Default dispatcher. The private step then finds
 * that account's data source and lets the repository fill a response builder. It returns the
 * response on the Main dispatcher and finishes the screen. A missing request or an unknown account
 * finishes the screen without setting any result.
 */
package com.zoho.credentialprovider.feature.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.PendingIntentHandler
import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.core.data.IPassword
import com.zoho.credentialprovider.feature.data.ICredentialsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Define a [ICredentialProviderScreen] to process a get credential request once the user has
 * unlocked the app.
 */
interface IUnlockToBeginCredentialsRequestActivity<
        Passkey : IPasskey,
        Password : IPassword,
        PasskeyCredential : CredentialWithPasskey<Passkey>,
        PasswordCredential : CredentialWithPassword<Password>> :
    ICredentialProviderScreen<Passkey, Password, PasskeyCredential, PasswordCredential> {

    /**
     * Use [ICredentialsRepository.processGetCredentialsRequest] function to process the request of
     * BeginGetCredentialRequest.
     */
    val credentialsRepository: ICredentialsRepository<Passkey, Password, PasskeyCredential, PasswordCredential>

    /**
     * Check whether the intent carries a BeginGetCredentialRequest.
     */
    fun isProperBeginCredentialsRequest(intent: Intent): Boolean {
        // This returns null when the intent carries no begin-get-credential request.
        val request = PendingIntentHandler.retrieveBeginGetCredentialRequest(intent)

        return request != null
    }

    /**
     * Call the [processGetCredentialRequest] function to process the BeginGetCredentialRequest
     * after the user is authenticated.
     */
    suspend fun processGetCredentialRequestAfterUnlock(
        accountId: String,
        intent: Intent
    ) = withContext(Dispatchers.Default) {
        // The request is read again from the intent, since nothing from
        // isProperBeginCredentialsRequest is kept.
        val request = PendingIntentHandler.retrieveBeginGetCredentialRequest(intent)

        if (request != null) {
            processGetCredentialRequest(
                selectedAccountId = accountId,
                request = request
            )
        } else {
            // finish touches the UI, so the call switches back from the Default dispatcher to
            // Main.
            withContext(Dispatchers.Main) {
                finish()
            }
        }
    }

    /**
     * Process the get credential request and send the result to the
     * [android.app.Activity.setResult] function and finish the activity.
     */
    private suspend fun processGetCredentialRequest(
        selectedAccountId: String,
        request: BeginGetCredentialRequest
    ) {
        val authenticationResultIntent = Intent()
        val responseBuilder = BeginGetCredentialResponse.Builder()

        // The match is by exact account id. If several data sources share that id, the first in
        // list order is used.
        val dataSourceWithCredentials =
            credentialsRepository.credentialsDataSourceOfAllAccounts.find { credentialsDataSource ->

                credentialsDataSource.accountId == selectedAccountId
            }

        if (dataSourceWithCredentials == null) {
            withContext(Dispatchers.Main) {

                finish()
            }

            return
        }

        // Re-authentication is passed as false because this path runs after unlock. The repository
        // adds entries to responseBuilder and returns whether it succeeded.
        val result = credentialsRepository.processGetCredentialsRequest(
            isReAuthenticationNeeded = false,
            credentialsDataSource = dataSourceWithCredentials,
            request = request,
            responseBuilder = responseBuilder,
        )

        // When result is false, the intent stays empty but is still sent back with RESULT_OK.
        if (result)
            PendingIntentHandler.setBeginGetCredentialResponse(
                authenticationResultIntent,
                responseBuilder.build()
            )

        // setResult runs before finish so the result is attached to the activity as it closes.
        withContext(Dispatchers.Main) {
            setResult(
                RESULT_OK,
                authenticationResultIntent
            )

            finish()
        }
    }
}
