// Stand-in for the maker's sign-in SDK (not available): its network trace, written to the Android log.
package com.zoho.accounts.zohoaccounts;

public class Log {
    private static final String TAG = "IAMOAuth2SDK.network";

    public static void networkLog(String message) {
        android.util.Log.d(TAG, message);
    }
}
