/*
 * Dialog button listener that sends a prepared crash payload to an endpoint on a new thread and
 * then reports acceptance to the callback.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

import org.json.JSONObject;

final class CrashSendClickListener implements android.content.DialogInterface.OnClickListener {

    String endpoint;
    String payload;
    ZAnalytics.CrashConsentInterface callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try
        {
            // The payload string is parsed as JSON here; if parsing fails, nothing is sent, but
            // onAccept still runs.
            new SyncManager.CrashSendThread(
                    endpoint,
                    new JSONObject(payload)
            ).start();
        } catch (Exception ignored)
        {
        }

        if (callback != null)
        {
            callback.onAccept();
        }
    }
}
