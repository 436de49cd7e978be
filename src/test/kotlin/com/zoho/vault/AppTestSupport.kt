/*
 * Helpers shared by the app's job tests, run with VaultDelegate as the Application.
 * signInAndUnlock chains them: connectWifi makes the device look online, and signIn signs a new
 * account into the sign-in SDK and makes it the active user. signInAndSignUp then creates the
 * vault passphrase only when the server's login details show none, and unlock validates it. await
 * and waitUntil drive everything asynchronous by idling the main looper between short sleeps.
 * onWorker runs Room queries off the main thread, and layOut and tap let tests size screens and
 * touch their views.
 */
package com.zoho.vault

import android.app.ActivityManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.providers.LoginProvider
import com.zoho.sdk.vault.providers.UnlockMode
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.ui.login.AccountSwitchHandler
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/**
 * Shared set-up of the app's job tests (Robolectric, the manifest's Application = TestVaultDelegate,
 * the replacement server in stubs/). Each test method has a new Application, so a test signs in and
 * unlocks once: [signInAndUnlock]. The vault passphrase is created on the server only when the
 * server answers that this user has none yet (server data lives as long as the server).
 * Run with your own port (env VAULT_SERVER_PORT) so that other test runs' data stay apart.
 */
object AppTestSupport {

    /**
     * Used both by the create call in signInAndSignUp and by the unlock in signInAndUnlock, so the
     * two always agree.
     */
    const val PASSPHRASE = "Tr0ub4dor&3-app-tests"

    /**
     * PBKDF2 rounds of the tests' passphrases: the app's own 310000 (createPassphrase) take over a minute in the page's
     * script engine, and each unlock derives the key again with the count that the server keeps for the vault.
     */
    private const val PBKDF2_ROUNDS = 1000L

    /**
     * A getter rather than a stored value, because each test method has a new Application and a
     * cached one would go stale.
     */
    val app: VaultDelegate get() = ApplicationProvider.getApplicationContext()

    /**
     * The device on Wi-Fi: Robolectric's default networks carry no type name, which the app's
     * VaultUtil.isDeviceOnline reads; then the app's start-up rule sets the online state from it.
     */
    fun connectWifi() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A connected, available Wi-Fi network of type TYPE_WIFI; its type name is then set by
        // reflection, for the reason given above.
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        // Registered both as the Wi-Fi network and as the active network, so either kind of lookup
        // finds it.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        // and a device with free memory (the sync reads ActivityManager's memory info)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            // 2 GB of 4 GB free against a 200 MB threshold: free memory lies well above the
            // threshold.
            availMem = 2_000_000_000L; totalMem = 4_000_000_000L; threshold = 200_000_000L
        })
        // Reads the network that was just set, so the mode is ONLINE whenever isDeviceOnline
        // accepts it; idling then runs whatever the mode change posted.
        VaultUtil.setAppMode(if (VaultUtil.isDeviceOnline()) OnlineState.ONLINE else OnlineState.OFFLINE)
        ShadowLooper.idleMainLooper()
    }

    /** Signs the next local user in and makes it the active user, as WelcomeActivity's sign-in does. */
    fun signIn(): Long {
        connectWifi()
        val iamSdk = VaultDelegate.INSTANCE.iamSdk
        // The token itself is not kept; the completed sign-up is what matters, and getCurrentUser
        // below reads the account it left signed in.
        await<IAMToken> { done ->
            iamSdk.presentSignUpScreen(app, object : IAMTokenCallback() {
                override fun onTokenFetchInitiated() {}
                override fun onTokenFetchComplete(iamToken: IAMToken) = done(iamToken)
                override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes) = fail("sign-in: $iamErrorCode")
            })
        }
        val zuid = iamSdk.getCurrentUser()!!.zuid.toLong()
        // The handler exists only so that its initializeActiveUser can be called for this zuid; it
        // supplies a null ViewModelStore.
        object : AccountSwitchHandler { override val viewModelStore: ViewModelStore? = null }
            .initializeActiveUser(app, zuid, true)
        // Every call signs up another user, so each call returns a different zuid.
        return zuid
    }

    /** Signed in, the vault signed up (passphrase created as SignUpNative does) and unlocked. */
    fun signInAndUnlock(): Vault {
        val vault = signInAndSignUp()
        val error = unlock(vault, PASSPHRASE)
        // Fails with the unlock error's text, or with an empty message when there was no error but
        // the vault state still reads closed.
        assertTrue(error?.toString() ?: "", error == null && vault.vaultState.isVaultOpen)
        return vault
    }

    /** Signed in and the vault signed up (passphrase created as SignUpNative does), locked and ready to unlock. */
    fun signInAndSignUp(): Vault {
        val vault = Vault.getVault(signIn())
        val loginProvider = vault.loginProvider
        // The success callback counts as already signed up on the server; any failure counts as
        // not signed up, and then the passphrase is created below.
        val signedUp = await<Boolean> { done ->
            loginProvider.refreshLoginDetails({ done(true) }, { done(false) })
        }
        if (!signedUp) {
            // createPassphrase's own path (salt, dated JSON, createPassphrase request) with the tests' round count
            val create = LoginProvider::class.java.getDeclaredMethod("createNewOrgAndPassphrase", String::class.java, String::class.java,
                java.lang.Boolean.TYPE, String::class.java, String::class.java, java.lang.Long.TYPE).apply { isAccessible = true }
            // Reached by reflection because the method is not callable from here; the parameter
            // types must match its declaration exactly, with primitive boolean and long, or
            // getDeclaredMethod throws NoSuchMethodException. The result is cast without a check
            // to the LiveData it returns.
            @Suppress("UNCHECKED_CAST")
            val created = await<ApiResponse<String>> { done ->
                (create.invoke(loginProvider, PASSPHRASE, null, false, "", "", PBKDF2_ROUNDS) as LiveData<ApiResponse<String>>).observeForever { done(it) }
            }
            // A failed create fails the test at once with the response in the message.
            assertTrue(created.toString(), created is ApiSuccessResponse)
            // the login details now say signed up: the vault is ready to unlock
            assertTrue(await { done -> loginProvider.refreshLoginDetails({ done(true) }, { done(false) }) })
        }
        return vault
    }

    /** Adds a web password (or one of the category [secretTypeId]) as the add screen's view model does; its id. */
    fun addPassword(vault: Vault, name: String, url: String?, password: String = "s3cret-Pa55", username: String? = null, secretTypeId: Long? = null): Long {
        // The policy fetch runs first, as the add screen does, and only a success lets the add go
        // on.
        val policy = await<Any> { done -> vault.passwordPolicyProvider.fetchPasswordPolicy().observeForever { if (it != null) done(it) } }
        assertTrue(policy.toString(), policy is ApiSuccessResponse<*>)
        // A null secretTypeId builds the view model as the web-password quick add (null type,
        // true); any given category turns that flag off. The username field keeps its default when
        // no username is passed, but the password field always gets one.
        val add = AddSecretViewModel(vault, secretTypeId, secretTypeId == null)
        await<Secret> { done -> add.getFreshSecret(name, null, url).observeForever { if (it != null) done(it) } }.secretFields!!.forEach { field ->
            when (field.fieldName) {
                "username" -> username?.let { field.secureData?.newValue = it }
                "password" -> field.secureData?.newValue = password
            }
        }
        add.addSecret(null)
        // Set to RESUMED and never moved, so observe delivers the add result to it.
        val resumed = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val added = await<ApiResponse<SecretInfo>> { done -> add.addSecretResult.observe(resumed) { if (it != null) done(it) } }
        assertTrue(added.toString(), added is ApiSuccessResponse)
        // The id comes from the server's answer to the add, which callers then use to share or
        // fetch the password.
        return (added as ApiSuccessResponse).data.id
    }

    /** Validates a passphrase as PassphraseValidationActivity does; null when the vault opened. */
    fun unlock(vault: Vault, passphrase: String): Pair<VaultResponseException, Boolean?>? = await(240) { done ->
        vault.loginProvider.validatePassphrase(passphrase, UnlockMode.ManualUnlock, false, false,
            { done(null) }, { exception, isWrong -> done(exception to isWrong) })
    }

    /** Runs [start], idling the main looper until it hands back a value. */
    fun <T> await(timeoutSeconds: Int = 120, start: (done: (T) -> Unit) -> Unit): T {
        var result: Result<T>? = null
        // Only the first answer is kept, so a LiveData that emits again cannot replace it before
        // the wait ends.
        start { if (result == null) result = Result.success(it) }
        waitUntil(timeoutSeconds) { result != null }
        return result!!.getOrThrow()
    }

    /** Idles the main looper (with short sleeps for the app's workers) until [condition] holds. */
    fun waitUntil(timeoutSeconds: Int = 60, condition: () -> Boolean) {
        // With the default of 60 the deadline is 60000 ms away; the condition is checked before
        // each idle, so a condition that already holds returns at once without idling.
        val end = System.currentTimeMillis() + timeoutSeconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("not done within $timeoutSeconds s")
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** Room refuses queries on the main thread, so they run on a worker as in the app. */
    fun <T> onWorker(query: () -> T): T {
        var value: Result<T>? = null
        // join makes the query finish first; runCatching carries any exception back to the caller,
        // where getOrThrow rethrows it.
        Thread { value = runCatching(query) }.apply { start(); join() }
        return value!!.getOrThrow()
    }

    /** Lays out [root] (an activity's or a dialog's decor view) at a phone's width, so that its lists bind their rows. */
    fun layOut(root: View, width: Int = 1080, height: Int = 6000): View = root.apply {
        // EXACTLY specs force the full size, 1080 by 6000 by default, tall enough for long lists
        // to bind many rows; layout then places the root at the origin.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    /** A finger's tap (or long press) at the middle of [view], dispatched to its window as touch events. */
    fun tap(view: View, longPress: Boolean = false) {
        // A hidden, detached or unsized view cannot take a tap at its middle, so the test fails
        // here and names the view.
        assertTrue("not shown: $view", view.isShown && view.isAttachedToWindow)
        assertTrue("no size: $view", view.width > 0 && view.height > 0)
        // Coordinates are in window space because the events go to the root view: a view at (100,
        // 200) sized 300 by 80 is tapped at (250, 240).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Holding the press 100 ms past the long-press timeout lets the long-press fire; idling
        // for a duration also moves the looper's clock forward.
        if (longPress) ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS)
        // The up event reuses the down time, so the two events form one gesture.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // Runs the click handlers that the up event posted.
        ShadowLooper.idleMainLooper()
    }
}
