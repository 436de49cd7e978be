/*
 * Runs passkey registration and sign-in through the shared provider logic of
 * ICreatePasskeyActivity and IGetPasskeyActivity. It uses plain test screens that record setResult
 * and finish instead of being Android activities. Both screens share one in-memory Store, so a
 * passkey saved by CreateScreen.savePasskeyData is what GetScreen later finds by credId. Requests
 * arrive as framework Credential Manager intents built from androidx request objects, and drive
 * runs each screen call on a background coroutine while the main looper is pumped. The first test
 * then checks the assertion signature with the JDK against the public key from registration.
 */
package com.zoho.credentialprovider

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Bundle
import android.util.Base64
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.core.data.IPassword
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.credentialprovider.feature.ui.ICreatePasskeyActivity
import com.zoho.credentialprovider.feature.ui.IGetPasskeyActivity
import com.zoho.credentialprovider.fido.FidoUtil
import com.zoho.credentialprovider.fido.PublicKeyCredentialRpEntity
import com.zoho.credentialprovider.fido.PublicKeyCredentialUserEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.math.BigInteger
import java.net.URL
import java.security.KeyFactory
import java.security.KeyPair
import java.security.SecureRandom
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec

/**
 * Passkeys: the credential-provider screens' shared logic (ICreatePasskeyActivity / IGetPasskeyActivity)
 * driven with Credential Manager intents. The app's CreatePasskeyActivity / GetPasskeyActivity and their Vault data
 * source are not in this slice: the screens below implement only what those leave to the app, the way the app does
 * (the private key is kept as a JWK, as VaultUtil.exportECPrivateKeyToJson writes it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PasskeyTest {

    /**
     * Carries the fields IPasskey requires; credPrivateKey holds the JWK string produced by
     * getCredPrivateKey.
     */
    data class Passkey(
        override val rpId: String, override val credId: String, override val credPrivateKey: String,
        override val uid: String, override val username: String, override val lastUsedTimeMs: Long
    ) : IPasskey

    data class Password(override val username: String, override val lastUsedTimeMs: Long) : IPassword
    /**
     * Wraps a stored passkey so the site lookup can hand it out as a credential.
     */
    class PasskeyCredential(private val passkey: Passkey) : CredentialWithPasskey<Passkey> {
        override fun requirePasskey() = passkey
    }
    class PasswordCredential(private val password: Password) : CredentialWithPassword<Password> {
        override fun requirePassword() = password
    }

    /** The stored passkeys, as the Vault keeps them per account. */
    class Store : ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential> {
        /**
         * Shared between screens: CreateScreen appends to this list and GetScreen reads the same
         * one.
         */
        val passkeys = mutableListOf<Passkey>()
        /**
         * Returns a new view on each call and matches on rpId only; username, credentialIds and
         * ensureUpdateAccess are ignored, so every passkey for the site is offered.
         */
        override suspend fun credentialsForSite(siteUrl: String, username: String?, credentialIds: HashSet<String>?, ensureUpdateAccess: Boolean) =
            object : ISiteWithCredentials<Passkey, Password, PasskeyCredential, PasswordCredential> {
                // The site is always https followed by the given host.
                override val site = URL("https://$siteUrl")
                override val passwords = emptyList<PasswordCredential>()
                // Filtered when the object is built, so passkeys added afterwards are not seen by
                // this view.
                override val passkeys = this@Store.passkeys.filter { it.rpId == siteUrl }.map { PasskeyCredential(it) }
            }
        override val accountId = "1001"
        override val accountName = "alice@vault.test"
        override val isShowCreateEntryForAccount = true
        /**
         * Null when no stored passkey has this credId.
         */
        override suspend fun getPasskey(credId: String) = passkeys.firstOrNull { it.credId == credId }
        override suspend fun getPasswordCount(url: String) = 0
        /**
         * Counts every stored passkey, whatever siteId is given.
         */
        override suspend fun getPasskeysCount(siteId: String) = passkeys.size
        override suspend fun preCachePasskeys(rpId: String?, username: String?) {}
        /**
         * Reports success without changing the store.
         */
        override suspend fun updatePasskey(existingCredentialId: Long, passkey: Passkey) = Result.success(passkey.credId)
    }

    open class Screen(val store: Store) {
        /**
         * Starts at 0, which equals Activity.RESULT_CANCELED, until a screen answers.
         */
        var resultCode = 0
        var result: Intent? = null
        var finished = false
        /**
         * Returned by authenticate; set it to false to simulate the user failing the lock check.
         */
        var userAuthenticated = true
        /**
         * Keeps only the latest answer; a later setResult overwrites an earlier one.
         */
        fun answer(resultCode: Int, result: Intent) { this.resultCode = resultCode; this.result = result; }
    }

    class CreateScreen(store: Store) : Screen(store),
        ICreatePasskeyActivity<Passkey, Password, PasskeyCredential, PasswordCredential> {
        override val credentialsDataSource = store
        override fun setResult(resultCode: Int, result: Intent) = answer(resultCode, result)
        override fun finish() { finished = true }
        override suspend fun authenticate(isReAuthenticationNeeded: Boolean) = userAuthenticated
        override val aaguidString = "b35a26b2-8f6e-4697-ab1d-d44db4da28c6"

        /**
         * Builds a P-256 JWK string: d is the private scalar and x and y are the public point.
         * Each is brought to 32 bytes by bytes32 and encoded with FidoUtil.b64Encode, which
         * getPrivateKeyByteArray reads back with a URL-safe decoder.
         */
        override fun getCredPrivateKey(keyPair: KeyPair): String {
            val private = keyPair.private as ECPrivateKey
            val public = keyPair.public as ECPublicKey
            return JSONObject().put("crv", "P-256").put("d", FidoUtil.b64Encode(private.s.bytes32()))
                .put("ext", true).put("key_ops", JSONArray().put("sign")).put("kty", "EC")
                .put("x", FidoUtil.b64Encode(public.w.affineX.bytes32())).put("y", FidoUtil.b64Encode(public.w.affineY.bytes32()))
                .toString()
        }

        override suspend fun onPreparePasskeyAddition(
            rpEntity: PublicKeyCredentialRpEntity, userEntity: PublicKeyCredentialUserEntity,
            matchingCredentials: ISiteWithCredentials<Passkey, Password, PasskeyCredential, PasswordCredential>,
            updateOrAddNewPasskey: suspend (secretId: Long?) -> Unit
        ) = updateOrAddNewPasskey(null)   // the user picks "add new"

        override suspend fun savePasskeyData(
            rpId: String, username: String, uid: String, algorithm: Int, credId: String,
            secureCredPrivateKey: String, lastUsedTimeMs: Long
        ): Result<String> {
            // Appends even when a passkey with the same credId is already stored; nothing is
            // deduplicated.
            store.passkeys += Passkey(rpId, credId, secureCredPrivateKey, uid, username, lastUsedTimeMs)
            return Result.success(credId)
        }

        override suspend fun updatePasskeyData(
            existingCredentialId: Long, rpId: String, username: String, uid: String, algorithm: Int, credId: String,
            secureCredPrivateKey: String, lastUsedTimeMs: Long
        ) = Result.failure<String>(IllegalStateException("not used"))

        override suspend fun updateMetaInSharedPreferences(accountId: String) {}
    }

    class GetScreen(store: Store) : Screen(store),
        IGetPasskeyActivity<Passkey, Password, PasskeyCredential, PasswordCredential> {
        override val credentialsDataSource = store
        override fun setResult(resultCode: Int, result: Intent) = answer(resultCode, result)
        override fun finish() { finished = true }
        override suspend fun authenticate(isReAuthenticationNeeded: Boolean) = userAuthenticated
        /**
         * Reads only the d member of the stored JWK and base64url-decodes it to the raw private
         * scalar; x and y are not needed to sign. Throws if the string is not JSON or has no d.
         */
        override fun getPrivateKeyByteArray(passkey: IPasskey): ByteArray =
            java.util.Base64.getUrlDecoder().decode(JSONObject(passkey.credPrivateKey).getString("d"))

        /**
         * Two distinct messages let the tests tell which missing piece caused a refusal.
         */
        override fun getErrorMessageOnInvalidRequest(isRequestInfoNull: Boolean, isRequestNull: Boolean) =
            if (isRequestInfoNull) "No vault data" else "No request"
    }

    /**
     * Package name the framework CallingAppInfo reports for the requesting app.
     */
    private val callerPackage = "com.example.shop"
    // The caller's signing certificate (Robolectric's SigningInfo keeps what it is given).
    private val signingInfo = SigningInfo().also {
        org.robolectric.Shadows.shadowOf(it).setSignatures(arrayOf(Signature(ByteArray(64) { i -> i.toByte() })))
    }
    /**
     * 32 new random bytes for each test instance; registration must echo them in clientDataJSON.
     */
    private val challenge = ByteArray(32).also { SecureRandom().nextBytes(it) }

    /**
     * alg defaults to -7, the COSE id for ES256; the second test passes -257 (RS256) so that only
     * RSA is offered.
     */
    private fun creationJson(alg: Int = -7) = JSONObject()
        .put("rp", JSONObject().put("id", "shop.example").put("name", "Shop"))
        .put("user", JSONObject().put("id", FidoUtil.b64Encode("user-42".toByteArray())).put("name", "alice@shop.example").put("displayName", "Alice"))
        .put("challenge", FidoUtil.b64Encode(challenge))
        .put("pubKeyCredParams", JSONArray().put(JSONObject().put("type", "public-key").put("alg", alg)))
        .toString()

    /**
     * The androidx request supplies the type and credentialData, and these are wrapped with the
     * caller's info in a framework CreateCredentialRequest under the create-request extra.
     */
    private fun createIntent(json: String): Intent {
        val request = CreatePublicKeyCredentialRequest(json)
        return Intent().putExtra(
            "android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST",
            android.service.credentials.CreateCredentialRequest(
                android.service.credentials.CallingAppInfo(callerPackage, signingInfo), request.type, request.credentialData
            )
        )
    }

    /**
     * A sign-in request for the same rp id, carrying whichever challenge is passed in.
     */
    private fun getRequestJson(signChallenge: ByteArray) = JSONObject()
        .put("challenge", FidoUtil.b64Encode(signChallenge)).put("rpId", "shop.example").toString()

    /** Runs a screen's suspend call off the main thread while the main looper turns (its results land there). */
    private fun drive(block: suspend () -> Unit) {
        var done = false
        var failure: Throwable? = null
        // Runs on Dispatchers.Default so the test thread stays free to turn the main looper, where
        // the screens' results land.
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception is kept and rethrown on the test thread below, so a failure inside the
            // screen fails the test instead of being lost in the coroutine.
            try { block() } catch (t: Throwable) { failure = t } finally { done = true }
        }
        // Gives up after 20 s; the assertTrue below then fails the test.
        val until = System.currentTimeMillis() + 20_000
        // Each pass runs queued main-looper work, then sleeps 5 ms to let the coroutine advance.
        while (!done && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        failure?.let { throw it }
        assertTrue("screen call did not finish", done)
        // A last idle runs anything the block posted just before it finished.
        ShadowLooper.idleMainLooper()
    }

    private fun registration(screen: Screen): JSONObject {
        // Throws if the screen never set a result or if the response extra is missing.
        val response = screen.result!!.getParcelableExtra(
            "android.service.credentials.extra.CREATE_CREDENTIAL_RESPONSE", android.credentials.CreateCredentialResponse::class.java
        )!!
        // The registration JSON sits in the response's data bundle under the androidx key.
        return JSONObject(response.data.getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON")!!)
    }

    /**
     * The screens put the error in an Exception extra under the given key; only its message is
     * compared.
     */
    private fun errorMessage(screen: Screen, key: String) = (screen.result!!.extras!!.get(key) as Exception).message

    @Test
    fun createdPasskeySignsTheNextSignInChallenge() {
        val store = Store()
        val create = CreateScreen(store)
        drive { create.handleOnCreatePasskeyRequest(createIntent(creationJson())) }
        assertTrue(create.finished)
        assertEquals(Activity.RESULT_OK, create.resultCode)
        // single() fails unless exactly one passkey was saved.
        val stored = store.passkeys.single()
        assertEquals("alice@shop.example", stored.username)
        val reg = registration(create)
        // The id returned to the caller equals the saved credId, so sign-in can look the key up by
        // it.
        assertEquals(stored.credId, reg.getString("id"))
        val regResponse = reg.getJSONObject("response")
        // clientDataJSON is decoded to its JSON text so its type, challenge and origin can be
        // checked.
        val regClientData = JSONObject(String(FidoUtil.b64Decode(regResponse.getString("clientDataJSON"))))
        assertEquals("webauthn.create", regClientData.getString("type"))
        assertEquals(FidoUtil.b64Encode(challenge), regClientData.getString("challenge"))
        // The expected origin comes from FidoUtil's own derivation for an app caller, not from a
        // fixed string.
        assertEquals(FidoUtil.appInfoToOrigin(androidx.credentials.provider.CallingAppInfo(callerPackage, signingInfo)), regClientData.getString("origin"))
        // publicKey is the base64url-encoded X.509 SubjectPublicKeyInfo, which KeyFactory turns
        // into the key used to verify below.
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(FidoUtil.b64Decode(regResponse.getString("publicKey"))))

        // Sign-in: the stored key signs a new challenge; the relying party checks it with the registered public key.
        val signChallenge = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val get = GetScreen(store)
        drive {
            // The bundle's credId picks which stored passkey signs.
            get.assertPasskey(
                androidx.credentials.provider.CallingAppInfo(callerPackage, signingInfo), null,
                Bundle().apply { putString("credId", stored.credId) }, getRequestJson(signChallenge), null
            )
        }
        assertEquals(Activity.RESULT_OK, get.resultCode)
        val response = get.result!!.getParcelableExtra(
            "android.service.credentials.extra.GET_CREDENTIAL_RESPONSE", android.credentials.GetCredentialResponse::class.java
        )!!
        val assertion = JSONObject(response.credential.data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON")!!)
        assertEquals(stored.credId, assertion.getString("id"))
        val r = assertion.getJSONObject("response")
        val clientData = FidoUtil.b64Decode(r.getString("clientDataJSON"))
        assertEquals(FidoUtil.b64Encode(signChallenge), JSONObject(String(clientData)).getString("challenge"))
        // userHandle round-trips the user id sent at registration.
        assertEquals("user-42", String(FidoUtil.b64Decode(r.getString("userHandle"))))
        val authData = FidoUtil.b64Decode(r.getString("authenticatorData"))
        // In WebAuthn authenticator data, the first 32 bytes are the SHA-256 of the rp id.
        assertTrue(authData.copyOf(32).contentEquals(FidoUtil.sha256("shop.example".toByteArray())))
        val verifier = java.security.Signature.getInstance("SHA256withECDSA")
        verifier.initVerify(publicKey)
        // WebAuthn signs the authenticator data followed by the SHA-256 of the raw clientDataJSON
        // bytes.
        verifier.update(authData + FidoUtil.sha256(clientData))
        assertTrue("assertion signature verifies with the registered key", verifier.verify(FidoUtil.b64Decode(r.getString("signature"))))
        // A changed challenge doesn't verify.
        verifier.initVerify(publicKey)
        // Appending one byte to clientDataJSON changes its hash, so the same signature has to
        // fail.
        verifier.update(authData + FidoUtil.sha256(clientData + 1))
        assertTrue(!verifier.verify(FidoUtil.b64Decode(r.getString("signature"))))
    }

    @Test
    fun createIsRefusedWithoutUserAuthenticationOrASupportedAlgorithm() {
        val store = Store()
        // With authenticate returning false, the screen answers with an exception and saves
        // nothing.
        val unauthenticated = CreateScreen(store).apply { userAuthenticated = false }
        drive { unauthenticated.handleOnCreatePasskeyRequest(createIntent(creationJson())) }
        assertEquals("User authentication failed", errorMessage(unauthenticated, "android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION"))

        val rsaOnly = CreateScreen(store)
        // The request lists only -257 (RS256), so no algorithm it offers can be used.
        drive { rsaOnly.handleOnCreatePasskeyRequest(createIntent(creationJson(alg = -257))) }
        assertEquals("No supported public key algorithm", errorMessage(rsaOnly, "android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION"))
        // Neither refusal left a passkey in the store.
        assertTrue(store.passkeys.isEmpty())
    }

    @Test
    fun signInRequestsWithoutVaultDataOrAVerifiableSiteAreRefused() {
        val store = Store()
        // The get request travels as a framework CredentialOption built from the androidx option's
        // type, request data and candidate query data.
        val option = GetPublicKeyCredentialOption(getRequestJson(challenge))
        val frameworkOption = android.credentials.CredentialOption.Builder(option.type, option.requestData, option.candidateQueryData).build()
        val intent = Intent().putExtra(
            "android.service.credentials.extra.GET_CREDENTIAL_REQUEST",
            android.service.credentials.GetCredentialRequest(
                android.service.credentials.CallingAppInfo(callerPackage, signingInfo), listOf(frameworkOption)
            )
        )
        val noData = GetScreen(store)
        // The intent has no VAULT_DATA extra, so the screen answers with the isRequestInfoNull
        // message.
        drive { noData.handleGetPasskeyIntent(intent, true) }
        assertEquals("No vault data", errorMessage(noData, "android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION"))

        // A native caller has no origin: its site's asset links must name it; an unreachable site doesn't.
        val unverified = GetScreen(store)
        // An empty VAULT_DATA bundle is enough to pass that first check, so the refusal now comes
        // from rp validation.
        drive { unverified.handleGetPasskeyIntent(Intent(intent).putExtra("VAULT_DATA", Bundle()), true) }
        assertEquals("Failed to validate rp", errorMessage(unverified, "android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION"))
    }
}

/**
 * Renders a non-negative BigInteger as exactly 32 big-endian bytes. toByteArray can add a leading
 * zero sign byte, giving 33 bytes, of which the last 32 are kept. It can also return fewer bytes
 * when the value has leading zeros; 31 bytes, for example, get one zero byte put in front.
 */
private fun BigInteger.bytes32(): ByteArray {
    val raw = toByteArray()
    return if (raw.size >= 32) raw.copyOfRange(raw.size - 32, raw.size) else ByteArray(32 - raw.size) + raw
}
