/*
 * Keeps the stored vault, license and user-configuration state in step with the server and derives
 * the enterprise encryption key from it. recallOpenVault fetches open-vault details, and
 * processOpenVaultResponse writes features, configuration, sharing keys and secret types into the
 * preferences. When that call reports that sharing has newly completed and the vault is open,
 * evaluateEnterpriseSecureKey recomputes the enterprise key on a background thread.
 * refreshLicenseDetails and its live variant store plan data and geo ranges, then ask the session
 * manager to start geofencing if needed. The suspending functions wrap the listener-based calls
 * for coroutines.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.toGeneric
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.model.LicenseDetail
import com.zoho.sdk.vault.model.OpenVaultDetails
import com.zoho.sdk.vault.model.RsaKeyType
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.model.ZVFeature
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.preference.UserConfigPref
import com.zoho.sdk.vault.preference.VaultInfoPref
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Util
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LicenseManager(
        private val keyHandle: KeyHandle,
        private val userConfigPref: UserConfigPref,
        private val vaultInfoPref: VaultInfoPref,
        private val appStatePref: AppStatePref,
        private val vaultApi: VaultApi,
        private val vaultErrorHandler: VaultErrorHandler,
        internal val secretTypeProvider: SecretTypeProvider,
        private val sessionManager: SessionManager) {

    /**
     * Custom getters read through keyHandle on every access, so a replaced cipherOperator or
     * vaultKey in keyHandle is picked up.
     */
    private val cipherOperator get() = keyHandle.cipherOperator
    private val vaultKey get() = keyHandle.vaultKey

    internal fun isOrgUser() = vaultInfoPref.isOrgUser

    fun isLicenseDetailFetched() = appStatePref.isLicenseDetailsFetched

    /**
     * Both outcomes resume the coroutine on the UI thread.
     */
    suspend fun recallOpenVaultSuspended() = suspendCoroutine<Unit> { cont ->
        recallOpenVault({
            Util.uiThread { cont.resume(Unit) }
        }, {
            Util.uiThread { cont.resumeWithException(it) }
        })
    }

    fun recallOpenVault(onSuccessListener: OnSuccessListener? = null, onErrorListener: OnErrorListener? = null) {
        vaultApi.getOpenVault(0).enqueue(object : VaultCallback<OpenVaultDetails>(vaultErrorHandler) {

            override fun onSuccess(detail: OpenVaultDetails) {
                // The enterprise key is recomputed only when sharing configuration changed from
                // not completed to completed and the vault is open. The listener then runs on the
                // UI thread after the work finishes. Otherwise the listener runs directly on the
                // callback's thread.
                if(processOpenVaultResponse(detail!!)&&vaultKey.isVaultOpen){
                    Util.bgThread {
                        evaluateEnterpriseSecureKey()
                        Util.uiThread {
                            onSuccessListener?.onSuccess()
                        }
                    }
                }else{
                    onSuccessListener?.onSuccess()
                }
            }

            override fun onError(vaultResponseException: VaultResponseException) {
                onErrorListener?.onError(vaultResponseException)
            }
        })
    }

    internal suspend fun updateVaultKey(passphrase: String, userSecureKey: String) {
        // The keys are set before evaluation because evaluateEnterpriseSecureKey reads
        // vaultKey.userEncryptionKey.
        vaultKey.passphrase = passphrase
        vaultKey.userEncryptionKey = userSecureKey
        withContext(Dispatchers.Default) {
            evaluateEnterpriseSecureKey()
        }
    }

    internal fun processOpenVaultResponse(openVaultDetails: OpenVaultDetails): Boolean {
        saveFeatureList(openVaultDetails.zvFeatures)
        saveUserConfig(openVaultDetails.userConfiguration)
        return vaultInfoPref.run {
            // This is true only on the transition. For example, a stored false with a response of
            // true gives true, while a stored true gives false whatever the response says.
            val isComplete = !isSharingConfigurationCompleted && openVaultDetails.isSharingConfigurationCompleted
            isSharingInitiated = openVaultDetails.isSharingInitiated
            isSharingApproved = openVaultDetails.isSharingApproved
            // Missing keys are stored as empty strings, and a missing RSA key type falls back to
            // RSA_1024.
            privateKey = openVaultDetails.privateKey ?: ""
            sharingKey = openVaultDetails.sharingKey ?: ""
            accountAutoId = openVaultDetails.accountAutoId
            rsaKeyType = openVaultDetails.rsaKeyType ?: RsaKeyType.RSA_1024
            userConfigPref.policyUsage = openVaultDetails.policyUsage
            isComplete
        }.also {

            // Each map key becomes the secret type's id, so a non-numeric key throws
            // NumberFormatException.
            val secretTypes = openVaultDetails.secretTypes.map {
                it.value.apply { id = it.key.toLong() }
            }
            // The save runs on a background thread and may finish after this function returns.
            Util.bgThread { secretTypeProvider.saveAllSecretTypeDetails(secretTypes) }
            appStatePref.openVaultDetailsFetchTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns true after setting the enterprise key, or false without touching it.
     */
    internal fun evaluateEnterpriseSecureKey() = vaultInfoPref
            .run {
                if (isSharingConfigurationCompleted) {
                    vaultKey.enterpriseEncryptionKey = cipherOperator.getEnterpriseEncryptionKey(
                            sharingKey,
                            privateKey,
                            vaultKey.userEncryptionKey,
                            rsaKeyType
                    )
                    true
                } else false
            }

    /**
     * The success path resumes on the UI thread, and the error path resumes on the thread that
     * delivers the callback's error.
     */
    suspend fun refreshLicenseDetails() = suspendCoroutine<Unit> { cont ->
        refreshLicenseDetails({
            cont.resume(Unit)
        }, {
            cont.resumeWithException(it)
        })
    }

    fun refreshLicenseDetails(onSuccessListener: OnSuccessListener?, onErrorListener: OnErrorListener?) {
        vaultApi.getLicenseDetails().enqueue(object : VaultCallback<List<LicenseDetail>>(vaultErrorHandler) {
            override fun onSuccess(detail: List<LicenseDetail>) {
                Util.bgThread {
                    // Only the first entry is used, and an empty list throws
                    // IndexOutOfBoundsException.
                    onLicenseDetailsFetched(detail!![0])
                    onSuccessListener?.let { Util.uiThread { it.onSuccess() } }
                }
            }

            override fun onError(vaultResponseException: VaultResponseException) {
                onErrorListener?.onError(vaultResponseException)
            }
        })
    }

    fun refreshLicenceDetailsLive(): LiveData<ApiResponse<Any>> = vaultApi.getLicenseDetailsLive().toGeneric {
        // Storing and the geofencing check run inside the toGeneric transform, before observers
        // receive the response.
        onLicenseDetailsFetched(it!![0])
    }

    private fun onLicenseDetailsFetched(licenseDetail: LicenseDetail) {
        saveLicenseDetail(licenseDetail)
        // Geofencing setup is requested only after the license detail, including allowed geo
        // ranges, has been saved.
        sessionManager.initGeofencingIfNeeded()
    }

    private fun saveLicenseDetail(licenseDetail: LicenseDetail) {
        saveFeatureList(licenseDetail.features)
        userConfigPref.allowedGeoRanges = licenseDetail.allowedGeoRanges
        saveUserConfig(licenseDetail.userConfiguration)
        vaultInfoPref.run {
            planId = licenseDetail.planId
            planName = licenseDetail.planName
            paymentOwnerZUID = licenseDetail.paymentOwnerZUID
            accountAutoId = licenseDetail.accountAutoId
        }
        // Records when license details were last stored, separately from the open-vault fetch
        // time.
        appStatePref.licenseDetailsFetchTime = System.currentTimeMillis()
    }

    private fun saveUserConfig(userConfig: UserConfig) = userConfigPref.persist(userConfig)

    private fun saveFeatureList(features: List<ZVFeature>) = userConfigPref.saveFeatures(features)
}
