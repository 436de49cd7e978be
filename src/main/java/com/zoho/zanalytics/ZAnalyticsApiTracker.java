/*
 * Public entry point that hands API timing and key lookups to ApiProcessor without adding any
 * logic of its own.
 */
package com.zoho.zanalytics;

public class ZAnalyticsApiTracker {

    public static void trackApi(String name, int timeTaken) {
        ApiProcessor.trackApi(name, timeTaken);
    }

    static String resolveApiKey(String rawCode, String url) {
        return ApiProcessor.resolveApiKey(rawCode, url);
    }

}
