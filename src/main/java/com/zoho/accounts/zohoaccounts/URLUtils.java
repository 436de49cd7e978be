package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.zoho.accounts.zohoaccounts.constants.PhotoSize;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class URLUtils {


    /**
     * A base URL stored on the user wins; otherwise the configured accounts URL is used, passed
     * through transformURL.
     */
    static String getBaseUrl(Context context, UserData userData) {
        String url;
        if (userData != null && userData.getAccountsBaseURL() != null) {
            url = userData.getAccountsBaseURL();
        } else {
            url = IAMOAuth2SDK.getInstance(context).transformURL(IAMConfig.getInstance().getAccountsBaseUrl());
        }
        return url;
    }


    /**
     * Returns the redirect url configure in string res
     *
     * @return redirects the url
     */
    static String getRedirectURL(Context context) {
        // Returns 0 when "redir_url" is not defined, and getString(0) then throws
        // Resources.NotFoundException.
        int redirID = context.getResources().getIdentifier("redir_url", "string", context.getPackageName());
        return context.getResources().getString(redirID);
    }

    /**
     * Returns the App verify info
     *
     * @return the model, package_name, device_name, timestamp and device id as encrypted String
     */


    static String getAppVerifyParams(Context context) {
        try {
            String deviceModel = Build.MODEL;
            String deviceBrand = Build.BRAND;
            String pkgName = context.getPackageName();
            String deviceName = deviceModel + deviceBrand;
            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("deviceModel", deviceModel);
                deviceInfo.put("packageName", pkgName);
                deviceInfo.put("deviceName", deviceName);
                deviceInfo.put("timestamp", System.currentTimeMillis());
                // deviceId is added only when the helper returns a value, so the JSON may lack
                // that key.
                if (DeviceIDHelper.getDeviceId(context) != null) {
                    deviceInfo.put("deviceId", DeviceIDHelper.getDeviceId(context));
                }

            } catch (JSONException jsonException) {
                LogUtil.sendLogs(jsonException, context);
            }
            return CryptoUtil.cipherGCMEncryption(deviceInfo.toString().getBytes());

        } catch (Exception exception) {
            LogUtil.sendLogs(exception);
        }
        return null;

    }


    /**
     * Gives the IAM url to be loaded for the user to Login
     *
     * @param scope        The scope of the token required.
     * @param extra_params for adding additional request parameters
     * @return The iamurl with which IAM URL can be loaded to get the Login or signUp page
     */

    static String getIAMOAuthURL(Context context, String scope, Map<String, String> extra_params) {
        return getIAMOAuthURL(context, scope, extra_params, null);
    }

    /**
     * A null updated_base_url means the configured accounts base URL is used. The endpoint is
     * always /oauth/v2/mobile/auth.
     */
    static String getIAMOAuthURL(Context context, String scope, Map<String, String> extra_params, String updated_base_url) {

        HashMap<String, String> params = getIAMOAuthParams(context, scope, extra_params);
        if (updated_base_url == null) {
            return appendParamMap(Uri.parse(IAMConfig.getInstance().getAccountsBaseUrl() + "/oauth/v2/mobile/auth"), params).toString();
        } else {
            return appendParamMap(Uri.parse(updated_base_url + "/oauth/v2/mobile/auth"), params).toString();
        }
    }


    /**
     * Stored "cn_login_params" apply only when the setup is CN and that key exists; otherwise
     * "login_params" is used.
     */
    static HashMap<String, String> getIAMOAuthUrlParams(Context context) {

        if (IAMConfig.getInstance().isCNSetup() && PreferenceHelper.getFromStoredPref(context, "cn_login_params") != null) {
            return Util.getParamMap(PreferenceHelper.getFromStoredPref(context, "cn_login_params"));
        } else {
            return Util.getParamMap(PreferenceHelper.getFromStoredPref(context, "login_params"));
        }
    }

    /**
     * Unlike getIAMOAuthUrlParams, this prefers "cn_login_params" whenever that key is stored,
     * whatever the CN setup.
     */
    static HashMap<String, String> getCnUrlParams(Context context) {
        if (PreferenceHelper.getFromStoredPref(context, "cn_login_params") != null) {
            return Util.getParamMap(PreferenceHelper.getFromStoredPref(context, "cn_login_params"));
        } else {
            return Util.getParamMap(PreferenceHelper.getFromStoredPref(context, "login_params"));
        }
    }

    /**
     * Gives the IAMOAuthParams in HashMap format for the IAM url to get Login and SignUp page.
     *
     * @param scope        The scope of the token required.
     * @param extra_params for adding additional request parameters
     * @return The HashMap containing the IAMOAuthParams for the IAM url.
     */

    static HashMap<String, String> getIAMOAuthParams(Context context, String scope, Map<String, String> extra_params) {
        // Builds the fixed OAuth parameters first, and the extra_params merged in at the end
        // override any key they share with them.
        HashMap<String, String> urlParams = new HashMap<>();
        if (!IAMConfig.getInstance().shouldSkipSendingScopes()) {
            urlParams.put("scope", scope);
        }
        urlParams.put("client_id", IAMConfig.getInstance().getCid());
        urlParams.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        urlParams.put("response_type", "code");
        // ss_id can be null when no public key is stored, in which case appendParamMap leaves it
        // out.
        urlParams.put("ss_id", PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "publickey"));
        urlParams.put("access_type", "offline");
        if (IAMConfig.getInstance().getMdmToken() != null) {
            urlParams.put("token", Util.generateMdmToken(true));
        }
        urlParams.put("verify_app", getAppVerifyParams(context));

        if (IAMConfig.getInstance().isMigrartedFromV2()) {
            urlParams.put("is_android", "true");
        }
        if (extra_params != null && !extra_params.isEmpty()) {
            urlParams.putAll(extra_params);
        }
        return urlParams;
    }

    /**
     * Gives the IAM sign Up url to be loaded for the user to SignUp for a new IAM account
     *
     * @return The signUp with which  signUp page can be loaded to get the signUp page
     */

    static String getSignUpUrl(Context context, Map<String, String> extra_params) {

        HashMap<String, String> urlParams = new HashMap<>();
        if (extra_params != null) {
            urlParams.putAll(extra_params);
        }
        urlParams.put("IAM_CID", IAMConfig.getInstance().getCid());
        HashMap<String, String> installationParamsMap = null;
        if (Util.isOneAuth(context)) {
            installationParamsMap = new HashMap<>();
            installationParamsMap.put("is_new_app", "true");
        }
        // serviceurl nests a full OAuth login URL. appendQueryParameter encodes it, so its own
        // query survives as one value.
        String serviceUrl = getIAMOAuthURL(context, IAMConfig.getInstance().getInitScopes(), installationParamsMap);
        // Appended as raw text after a URL that already has a query, hence "&" rather than "?".
        serviceUrl += "&forcelogout=true";
        urlParams.put("serviceurl", serviceUrl);
        if (IAMConfig.getInstance().isMigrartedFromV2()) {
            urlParams.put("is_android", "true");
        }
        if (IAMConfig.getInstance().isCustomSignUp()) {
            String url = getSignUpUrl(PreferenceHelper.getFromStoredPref(context, "custom_sign_up_url"), PreferenceHelper.getFromStoredPref(context, "custom_sign_up_cn_url"));
            return appendParamMap(Uri.parse(url), urlParams).toString();
        } else {
            urlParams.put("servicename", "aaaserver");
            return appendParamMap(Uri.parse(IAMConfig.getInstance().getAccountsBaseUrl() + "/register"), urlParams).toString();
        }
    }


    /**
     * A stored CN URL takes priority and is chosen only in CN setup. Without one, the CN URL is
     * made by adding ".cn" to the host, e.g. "accounts.example.com" becomes
     * "accounts.example.com.cn", keeping the path and query.
     */
    static String getSignUpUrl(String signURL, String cnUrl) {

        if (cnUrl!=null){
            if (IAMConfig.getInstance().isCNSetup()){
                return cnUrl;
            }else {
                return signURL;
            }
        }
        try {
            // A malformed or null signURL is logged and returned unchanged.
            URL url = new URL(signURL);
            String host = url.getHost();
            String china_host = host + ".cn";
            URL china_url = new URL(url.getProtocol(), china_host, url.getFile());
            if (IAMConfig.getInstance().isCNSetup()) {
                return china_url.toString();
            }
        } catch (MalformedURLException exception) {
            LogUtil.sendLogs(exception);
        }
        return signURL;
    }

    /**
     * Returns the IAM url that needs to be used to get the user info
     *
     * @return the IAM user info url
     */
    static String getIAMOAuthUserInfoURL(String accountsbaseURL) {
        return Uri.parse(accountsbaseURL + "/oauth/user/info").toString();
    }


    /**
     * Returns the accounts server URL configured in string res
     *
     * @return the initial accounts url, or null if it is not configured
     */
    static String getInitialAccountsURL(Context context) {
        // Returns null when the host app does not define "iam_server_url".
        int iam_url_id = context.getResources().getIdentifier("iam_server_url", "string", context.getPackageName());
        if (iam_url_id != 0) {
            return context.getResources().getString(iam_url_id);
        }
        return null;
    }


    /**
     * Returns the URL for loading the profile photo of the user
     *
     * @param photoSize     the size of the photo that has to be fetched. Possible {@link PhotoSize} values
     *                      are allowed.
     * @param user the user whose profile photo is to be fetched
     * @return The URL for loading the profile photo
     */
     static String getPhotoUrl(Context context, PhotoSize photoSize, UserData user) {
        String imageURL;
        String queryParam = "";
        if (photoSize != null) {
            switch (photoSize) {
                case ORIGINAL:
                    queryParam = "?photo_size=original";
                    break;
                case MEDIUM:
                    queryParam = "?photo_size=medium";
                    break;
                case NORMAL:
                    queryParam = "?photo_size=normal";
                    break;
                case THUMB:
                    queryParam = "?photo_size=thumb";
                    break;
                case STAMP:
                    queryParam = "?photo_size=stamp";
                    break;
            }
        }
        String mdmProfileUrl = IAMConfig.getInstance().getMdmProfileUrl();
        if (mdmProfileUrl != null && !mdmProfileUrl.isEmpty()) {
            imageURL = mdmProfileUrl + "/api/v1/user/self/photo" + queryParam;
        } else {
            Uri uri = Uri.parse(getProfileBaseUrl(context, user));
            imageURL = IAMOAuth2SDK.getInstance(context).transformURL(user, uri + "/api/v1/user/self/photo" + queryParam);
        }
        return imageURL;
    }

    /**
     * With an MDM profile URL set, the "include" parameter is not added.
     */
    static String getProfileUrl(Context context, UserData userData) {
        String profileUrl;
        String mdmProfileUrl = IAMConfig.getInstance().getMdmProfileUrl();
        if (mdmProfileUrl != null && !mdmProfileUrl.isEmpty()) {
            profileUrl = mdmProfileUrl + "/api/v1/user/self/profile";
        } else {
            Uri uri = Uri.parse(getProfileBaseUrl(context, userData));
            HashMap<String, String> params = new HashMap<>();
            params.put("include", "emails,locale,photo");
            profileUrl = appendParamMap(Uri.parse(IAMOAuth2SDK.getInstance(context).transformURL(userData, uri + "/api/v1/user/self/profile")), params).toString();
        }
        return profileUrl;
    }

    /**
     * Order in profile_url_list matters: index 0 is the default, 1 is chosen when the base URL
     * contains "localzoho", 2 when it contains "cn". "localzoho" is checked first; the "cn" test
     * is a plain substring match. A null base URL throws.
     */
    private static String getProfileBaseUrl(Context context, UserData user) {
        String[] profileBaseURLlst = context.getResources().getStringArray(R.array.profile_url_list);
        String accountBaseurl = user.getAccountsBaseURL();
        if (accountBaseurl.contains("localzoho")) {
            return profileBaseURLlst[1];
        } else if (accountBaseurl.contains("cn")) {
            return profileBaseURLlst[2];
        }
        return profileBaseURLlst[0];
    }

    static String getDeviceVerifyURL(String deviceVerifyToken,String accountsBaseURL) {

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("device_verify_token", deviceVerifyToken);
        urlParams.put("deviceType", "1");
        urlParams.put("appid", "prd");
        return appendParamMap(Uri.parse(accountsBaseURL + "/oauth/mobileapp/verify"), urlParams).toString();
    }

    static String getUnconfirmedUserUrl(Context context,String accountsBaseURL, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unc_token", token);
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        return appendParamMap(Uri.parse(accountsBaseURL + "/oauth/v2/mobile/unconfirmed"), params).toString();
    }


    static String getInactiveRefreshTokenUrl(String accountsbaseURL, String incToken) {

        HashMap<String, String> params = new HashMap<>();
        params.put("inc_token", incToken);
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());

        return appendParamMap(Uri.parse(accountsbaseURL + "/oauth/v2/mobile/inactive/token"), params).toString();
    }

    static String getTempTokenForPresentingWebPage(String accountsbaseURL) {
        return Uri.parse(accountsbaseURL + "/api/v1/ssokit/token").toString();
    }

    /**
     * extraParams must not be null, since putAll would throw.
     */
    static String getOpenReAuthPageURL(String accountsbaseURL, String temptoken, String actionId, String endPoint, HashMap<String, String> extraParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("temp_token", temptoken);
        if (actionId != null) {
            params.put("action_id", actionId);
        }
        // extra params take precedence over the defaults above
        params.putAll(extraParams);
        return appendParamMap(Uri.parse(accountsbaseURL + "/account/v1/" + endPoint), params).toString();
    }

    static String getReAuthURL() {
        return "relogin";
    }

    static String getActivationTokenForHandShakeUrl(String accountsbaseURL, String handshakeId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("handshakeId", handshakeId);
        return appendParamMap(Uri.parse(accountsbaseURL + "/oauth/v2/internal/inactive/token"), params).toString();
    }

    static String getDeviceVerifyPromptURL(String accountsbaseURL, String inactiverefreshtoke) {

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("inc_token", inactiverefreshtoke);
        return appendParamMap(Uri.parse(accountsbaseURL + "/oauth/mobile/verify/prompt"), urlParams).toString();
    }

    /**
     * Returns the URL  for making the request to get the aditional scope of the user
     *
     * @return The URL for making the request to get the aditional scope
     */
    static String getScopeTokenUrl(String accountsbaseURL) {
        return Uri.parse(accountsbaseURL + "/oauth/v2/mobile/addextrascopes").toString();
    }

    /**
     * Returns the IAM token url
     *
     * @return the IAM url that needs to be used for token requests
     */
    static String getIAMOAuthTokenURL(String accountsbaseURL) {
        return Uri.parse(accountsbaseURL + "/oauth/v2/token").toString();
    }


    /**
     * Returns the url for revoking the token
     *
     * @return the URL for revoking the token
     */
    static String getRevokeTokenURL(String accountsbaseURL) {
        return Uri.parse(accountsbaseURL + "/oauth/v2/token/revoke").toString();
    }

    /**
     * Entries with a null key or a null value are skipped rather than encoded as "null". Query
     * order follows HashMap iteration, so it is not fixed.
     */
    static Uri appendParamMap(Uri uri, Map<String, String> urlParams) {

        Uri.Builder builder = uri.buildUpon();
        for (String key : urlParams.keySet()) {
            if (key != null && urlParams.get(key) != null) {
                builder.appendQueryParameter(key, urlParams.get(key));
            }
        }
        return builder.build();
    }


    /**
     * Returns the url for verifying the device
     *
     * @return the url for verifying the device
     */
    static String getVerifyDeviceURL(String accountsbaseURL) {
        return Uri.parse(accountsbaseURL + "/oauth/mobile/verify").toString();
    }

    public static String getSyncUrl(Context context, UserData user, HashMap<String, String> params) {
        return appendParamMap(Uri.parse(getBaseUrl(context, user) + "/oauth/v2/introspect"), params).toString();
    }

    public static String getDeviceDetailsUrl(Context context, UserData user, HashMap<String, String> params) {
        // The path already ends in "?", and Uri.Builder adds its own query after that, so the "?"
        // stays part of the path.
        return appendParamMap(Uri.parse(getBaseUrl(context, user) + "/oauth/device/modify?"), params).toString();
    }

    /**
     * Returns the App verify info
     *
     * @return the model, device_name, app version, sdk version and device id as JSON String
     */
    static String getAppVerifyParamsForUpdateDeviceDetails(Context context) {

        String deviceModel = Build.MODEL;
        String deviceBrand = Build.BRAND;
        String deviceName = deviceModel + deviceBrand;
        JSONObject deviceInfo = new JSONObject();
        try {
            String app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            deviceInfo.put("deviceModel", deviceModel);
            deviceInfo.put("deviceName", deviceName);
            deviceInfo.put("app_version", app_version);
            deviceInfo.put("ssokit_version", "6.4.3");
            if (DeviceIDHelper.getDeviceId(context) != null) {
                deviceInfo.put("deviceId",DeviceIDHelper.getDeviceId(context));
            }

        } catch (JSONException jsonException) {
            LogUtil.sendLogs(jsonException, context);

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.sendLogs(e, context);

        }
        return deviceInfo.toString();
    }
}
