package com.zoho.zanalytics;

/**
 * This class is used for logging exceptions
 */
@SuppressWarnings("unused")
public class ZAnalyticsNonFatal {

    /**
     * To log Exception details
     *
     * @param e Throwable / Exception object
     */
    public static void logException(Throwable e)
    {
        // Logged with no extra data, since the second argument is always null here.
        NonFatalProcessor.addNonFatal(e, null);
    }
}
