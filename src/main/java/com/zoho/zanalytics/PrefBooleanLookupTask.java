/*
 * Reads a stored flag on whatever thread runs it and posts the result to a UserResultsHandler.
 */
package com.zoho.zanalytics;

import android.os.Message;

class PrefBooleanLookupTask implements Runnable {

    ZAnalytics.UserResultsHandler handler;
    String key;

    @Override
    public void run() {
        String value = DataWrapper.getFlagValue(key);

        Message message = new Message();
        message.arg1 = 1;
        // The object is null when no value is stored, and otherwise true only for the exact string
        // "true"; arg1 set to 1 makes the handler pass the object through rather than null.
        message.obj = value != null ? value.equals("true") : null;
        handler.sendMessage(message);
    }
}
