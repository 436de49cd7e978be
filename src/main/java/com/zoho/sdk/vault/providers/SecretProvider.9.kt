package com.zoho.sdk.vault.providers

import com.google.gson.JsonElement
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.FavoritesOperation
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.reEncrypt
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.CipherKeyType
import com.zoho.sdk.vault.model.FavouritesBody
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.ui.OutsiderSharingViewModel
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.PasswordGenerator
import com.zoho.sdk.vault.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SecretProvider(private val appState: AppState) {

    fun markAsFavourite(
        secretId: Long,
        isFavourite: Boolean,
        onSuccessListener: OnSuccessListener? = null,
        onErrorListener: OnErrorListener? = null
    ) {
                FavoritesOperation(secretId,isFavourite).let {
            if (appState.isAppOnline()) {
                markAsFavourite(arrayListOf(it), {
                    // The local record is updated only after the server accepts the change, so a
                    // failed request leaves local state untouched.
                    markSecretAsFavourite(secretId,isFavourite)
                    onSuccessListener?.onSuccess()
                    // After a successful online change, any operations queued while offline are
                    // pushed as well. Their outcome isn't reported to this caller.
                    syncOfflineFavourites()
                }, { error ->
                    onErrorListener?.onError(error)
                })

            } else {
                // Offline: queue the operation so it can be synced later
                Util.bgThread {
                    // The operation is queued before the local record changes, so the local state
                    // always has a pending entry that will replay it on the next sync.
                    vaultDb.offlineFavourites().insert(it)
                    markSecretAsFavourite(secretId,isFavourite)
                    onSuccessListener?.onSuccess()
                }
            }
        }
    }

    fun syncOfflineFavourites(onSuccessListener: OnSuccessListener? = null,
                              onErrorListener: OnErrorListener? = null){
        Util.bgThread{
            vaultDb.offlineFavourites().getAllPendingOfflineFavoutites().let {
                markAsFavourite(ArrayList(it),{
                    Util.bgThread {
                        // The whole offline queue is cleared only after the server accepts the
                        // batch. Operations queued while the request was in flight are cleared
                        // too, even though they were never sent.
                        vaultDb.offlineFavourites().deleteAll()
                        onSuccessListener?.onSuccess()
                    }
                },{error ->
                    onErrorListener?.onError(error)
                })
            }
        }
    }

    private fun markAsFavourite(
        favOperationList: ArrayList<FavoritesOperation>,
        onSuccessListener: OnSuccessListener,
        onErrorListener: OnErrorListener
    ) {
        // An empty batch reports success without a network call, so a sync with nothing queued
        // still reaches its success step.
        if (favOperationList.isEmpty()) {
            onSuccessListener.onSuccess()
        } else {
            // The list is copied before it goes into the request body, so later changes to the
            // caller's list can't alter what gets serialized.
            val favouritesBody = FavouritesBody(ArrayList(favOperationList))
            val call = vaultApi.updateFavourites(
                GsonUtil.getPrimaryGsonBuilder().create().toJson(favouritesBody)
            )
            call.enqueue(object : Callback<VaultResponse<JsonElement>> {
                override fun onResponse(
                    call: Call<VaultResponse<JsonElement>>,
                    response: Response<VaultResponse<JsonElement>>
                ) {
                    if (response.isSuccessful) {
                        onSuccessListener.onSuccess()
                    } else {
                        onErrorListener.onError(VaultResponseException(response.message()))
                    }
                }

                override fun onFailure(call: Call<VaultResponse<JsonElement>>, t: Throwable) {
                    onErrorListener.onError(VaultResponseException(t.message ?: ""))
                }
            })
        }
    }

            internal fun getSecrets(
        isAsc: Boolean,
        pageNum: Int,
        rowPerPage: Int,
        secretName: String?,
        filter: SecretFilter?,
        secretTypeId: Long?,
        chamberId: Long?
    ): Call<VaultResponse<List<Secret>>> {
               // Trashed listing ignores the secret type and chamber arguments.
               return if (filter == SecretFilter.TRASHED) {
            // Trashed secrets are fetched without type or chamber filters
            vaultApi.getTrashedSecrets(
                isAsc,
                pageNum,
                rowPerPage,
                secretName)
        } else {
                    vaultApi.getSecrets(
                        isAsc,
                        pageNum,
                        rowPerPage,
                        secretName,
                        filter?.code,
                        secretTypeId,
                        chamberId
                    )
                }
    }

            fun prepareSecretForThirdPartySharing(
        secretId: Long,
        onSuccess: (OutsiderSharingViewModel.ShareParams) -> Unit,
        onError: (VaultResponseException) -> Unit
    ) {
        // This database read runs on the calling thread, before the switch to the UI thread below.
        val secretWithColumnInfo: SecretWithColumnInfoInternal= vaultDb.secrets().secretWithColumnInfo(secretId)

        // Passkeys can't be shared outside the vault
        if (secretWithColumnInfo.getSecret(zuid, true).secretTypeId == secretTypeProvider.passkeyId) {
            onError(VaultResponseException(context.getString(R.string.error_unknown_problem_try_again_later)))
            d { "Passkeys can't be shared outside the vault" }
            return
        }

        Util.uiThread {
            PasswordGenerator.generateSalt(vaultApi, vaultErrorHandler, onError) { keySalt ->
                val sharingKey = PasswordGenerator().generateOutsiderSharingPassword()
                // The same iteration count goes into the share parameters, so the recipient
                // derives the key with identical settings.
                val iterations = 1000L
                keyHandle.cipherOperator.getSecureKey(
                    sharingKey,
                    keySalt,
                    iterations
                ) { secureKey ->
                    secretWithColumnInfo.reEncrypt(
                        this@SecretProvider,
                        secureKey!!,
                        CipherKeyType.OUTSIDER_SHARING_ONE_TIME_KEY,
                        { reEncryptedSecret ->
                            if (reEncryptedSecret == null) {
                                onError(VaultResponseException(context.getString(R.string.error_unknown_problem_try_again_later)))
                            } else {
                                // The share parameters carry the derived key, the generated
                                // password, the salt and the iteration count together.
                                onSuccess(
                                    OutsiderSharingViewModel.ShareParams(
                                        reEncryptedSecret,
                                        secureKey,
                                        sharingKey,
                                        keySalt,
                                        iterations
                                    )
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    suspend fun getPasskeyCount(): Int {
        return withContext(Dispatchers.IO) {
            vaultDb.passkeys().getPasskeyCount()
        }
    }

    suspend fun getAutoFillableSecretsCount(): Int {
        // Only web secrets count as autofillable here.
        val secretTypeIdsThatCanBeAutoFilled = listOf(secretTypeProvider.webSecretId)
        return withContext(Dispatchers.IO) {
            vaultDb.secrets().getSecretsCountByTypeIds(secretTypeIdsThatCanBeAutoFilled)
        }
    }

    suspend fun getPasskey(credId: String): Passkey? {
        val secretPlus = withContext(Dispatchers.IO) {
            vaultDb.secrets().getSecretWithFieldInfoByCredId(credId)
        } ?: return null
        // Building the passkey from the row happens on the main thread. Only the lookup runs on
        // IO.
        return withContext(Dispatchers.Main) {
            secretPlus.getPasskeyFromSecret(this@SecretProvider)
        }
    }


    suspend fun fetchAndCachePasskeyMetadataDiffered(): PasskeyCacheStatus {
        // When offline, the status is returned without a prefetch attempt and both flags are
        // false.
        if (!Util.isAppOnline()) {
            return PasskeyCacheStatus(false, false)
        }
        return try {
            preFetchPasskeysForAutofill()
            // The second flag reflects whether the vault is open at the moment the prefetch
            // finishes.
            PasskeyCacheStatus(true, sessionManager.isVaultOpenForAccess())
        } catch (_: VaultResponseException) {
            PasskeyCacheStatus(false, false)
        }
    }

}
