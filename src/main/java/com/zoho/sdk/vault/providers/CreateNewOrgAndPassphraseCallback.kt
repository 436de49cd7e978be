/*
 * Handles the salt response that starts passphrase setup. It encrypts a date JSON with a key
 * derived from the passphrase, salt and iteration count. It then either creates a new organisation
 * or only sets the passphrase. Results and errors from the salt step and the follow-up request are
 * both posted to the same mediatorLiveData. The organisation path runs only when orgName is
 * non-null, and for Play Store installs it first waits for a referral URL.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonElement
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.getSuccessMessage
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.GenerateSaltResponse
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Util

internal class CreateNewOrgAndPassphraseCallback(
    private val mediatorLiveData: MutableLiveData<ApiResponse<String>>,
    private val provider: LoginProvider,
    private val passphrase: String,
    private val iteration: Long,
    private val orgName: String?,
    private val isPersonalUser: Boolean,
    private val captchaDigestForOrgCreation: String,
    private val captchaUserInputForOrgCreation: String,
    handler: VaultErrorHandler
) :
    VaultCallback<GenerateSaltResponse>(handler) {
    override fun onSuccess(detail: GenerateSaltResponse) {
        val salt = detail!!.salt
        // The encrypted date arrives asynchronously as it, and every later request is sent from
        // inside this callback, so nothing is enqueued before encryption finishes.
        buildDateEncryptedPassphrase(salt, provider, passphrase, iteration) {
            if (orgName != null) {
                val packageName = provider.context.packageName
                // Falls back when the installer is null or empty, so a sideloaded install gives
                // the installSource "unknown-store:vault".
                val installerPackageName =
                    provider.context.packageManager.getInstallerPackageName(packageName)
                        .takeUnless { it.isNullOrEmpty() } ?: "unknown-store"
                val installSource = "$installerPackageName:vault"
                // Only Play Store installs wait for a referral URL; all other installers send an
                // empty string.
                if (installerPackageName == "com.android.vending") {
                    provider.fetchReferralUrl { referralUrl ->
                        completeSignup(provider, isPersonalUser, it, salt, iteration,
                            orgName, captchaDigestForOrgCreation, captchaUserInputForOrgCreation,
                            installSource, createOrgVaultCallBack(), referralUrl)
                    }
                } else {
                    completeSignup(provider, isPersonalUser, it, salt, iteration,
                        orgName, captchaDigestForOrgCreation, captchaUserInputForOrgCreation,
                        installSource, createOrgVaultCallBack(), "")
                }
            } else {
                // Without an org name only the passphrase is created, using the same encrypted
                // date, salt and iteration.
                provider.vaultApi.createPassphrase(it!!, salt, iteration).enqueue(createOrgVaultCallBack())
            }
        }
    }

    override fun onError(vaultResponseException: VaultResponseException) {
        mediatorLiveData.postValue(ApiResponse.createError(vaultResponseException))
    }

    private fun completeSignup(
        provider: LoginProvider,
        isPersonalUser: Boolean,
        it: String?,
        salt: String,
        iteration: Long,
        orgName: String,
        captchaDigestForOrgCreation: String,
        captchaUserInputForOrgCreation: String,
        installSource: String,
        callback: VaultCallback<JsonElement>,
        referralUrl: String
    ) {
        // The account type is sent as "P" for personal users and "E" otherwise.
        provider.vaultApi.createOrg(
            it!!,
            salt,
            iteration,
            orgName,
            if (isPersonalUser) "P" else "E",
            captchaDigestForOrgCreation,
            captchaUserInputForOrgCreation,
            installSource,
            referralUrl
        ).enqueue(callback)
    }

    /**
     * Builds a fresh callback per request that posts either the server's success message, as both
     * data and message, or the error to the shared LiveData.
     */
    private fun createOrgVaultCallBack(): VaultCallback<JsonElement> {
        return object : VaultCallback<JsonElement>(provider.vaultErrorHandler) {
            override fun onSuccess(detail: JsonElement) {
                val message = response.getSuccessMessage()!!
                mediatorLiveData.postValue(ApiResponse.createSuccess(message, message))
            }

            override fun onError(vaultResponseException: VaultResponseException) {
                mediatorLiveData.postValue(ApiResponse.createError(vaultResponseException))
            }
        }
    }

    /**
     * Derives a key from the passphrase, salt and iteration, then encrypts the date JSON with it
     * and hands the ciphertext to callback.
     */
    private fun buildDateEncryptedPassphrase(
        salt: String,
        provider: LoginProvider,
        passphrase: String,
        iteration: Long,
        callback: ValueCallback<String>
    ) {
        val dateJson = Util.getDateJsonForPassphraseCreation()
        provider.cipherOperator.getSecureKey(passphrase, salt, iteration) { key ->
            provider.cipherOperator.encrypt(dateJson, key!!, valueCallback = callback)
        }
    }
}
