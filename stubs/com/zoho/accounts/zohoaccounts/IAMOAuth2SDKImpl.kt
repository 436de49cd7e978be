// Stand-in for the maker's sign-in SDK (not available). A plain local sign-in: the users are the
// local users of com.zoho.vault.stubs.StandInConfig (one by default), each with the replacement
// server as accounts URL, so the app's own rule (IZohoAccount: accounts -> vault) gives the server's
// base URL. Tokens are the ones the replacement server accepts ("Authorization: Zoho-oauthtoken <token>").
// Which users are signed in and which one is current is kept in the SDK's preferences file.
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack
import com.zoho.vault.stubs.StandInConfig
import org.json.JSONArray
import java.util.UUID

class IAMOAuth2SDKImpl private constructor(context: Context) : IAMOAuth2SDK() {

    private val context: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingCallback: IAMTokenCallback? = null
    private var chromeTabActivity: ChromeTabActivity? = null

    companion object {
        private const val KEY_USERS = "standin_users"
        private const val KEY_CURRENT_USER = "standin_current_user"
        private const val KEY_STATE = "standin_redirection_state"

        @Volatile
        private var instance: IAMOAuth2SDKImpl? = null

        @JvmStatic
        fun getInstance(context: Context): IAMOAuth2SDKImpl =
            instance ?: synchronized(this) {
                instance ?: IAMOAuth2SDKImpl(context).also { instance = it }
            }

        /** Same rule as URLUtils.appendParamMap: entries with a null key or value are left out. */
        @JvmStatic
        fun appendParamMap(uri: Uri, params: Map<String?, String?>): Uri = URLUtils.appendParamMap(uri, params)
    }

    //------------------------------------------------------------------
    //                 The store of known users
    //------------------------------------------------------------------

    @Synchronized
    internal fun knownUsers(): List<UserData> {
        val json = PreferenceHelper.getFromStoredPref(context, KEY_USERS) ?: return emptyList()
        val array = JSONArray(json)
        val users = (0 until array.length()).map { UserData.fromJson(array.getJSONObject(it)) }
        val current = PreferenceHelper.getFromStoredPref(context, KEY_CURRENT_USER)
        return users.sortedByDescending { it.zuid == current }
    }

    @Synchronized
    private fun saveUsers(users: List<UserData>) {
        val array = JSONArray()
        users.forEach { array.put(it.toJson()) }
        PreferenceHelper.setIntoStoredPref(context, KEY_USERS, array.toString())
    }

    @Synchronized
    private fun signIn(localUser: StandInConfig.LocalUser): UserData {
        val user = UserData(
            localUser.zuid, localUser.email, localUser.displayName, StandInConfig.serverBaseUrl,
            currentScopes = IAMConfig.getInstance().initScopes
        )
        saveUsers(knownUsers().filter { it.zuid != user.zuid } + user)
        setCurrentUser(user)
        return user
    }

    /** The first local user who is not signed in yet; when all are, the first one. */
    private fun nextLocalUser(): StandInConfig.LocalUser? {
        val locals = StandInConfig.users
        return locals.firstOrNull { !isUserSignedIn(it.zuid) } ?: locals.firstOrNull()
    }

    internal fun tokenOf(user: UserData): String = StandInConfig.tokenFor(user.zuid)

    private fun tokenFor(user: UserData) = IAMToken(tokenOf(user), user.zuid, IAMErrorCodes.OK)

    /** Signs a user in and completes the sign-in on the main thread, as the web sign-in returns. */
    private fun completeSignIn(localUser: StandInConfig.LocalUser?, callback: IAMTokenCallback?) {
        mainHandler.post {
            if (localUser == null) {
                callback?.onTokenFetchFailed(IAMErrorCodes.no_user)
                return@post
            }
            callback?.onTokenFetchInitiated()
            val user = signIn(localUser)
            callback?.onTokenFetchComplete(tokenFor(user))
        }
    }

    //------------------------------------------------------------------
    //                 IAMOAuth2SDK
    //------------------------------------------------------------------

    override fun init(scopes: String, appName: String, showLogs: Boolean) {
        IAMConfig.getInstance().initScopes = scopes
    }

    override fun isCNSupported(showDCSwitch: Boolean, regionCheckNeeded: Boolean) {
        IAMConfig.getInstance().setCNSetup(false)
    }

    override fun setCurrentRedirection(isRedirectionNeeded: Boolean) {}

    override fun presentSignUpScreen(context: Context, iamTokenCallback: IAMTokenCallback) {
        completeSignIn(nextLocalUser(), iamTokenCallback)
    }

    override fun presentLoginScreen(
        activity: FragmentActivity,
        iamTokenCallback: IAMTokenCallback,
        params: MutableMap<String, String>?
    ) {
        completeSignIn(nextLocalUser(), iamTokenCallback)
    }

    override fun presentLoginScreen(
        activity: FragmentActivity,
        iamTokenCallback: IAMTokenCallback,
        params: MutableMap<String, String>,
        cnParams: MutableMap<String, String>
    ) {
        completeSignIn(nextLocalUser(), iamTokenCallback)
    }

    /** The account chooser's "sign in with another account": answers the chooser's callback. */
    fun presentLoginScreen(activity: Activity, params: Map<String, String>) {
        completeSignIn(nextLocalUser(), pendingCallback)
    }

    /**
     * With no known account the sign-in completes at once (as the chooser itself does when its list
     * is empty); otherwise the SDK's account chooser sheet lists the known accounts.
     */
    override fun presentAccountChooser(activity: FragmentActivity, callback: IAMTokenCallback) {
        pendingCallback = callback
        if (knownUsers().isEmpty()) {
            completeSignIn(nextLocalUser(), callback)
        } else {
            AccountChooserBottomSheetDialog.newInstance(activity, callback, null)
                .show(activity.supportFragmentManager, "account_chooser")
        }
    }

    /** The chooser's pick of a known account: signs that account in. */
    fun loginUserWithVerification(activity: Activity, zuid: String, callback: IAMTokenCallback?) {
        completeSignIn(StandInConfig.user(zuid), callback)
    }

    fun getManageAccountsIntent(activity: Activity?): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(StandInConfig.serverBaseUrl + "/home"))

    override fun presentWeChatLogin(context: Context, wechatAppId: String?, callback: IAMTokenCallback?) {
        callback?.onTokenFetchFailed(IAMErrorCodes.general_error)
    }

    override fun handleRedirection(activity: Activity) {}

    override fun getToken(user: UserData?, callback: IAMTokenCallback) {
        if (user == null || !isUserSignedIn(user.zuid)) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user)
            return
        }
        callback.onTokenFetchComplete(tokenFor(user))
    }

    override suspend fun getToken(user: UserData): IAMToken =
        if (isUserSignedIn(user.zuid)) tokenFor(user) else IAMToken(IAMErrorCodes.no_user)

    override fun setCurrentUser(userdata: UserData?) {
        if (userdata == null) {
            PreferenceHelper.removeFromStoredPref(context, KEY_CURRENT_USER)
        } else {
            PreferenceHelper.setIntoStoredPref(context, KEY_CURRENT_USER, userdata.zuid)
        }
    }

    override fun reAuthenticate(userdata: UserData, actionId: String, callback: IAMTokenCallback) {
        getToken(userdata, callback)
    }

    override fun handleInvalidToken(userdata: UserData?, iamToken: IAMToken, callback: IAMTokenCallback) {
        if (userdata != null && isUserSignedIn(userdata.zuid)) {
            callback.onTokenFetchComplete(tokenFor(userdata))
        } else {
            callback.onTokenFetchFailed(IAMErrorCodes.INVALID_OAUTHTOKEN)
        }
    }

    override fun getUser(loginId: String): UserData? = knownUsers().find { it.zuid == loginId }

    override fun enhanceToken(pushNToken: String?, userData: UserData, callback: EnhanceTokenCallback) {
        if (isUserSignedIn(userData.zuid)) {
            callback.onTokenFetchComplete(tokenFor(userData))
        } else {
            callback.onTokenFetchFailed(null)
        }
    }

    override fun checkAndLogout(userData: UserData, callback: CheckAndLogoutCallBack) {
        if (isUserSignedIn(userData.zuid)) callback.retainUser(tokenFor(userData)) else callback.logoutUser()
    }

    override fun checkAndLogout(userData: UserData, forceTokenReason: ForceTokenReason, callback: CheckAndLogoutCallBack) {
        checkAndLogout(userData, callback)
    }

    override fun logoutAndRemove(userData: UserData, onLogoutListener: OnLogoutListener) {
        synchronized(this) {
            saveUsers(knownUsers().filter { it.zuid != userData.zuid })
            if (PreferenceHelper.getFromStoredPref(context, KEY_CURRENT_USER) == userData.zuid) {
                setCurrentUser(knownUsers().firstOrNull { it.isSignedIn() })
            }
        }
        onLogoutListener.onLogoutSuccess()
    }

    override fun getCurrentUser(): UserData? {
        val current = PreferenceHelper.getFromStoredPref(context, KEY_CURRENT_USER) ?: return null
        return getUser(current)?.takeIf { it.isSignedIn() }
    }

    override fun isUserSignedIn(): Boolean = getCurrentUser() != null

    override fun isUserSignedIn(loginId: String): Boolean = getUser(loginId)?.isSignedIn() == true

    override fun isChina(): Boolean = false

    override fun transformURL(urlStr: String): String = urlStr

    override fun transformURL(userData: UserData, urlStr: String): String = urlStr

    override fun setChromeTabActivity(chromeTabActivity: ChromeTabActivity) {
        this.chromeTabActivity = chromeTabActivity
    }

    override fun getChromeTabActivity(): ChromeTabActivity =
        chromeTabActivity ?: throw IllegalStateException("No ChromeTabActivity is open")

    override fun setAndGetStateForRedirection(context: Context, urlFor: Int): String {
        val state = UUID.randomUUID().toString()
        PreferenceHelper.setIntoStoredPref(context, KEY_STATE, "$urlFor:$state")
        return state
    }

    /** There is no SSO app beside the stand-in, so there are no shared accounts to sync. */
    override fun refreshSSOUserDB() {}

    override fun isValidToken(token: IAMToken): Boolean =
        token.status == IAMErrorCodes.OK && StandInConfig.zuidOfToken(token.token) != null

    override fun canShowPrivacyPolicy(context: Context): Boolean = false
}
