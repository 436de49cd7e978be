/*
 * Serves passkey sign-in requests: onCreate enables edge-to-edge layout and passes the intent to
 * the inherited authenticate-and-handle flow. Credentials come from the vault data source view
 * model, and the private key of the chosen passkey is decoded from the "d" member of its stored
 * JSON.
 */
package com.zoho.vault.autofill.credentialprovider.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.feature.ui.IGetPasskeyActivity
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import org.json.JSONObject
import java.util.Base64

class GetPasskeyActivity : ICredentialProviderActivity(),
    IGetPasskeyActivity<Passkey, Secret, Secret, Secret> {

    override fun getErrorMessageOnInvalidRequest(
            isRequestInfoNull: Boolean,
            isRequestNull: Boolean
    ): String {
        // The same message is returned for every combination of flags.
        return "Something went wrong ;)"
    }

    /**
     * Resolved on first access.
     */
    override val credentialsDataSource: ICredentialsDataSource<Passkey, Secret, Secret, Secret> by lazy {
        vaultCredentialsDataSourceViewModel
    }

    private fun getPrivateKeyByteArrayFromJson(encodedProtectedKeyJson: String): ByteArray {
        val json = JSONObject(encodedProtectedKeyJson)
        // getString throws JSONException when "d" is missing, and the URL decoder throws
        // IllegalArgumentException on input that is not URL-safe Base64.
        val personalKeyBase64EncodedString = json.getString("d")
        return Base64.getUrlDecoder().decode(personalKeyBase64EncodedString)
    }

    override fun getPrivateKeyByteArray(passkey: IPasskey): ByteArray {
        val byteArray = getPrivateKeyByteArrayFromJson(passkey.credPrivateKey)
        // Recorded only after decoding succeeds, since a throw above skips it.
        analytics.addEvent(VaultEvent.PASSKEY_USED_FOR_SIGN_IN)
        return byteArray
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        authenticateAndHandleGetPasskeyIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both pause calls apply only while the session reports the vault open for access.
        if (vault.sessionManager.isVaultOpenForAccess()) {
            val lockOnExitState = vault.lockOnExitState
            lockOnExitState.pauseLockOnExit()
            lockOnExitState.pauseLockOnKillForNextActivityDestroy()
        }
    }
}
