// Stand-in for com.zoho.credentialprovider.feature.ui.ICreatePasskeyActivity of the maker's passkey library (served
// nowhere): the create-passkey screen contract that the app's CreatePasskeyActivity implements. It reads the
// Credential Manager's create request, lets the app choose "add new" or "update an existing password/passkey",
// makes a P-256 key pair, has the app store it, and answers with a "none"-attestation registration response.
package com.zoho.credentialprovider.feature.ui

import android.app.Activity
import android.content.Intent
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.provider.PendingIntentHandler
import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.core.data.IPassword
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.credentialprovider.fido.AuthenticatorAttestationResponse
import com.zoho.credentialprovider.fido.FidoPublicKeyCredential
import com.zoho.credentialprovider.fido.FidoUtil
import com.zoho.credentialprovider.fido.PublicKeyCredentialCreationOptions
import com.zoho.credentialprovider.fido.PublicKeyCredentialRpEntity
import com.zoho.credentialprovider.fido.PublicKeyCredentialUserEntity
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface ICreatePasskeyActivity<
        Passkey : IPasskey,
        Password : IPassword,
        PasskeyCredential : CredentialWithPasskey<Passkey>,
        PasswordCredential : CredentialWithPassword<Password>
        > : ICredentialProviderScreen<Passkey, Password, PasskeyCredential, PasswordCredential> {

    /** The authenticator's AAGUID in UUID form. */
    val aaguidString: String

    /** The new key pair's private key in the form the app stores. */
    fun getCredPrivateKey(keyPair: KeyPair): String

    /**
     * Shows the app's choice for the new passkey; [updateOrAddNewPasskey] is then called with the id of the secret
     * to update, or null to add a new passkey.
     */
    suspend fun onPreparePasskeyAddition(
        rpEntity: PublicKeyCredentialRpEntity,
        userEntity: PublicKeyCredentialUserEntity,
        matchingCredentials: ISiteWithCredentials<Passkey, Password, PasskeyCredential, PasswordCredential>,
        updateOrAddNewPasskey: suspend (secretId: Long?) -> Unit
    )

    suspend fun savePasskeyData(
        rpId: String, username: String, uid: String, algorithm: Int, credId: String,
        secureCredPrivateKey: String, lastUsedTimeMs: Long
    ): Result<String>

    suspend fun updatePasskeyData(
        existingCredentialId: Long, rpId: String, username: String, uid: String, algorithm: Int, credId: String,
        secureCredPrivateKey: String, lastUsedTimeMs: Long
    ): Result<String>

    suspend fun updateMetaInSharedPreferences(accountId: String)

    suspend fun handlePasskeySaveError(exception: Throwable?) {
        setUpCreateFailureResponseAndFinish(exception?.message ?: "Failed to save the passkey")
    }

    suspend fun setUpCreateFailureResponseAndFinish(message: String) {
        val result = Intent()
        PendingIntentHandler.setCreateCredentialException(result, CreateCredentialUnknownException(message))
        withContext(Dispatchers.Main) {
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    suspend fun handleOnCreatePasskeyRequest(intent: Intent) = withContext(Dispatchers.Default) {
        if (!authenticate(intent.getBooleanExtra("IS_RE_AUTH_NEEDED", true))) {
            setUpCreateFailureResponseAndFinish("User authentication failed")
            return@withContext
        }
        val request = PendingIntentHandler.retrieveProviderCreateCredentialRequest(intent)
        val publicKeyRequest = request?.callingRequest as? CreatePublicKeyCredentialRequest
        if (request == null || publicKeyRequest == null) {
            setUpCreateFailureResponseAndFinish("Invalid create passkey request")
            return@withContext
        }
        val options = PublicKeyCredentialCreationOptions(publicKeyRequest.requestJson)
        if (options.pubKeyCredParams.isNotEmpty() && options.pubKeyCredParams.none { it.alg == ES256 }) {
            setUpCreateFailureResponseAndFinish("No supported public key algorithm")
            return@withContext
        }
        val callingAppInfo = request.callingAppInfo
        val origin = callingAppInfo.origin ?: FidoUtil.appInfoToOrigin(callingAppInfo)
        val accountId = getAccountIdFromIntent(intent)
        val matchingCredentials = credentialsDataSource.credentialsForSite(options.rp.id, options.user.name, null, true)
        onPreparePasskeyAddition(options.rp, options.user, matchingCredentials) { secretId ->
            createPasskey(options, origin, callingAppInfo.packageName, accountId, secretId)
        }
    }

    private suspend fun createPasskey(
        options: PublicKeyCredentialCreationOptions,
        origin: String,
        packageName: String,
        accountId: String,
        secretId: Long?
    ) {
        val keyPair = KeyPairGenerator.getInstance("EC").apply {
            initialize(ECGenParameterSpec("secp256r1"), SecureRandom())
        }.generateKeyPair()
        val credentialId = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val credId = FidoUtil.b64Encode(credentialId)
        val uid = FidoUtil.b64Encode(options.user.id)
        val privateKey = getCredPrivateKey(keyPair)
        val now = System.currentTimeMillis()
        val result = if (secretId == null)
            savePasskeyData(options.rp.id, options.user.name, uid, ES256.toInt(), credId, privateKey, now)
        else
            updatePasskeyData(secretId, options.rp.id, options.user.name, uid, ES256.toInt(), credId, privateKey, now)
        result.onSuccess {
            val response = AuthenticatorAttestationResponse(
                options, credentialId, keyPair.public as ECPublicKey, origin, packageName, aaguidBytes()
            )
            val credential = FidoPublicKeyCredential(credentialId, response, "platform")
            val resultIntent = Intent()
            PendingIntentHandler.setCreateCredentialResponse(resultIntent, CreatePublicKeyCredentialResponse(credential.json()))
            updateMetaInSharedPreferences(accountId)
            withContext(Dispatchers.Main) {
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }.onFailure {
            handlePasskeySaveError(it)
        }
    }

    private fun aaguidBytes(): ByteArray =
        aaguidString.replace("-", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    companion object {
        /** COSE algorithm id of ECDSA with SHA-256 on P-256. */
        const val ES256 = -7L
    }
}
