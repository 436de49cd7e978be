// Stand-in for the maker's sign-in SDK (not available): a signed-in account as the app sees it.
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoutil.ImageUtilConfig
import com.zoho.accounts.zohoutil.coillib.ImageData
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary
import org.json.JSONObject

class UserData(
    val zuid: String,
    val email: String,
    val displayName: String,
    /** The accounts server of this user; for the stand-in's users it is the replacement server. */
    val accountsBaseURL: String,
    val isSSOAccount: Boolean = false,
    private var signedIn: Boolean = true,
    var currentScopes: String = ""
) {
    /** Name of the user's entry in Android's AccountManager (used by the SSO path of TokenUtil). */
    val accountManagerAccName: String
        get() = email

    fun isSignedIn(): Boolean = signedIn

    internal fun setSignedIn(value: Boolean) {
        signedIn = value
    }

    /**
     * Loads the profile photo from the user's accounts server with the user's token; the callback
     * hears the bitmap or the failure.
     */
    fun getPhoto(context: Context, callback: ImageLoadingLibrary.PhotoFetchCallback) {
        val url = "$accountsBaseURL/api/v1/user/self/photo"
        val token = IAMOAuth2SDKImpl.getInstance(context).tokenOf(this)
        val headers = hashMapOf("Authorization" to "Zoho-oauthtoken $token")
        ImageLoadingLibrary().getImage(
            context, ImageData(url), headers, ImageUtilConfig.instance.getCircularImage(),
            callback, "$url#$zuid", false
        )
    }

    internal fun toJson(): JSONObject = JSONObject()
        .put("zuid", zuid)
        .put("email", email)
        .put("displayName", displayName)
        .put("accountsBaseURL", accountsBaseURL)
        .put("isSSOAccount", isSSOAccount)
        .put("signedIn", signedIn)
        .put("currentScopes", currentScopes)

    override fun equals(other: Any?): Boolean = other is UserData && other.zuid == zuid

    override fun hashCode(): Int = zuid.hashCode()

    override fun toString(): String = "UserData(zuid=$zuid, email=$email)"

    companion object {
        internal fun fromJson(json: JSONObject) = UserData(
            json.getString("zuid"),
            json.optString("email"),
            json.optString("displayName"),
            json.optString("accountsBaseURL"),
            json.optBoolean("isSSOAccount"),
            json.optBoolean("signedIn"),
            json.optString("currentScopes")
        )
    }
}
