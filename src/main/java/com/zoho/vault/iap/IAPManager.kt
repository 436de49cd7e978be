/*
 * Runs the in-app subscription purchase cycle by pairing a Play Billing client with the backend
 * payments API. Once the billing connection is ready, it fetches the backend's supported plans,
 * enhancing the user's scope first if needed, and caches that result. It then asks Play for
 * details of the matching subscription products and for existing purchases. Each purchase Play
 * reports, from that query or from a finished billing flow, is sent to the backend; on success it
 * is acknowledged with Play, and on failure a delayed WorkManager job is scheduled. Subclasses get
 * results through the open on... hooks, and startBillingServiceConnection must run before any
 * other public method because the billing client is lateinit.
 */
package com.zoho.vault.iap

import android.app.Activity
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.sdk.vault.extensions.isConnectionError
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.IAPPlans
import com.zoho.sdk.vault.model.PaymentsFailureResponse
import com.zoho.sdk.vault.model.PaymentsResponse
import com.zoho.sdk.vault.model.PaymentsSuccessResponse
import com.zoho.sdk.vault.model.SubscriptionBody
import com.zoho.sdk.vault.model.SubscriptionResponse
import com.zoho.sdk.vault.rest.PaymentsApi
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.util.OAuthTokenCallback
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.stubs.billing.PlayBillingStandIn
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own listener for both purchase updates and connection state, so one instance
 * receives every billing callback it triggers; it is open so a subclass can override the on...
 * hooks.
 */
open class IAPManager(
    private val context: Context,
    private val paymentsApi: PaymentsApi,
    private val currentUser: CurrentUser)
    : PurchasesUpdatedListener, BillingClientStateListener {

    // ZUID of the device's current user.
    private val zuid : Long
        get() = currentUser.zuid

    /**
     * Assigned in startBillingServiceConnection; reading it earlier, for example by calling
     * endBillingServiceConnection first, throws UninitializedPropertyAccessException.
     */
    private lateinit var vaultBillingClient: BillingClient

    // Result of the last supported plans fetch.
    private lateinit var paymentsApiResponse: PaymentsResponse<IAPPlans>

    /**
     * Holds the latest plans request so endBillingServiceConnection can cancel it; the callbacks
     * check isCanceled, so a cancelled request never overwrites the cached response.
     */
    private var getPlansCall: Call<IAPPlans>? = null

    //--------------------------------------------------------------
    //                  Configuration methods
    //--------------------------------------------------------------

    fun startBillingServiceConnection() {
        // Builds a new client on every call, so a reset replaces the old instance; the lambda
        // supplies a BillingClient with pending purchases enabled and this manager as purchase
        // listener, and clientFor also receives this manager.
        vaultBillingClient = PlayBillingStandIn.clientFor(context.applicationContext, this) { BillingClient.newBuilder(context.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build() }
        // Connecting is asynchronous; plan fetching starts only from onBillingSetupFinished.
        connectToPlayBillingServices()
    }

    fun endBillingServiceConnection() {
        // Only a ready client is told to end, but the plans request is cancelled either way.
        if (vaultBillingClient.isReady) {
            d { "BillingService connection ended." }
            vaultBillingClient.endConnection()
        }
        getPlansCall?.cancel()
    }

    /**
     * Creates a fresh client and repeats the setup sequence; the cached plans response survives,
     * so a successful earlier fetch is reused instead of fetched again.
     */
    fun resetBillingServiceConnection() {
        endBillingServiceConnection()
        startBillingServiceConnection()
    }

    private fun connectToPlayBillingServices() {
        // Avoids restarting a client that is already connected.
        if (!vaultBillingClient.isReady) {
            d { "Starting connection to billing service..." }
            vaultBillingClient.startConnection(this)
        }
    }

    private fun isSubscriptionSupported(): Boolean {
        var isSupported = false
        val billingResult =
            vaultBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

        // A disconnected service triggers a reconnect but still returns false, so the caller's
        // action is dropped rather than retried; any other non-OK code is only logged.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingServices()
            BillingClient.BillingResponseCode.OK -> isSupported = true
            else -> d { billingResult.debugMessage }
        }

        return isSupported
    }

    //------------------------------------------------------------------------
    //                      Play Billings methods
    //------------------------------------------------------------------------

    class AppFeature(val featureName: String, val forPlanType: PlanType)
    /**
     * Level orders the plans, with FREE at 0 below STANDARD at 1.
     */
    enum class PlanType(val level: Int) { STANDARD(1), FREE(0) }

    companion object {

        /**
         * Only these Play product ids are ever queried; server plans with other codes are ignored
         * in queryProductDetailAsync.
         */
        private val subscriptionProductList = listOf(
            "com.zoho.vault.standard.us.monthly", // Monthly version of standard plan.
            "com.zoho.vault.standard.us.yearly"   // Yearly version of standard plan.
        )

        /**
         * Builds a new list on every call, seven FREE features followed by two STANDARD ones, with
         * labels resolved from string resources at call time.
         */
        fun getAppFeatures() : List<AppFeature> {
            val appFeatureList = mutableListOf<AppFeature>()
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_free_plan_feature_unlimited_password), PlanType.FREE))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_free_plan_feature_tfa), PlanType.FREE))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_free_plan_feature_strong_password_generator), PlanType.FREE))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_free_plan_feature_offline_access_across_devices), PlanType.FREE))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_free_plan_feature_offline_access), PlanType.FREE))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_free_plan_feature_audit), PlanType.FREE))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_free_plan_feature_autofill), PlanType.FREE))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_standard_plan_feature_password_sharing), PlanType.STANDARD))
            appFeatureList.add(AppFeature(Util.getString(R.string.iap_standard_plan_feature_sharing_with_outsider), PlanType.STANDARD))
            return appFeatureList
        }
    }

    /**
     * Precondition: paymentsApiResponse must hold a success response, otherwise the cast below
     * throws ClassCastException; both callers check this first.
     */
    private fun queryProductDetailAsync() {
        // get list of all supported plan codes of Vault.
        val responseData = (paymentsApiResponse as PaymentsSuccessResponse<IAPPlans>).data
        val supportedPlanList = responseData.supportedPlans

        // Choose only products available in Google Play Console for query
        val subscriptionSupportedPlanList = ArrayList<IAPPlans.SupportedPlan>()
        for (plan in supportedPlanList) {
            // Example: if the server returns a weekly code plus the monthly and yearly codes
            // listed above, only the monthly and yearly plans are kept; if none match, the product
            // list ends up empty.
            if (plan.planCode in subscriptionProductList) {
                subscriptionSupportedPlanList.add(plan)
            }
        }
        val supportedPlanCodeList = ArrayList<String>()
        for (plan in subscriptionSupportedPlanList) { // Adding planCode for query
            supportedPlanCodeList.add(plan.planCode)
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(ArrayList<QueryProductDetailsParams.Product>().apply {
                for (supportedPlan in supportedPlanCodeList) {
                    add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(supportedPlan)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                }
            })
            .build()

        // The callback runs later; results go to the open hooks, and a failure is also logged.
        vaultBillingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onProductDetailsFetched(productDetailsList)
            } else {
                onProductDetailsFetchFailed(billingResult)
                d { billingResult.toString() }
            }
        }
    }

    /**
     * Uses only the token of the first subscription offer; the flow is launched only when
     * subscriptions are supported, otherwise nothing is shown and a disconnected service just
     * triggers a reconnect.
     */
    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.subscriptionOfferDetails?.get(0)?.offerToken ?: "")
                        .build()
                )
            )
            .build()

        if (isSubscriptionSupported()) vaultBillingClient.launchBillingFlow(activity, flowParams)
    }

    //---------------------------------------------------------------
    //                  Billing Lifecycle Callbacks
    //---------------------------------------------------------------

    override fun onBillingServiceDisconnected() {
        d { "BillingClient disconnected. Trying to connect again." }
        // Reconnects at once, with no delay or attempt limit.
        connectToPlayBillingServices()
    }

    /**
     * BillingLifecycleCallback: When the BillingClient is set-up.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        d { "Billing setup result code: ${billingResult.responseCode}" }

        // A non-OK setup result does nothing further; no plans, details or purchases are fetched
        // until a later setup succeeds.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            d { "BillingClient connected successfully." }

            // A cached response means this is a reconnect: a failed fetch is retried, while a
            // successful one is reused so only the Play details and purchases are queried again.
            if (::paymentsApiResponse.isInitialized) {
                when (paymentsApiResponse) {
                    is PaymentsFailureResponse -> querySupportedPlans()
                    is PaymentsSuccessResponse -> {
                        queryProductDetailAsync()
                        queryPurchasesAsync()
                    }
                }
            } else { // First time connection.
                querySupportedPlans()
            }
        }
    }

    // Fetches the supported plans and passes the result to onPlansFetched().
    private fun querySupportedPlansProceed(manager: IAPManager) {
        // Always called with this instance, so manager and this refer to the same object; the
        // request body is built from the current user.
        val call  = manager.paymentsApi.getPlans(VaultUtil.getIAPPlansRequestJson(manager.currentUser))
        getPlansCall = call
        call.enqueue(object : Callback<IAPPlans> {
            override fun onFailure(call: Call<IAPPlans>, t: Throwable) {
                // Retrofit reports cancellation through onFailure, so without this check ending
                // the connection would store and report a failure.
                if (!call.isCanceled) { // Ignore results of a cancelled call
                    // Network-type throwables map to the connection message and everything else to
                    // the generic one.
                    val errorTextId = when {
                        // show connection error message
                        t.isConnectionError() -> R.string.problem_connecting_to_server
                        // show unknown problem
                        else -> R.string.error_unknown_problem_try_again_later
                    }

                    manager.paymentsApiResponse = PaymentsResponse.createFailureResponse(Util.getString(errorTextId))
                    onPlansFetched(manager.paymentsApiResponse)
                }
            }

            override fun onResponse(call: Call<IAPPlans>, response: Response<IAPPlans>) {
                if (!call.isCanceled) { // Ignore results of a cancelled call

                    val iapPlans = response.body()
                    // When call is success but response is null, de-serialization might have failed.
                    if (iapPlans == null){
                        manager.paymentsApiResponse = PaymentsResponse.createFailureResponse(Util.getString(R.string.error_unknown_problem_try_again_later))
                        onPlansFetched(manager.paymentsApiResponse)
                        return
                    }

                    // on successful call & successful response
                    if (iapPlans.result == "success") {
                        manager.paymentsApiResponse = PaymentsResponse.createSuccessResponse(iapPlans)
                        onPlansFetched(manager.paymentsApiResponse)
                    } else { // on success call & failure response
                        manager.paymentsApiResponse = PaymentsResponse.createFailureResponse(manager.context.getString(R.string.iap_fragment_plans_fetch_failure_message))
                        onPlansFetched(manager.paymentsApiResponse)
                    }
                }
            }
        })
    }

    private fun querySupportedPlans() {
        // When the stored preference says the scope needs enhancing, the fetch waits for
        // enhancement; an already-enhanced error counts as success, while other errors store a
        // failure and report it to onPlansFetched without any network call.
        if (VaultUtil.getUserPreference(zuid).isScopeEnhancementNeeded) {
            VaultDelegate.INSTANCE.enhanceScope(zuid, object : OAuthTokenCallback() {
                override fun onTokenFetchInitiated() {}
                override fun onTokenFetchComplete(iamToken: IAMToken) {
                    querySupportedPlansProceed(this@IAPManager)
                }

                override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes) {
                    if (iamErrorCode == IAMErrorCodes.scope_already_enhanced) {
                        querySupportedPlansProceed(this@IAPManager)
                    } else {
                        paymentsApiResponse = PaymentsResponse.createFailureResponse(Util.getString(R.string.error_unknown_problem_try_again_later))
                        onPlansFetched(paymentsApiResponse)
                    }
                }
            })
        } else {
            querySupportedPlansProceed(this@IAPManager)
        }
    }

    /**
     * The default body chains the Play queries after a successful fetch, so an override must call
     * super to keep product details and purchase processing running; failures are only passed
     * through.
     */
    open fun onPlansFetched(response : PaymentsResponse<IAPPlans>) {
        if (response is PaymentsSuccessResponse) {
            queryProductDetailAsync()
            queryPurchasesAsync()
        }
    }

    /**
     * @description Checks if purchase was done in the past.
     */
    private fun queryPurchasesAsync() {
        // Returns silently when subscriptions are unsupported or the service is disconnected;
        // after a reconnect, onBillingSetupFinished queries purchases again through the cached or
        // refetched plans.
        if (!isSubscriptionSupported()) return

        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // Each returned subscription purchase is filtered in processPurchases, so acknowledged
        // ones lead to no backend call.
        vaultBillingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(purchasesList)
            } else {
                d { billingResult.debugMessage }
            }
        }

    }

    //-----------------------------------------------------------------------
    //                      Purchases Work
    //-----------------------------------------------------------------------

    /**
     * Initiate a Flow in Backend to complete the Purchase Order.
     *   If Success:
     *      1. acknowledgeSubscription()
     *   Else:
     *      1. startCreateSubscriptionWorker()
     *      2. onPurchaseFinished()
     */
    private fun processPurchases(purchasesList: List<Purchase>) {
        // Pending purchases are dropped here; they are handled only if a later query or update
        // reports them as purchased.
        val verifiedPurchases = purchasesList.filter {
            // Keep only purchases in the PURCHASED state.
            it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        for (purchase in verifiedPurchases) {
            // Purchases already completed by acknowledgeSubscription are skipped, so re-querying
            // after a reconnect does not post them to the backend again.
            if (!purchase.isAcknowledged) { // Purchase is not yet acknowledged.

                // Fires once per unacknowledged purchase, before the backend request, so with two
                // such purchases the hook runs twice.
                onPurchaseStarted()
                val subscriptionBody = createSubscriptionBody(purchase)
                // The same JSON string is sent to the backend and, on failure, handed to the
                // worker, so a retry posts identical data.
                val subscriptionBodyJson = GsonUtil.getPrimaryGson().toJson(subscriptionBody)
                d{ subscriptionBodyJson.toString() }

                val requestBodyObj = subscriptionBodyJson

                paymentsApi.createSubscription(requestBodyObj).enqueue(object : Callback<SubscriptionResponse> {
                    override fun onResponse(call: Call<SubscriptionResponse>, response: Response<SubscriptionResponse>) {
                        val subscriptionResponse = response.body()!!

                        // The check ignores case; any other result leads to acknowledging the
                        // purchase with Play.
                        if (subscriptionResponse.result.equals("failure", true)) {
                            startCreateSubscriptionWorker()
                            onPurchaseFinished(SubscriptionResponse(context.getString(R.string.iap_fragment_plan_upgrade_pending_message), "failure"))
                        } else {
                            // Acknowledgement happens only after the backend accepted the
                            // subscription, and its outcome is reported through
                            // onPurchaseFinished.
                            acknowledgeSubscription(purchase.purchaseToken)
                        }
                    }
                    override fun onFailure(call: Call<SubscriptionResponse>, t: Throwable) {
                        // A network or parsing failure takes the same path as a backend failure:
                        // schedule a retry and report the upgrade as pending.
                        startCreateSubscriptionWorker()
                        onPurchaseFinished(SubscriptionResponse(context.getString(R.string.iap_fragment_plan_upgrade_pending_message), "failure"))
                    }

                    // Lives inside the anonymous callback so it can read the purchase and
                    // subscriptionBodyJson captured for this loop iteration.
                    private fun startCreateSubscriptionWorker() {
                        val inputData = Data.Builder()
                            .putString("subscription_json", subscriptionBodyJson.toString())
                            .putLong("purchase_time", purchase.purchaseTime)
                            .putString("purchase_token", purchase.purchaseToken)
                            .putString("purchase_product", purchase.products[0])
                            .putInt("retry_mark", 1)
                            .build()

                        val workConstraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()

                        // Runs once, no earlier than five minutes after enqueueing and only with
                        // network connectivity.
                        val subscriptionWorkRequest = OneTimeWorkRequest.Builder(CreateSubscriptionWorker::class.java)
                            .setInputData(inputData)
                            .setConstraints(workConstraints)
                            .setInitialDelay(5, TimeUnit.MINUTES)
                            .addTag("create_subscription_work_tag")
                            .build()

                        // Cancelling by tag before enqueueing keeps at most one such job pending,
                        // so a newer failure replaces an older scheduled one, even for a different
                        // purchase.
                        WorkManager.getInstance(context.applicationContext).cancelAllWorkByTag("create_subscription_work_tag")
                        WorkManager.getInstance(context.applicationContext).enqueue(subscriptionWorkRequest)
                    }
                })
            }
        }
    }

    open fun onPurchaseStarted(){}

    /**
     * Customer and receipt data come from the current user and the purchase; only the first
     * product id is used, null user fields become empty strings, and a null orderId throws.
     */
    private fun createSubscriptionBody(purchase: Purchase): SubscriptionBody {
        return SubscriptionBody(
            SubscriptionBody.CustomerData(
                address = "United States",
                buyerZuid = zuid.toString(),
                companyName = currentUser.orgName.orEmpty(),
                country = "US",
                customId = currentUser.accountAutoId.orEmpty(),
                customerName = currentUser.userName.orEmpty(),
                plancode = purchase.products[0],
                serviceId = "8000"
            ),
            SubscriptionBody.SubscriptionData(
                provider = "playstore",
                receiptJson = SubscriptionBody.SubscriptionData.ReceiptJson(
                    autoRenewing = purchase.isAutoRenewing,
                    developerPayload = "8000",
                    orderId = purchase.orderId!!,
                    packageName = purchase.packageName,
                    productId = purchase.products[0],
                    purchaseState = purchase.purchaseState,
                    purchaseTime = purchase.purchaseTime,
                    purchaseToken = purchase.purchaseToken
                ),
                receiptSignature = purchase.signature
            )
        )
    }

    open fun onPurchaseFinished(response: SubscriptionResponse){}

    // When BillingFlow finished, handle UpdatePurchases.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        d { "BillingResult - ${billingResult.responseCode}, Purchases - $purchaseList" }
        // OK with purchases runs the same processing as the purchases query; a disconnected
        // service only reconnects; every other code, including user cancellation, is only logged.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null list on OK is ignored.
                if (purchaseList != null) {
                    processPurchases(purchaseList)
                }
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingServices()
            else -> d { billingResult.debugMessage }
        }
    }

    /**
     * The optional callback runs only on a successful acknowledgement; on failure only
     * onPurchaseFinished reports a pending upgrade.
     */
    fun acknowledgeSubscription(purchaseToken: String, callback: ((BillingResult) -> Unit)? = null) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        vaultBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Purchase completed successfully.
                onPurchaseFinished(SubscriptionResponse(context.getString(R.string.iap_fragment_plan_upgrade_success_message), "success"))
                callback?.invoke(billingResult)
            } else {
                onPurchaseFinished(SubscriptionResponse(context.getString(R.string.iap_fragment_plan_upgrade_pending_message), "failure"))
            }
        }
    }

    /**
     * The default hooks do nothing, so a subclass overrides them to show results; the list may be
     * null.
     */
    open fun onProductDetailsFetched(productDetailsList : List<ProductDetails>?){}

    open fun onProductDetailsFetchFailed(billingResult: BillingResult){}
}
