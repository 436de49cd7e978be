/*
 * Runs the in-app update network work on one background thread: it posts update-action statistics,
 * and it fetches update info that becomes an android Message sent to the caller's Handler. Both
 * entry points share one static single-thread executor and recreate it after shutdown(), so tasks
 * run one at a time in the order they were submitted. The update check calls the server when a
 * network is available and caches any non-empty reply in preferences. Offline, it reuses that
 * cached reply and marks the Message with arg1 = 1. Any exception in the check, including the "no
 * update" case, reaches the handler as a Message whose obj is the exception.
 */
package com.zoho.zanalytics.inappupdates;

import android.os.Handler;
import android.os.Message;

import com.zoho.zanalytics.ZAApiRunner;
import com.zoho.zanalytics.ZAInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

class Executors {

    /**
     * Shared by both submit methods, which swap in a fresh single-thread executor when this one
     * has been shut down.
     */
    private static ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();


    static void postUpdateStat(String updateId, String action) {
        // A shut-down executor rejects submit with RejectedExecutionException, so a new one is
        // created first.
        if (executor.isShutdown()) {
            executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        }
        executor.submit(createStatRunnable(updateId, action));
    }

    static void shutdown() {
        // shutdownNow interrupts the running task and discards queued ones; the next post or check
        // starts a new executor.
        executor.shutdownNow();
    }


    private static Runnable createStatRunnable(final String updateId, final String action) {
        return new Runnable() {
            @Override
            public void run() {
                // Any failure of the stat call is swallowed, and nothing is reported back to the
                // caller.
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("updateId", updateId);
                    params.put("action", action);

                    ZAApiRunner.callApi("api/janalytic/v4/appupdatestat", params,
                            ZAApiRunner.AdditionalInfo.DEVICE_INFO);
                } catch (Exception ignored) {

                }
            }
        };
    }

    static void checkForUpdate(Handler handler) {
        if (executor.isShutdown()) {
            executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        }
        executor.submit(createUpdateCheckRunnable(handler));
    }

    private static Runnable createUpdateCheckRunnable(final Handler handler) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds the first parameter from the app identifier, plus "_" and the token
                    // when a token exists (for example "abc" and "xyz" give "abc_xyz"); with no
                    // identifier it falls back to the locale string, such as "en_US".
                    String apiTimestampUserID = ZAInfo.getAppIdentifier();
                    if (apiTimestampUserID == null) {
                        apiTimestampUserID = Locale.getDefault().toString();
                    } else if (ZAInfo.getAppToken() != null) {
                        apiTimestampUserID += "_" + ZAInfo.getAppToken();
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("languagecode", apiTimestampUserID);
                    params.put("version", ZAInfo.getUserId());
                    params.put("apilevel", ZAInfo.getVersion());

                    String json;
                    boolean isOfflineResponse;
                    if (AppUpdateUtils.isNetworkAvailable(ZAInfo.getContext())) {
                        json = ZAApiRunner.callApi("api/janalytic/v4/getupdateinfo", params,
                                ZAApiRunner.AdditionalInfo.DEVICE_INFO);

                        // Only non-empty replies overwrite the cache, so an empty or null reply
                        // keeps the previously cached one.
                        if (json != null && !json.isEmpty()) {
                            PrefWrapper.putStringPref(ZAInfo.getContext(), "appupdate_last_network_response",
                                    json, "JProxyHandsetId");
                        }

                        isOfflineResponse = false;
                    } else {
                        // Returns "" when nothing was ever cached, which makes parsing throw; the
                        // handler then receives that exception.
                        json = PrefWrapper.getStringPref(ZAInfo.getContext(), "appupdate_last_network_response", "JProxyHandsetId");
                        isOfflineResponse = true;
                    }


                    // Parse the result
                    Message message = parseUpdateResponse(json, isOfflineResponse);
                    // The handler processes the message on its own looper thread, not on this
                    // executor thread.
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    Message message = new Message();
                    message.obj = ex;
                    handler.sendMessage(message);
                }
            }
        };
    }

    /**
     * The reply carries a JSON string under "result" that is parsed a second time. Missing
     * required keys (result, hasupdate, updateid, updatedetails, option) throw JSONException.
     * hasupdate true yields AppUpdateAlertData, issupported true throws, and anything else yields
     * fallback data.
     */
    private static Message parseUpdateResponse(String json, boolean isOfflineResponse) throws JSONException {
        JSONObject jResponse = new JSONObject(json);
        jResponse = new JSONObject(jResponse.getString("result"));

        Message message = new Message();

        if (jResponse.getBoolean("hasupdate")) {
            AppUpdateAlertData data = new AppUpdateAlertData();

            data.setAppId(jResponse.getString("updateid"));
            data.setStoreUrl(jResponse.optString("currentversion"));

            JSONObject jUpdateDetails = jResponse.getJSONObject("updatedetails");
            data.setExtraText(jUpdateDetails.optString("metadata"));
            data.setUpdateText(jUpdateDetails.optString("reminder"));
            data.setUpdateType(jUpdateDetails.getString("option"));
            data.setUrl(jUpdateDetails.optString("storeurl"));
            data.setVersionCode(jUpdateDetails.optInt("toforce"));
            data.setIconRes(jUpdateDetails.optInt("popuptype"));

            JSONObject jPopupInfo = jResponse.optJSONObject("popupinfo");
            if (jPopupInfo != null) {
                data.setMessage(jPopupInfo.optString("description"));
                data.setDescription(jPopupInfo.optString("title"));
                data.setIgnoreText(jPopupInfo.optString("remindmelater"));
                data.setTitle(jPopupInfo.optString("updatenow"));
                data.setLaterText(jPopupInfo.optString("ignore"));
            }
            // Tells the receiver whether the data came from the cached reply (1) or from the
            // network (0); the fallback branch leaves arg1 at its default 0.
            message.arg1 = isOfflineResponse ? 1 : 0;
            message.obj = data;
        } else if (jResponse.optBoolean("issupported", false)) {
            // Caught in run() and delivered to the handler as the message obj, just like a parse
            // error.
            throw new IllegalStateException("No update available");
        } else {
            AppUpdateNotSupportedFallbackData data = new AppUpdateNotSupportedFallbackData();
            data.setErrorCode(jResponse.optInt("alerttype", 0));
            data.setUrl(jResponse.optString("updateid", ""));

            JSONObject jPopupInfo = jResponse.optJSONObject("popupinfo");
            if (jPopupInfo != null) {
                // When popupinfo is present, title and description are required and throw
                // JSONException if absent.
                data.setTitle(jPopupInfo.getString("title"));
                data.setButtonText(jPopupInfo.optString("installlater"));
                data.setMessage(jPopupInfo.getString("description"));
            }
            message.obj = data;
        }

        return message;
    }
}
