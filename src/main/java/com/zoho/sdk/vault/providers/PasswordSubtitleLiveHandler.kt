/*
 * Turns the first secret datum of a list into the subtitle value for one secret and posts it to
 * the mediator. It can be called from any thread because it uses postValue.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.CipherKeyType
import com.zoho.sdk.vault.model.SecretProps
import com.zoho.sdk.vault.model.SecureData

internal class PasswordSubtitleLiveHandler(
    private val mediatorLiveData: MediatorLiveData<SecretDatum>,
    private val provider: SecretProvider,
    private val secretId: Long
) : (List<SecretDatum>?) -> Unit {

    override fun invoke(list: List<SecretDatum>?) {
        var subtitleSecretDatum = list!!.firstOrNull()
        subtitleSecretDatum?.let {
            val passwordDataSecretId = secretId
            val knowMoreSecretDatum = list.firstOrNull()
            if (knowMoreSecretDatum?.lastModifiedTime == 101L) { // subtitle value is not encrypted
                val data = SecureData()
                data.decryptedData = knowMoreSecretDatum.fieldName
                knowMoreSecretDatum.secureData = data
            }
            // The props are attached only when secureData exists, but the not-null assertion in
            // the arguments still throws if it is null.
            subtitleSecretDatum.secureData?.secretProps = SecretProps(
                provider.zuid,
                passwordDataSecretId,
                "N/A",
                AccessLevel.VIEW,
                subtitleSecretDatum.secureData!!.cipherKeyType == CipherKeyType.ENTERPRISE_ORG_KEY,
            )
        }
        // The value is posted whether or not a datum was found.
        mediatorLiveData.postValue(subtitleSecretDatum)
    }

}
