// Stand-in for Google Play's billing service where it cannot be reached (a device or emulator without
// the Play Store, or the Robolectric host). The real billing library (billing 7.1.1) is used whenever
// Play's billing service is on the device; otherwise the app gets this client, which answers "unpaid":
// the connection succeeds, no products are offered, no purchase exists and none can be made.
// Only a test's own call (PlayBillingStandIn.ownedPurchases) may add a purchase.
package com.zoho.vault.stubs.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import java.util.concurrent.CopyOnWriteArrayList

class PlayBillingStandIn(private val purchasesUpdatedListener: PurchasesUpdatedListener?) : BillingClient() {

    companion object {
        private const val PLAY_BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND"
        private const val PLAY_STORE_PACKAGE = "com.android.vending"

        /** Purchases the stand-in reports as owned. Empty unless a test adds one itself. */
        @JvmStatic
        val ownedPurchases: MutableList<Purchase> = CopyOnWriteArrayList()

        /** True when Play's billing service can be bound on this device. */
        @JvmStatic
        fun isPlayBillingAvailable(context: Context): Boolean {
            val intent = Intent(PLAY_BILLING_ACTION).setPackage(PLAY_STORE_PACKAGE)
            return context.packageManager.queryIntentServices(intent, 0).isNotEmpty()
        }

        /**
         * The real client from [playClient] when Play's billing service is on the device, else the
         * stand-in.
         */
        @JvmStatic
        fun clientFor(
            context: Context,
            purchasesUpdatedListener: PurchasesUpdatedListener?,
            playClient: () -> BillingClient
        ): BillingClient =
            if (isPlayBillingAvailable(context)) playClient() else PlayBillingStandIn(purchasesUpdatedListener)

        private fun result(code: Int, message: String = ""): BillingResult =
            BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

        private val notSupported: BillingResult
            get() = result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not offered by the billing stand-in")
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var connected = false

    override fun getConnectionState(): Int = if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

    override fun isReady(): Boolean = connected

    /**
     * Unlike the library, which binds to Play's service and reports CONNECTING until the bind
     * completes, this client counts as connected at once, before the listener hears OK.
     */
    override fun startConnection(listener: BillingClientStateListener) {
        connected = true
        mainHandler.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    /**
     * In the library, ending the connection moves the client to CLOSED and it cannot be started
     * again. Here the state goes back to DISCONNECTED and startConnection works again.
     */
    override fun endConnection() {
        connected = false
    }

    private fun checkConnected(): BillingResult? =
        if (connected) null else result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected")

    override fun isFeatureSupported(feature: String): BillingResult =
        checkConnected() ?: if (feature == FeatureType.SUBSCRIPTIONS) result(BillingResponseCode.OK) else notSupported

    /** No product is on sale through the stand-in. */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val failure = checkConnected()
        mainHandler.post { listener.onProductDetailsResponse(failure ?: result(BillingResponseCode.OK), emptyList()) }
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val failure = checkConnected()
        // The product type in params is ignored, so every purchase in ownedPurchases comes back.
        // The library returns only purchases of the requested type.
        mainHandler.post { listener.onQueryPurchasesResponse(failure ?: result(BillingResponseCode.OK), if (failure == null) ArrayList(ownedPurchases) else emptyList()) }
    }

    @Deprecated("Deprecated in the billing library")
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), listener)
    }

    /** Nothing can be bought: the flow is refused and the purchase listener hears the same. */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val refused = checkConnected() ?: result(BillingResponseCode.BILLING_UNAVAILABLE, "Purchases are not possible with the billing stand-in")
        mainHandler.post { purchasesUpdatedListener?.onPurchasesUpdated(refused, null) }
        return refused
    }

    /** Acknowledges one of [ownedPurchases] (which only a test can add). */
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // Nothing is changed on acknowledgement. A later query still reports the purchase with its
        // own acknowledged flag, unlike Play, which marks it acknowledged.
        val owned = ownedPurchases.any { it.purchaseToken == params.purchaseToken }
        val answer = checkConnected() ?: if (owned) result(BillingResponseCode.OK) else result(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase")
        mainHandler.post { listener.onAcknowledgePurchaseResponse(answer) }
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // Every consume answers ITEM_NOT_OWNED, even for a token in ownedPurchases and even while
        // disconnected. The library consumes a purchase the user owns.
        mainHandler.post { listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase"), params.purchaseToken) }
    }

    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener): BillingResult = notSupported

    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener): BillingResult = notSupported

    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult = notSupported

    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) {
        mainHandler.post { listener.onAlternativeBillingOnlyTokenResponse(notSupported, null) }
    }

    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) {
        mainHandler.post { listener.onExternalOfferReportingDetailsResponse(notSupported, null) }
    }

    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) {
        mainHandler.post { listener.onBillingConfigResponse(notSupported, null) }
    }

    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) {
        mainHandler.post { listener.onAlternativeBillingOnlyAvailabilityResponse(notSupported) }
    }

    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) {
        mainHandler.post { listener.onExternalOfferAvailabilityResponse(notSupported) }
    }

    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {
        // History skips the connection check the other queries make, so it answers OK with an
        // empty list even when the client is not connected.
        mainHandler.post { listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), emptyList()) }
    }

    @Deprecated("Deprecated in the billing library")
    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        mainHandler.post { listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), emptyList()) }
    }

    @Deprecated("Deprecated in the billing library")
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        mainHandler.post { listener.onSkuDetailsResponse(result(BillingResponseCode.OK), emptyList()) }
    }
}
