/*
 * Dialog button listener that only forwards the press to the crash-consent callback's onCancel, if
 * a callback is set.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

final class CrashCancelClickListener implements android.content.DialogInterface.OnClickListener {

    ZAnalytics.CrashConsentInterface callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (callback != null)
        {
            callback.onCancel();
        }
    }
}
