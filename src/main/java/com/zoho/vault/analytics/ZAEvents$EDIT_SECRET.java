package com.zoho.vault.analytics;

/**
 * Holds a single event, which resolves to "SECRET_EDITED-EDIT_SECRET".
 */
public class ZAEvents$EDIT_SECRET {
    public static String group_name = "EDIT_SECRET";
    public static String secret_edited = "SECRET_EDITED" + "-" + group_name;
}
