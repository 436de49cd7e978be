// Stand-in for the maker's sign-in SDK (not available): small helpers that URLUtils calls.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

class Util {

    /**
     * Reads "a=1&b=2" (the stored login parameters) into a map; null or empty gives an empty map.
     */
    static HashMap<String, String> getParamMap(String params) {
        HashMap<String, String> map = new HashMap<>();
        if (params == null || params.isEmpty()) {
            return map;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (!pair.isEmpty()) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /**
     * A fresh one-time token for a device-management sign-in; only asked for when IAMConfig has an
     * MDM token, which the stand-in never has.
     */
    static String generateMdmToken(boolean forLogin) {
        return UUID.randomUUID().toString();
    }

    /** True when the host app is the maker's own authenticator app. */
    static boolean isOneAuth(Context context) {
        return IAMConfig.getInstance().getSsoPackageName(true).equals(context.getPackageName());
    }
}
