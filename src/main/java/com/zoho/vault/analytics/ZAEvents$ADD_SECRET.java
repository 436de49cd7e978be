package com.zoho.vault.analytics;

/**
 * Event names are the event label, a hyphen, then group_name, so "FAB_CLICKED-ADD_SECRET".
 */
public class ZAEvents$ADD_SECRET {
    public static String group_name = "ADD_SECRET";
    public static String fab_clicked = "FAB_CLICKED" + "-" + group_name;
    public static String other_types_clicked = "OTHER_TYPES_CLICKED" + "-" + group_name;
    public static String secret_added = "SECRET_ADDED" + "-" + group_name;
}
