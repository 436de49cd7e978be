/*
 * Retrofit CallAdapter that turns a Call returning VaultResponse into LiveData holding an
 * ApiResponse. The request is enqueued only when the LiveData first gains an active observer.
 * Failures pass through VaultCallback and its VaultErrorHandler and become error ApiResponses.
 * Results are delivered with postValue, so they can arrive from a background thread.
 */
package com.zoho.sdk.vault.util

import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.getSuccessMessage
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.rest.ApiResponse
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter

internal class LiveDataCallAdapter<R>(
    private val responseType: Type,
    private val vaultErrorHandler: VaultErrorHandler
) : CallAdapter<VaultResponse<R>, LiveData<ApiResponse<VaultResponse<R>>>> {

    /**
     * Retrofit uses this type to choose the converter for the response body.
     */
    override fun responseType() = responseType

    override fun adapt(call: Call<VaultResponse<R>>): LiveData<ApiResponse<VaultResponse<R>>> {

        return object : LiveData<ApiResponse<VaultResponse<R>>>() {
            private val started = AtomicBoolean(false)
            override fun onActive() {
                super.onActive()
                // A Retrofit Call can be executed only once, so the flag keeps it from being
                // enqueued again when observers leave and return; the LiveData then keeps its last
                // posted value.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : VaultCallback<R>(vaultErrorHandler) {
                        override fun onError(vaultResponseException: VaultResponseException) {
                            postValue(ApiResponse.createError(vaultResponseException))
                        }

                        // The success value wraps the whole response body rather than detail,
                        // along with the message taken from the response that VaultCallback holds.
                        override fun onSuccess(detail: R) {
                            postValue(
                                ApiResponse.createSuccess(
                                    response?.body()!!,
                                    response?.let { it.getSuccessMessage() })
                            )
                        }
                    })
                }
            }
        }
    }
}
