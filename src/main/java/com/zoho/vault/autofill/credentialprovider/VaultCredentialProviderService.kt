/*
 * Acts as the vault app's Android credential provider: the system's begin-get, begin-create and
 * clear-state calls are handed to the shared processing routines of ICredentialProviderService,
 * each on a fresh coroutine so the callback can be answered later. Get and create requests first
 * call onAppEntry, while clear-state requests do not. Those routines read the lazily built
 * repository and use canListCredentials and getUnlockAuthenticationAction to decide, per account,
 * whether to list credentials or offer an unlock entry.
 */
package com.zoho.vault.autofill.credentialprovider

import android.content.Context
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.provider.Action
import androidx.credentials.provider.AuthenticationAction
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.CredentialProviderService
import androidx.credentials.provider.ProviderClearCredentialStateRequest
import com.zoho.credentialprovider.feature.data.ICredentialsRepository
import com.zoho.credentialprovider.feature.ui.ICredentialProviderService
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.ui.common.AppEntryPoint
import com.zoho.vault.ui.login.CredentialUnlockActivity
import com.zoho.vault.util.VaultDelegate
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VaultCredentialProviderService : CredentialProviderService(),
    ICredentialProviderService<Passkey, Secret, Secret, Secret>, AppEntryPoint {
    // Built on first use from the currently signed-in users, loaded synchronously on the IO dispatcher
    override val credentialsRepository: ICredentialsRepository<Passkey, Secret, Secret, Secret> by lazy {
        VaultCredentialRepository(
            runBlocking(Dispatchers.IO) {
                // The thread that first reads credentialsRepository waits here until the signed-in
                // users are returned.
                VaultDelegate.INSTANCE.signedInUserProvider.signedInUsers
            }
        )
    }

    override fun onBeginGetCredentialRequest(
        request: BeginGetCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException>
    ) {
        onAppEntry()
        // Each request gets its own unstructured scope that nothing here cancels; the cancellation
        // signal is only forwarded to the processing routine.
        CoroutineScope(Dispatchers.Default).launch {
            processOnBeginGetCredentialRequest(request, cancellationSignal, callback)
        }
    }

    override fun onBeginCreateCredentialRequest(
        request: BeginCreateCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException>
    ) {
        onAppEntry()
        CoroutineScope(Dispatchers.Default).launch {
            processOnBeginCreateCredentialRequest(request, cancellationSignal, callback)
        }
    }

    override fun onClearCredentialStateRequest(
        request: ProviderClearCredentialStateRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<Void?, ClearCredentialException>
    ) {
        // Unlike get and create, this runs on the Main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            processOnClearCredentialStateRequest(request, cancellationSignal, callback)
        }
    }

    override fun getUnlockAuthenticationAction(
        requestCounter: AtomicInteger,
        accountId: String,
        accountName: String,
    ): AuthenticationAction {
        // Expects a numeric account id, since toLong throws NumberFormatException otherwise.
        val intent = CredentialUnlockActivity.getIntent(this, accountId.toLong())

        // accountName is the entry's title; the pending intent carries only the unlock intent's
        // extras, tagged with the unlock action string, the account id and the request counter.
        return AuthenticationAction(
            accountName, createPendingIntent(
                accountId,
                requestCounter,
                "com.zoho.vault.credential_provider.UNLOCK_APP",
                intent.extras
            )
        )
    }

    // Non-numeric account ids are treated as listable
    override fun canListCredentials(accountId: String): Boolean {
        // For example, "42" is listable only if vault 42's session is open, while "abc" parses to
        // null and falls through to true.
        return accountId.toLongOrNull()?.let {
            Vault.getVault(it).sessionManager.isVaultOpenForAccess()
        } ?: true
    }

    /**
     * Returning null offers no open-app actions in the response.
     */
    override fun getOpenAppActionList(counter: AtomicInteger): List<Action>? {
        return null
    }

    /**
     * The service itself serves as the Context for intents and pending intents.
     */
    override fun requireContext(): Context = this

    companion object
}
