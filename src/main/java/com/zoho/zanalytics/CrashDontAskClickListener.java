/*
 * Dialog button listener that remembers the "don't ask again" choice on the device and then tells
 * the crash-consent callback.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

final class CrashDontAskClickListener implements android.content.DialogInterface.OnClickListener {

    ZAnalytics.CrashConsentInterface callback;

    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int i) {
        // The flag is stored before the callback runs, so it is kept even when no callback is set.
        PrefWrapper.putHandsetBoolean(true, "dont_ask_crash_consent");
        if (callback != null)
        {
            callback.onDontAsk();
        }
    }
}
