/*
 * Boots the SDK for unit tests and turns callback-style calls into plain return values. initialize
 * installs the key store replacement, starts the sign-in SDK, and hands ZVaultSdk a parent
 * callback whose answers all come from that sign-in SDK. It must run before any Vault or provider
 * is used, since those ask the callback for accounts, tokens and the context. await starts a call
 * and then idles the main looper itself until the call's answer arrives there.
 */
package com.zoho.sdk.vault

import android.app.Application
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.sdk.vault.interfaces.AnalyticsInterface
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.util.ZohoAccount
import com.zoho.stubs.keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the SDK in a test the way the app's Application (VaultDelegate) does: the sign-in SDK
 * first, then ZVaultSdk with a parent callback that answers from the sign-in SDK.
 */
internal object SdkTestSupport {

    fun initialize(app: Application) {
        // Installed first, so that anything the SDKs put in the key store during start-up goes to
        // AndroidKeyStoreStandIn.
        AndroidKeyStoreStandIn.install()
        val iamSdk = IAMOAuth2SDK.getInstance(app)
        iamSdk.init("ZohoVault.secrets.ALL", "Zoho Vault", false)
        ZVaultSdk.initialize(parentCallback = object : ZVaultSdk.ParentCallback {
            override fun isZohoAccountLoggedIn(zuid: Long) = iamSdk.isUserSignedIn(zuid.toString())
            override fun clearAllSecretData(zuid: Long) {}
            // Every account gets a fresh builder on the same "background" channel.
            override fun getBackgroundOperationNotificationBuilder(zuid: Long) = NotificationCompat.Builder(app, "background")
            override fun getZohoAccount(zuid: Long): ZohoAccount? =
                iamSdk.getUser(zuid.toString())?.let { ZohoAccount(it.zuid.toLong(), it.email, it.accountsBaseURL) }
            override fun getCurrentZohoAccountZuid(): Long? = iamSdk.getCurrentUser()?.zuid?.toLong()
            // Always ONLINE, so the SDK never sees the app as offline in these tests.
            override fun getAppOnlineState(): LiveData<OnlineState> = MutableLiveData(OnlineState.ONLINE)
            override fun getApplicationContext(): Application = app
            // Blocks the calling thread on the sign-in SDK's token fetch; the !! throws
            // NullPointerException when no user with this zuid is known to the sign-in SDK.
            override fun getOAuthToken(zuid: Long): String? =
                runBlocking { iamSdk.getToken(iamSdk.getUser(zuid.toString())!!).token }
            override fun getAnalytics(): AnalyticsInterface? = null
        })
    }

    /** Runs [start], idling the main looper until it hands back a value (the app's callbacks run there). */
    fun <T> await(timeoutSeconds: Int = 120, start: (done: (T) -> Unit) -> Unit): T {
        // Null until done is called; a later call to done overwrites it, unlike
        // AppTestSupport.await, which keeps the first answer.
        var result: Result<T>? = null
        start { result = Result.success(it) }
        val end = System.currentTimeMillis() + timeoutSeconds * 1000L
        // Idling runs the callbacks queued on the main thread, and the sleep gives worker threads
        // time; with the default of 120 the deadline is 120000 ms away, after which the test
        // fails.
        while (result == null) {
            if (System.currentTimeMillis() > end) fail("no answer within $timeoutSeconds s")
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // Only successes are ever stored, so getOrThrow just unwraps the value.
        return result!!.getOrThrow()
    }
}
