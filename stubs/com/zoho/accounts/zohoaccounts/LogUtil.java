// Stand-in for the maker's sign-in SDK (not available): its error log, written to the Android log.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;

public class LogUtil {
    private static final String TAG = "IAMOAuth2SDK";

    public static void sendLogs(Throwable throwable, Context context) {
        sendLogs(throwable);
    }

    public static void sendLogs(Throwable throwable) {
        android.util.Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
