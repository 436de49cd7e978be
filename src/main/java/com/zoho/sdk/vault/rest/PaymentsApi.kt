/*
 * Declares Retrofit endpoints for posting a mobile-app subscription and fetching plans, and caches
 * one Retrofit instance and one PaymentsApi proxy in the companion. Callers go through get, which
 * builds both on first use or when the requested base URL differs from the cached one, and
 * otherwise reuses them. The client has 60-second connect, read and write timeouts, a header
 * interceptor built from the error handler's session manager, a string converter ahead of Gson,
 * and a LiveData call adapter given the error handler.
 */
package com.zoho.sdk.vault.rest

import com.zoho.sdk.vault.model.IAPPlans
import com.zoho.sdk.vault.model.SubscriptionResponse
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.LiveDataCallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * REST API access to mobile app subscriptions and plans.
 *
 */
interface PaymentsApi {
    /**
     * Both endpoints send the JSON text under the name JSONString: here as a form field, in
     * getPlans as a query parameter.
     */
    @FormUrlEncoded
    @POST("/restapi/private/v1/json/mobileappsubscription")
    fun createSubscription(@Field("JSONString") subscriptionJson:String): Call<SubscriptionResponse>

    @GET("/restapi/private/v1/json/mobileappsubscription")
    fun getPlans(@Query("JSONString") jsonStringifiedPlanRequestBody:String): Call<IAPPlans>

    companion object {
        private lateinit var paymentsApi: PaymentsApi
        internal lateinit var retrofit: Retrofit

        internal operator fun get(serviceUrl: HttpUrl, vaultErrorHandler: VaultErrorHandler): PaymentsApi {
            if (!::retrofit.isInitialized || retrofit.baseUrl() != serviceUrl) {
                retrofit = getRetrofit(serviceUrl, vaultErrorHandler)
                // The proxy is created from the Retrofit just built, so the two cached fields
                // change together.
                paymentsApi = retrofit.create(PaymentsApi::class.java)
            }
            return paymentsApi
        }

        private fun getRetrofit(serviceUrl: HttpUrl, vaultErrorHandler: VaultErrorHandler): Retrofit {
            val interceptor = VaultApi.HeaderInterceptor(vaultErrorHandler.sessionManager)
            val httpClient = OkHttpClient.Builder()
            var builder =TLS1Point2SocketFactory.enableTls2IfNeeded(httpClient)
            builder.connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)

            LoggingInterceptor.addLoggingIfNeeded(builder)
            // don't add interceptor more than once
            if (!builder.interceptors().contains(interceptor)) {
                builder.addInterceptor(interceptor)
            }

            val retrofit = Retrofit.Builder()
                    .baseUrl(serviceUrl)
                    .addConverterFactory(VaultApi.Companion.GsonStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getVaultApiGson()))
                    .client(builder.build())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory(vaultErrorHandler))
                    .build()
            return retrofit
        }
    }
}
