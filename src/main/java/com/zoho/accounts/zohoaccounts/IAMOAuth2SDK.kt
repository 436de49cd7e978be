/*
 * Defines the SDK's public contract as an abstract class. Its process-wide instance comes from
 * getInstance, which creates an IAMOAuth2SDKImpl on the first call and returns that same object
 * afterwards. The abstract members cover setup (init plus region and redirection switches), the
 * sign-up, login, account-chooser and WeChat entry points, token retrieval and re-authentication,
 * user lookup and the current user, logout, and URL and state helpers for redirection. Results
 * come back through callbacks such as IAMTokenCallback and OnLogoutListener, or from the
 * suspending form of getToken.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack
import org.json.JSONException

abstract class IAMOAuth2SDK {
    companion object {
        /**
         * Holds the shared instance. It is read and written only inside the synchronized
         * getInstance.
         */
        private var zohoIAMSDK: IAMOAuth2SDK? = null

        @JvmStatic
        @Synchronized
        fun getInstance(appContext: Context?): IAMOAuth2SDK {
            if (zohoIAMSDK == null) {
                zohoIAMSDK = IAMOAuth2SDKImpl.getInstance(appContext!!)
            }
            return zohoIAMSDK!!
        }

    }

    abstract fun init(scopes: String, appName: String, showLogs: Boolean)

    abstract fun isCNSupported(showDCSwitch: Boolean, regionCheckNeeded: Boolean)

    abstract fun setCurrentRedirection(isRedirectionNeeded: Boolean)

    abstract fun presentSignUpScreen(
        context: Context,
        iamTokenCallback: IAMTokenCallback
    )

    abstract fun presentLoginScreen(
        activity: FragmentActivity,
        iamTokenCallback: IAMTokenCallback,
        params: MutableMap<String, String>?
    )

    /**
     * Unlike the overload above, params must be non-null here, and a separate cnParams map is
     * passed alongside it.
     */
    abstract fun presentLoginScreen(
        activity: FragmentActivity,
        iamTokenCallback: IAMTokenCallback,
        params: MutableMap<String, String>,
        cnParams: MutableMap<String, String>
    )

    abstract fun presentAccountChooser(
        activity: FragmentActivity,
        callback: IAMTokenCallback
    )

    abstract fun presentWeChatLogin(
        context: Context,
        wechatAppId: String?,
        callback: IAMTokenCallback?
    )

    abstract fun handleRedirection(activity: Activity)

    /**
     * Reports through the callback and accepts a null user. The suspend overload below returns the
     * token directly and needs a non-null user.
     */
    abstract fun getToken(user: UserData?, callback: IAMTokenCallback)

    abstract suspend fun getToken(user: UserData): IAMToken

    abstract fun setCurrentUser(userdata: UserData?)

    @Throws(JSONException::class)
    abstract fun reAuthenticate(
        userdata: UserData,
        actionId: String,
        callback: IAMTokenCallback
    )

    abstract fun handleInvalidToken(
        userdata: UserData?,
        iamToken: IAMToken,
        callback: IAMTokenCallback
    )

    abstract fun getUser(loginId: String): UserData?

    abstract fun enhanceToken(
        pushNToken: String?,
        userData: UserData,
        callback: EnhanceTokenCallback
    )

    /**
     * Callable only within this module. The public overload below also requires a
     * ForceTokenReason.
     */
    internal abstract fun checkAndLogout(
        userData: UserData,
        callback: CheckAndLogoutCallBack
    )

    abstract fun checkAndLogout(
        userData: UserData,
        forceTokenReason: ForceTokenReason,
        callback: CheckAndLogoutCallBack
    )

    /**
     * The account chooser's remove action calls this with a listener.
     */
    abstract fun logoutAndRemove(
        userData: UserData,
        onLogoutListener: OnLogoutListener
    )

    abstract fun getCurrentUser(): UserData?

    abstract fun isUserSignedIn(): Boolean

    abstract fun isUserSignedIn(loginId: String): Boolean

    abstract fun isChina(): Boolean

    abstract fun transformURL(urlStr: String): String

    abstract fun transformURL(
        userData: UserData,
        urlStr: String
    ): String

    abstract fun setChromeTabActivity(chromeTabActivity: ChromeTabActivity)

    abstract fun getChromeTabActivity(): ChromeTabActivity

    abstract fun setAndGetStateForRedirection(context: Context, urlFor: Int):String

    abstract fun refreshSSOUserDB()

    abstract fun isValidToken(token: IAMToken): Boolean

    abstract fun canShowPrivacyPolicy(context: Context):Boolean

    /**
     * Receives the outcome of logoutAndRemove.
     */
    interface OnLogoutListener {
        fun onLogoutSuccess()

        fun onLogoutFailed()
    }

}
