package com.zoho.sdk.vault.providers

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.accessibility.AccessibilityNodeInfo
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal.Companion.setSecureDataProperties
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.encrypt
import com.zoho.sdk.vault.extensions.getRootUrl
import com.zoho.sdk.vault.extensions.hasUrlOfSameTopPrivateDomain
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.extensions.observerSuspended
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.AddSecretBody
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.EditedSecret
import com.zoho.sdk.vault.util.GsonUtil
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SecretProvider(
    private val currentUser: CurrentUser
) {

    companion object {
        fun getComparatorPrioritizingUrl(urlToPrioritize: URL?): Comparator<in SecretInfo> {
            val baseUrlToPrioritize = urlToPrioritize?.getRootUrl()
            val mustPrioritizeUrl = urlToPrioritize != null
            return Comparator { secret1, secret2 ->

                if (secret1 == null || secret2 == null) {
                    // A null entry sorts before a non-null one only when it is the second
                    // argument; a null first argument against a non-null second returns 0, and two
                    // nulls return 1, so ordering with nulls is not symmetric.
                    return@Comparator when {
                        secret1 != null -> -1
                        secret2 != null -> 0
                        else -> 1
                    }
                }

                // With no URL to prioritize, ordering is plain name comparison, which is
                // case-sensitive String.compareTo.
                if (!mustPrioritizeUrl) {
                    return@Comparator secret1.name.compareTo(secret2.name)
                }

                // First tier: a secret with any URL whose root equals the root of urlToPrioritize
                // sorts ahead of one without; a null urls list counts as no match.
                val secret1HasUrlToPrioritize =
                    secret1.urls?.firstOrNull { it.getRootUrl()?.equals(baseUrlToPrioritize) == true } != null
                val secret2HasUrlToPrioritize =
                    secret2.urls?.firstOrNull { it.getRootUrl()?.equals(baseUrlToPrioritize) == true } != null
                val secret1HasUrlOfSameTopPrivateDomain =
                    secret1.urls.hasUrlOfSameTopPrivateDomain(urlToPrioritize)
                val secret2HasUrlOfSameTopPrivateDomain =
                    secret2.urls.hasUrlOfSameTopPrivateDomain(urlToPrioritize)

                if (secret1HasUrlToPrioritize && !secret2HasUrlToPrioritize) {
                    return@Comparator -1
                } else if (!secret1HasUrlToPrioritize && secret2HasUrlToPrioritize) {
                    return@Comparator 1
                }

                // Second tier: among secrets tied on exact root URL match, those sharing the top
                // private domain of the URL come first; remaining ties fall back to name order.
                if (secret1HasUrlOfSameTopPrivateDomain && !secret2HasUrlOfSameTopPrivateDomain) {
                    -1
                } else if (!secret1HasUrlOfSameTopPrivateDomain && secret2HasUrlOfSameTopPrivateDomain) {
                    1
                } else {
                    secret1.name.compareTo(secret2.name)
                }
            }
        }

        internal fun performAccessibilityAutofillWithRetires(
            context: Context,
            accessibilityNodeInfo: AccessibilityNodeInfo?,
            secretField: SecretField,
            maxRetries: Int,
            onFinished: ValueCallback<Boolean>
        ) {
            // A missing node reports failure at once without attempting any autofill.
            if (accessibilityNodeInfo == null) {
                onFinished.onReceiveValue(false)
                return
            }

            // Attempts are counted from 1, so maxRetries is the total number of tries; with
            // maxRetries of 1 or less a single try is made and no retry is posted.
            tryAutofill(
                context,
                accessibilityNodeInfo,
                secretField,
                1,
                maxRetries,
                ValueCallback {
                    onFinished.onReceiveValue(it)
                    // Focus is cleared only after onFinished has been called, and on both success
                    // and final failure.
                    accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLEAR_FOCUS)
                }
            )
        }

        private fun tryAutofill(
            context: Context,
            accessibilityNodeInfo: AccessibilityNodeInfo,
            secretField: SecretField,
            currentAttempt: Int,
            maxRetries: Int,
            onFinished: ValueCallback<Boolean>
        ) {
            performAccessibilityAutofill(
                context,
                accessibilityNodeInfo,
                secretField,
                ValueCallback { success ->
                    if (success) {
                        d { "Autofill succeeded in attempt $currentAttempt" }
                        onFinished.onReceiveValue(true)
                    } else if (currentAttempt >= maxRetries) {
                        onFinished.onReceiveValue(false)
                    } else {
                        // Retry after a short delay until maxRetries is reached
                        Handler().postDelayed({
                            tryAutofill(
                                context, accessibilityNodeInfo, secretField,
                                currentAttempt + 1, maxRetries, onFinished
                            )
                        }, 100)
                    }
                }
            )
        }

        internal fun performAccessibilityAutofill(
            context: Context,
            editTextNodeToAutofill: AccessibilityNodeInfo,
            secretField: SecretField,
            onFinished: ValueCallback<Boolean>
        ) {
            val arguments = Bundle()
            // The node gets accessibility focus before its text is set.
            editTextNodeToAutofill.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS)
            arguments.putCharSequence(
                AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                secretField.secureData?.decryptedData ?: ""
            )
            val result = editTextNodeToAutofill.performAction(
                AccessibilityNodeInfo.ACTION_SET_TEXT,
                arguments
            )
            onFinished.onReceiveValue(result)
        }
    }

    suspend fun addPasskey(
        passwordName: String,
        passkey: Passkey,
        classification: Classification
    ): Result<String> {
        val secret = Secret(
            name = passwordName.trim().replace("\n", " "),
            urls = null,
            classification = classification,
            isFavourite =
                currentUser.isSharingEnabledPlan &&
                        currentUser.isSharingConfigurationCompleted &&
                        classification == Classification.ENTERPRISE,
            secretTypeId = secretTypeProvider.getPasskeyId()
        )
        secret.zuid = zuid
        secret.passkey = passkey

        // Encryption must happen before serialization so the request body carries only encrypted
        // data.
        secret.encrypt(keyHandle)
        val addSecretBody = AddSecretBody(secret, null)
        val requestBody = GsonUtil.getPrimaryGsonBuilder().create().toJson(addSecretBody)
        val responseLive = vaultApi.addSecretLive(requestBody).map(
            mapper = { addedSecret -> addedSecret.secretId },
            errorMapper = { error -> error.message }
        )
        return responseLive.observerSuspended { it }
    }

    suspend fun updatePasskey(secretId: Long, passkey: Passkey): Result<String> {
        val secretToUpdate = withContext(Dispatchers.Default) {
            vaultDb.secrets().secretWithColumnInfoSuspend(secretId).getSecret(zuid, false)
        }

        // Whether a passkey already existed is captured before it is overwritten and is passed on
        // to EditedSecret.
        val isSecretInDb = secretToUpdate.passkey != null
        secretToUpdate.passkey = passkey

        // Secure data properties are reset before encrypting so the new passkey is included.
        secretToUpdate.setSecureDataProperties(secretToUpdate.zuid, false)
        secretToUpdate.encrypt(keyHandle)

        val editedSecret =
            EditedSecret.fromSecret(secretToUpdate, false, isSecretInDb, HashSet(), false)
        val requestBody = GsonUtil.getPrimaryGsonBuilder().create().toJson(editedSecret)
        val responseLive = vaultApi.updateSecretLive(secretId, requestBody).map(
            mapper = { updatedSecret -> updatedSecret.secretId },
            errorMapper = { error -> error.message }
        )
        return responseLive.observerSuspended { it }
    }

    fun isPasskeyMetadataRecentlyFetched(
        timeDelay: Long = 45000,
    ): Boolean {
        // Fetched counts as recent when under timeDelay ms have passed, 45 seconds by default.
        return System.currentTimeMillis() - dbStatePref.passkeysFetchTime < timeDelay
    }

    fun isPasskeyMetadataCached(): Boolean {
        // Cached only when the cache time is strictly later than the last fetch time.
        return dbStatePref.passkeysCacheTime > dbStatePref.passkeysFetchTime
    }

}
