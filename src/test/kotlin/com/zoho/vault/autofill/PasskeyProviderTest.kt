/*
 * Calls the Credential Manager provider service directly with Begin requests and records its
 * answers through an OutcomeReceiver. Every test signs in and unlocks first. One test checks the
 * create entry offered for a new passkey. One locks the vault and checks that an unlock action
 * replaces credential entries. One stores a passkey through VaultCredentialDataSource and checks
 * that the next get request offers it. All three use the same calling app and the relying party
 * shop.example, and Outcome polls until either callback has fired.
 */
package com.zoho.vault.autofill

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.CallingAppInfo
import com.zoho.vault.AppTestSupport
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.SecureData
import com.zoho.vault.autofill.credentialprovider.VaultCredentialDataSource
import com.zoho.vault.autofill.credentialprovider.VaultCredentialProviderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Passkeys through the credential provider as the app joins the passkey layer
 * (VaultCredentialProviderService with the Vault repository and data source).
 */
@RunWith(RobolectricTestRunner::class)
class PasskeyProviderTest {

    /**
     * Sets the calling app's package name and a signing certificate, placed on the SigningInfo
     * through its Robolectric shadow.
     */
    private val caller = CallingAppInfo("com.example.shop", SigningInfo().also {
        shadowOf(it).setSignatures(arrayOf(Signature(ByteArray(64) { i -> i.toByte() })))
    })

    /**
     * WebAuthn creation options with a relying party, a user, a challenge and the accepted key
     * algorithms; alg -7 is the COSE identifier for ES256.
     */
    private val creationJson = JSONObject()
        .put("rp", JSONObject().put("id", "shop.example").put("name", "Shop"))
        .put("user", JSONObject().put("id", "dXNlci00Mg").put("name", "alice@shop.example").put("displayName", "Alice"))
        .put("challenge", "Y2hhbGxlbmdlLWNoYWxsZW5nZS0xMjM0NTY3ODkwMTI")
        .put("pubKeyCredParams", org.json.JSONArray().put(JSONObject().put("type", "public-key").put("alg", -7)))
        .toString()

    /**
     * Both fields are volatile because the service may call back on a thread other than the one
     * polling.
     */
    private class Outcome<R, E : Throwable> : OutcomeReceiver<R, E> {
        @Volatile var result: R? = null
        @Volatile var error: E? = null
        override fun onResult(result: R) { this.result = result }
        override fun onError(error: E) { this.error = error }
        // Waits up to 120 seconds for either outcome and returns itself, so the result can be read
        // in the same expression.
        fun await() = also { AppTestSupport.waitUntil(120) { result != null || error != null } }
    }

    /**
     * Builds a fresh service per call through Robolectric, so its onCreate runs.
     */
    private fun service() = Robolectric.buildService(VaultCredentialProviderService::class.java).create().get()

    @Test
    fun createOffersTheUnlockedAccountAndOpensThePasskeyScreen() {
        val vault = AppTestSupport.signInAndUnlock()
        // The begin request carries the JSON, the caller, and the candidate query data that the
        // Jetpack request builds from the same JSON.
        val request = BeginCreatePublicKeyCredentialRequest(creationJson, caller, CreatePublicKeyCredentialRequest(creationJson).candidateQueryData)
        val outcome = Outcome<BeginCreateCredentialResponse, CreateCredentialException>()
        service().onBeginCreateCredentialRequest(request, CancellationSignal(), outcome)
        outcome.await()

        // single() fails unless exactly one create entry is offered, for the signed-in account.
        val entry = outcome.result!!.createEntries.single()
        assertEquals(vault.secretProvider.currentUser.emailId, entry.accountName.toString())
        // The entry's PendingIntent is inspected through its shadow. Its intent names the
        // create-passkey action and carries the account's zuid as a string.
        val intent = shadowOf(entry.pendingIntent).savedIntent
        assertEquals("com.zoho.vault.credential_provider.CREATE_PASSKEY", intent.action)
        assertEquals(vault.zuid.toString(), intent.getStringExtra("key_account_id"))
    }

    @Test
    fun aLockedAccountOffersUnlockingInsteadOfCredentials() {
        val vault = AppTestSupport.signInAndUnlock()
        // The app's vault objects outlive a test's Application, while Robolectric forgets registered receivers
        // between tests: register the screen-lock receiver again in this test's Application before locking
        val sessionManager = vault.sessionManager
        (org.robolectric.util.ReflectionHelpers.getField<Any>(sessionManager, "isScreenLockListenerRegistered") as java.util.concurrent.atomic.AtomicBoolean).set(false)
        sessionManager.registerScreenLockListener()
        // Locks the vault and waits for the completion callback, so the provider is asked only
        // after locking has finished.
        AppTestSupport.await<Unit> { done -> sessionManager.lockVaultIfOpen("test: lock") { done(Unit) } }
        // A get option for shop.example. The Bundle is empty, and "passkey" is the option's id.
        val option = BeginGetPublicKeyCredentialOption(android.os.Bundle(), "passkey",
            JSONObject().put("challenge", "Y2hhbGxlbmdl").put("rpId", "shop.example").toString())
        val outcome = Outcome<BeginGetCredentialResponse, GetCredentialException>()
        service().onBeginGetCredentialRequest(BeginGetCredentialRequest(listOf(option), caller), CancellationSignal(), outcome)
        outcome.await()

        val response = outcome.result!!
        // While the vault is locked no credential is listed. The only offer is an unlock action
        // titled with the account's e-mail.
        assertTrue(response.credentialEntries.isEmpty())
        val unlock = response.authenticationActions.single()
        assertEquals(vault.secretProvider.currentUser.emailId, unlock.title.toString())
        assertEquals("com.zoho.vault.credential_provider.UNLOCK_APP", shadowOf(unlock.pendingIntent).savedIntent.action)
    }

    @Test
    fun aPasskeyCreatedIsOfferedByTheNextBeginGet() {
        val vault = AppTestSupport.signInAndUnlock()
        // The create screen (CreatePasskeyActivity.savePasskeyData) saves the new passkey through the provider's data source
        val now = System.currentTimeMillis()
        // Uses the same relying party, user id and algorithm as the creation JSON. The private key
        // is set as SecureData's new value.
        val passkey = Passkey("Shop", credId = "Y3JlZC0x", algorithm = -7, uid = "dXNlci00Mg", rpId = "shop.example", username = "alice@shop.example",
            secureCredPrivateKey = SecureData().apply { setNewValue("{\"kty\":\"EC\",\"crv\":\"P-256\"}") }, passkeyCreationTime = now, lastUsedTimeMs = now)
        // Written from the coroutine and read by the polling loop; it stays null until
        // addNewPasskey returns.
        var saved: Result<String>? = null
        // Runs on Dispatchers.Default while the test thread polls for the result.
        CoroutineScope(Dispatchers.Default).launch { saved = VaultCredentialDataSource(vault.secretProvider).addNewPasskey(passkey, Classification.PERSONAL) }
        AppTestSupport.waitUntil(120) { saved != null }
        // If saving failed, the Result's text becomes the assertion message.
        assertTrue(saved.toString(), saved!!.isSuccess)

        val option = BeginGetPublicKeyCredentialOption(android.os.Bundle(), "passkey",
            JSONObject().put("challenge", "Y2hhbGxlbmdl").put("rpId", "shop.example").toString())
        val got = Outcome<BeginGetCredentialResponse, GetCredentialException>()
        service().onBeginGetCredentialRequest(BeginGetCredentialRequest(listOf(option), caller), CancellationSignal(), got)
        // The stored passkey matches the option's rpId, so exactly one credential entry is
        // expected.
        assertEquals(1, got.await().result!!.credentialEntries.size)
    }
}
