/*
 * Supplies default handling for Android Credential Manager provider callbacks and hands credential
 * building to credentialsRepository. Begin-get runs on the Default dispatcher and walks every
 * account source. Accounts that canListCredentials allows are listed into one response builder;
 * every other account gets an unlock authentication action instead. Open-app actions are then
 * appended, and the receiver gets either the built response or an error. Pending intents take
 * request codes from a shared counter, so each one receives a new code.
 */
package com.zoho.credentialprovider.feature.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.exceptions.NoCredentialException
import androidx.credentials.provider.Action
import androidx.credentials.provider.AuthenticationAction
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.ProviderClearCredentialStateRequest
import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.core.data.IPassword
import com.zoho.credentialprovider.feature.data.ICredentialsRepository
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface ICredentialProviderService
<Passkey : IPasskey, Password : IPassword,
        PasskeyCredential : CredentialWithPasskey<Passkey>,
        PasswordCredential : CredentialWithPassword<Password>, > {

    // Source of the account data sources, the shared requestCounter and the create and get
    // processing that the defaults below delegate to.
    val credentialsRepository: ICredentialsRepository<Passkey, Password, PasskeyCredential, PasswordCredential>

    fun getOpenAppActionList(counter: AtomicInteger): List<Action>?

    fun getUnlockAuthenticationAction(
        requestCounter: AtomicInteger,
        accountId: String,
        accountName: String
    ): AuthenticationAction

    // Decides per account whether its credentials are listed now or hidden behind an unlock
    // action.
    fun canListCredentials(accountId: String): Boolean

    fun requireContext(): Context

    suspend fun processOnBeginCreateCredentialRequest(
        request: BeginCreateCredentialRequest,
        signal: CancellationSignal,
        receiver: OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException>,
    ) {
        // A null response from the repository is reported to the caller as
        // CreateCredentialUnknownException.
        val response = credentialsRepository.processCreateCredentialsRequest(request)
        if (response != null)
            receiver.onResult(response)
        else
            receiver.onError(CreateCredentialUnknownException())
    }

    suspend fun processOnBeginGetCredentialRequest(
        request: BeginGetCredentialRequest,
        signal: CancellationSignal,
        receiver: OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException>,
    ) = withContext(Dispatchers.Default) {
        var hasResultFromProcessedCredentials = false
        // Requests without a calling package end here with NoCredentialException, before any
        // account source is touched.
        if (request.callingAppInfo?.packageName == null) {
            receiver.onError(NoCredentialException())
            return@withContext
        }
        val responseBuilder = BeginGetCredentialResponse.Builder()
        val authenticationActions = mutableListOf<AuthenticationAction>()

        credentialsRepository.credentialsDataSourceOfAllAccounts.forEach { source ->
            if (canListCredentials(source.accountId))
                hasResultFromProcessedCredentials = credentialsRepository.processGetCredentialsRequest(
                    true,
                    source,
                    request,
                    responseBuilder,
                )
            else {
                // Locked account: warm up its passkeys in the background and offer an unlock action
                CoroutineScope(Dispatchers.Default).launch {
                    // The coroutine runs in its own scope, so the response below is sent without
                    // waiting for pre-caching.
                    try {
                        source.preCachePasskeys()
                    } catch (exception: Exception) {
                        // Pre-caching is best effort; a failure leaves the cache as it was.
                    }
                }
                // One unlock action per account that cannot be listed; each draws its request code
                // from the same requestCounter.
                authenticationActions.add(
                    getUnlockAuthenticationAction(
                        credentialsRepository.requestCounter,
                        source.accountId,
                        source.accountName,
                    )
                )
            }
        }

        // Set even when empty, which happens when every account could be listed.
        responseBuilder.setAuthenticationActions(authenticationActions)
        // Example: both accounts locked and getOpenAppActionList returns null, so this is still
        // true and the response carries only the two unlock actions.
        val hasResultFromAllOtherActions = populateActions(
            responseBuilder,
            credentialsRepository.requestCounter,
        )

        // An error is sent only when the credential flag is false and populateActions caught an
        // IOException.
        if (hasResultFromProcessedCredentials || hasResultFromAllOtherActions) {
            receiver.onResult(responseBuilder.build())
        } else {
            receiver.onError(GetCredentialUnknownException())
        }
    }

    // Copies each open-app action into the builder and returns true. A null list adds nothing and
    // still counts as success, an IOException yields false, and any other exception propagates to
    // the caller.
    private fun populateActions(
        responseBuilder: BeginGetCredentialResponse.Builder,
        counter: AtomicInteger,
    ) = try {
        getOpenAppActionList(counter)?.forEach {
            responseBuilder.addAction(it)
        }
        true
    } catch (_: IOException) {
        false
    }

    suspend fun processOnClearCredentialStateRequest(
        request: ProviderClearCredentialStateRequest,
        signal: CancellationSignal,
        receiver: OutcomeReceiver<Void?, ClearCredentialException>,
    ) {
        // The result is delivered on the main dispatcher; no stored state is cleared here.
        withContext(Dispatchers.Main) {
            receiver.onResult(null)
        }
    }

    // Builds an activity intent for the given action string, limited to this app's package.
    fun createPendingIntent(
        accountId: String,
        counter: AtomicInteger,
        intentType: String,
        bundle: Bundle?,
    ): PendingIntent {
        val intent =
            Intent(intentType).setPackage(requireContext().packageName)
        // The account id travels only inside a supplied bundle, which is changed in place; with a
        // null bundle the intent has no extras.
        bundle?.let {
            it.putString("key_account_id", accountId)
            intent.putExtras(it)
        }
        // incrementAndGet gives each call a new request code, for example 4 becomes 5. This keeps
        // otherwise equal intents apart, and FLAG_UPDATE_CURRENT replaces extras only when a code
        // repeats.
        return PendingIntent.getActivity(
            requireContext().applicationContext,
            counter.incrementAndGet(),
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }
}
