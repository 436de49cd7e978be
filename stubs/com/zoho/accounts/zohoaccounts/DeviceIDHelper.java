// Stand-in for the maker's sign-in SDK (not available): the device id sent with app-verify parameters.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.provider.Settings;

public class DeviceIDHelper {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
