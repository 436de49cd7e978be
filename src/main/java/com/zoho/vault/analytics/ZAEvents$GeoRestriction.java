package com.zoho.vault.analytics;

/**
 * Uses a lower-case group, so names read like "location_mocked-geo_restriction". The fields are
 * static and not final, so reassigning group_name afterwards leaves the already-built names
 * unchanged.
 */
public class ZAEvents$GeoRestriction {
    public static String group_name = "geo_restriction";
    /**
     * The label repeats the group word, giving
     * "geo_restriction_retry_still_outside-geo_restriction".
     */
    public static String geo_restriction_retry_still_outside = "geo_restriction_retry_still_outside" + "-" + group_name;
    public static String geo_restriction_retry_moved_inside_geo_range = "geo_restriction_retry_moved_inside_geo_range" + "-" + group_name;
    public static String location_mocked = "location_mocked" + "-" + group_name;
    public static String play_services_unavailable = "play_services_unavailable" + "-" + group_name;
    public static String unable_to_fetch_location = "unable_to_fetch_location" + "-" + group_name;
    public static String location_permission_granted = "location_permission_granted" + "-" + group_name;
    public static String location_permission_granted_from_settings = "location_permission_granted_from_settings" + "-" + group_name;
    public static String location_permission_rationale_shown = "location_permission_rationale_shown" + "-" + group_name;
}
