/*
 * Background job that turns a store purchase into a server-side subscription. It first asks the
 * server for the current plan and stops if that already matches the purchased product. It also
 * stops if the purchase is missing or three or more days old. Otherwise it posts the purchase
 * JSON. On success it acknowledges the purchase with the billing service and shows a notification.
 * On a failure result or an exception it enqueues a copy of itself with a higher retry mark, a
 * delay and a network constraint, so every attempt is a separate one-time work request.
 */
package com.zoho.vault.iap

import android.content.Context
import android.content.Intent

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.rest.PaymentsApi
import com.zoho.vault.R
import com.zoho.vault.ui.login.WelcomeActivity
import com.zoho.vault.util.NotificationUtil
import com.zoho.vault.util.VaultUtil

import java.util.Calendar
import java.util.concurrent.TimeUnit

class CreateSubscriptionWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {


    /**
     * Read from the active vault on each access, not captured when the worker is created.
     */
    val paymentsApi: PaymentsApi
        get() = VaultUtil.activeVault.paymentsApi

    val currentUser: CurrentUser
        get() = VaultUtil.activeVault.currentUser

    override fun doWork(): Result {
        d { "${inputData.getInt(RETRY_MARK_KEY, 0)} retry started" }
        // A request enqueued without this key throws here and fails the work.
        val iapAcknowledgeJson = inputData.getString(SUBSCRIPTION_JSON)!!
        // The call is only built here; it runs only in the branch that is allowed to create a
        // subscription.
        val createSubscriptionCall = paymentsApi.createSubscription(iapAcknowledgeJson)
        return when {
            isSubscriptionCreated() -> Result.success()
            canCreateSubscription() -> {
                try {
                    val response = createSubscriptionCall.execute().body()!!
                    // The comparison ignores case, and a failure result still ends this run as
                    // success because the retry is a new request.
                    if (response.result.equals("failure", true))
                        retrySubscription()
                    else
                        acknowledgePurchase()
                    Result.success()
                } catch (e: Throwable) {
                    retrySubscription()
                    Result.failure()
                }
            }
            else -> Result.success()
        }
    }

    private fun isSubscriptionCreated(): Boolean {
        // A network call whose result must be non-null; an exception here propagates out of
        // doWork.
        val planStatus = paymentsApi.getPlans(VaultUtil.getIAPPlansRequestJson(currentUser)).execute().body()!!
        return (planStatus.currentPlan.planCode == inputData.getString(PURCHASE_PRODUCT))
    }

    private fun canCreateSubscription(): Boolean {
        val today = Calendar.getInstance().timeInMillis
        // A missing purchase time reads as 0 and blocks creation.
        val purchasedTime = inputData.getLong(PURCHASE_TIME, 0L)
        return when {
            purchasedTime == 0L -> false
            // toDays truncates, so a purchase made 2.9 days ago counts as 2 and is still allowed,
            // while exactly 3 days stops it.
            TimeUnit.MILLISECONDS.toDays(today - purchasedTime) >= 3 -> false
            else -> true
        }
    }

    private fun acknowledgePurchase() {
        // Acknowledges only after the billing connection reports OK, and notifies only if the
        // acknowledgement also returns OK.
        object : IAPManager(context, paymentsApi, currentUser) {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    val purchaseToken = inputData.getString(PURCHASE_TOKEN)!!
                    acknowledgeSubscription(purchaseToken) {
                        if (it.responseCode == BillingResponseCode.OK)
                            createNotification()
                    }
                }
            }
        }.startBillingServiceConnection()
    }

    fun createNotification() {
        // Clears the existing task so the notification opens a fresh WelcomeActivity.
        val intent = Intent(applicationContext, WelcomeActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
        val planUpgradeCompleteString = applicationContext.getString(R.string.iap_fragment_plan_upgrade_success_message)
        NotificationUtil.notifyIapPurchase(intent, planUpgradeCompleteString)
    }

    private fun retrySubscription() {
        val retryMark = inputData.getInt(RETRY_MARK_KEY, 0)
        // The first failure turns mark 0 into 1, the next into 2, and so on; only the age check
        // limits the number of retries.
        val newRetryMark = retryMark + 1
        createAnotherSubscriptionWork(newRetryMark)
    }

    private fun createAnotherSubscriptionWork(retryMark: Int) {
        // Mark 2 waits 15 minutes and every other mark waits 180, so the delays run 180, 15, 180,
        // 180 and so on.
        val retryTime = if (retryMark == 2) 15L else 3 * 60L
        val inputData = Data.Builder().run {
            apply {
                // Inside the builder, inputData resolves to the worker's own input, so all
                // purchase keys are carried over and only the retry mark is overwritten.
                putAll(inputData)
                putInt(RETRY_MARK_KEY, retryMark)
            }.build()
        }
        // The retry does not start until a network connection is available.
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val createSubscriptionWorkRequest = OneTimeWorkRequest.Builder(CreateSubscriptionWorker::class.java)
                .setInputData(inputData)
                .setConstraints(constraints)
                .setInitialDelay(retryTime, TimeUnit.MINUTES)
                .addTag(CREATE_SUBSCRIPTION_WORK_TAG)
                .build()
        WorkManager.getInstance(applicationContext).enqueue(createSubscriptionWorkRequest)
    }

    companion object {
        const val RETRY_MARK_KEY = "retry_mark"
        const val SUBSCRIPTION_JSON = "subscription_json"
        const val PURCHASE_PRODUCT = "purchase_product"
        const val PURCHASE_TIME = "purchase_time"
        const val PURCHASE_TOKEN = "purchase_token"
        const val CREATE_SUBSCRIPTION_WORK_TAG = "create_subscription_work_tag"
    }
}
