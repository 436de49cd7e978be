package com.zoho.zanalytics;

import android.os.Message;

/**
 * Reads a stored string value and posts it, possibly null, through a UserResultsHandler; arg1 set
 * to 1 makes the handler deliver it.
 */
final class PrefStringLookupTask implements Runnable {

    ZAnalytics.UserResultsHandler handler;
    String key;

    @Override
    public void run() {
        Message message = new Message();
        message.obj = DataWrapper.getStringValue(key);
        message.arg1 = 1;
        handler.sendMessage(message);
    }
}
