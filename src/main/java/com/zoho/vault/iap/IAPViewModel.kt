/*
 * Exposes in-app billing results to the UI as LiveData by wrapping an IAPManager in an anonymous
 * subclass whose callbacks first call super and then post values. The billing connection starts
 * when the ViewModel is built, can be restarted with reset, and ends in onCleared. Callbacks post
 * product details and monthly or yearly prices, plan-fetch failures, a progress flag around each
 * purchase, and selected billing error codes. Every update uses postValue, so callbacks may come
 * on any thread and observers still receive values on the main thread. Most fields are typed as
 * read-only LiveData but are created as MutableLiveData and cast back only inside the manager.
 */
package com.zoho.vault.iap

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.zoho.sdk.vault.model.IAPPlans
import com.zoho.sdk.vault.model.PaymentsFailureResponse
import com.zoho.sdk.vault.model.PaymentsResponse
import com.zoho.sdk.vault.model.SubscriptionResponse
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R

class IAPViewModel (zuid: Long, application: Application) :
    AndroidViewModel(application) {

    val productDetails : LiveData<List<ProductDetails>> = MutableLiveData()
    /**
     * Unlike the other fields, this one is typed MutableLiveData, and the only values posted from
     * here are PaymentsFailureResponse instances.
     */
    val paymentsResponse = MutableLiveData<PaymentsResponse<*>>()
    val standardMonthlySubscriptionRate : LiveData<String> = MutableLiveData()
    val standardYearlySubscriptionRate : LiveData<String> = MutableLiveData()
    val showProgressDialog : LiveData<Boolean> = MutableLiveData()
    val showPurchaseFinishPrompt : LiveData<SubscriptionResponse> = MutableLiveData()
    val showBillingSetupErrorPrompt : LiveData<BillingResult> = MutableLiveData()
    /**
     * Set to true only when the fetched product list is null or empty, and never set back to false
     * here.
     */
    val noPlansErrorPrompt : LiveData<Boolean> = MutableLiveData()

    /**
     * The zuid picks the Vault instance twice, once for its payments API and once for its current
     * user, which are passed to the manager.
     */
    val iapManager: IAPManager = object : IAPManager(
        application,
        Vault.getVault(zuid).paymentsApi,
        Vault.getVault(zuid).currentUser
    ) {
        override fun onProductDetailsFetched(productDetailsList: List<ProductDetails>?) {
            super.onProductDetailsFetched(productDetailsList)

            // The error flag does not stop the update below, so observers of productDetails still
            // receive the null or empty list.
            if (productDetailsList.isNullOrEmpty()) {
                (noPlansErrorPrompt as MutableLiveData<Boolean>).postValue(true)
            }
            (productDetails as MutableLiveData<List<ProductDetails>>).postValue(productDetailsList)

            productDetailsList?.forEach {
                // Only the two standard monthly and yearly product IDs are matched, and any other
                // product is skipped. The shown price is the formattedPrice of the first pricing
                // phase of the first offer. If the offer details or phase list is null, null is
                // passed as the format argument.
                when(it.productId){
                    "com.zoho.vault.standard.us.monthly" -> {
                        (standardMonthlySubscriptionRate as MutableLiveData<String>).postValue(
                            application.getString(
                                R.string.iap_fragment_monthly_charge_per_user,
                                it.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                            )
                        )
                    }

                    "com.zoho.vault.standard.us.yearly" -> {
                        (standardYearlySubscriptionRate as MutableLiveData<String>).postValue(
                            application.getString(
                                R.string.iap_fragment_yearly_charge_per_user,
                                it.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                            )
                        )
                    }
                }
            }
        }

        override fun onPlansFetched(response: PaymentsResponse<IAPPlans>) {
            super.onPlansFetched(response)
            // Only failures reach the UI; a successful plans response is handled by super alone.
            when (response){
                is PaymentsFailureResponse -> paymentsResponse.postValue(response)
                else -> {}
            }
        }

        override fun onPurchaseStarted() {
            // Paired with onPurchaseFinished, which posts false, so the dialog spans one purchase
            // flow.
            super.onPurchaseStarted()
            (showProgressDialog as MutableLiveData<Boolean>).postValue(true)
        }

        override fun onPurchaseFinished(response: SubscriptionResponse) {
            super.onPurchaseFinished(response)
            (showProgressDialog as MutableLiveData<Boolean>).postValue(false)
            (showPurchaseFinishPrompt as MutableLiveData<SubscriptionResponse>).postValue(response)
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            super.onBillingSetupFinished(billingResult)
            // Only BILLING_UNAVAILABLE is surfaced; other setup response codes are not posted.
            if(billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                (showBillingSetupErrorPrompt as MutableLiveData<BillingResult>).postValue(billingResult)
            }
        }

        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
        ) {
            super.onPurchasesUpdated(billingResult, purchases)
            // Shares the setup-error LiveData, so its observer must handle both
            // BILLING_UNAVAILABLE and ITEM_ALREADY_OWNED results.
            if(billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                (showBillingSetupErrorPrompt as MutableLiveData<BillingResult>).postValue(billingResult)
            }
        }
    }

    fun reset() {
        iapManager.resetBillingServiceConnection()
    }

    init {
        // Runs after the property initializer above because Kotlin runs initializers and init
        // blocks in declaration order, so iapManager is already set.
        iapManager.startBillingServiceConnection()
    }

    override fun onCleared() {
        super.onCleared()
        // Closes the billing connection opened in init when the ViewModel is destroyed.
        iapManager.endBillingServiceConnection()
    }
}
