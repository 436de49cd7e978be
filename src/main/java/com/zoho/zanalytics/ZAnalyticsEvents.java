package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * The class handles analytic events.
 */
@SuppressWarnings("unused")
public class ZAnalyticsEvents {

    /**
     * The method used to track a basic event.
     *
     * @param event The `ZAEventProtocol` instance
     */
    public static void trackEvent(final ZAEventProtocol event) {
        // Events tracked this way never carry a group or properties.
        EventProcessor.addEvent(event.getValue(), null, false);
    }

    /**
     * Manually trigger an event.
     *
     * @param event       Unique ID of the event
     * @param group       Unique ID of a group of events
     * @param customProps Additional properties to be passed on in the event
     */
    public static void trackEventWithProperties(final String event, final String group, final HashMap<String, String> customProps) {

        // Checks the map's toString() length; over 10000 characters, the whole event is dropped,
        // not trimmed.
        if (customProps.toString().length() > 10000) {
            Utils.log("Custom Property limit exceeded, event eliminated");
            return;
        }

        EventProcessor.addEventWithProperties(event, group, customProps, false);
    }
}
