/*
 * Base Retrofit callback for VaultResponse calls that sends each outcome to exactly one of two
 * abstract hooks. A transport failure is converted to a VaultResponseException and passed to
 * onError. A received response is stored first and then handed to isSuccess, which chooses between
 * onSuccess and onError.
 */
package com.zoho.sdk.vault.model

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.asVaultResponseException
import com.zoho.sdk.vault.extensions.isSuccess
import com.zoho.sdk.vault.providers.VaultErrorHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class VaultCallback<T> internal constructor(private val vaultErrorHandler: VaultErrorHandler) :
    Callback<VaultResponse<T>> {

    /**
     * Stays null until onResponse runs, and onFailure never sets it.
     */
    var response: Response<VaultResponse<T>>? = null
        private set

    abstract fun onError(vaultResponseException: VaultResponseException)

    abstract fun onSuccess(detail: T)

    override fun onFailure(call: Call<VaultResponse<T>>, t: Throwable) {
        onError(t.asVaultResponseException)
    }

    override fun onResponse(
        call: Call<VaultResponse<T>>,
        response: Response<VaultResponse<T>>
    ) {
        // Stored before dispatch, so a hook can already read the raw response.
        this.response = response
        response.isSuccess(
            vaultErrorHandler,
            { onSuccess(it as T) },
            this::onError
        )
    }
}
