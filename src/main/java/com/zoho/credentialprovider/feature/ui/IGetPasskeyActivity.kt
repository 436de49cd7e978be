/*
 * Answers a passkey get-credential request by signing an assertion with a stored EC private key
 * and returning it as the activity result. authenticateAndHandleGetPasskeyIntent starts
 * handleGetPasskeyIntent on a background coroutine. That method runs user authentication while it
 * parses the request. It checks the caller either against the relying party's asset links or
 * against a downloaded privileged-app allowlist, then calls assertPasskey. assertPasskey loads the
 * passkey named by the bundle, rebuilds its secp256r1 key, and configureGetCredentialResponse
 * signs and finishes the activity on the main thread.
 */
package com.zoho.credentialprovider.feature.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.SigningInfo
import android.os.Bundle
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.provider.CallingAppInfo
import androidx.credentials.provider.PendingIntentHandler
import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.core.data.IPassword
import com.zoho.credentialprovider.fido.AssetLinkVerifier
import com.zoho.credentialprovider.fido.AuthenticatorAssertionResponse
import com.zoho.credentialprovider.fido.FidoPublicKeyCredential
import com.zoho.credentialprovider.fido.FidoUtil
import com.zoho.credentialprovider.fido.PublicKeyCredentialRequestOptions
import java.math.BigInteger
import java.net.URL
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.Signature
import java.security.interfaces.ECPrivateKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPrivateKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

interface IGetPasskeyActivity<
	Passkey: IPasskey,
	Password: IPassword,
	PasskeyCredential : CredentialWithPasskey<Passkey>,
	PasswordCredential : CredentialWithPassword<Password>
> : ICredentialProviderScreen<Passkey, Password, PasskeyCredential, PasswordCredential> {
	/**
	 * Returns at once, while the work runs on a new Default-dispatcher scope. A missing
	 * IS_RE_AUTH_NEEDED extra counts as true, so re-authentication is required unless the caller
	 * turns it off.
	 */
	fun authenticateAndHandleGetPasskeyIntent(intent: Intent) {
		val isReAuth = intent.getBooleanExtra("IS_RE_AUTH_NEEDED", true)
		val scope = CoroutineScope(Dispatchers.Default)
		scope.launch {
			handleGetPasskeyIntent(intent, isReAuth)
		}
	}

	suspend fun handleGetPasskeyIntent(intent: Intent, isReAuth: Boolean) = withContext(Dispatchers.Default) {
		// Authentication starts first so the user prompt runs while the request is parsed and the
		// caller is validated. Its result is only awaited after validation passes.
		val deferredResult = async{
			authenticate(isReAuth)
		}
		val bundle = intent.getBundleExtra("VAULT_DATA")
		val getCredentialRequest = PendingIntentHandler.retrieveProviderGetCredentialRequest(intent)

		// Either missing piece stops the request before any key material is read. The two flags
		// let getErrorMessageOnInvalidRequest pick the message, and both may be true.
		if (bundle == null || getCredentialRequest == null) {
			val errorMsg = getErrorMessageOnInvalidRequest(bundle == null, getCredentialRequest == null)
			setUpFailureResponseAndFinish(errorMsg)
			return@withContext
		}

		// Only the first credential option is read, and it is cast to a public-key option.
		val getPublicKeyCredentialOption = (getCredentialRequest.credentialOptions[0] as GetPublicKeyCredentialOption)
		val pubKeyCredRequestOptions = PublicKeyCredentialRequestOptions(getPublicKeyCredentialOption.requestJson)
		val callingAppInfo = getCredentialRequest.callingAppInfo
		// Stays null for callers without an origin, which must pass the asset-link check for rpId.
		// Callers with an origin must instead appear in the privileged allowlist, and getOrigin
		// supplies the origin used in the assertion.
		val origin: String?
		if (!hasOrigin(callingAppInfo)) {
			val isValidRp = withContext(Dispatchers.IO) {
				isValidRpId(pubKeyCredRequestOptions.rpId, callingAppInfo.signingInfo, callingAppInfo.packageName)
			}
			if (!isValidRp) {
				setUpFailureResponseAndFinish("Failed to validate rp")
				return@withContext
			}
			origin = null
		} else {
			// A null return means a failure response has already been sent, so the coroutine just
			// exits.
			origin = validatePrivilegedCallingApp(callingAppInfo) ?: return@withContext
		}

		// The caller's client data hash is only passed on for callers that carry an origin
		var clientDataHash = if (hasOrigin(getCredentialRequest.callingAppInfo)) getPublicKeyCredentialOption.clientDataHash else null
		if (origin != null) clientDataHash = getPublicKeyCredentialOption.clientDataHash

		// Without re-authentication asked for, false only means none took place.
		if (!deferredResult.await() && isReAuth) {
			setUpFailureResponseAndFinish("User authentication failed")
			return@withContext
		}
		assertPasskey(getCredentialRequest.callingAppInfo, clientDataHash, bundle, getPublicKeyCredentialOption.requestJson, origin)
	}

	/**
	 * Runs the same check as the no-origin branch above, but it only reports failure and leaves
	 * the caller to decide whether to continue.
	 */
	suspend fun validateAssetLinks(rpId: String?, callingAppInfo: CallingAppInfo) {
		val isValidRp = withContext(Dispatchers.IO) {
			isValidRpId(rpId, callingAppInfo.signingInfo, callingAppInfo.packageName)
		}
		if (!isValidRp) {
			setUpFailureResponseAndFinish("Failed to validate rp")
		}
	}

	/**
	 * Any exception from building the verifier or from verifying counts as invalid, so a network
	 * failure rejects the caller.
	 */
	fun isValidRpId(rpId: String?, signingInfo: SigningInfo, callingPackage: String): Boolean {
		val fullUrl = "https://${rpId}"
		val assetLinkVerifier = AssetLinkVerifier(fullUrl)
		return try {
			assetLinkVerifier.verify(callingPackage, signingInfo)
		} catch (e: Exception) {
			false
		}
	}

	/**
	 * Returns the origin, or null after a failure response has been sent. A failed download gives
	 * a null allowlist, IllegalStateException means the caller is not in the list, and
	 * IllegalArgumentException means the list is malformed.
	 */
	suspend fun validatePrivilegedCallingApp(callingAppInfo: CallingAppInfo): String? {
		val privilegedAppAllowlist = getGPMPrivilegedAppAllowlist()
		if (privilegedAppAllowlist == null) {
			setUpFailureResponseAndFinish("Could not retrieve GPM allowlist")
			return null
		}
		return try {
			callingAppInfo.getOrigin(privilegedAppAllowlist)
		} catch (e: IllegalStateException) {
			setUpFailureResponseAndFinish("Incoming call is not privileged to get the origin")
			null
		} catch (e: IllegalArgumentException) {
			setUpFailureResponseAndFinish("Privileged allowlist is not formatted properly")
			null
		}
	}

	/**
	 * Blocks the calling thread until the IO download finishes. Any exception, such as a network
	 * error, becomes null.
	 */
	private fun getGPMPrivilegedAppAllowlist(): String? = runBlocking {
		async(Dispatchers.IO) {
			try {
				val url = URL("https://www.gstatic.com/gpm-passkeys-privileged-apps/apps.json")
				url.readBytes().toString(Charsets.UTF_8)
			} catch (e: Exception) {
				null
			}
		}.await()
	}

	// Probes getOrigin with a placeholder allowlist; only an IllegalStateException counts as having an origin
	fun hasOrigin(callingAppInfo: CallingAppInfo): Boolean {
		// Because this JSON is well-formed, getOrigin should not throw IllegalArgumentException
		// here, so the result depends on the caller rather than on the list.
		val defaultAllowListString = """{"apps": [
   {
      "type": "android", 
      "info": {
         "package_name": "androidx.credentials.test",
         "signatures" : [
         {"build": "release",
             "cert_fingerprint_sha256": "HELLO"
         },
         {"build": "ud",
         "cert_fingerprint_sha256": "YELLOW"
         }]
      }
    }
]}

"""
		// A normal return, with or without an origin, and a malformed-list error both give false.
		return try {
			callingAppInfo.getOrigin(defaultAllowListString)
			false
		} catch (e: IllegalStateException) {
			true
		} catch (e: IllegalArgumentException) {
			false
		}
	}

	/**
	 * The two !! assertions throw NullPointerException if the bundle lacks credId or the data
	 * source has no passkey for it. credId is base64 text, and its decoded bytes become the
	 * credential id in the response.
	 */
	suspend fun assertPasskey(callingAppInfo: CallingAppInfo, clientDataHash: ByteArray?, bundle: Bundle, getPublicKeyCredentialOption: String, origin: String?) {
		val credId = bundle.getString("credId")!!
		val passkey = credentialsDataSource.getPasskey(credId)!!
		val assertedCredentialId: ByteArray = FidoUtil.b64Decode(credId)
		val prvKeyBytes = getPrivateKeyByteArray(passkey)
		val userId = FidoUtil.b64Decode(passkey.uid)
		val appOrigin = FidoUtil.appInfoToOrigin(callingAppInfo)
		val packageName = callingAppInfo.packageName
		val pubKeyCredRequestOptions = PublicKeyCredentialRequestOptions(getPublicKeyCredentialOption)
		val prvKey = convertPrivateKey(prvKeyBytes)

		updatePasskeyInCredentialsDataSource(passkey)
		// A privileged origin takes priority. Otherwise the app origin derived from callingAppInfo
		// is used.
		configureGetCredentialResponse(pubKeyCredRequestOptions, origin ?: appOrigin, userId, packageName, clientDataHash, prvKey, assertedCredentialId)
	}

	/**
	 * Implementations return the raw private scalar, which convertPrivateKey reads as an unsigned
	 * big-endian integer.
	 */
	fun getPrivateKeyByteArray(passkey: IPasskey):ByteArray

	private suspend fun configureGetCredentialResponse(pubKeyCredRequestOptions: PublicKeyCredentialRequestOptions, origin: String, userId: ByteArray, packageName: String, clientDataHash: ByteArray?, prvKey: ECPrivateKey, assertedCredentialId: ByteArray) = withContext(Dispatchers.Default) {
		val authenticatorResponse = AuthenticatorAssertionResponse(pubKeyCredRequestOptions, origin, true, true, true, true, userId, packageName, clientDataHash)

		val signature = Signature.getInstance("SHA256withECDSA")
		signature.initSign(prvKey)
		// The signature covers dataToSign(), so it must be computed before setSignature attaches
		// the result and before pkc.json() serializes it.
		signature.update(authenticatorResponse.dataToSign())
		val signedResponse = signature.sign()
		authenticatorResponse.setSignature(signedResponse)

		val pkc = FidoPublicKeyCredential(assertedCredentialId, authenticatorResponse, "platform")

		val result = Intent()
		val passkeyRes = PublicKeyCredential(pkc.json())
		PendingIntentHandler.setGetCredentialResponse(result, GetCredentialResponse(passkeyRes))

		// setResult and finish must run on the main thread. The result intent carries the response
		// that PendingIntentHandler wrote into it.
		withContext(Dispatchers.Main) {
			setResult(Activity.RESULT_OK, result)
			finish()
		}
	}

	fun getErrorMessageOnInvalidRequest(isRequestInfoNull: Boolean, isRequestNull: Boolean): String

	/**
	 * BigInteger(1, bytes) reads the bytes as positive, so a single byte 0xFF gives 255, not -1.
	 * The curve parameters come from the named curve secp256r1, which matches SHA256withECDSA
	 * signing.
	 */
	private fun convertPrivateKey(privateKeyBytes: ByteArray): ECPrivateKey {
		val algParameters = AlgorithmParameters.getInstance("EC")
		algParameters.init(ECGenParameterSpec("secp256r1"))
		val parameterSpec = algParameters.getParameterSpec(ECParameterSpec::class.java)

		val privateKeySpec = ECPrivateKeySpec(BigInteger(1, privateKeyBytes), parameterSpec)
		return KeyFactory.getInstance("EC").generatePrivate(privateKeySpec) as ECPrivateKey
	}

	private suspend fun updatePasskeyInCredentialsDataSource(passkey: IPasskey) {}
}
