/*
 * Plugs into Retrofit's adapter lookup. Retrofit calls get for each API method; get accepts only
 * LiveData<ApiResponse<X>> return types and builds a LiveDataCallAdapter for the body type X with
 * the shared error handler.
 */
package com.zoho.sdk.vault.util

import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.rest.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Lets Retrofit return `LiveData<ApiResponse<VaultResponse<T>>>` from API methods through
 * [LiveDataCallAdapter]; any other return type is left to the other adapters.
 */
internal class LiveDataCallAdapterFactory(
    private val vaultErrorHandler: VaultErrorHandler
) : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null tells Retrofit to ask the next registered factory.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        val rawObservableType = getRawType(observableType)
        // Both checks throw IllegalArgumentException when the service method is built:
        // LiveData<String> fails the first, and a raw LiveData<ApiResponse> fails the second.
        require(rawObservableType == ApiResponse::class.java) { "type must be an ApiResponse" }
        require(observableType is ParameterizedType) { "ApiResponse must be parameterized" }
        // For LiveData<ApiResponse<VaultResponse<Item>>>, this yields VaultResponse<Item>.
        val bodyType = getParameterUpperBound(0, observableType)
        return LiveDataCallAdapter<Any>(bodyType, vaultErrorHandler)
    }
}
