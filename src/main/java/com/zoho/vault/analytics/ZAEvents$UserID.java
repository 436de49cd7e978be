package com.zoho.vault.analytics;

/**
 * Enabled/disabled and toggled_on/toggled_off are separate event pairs, all ending in "-user_id".
 */
public class ZAEvents$UserID {
    public static String group_name = "user_id";
    public static String user_id_enabled = "user_id_enabled" + "-" + group_name;
    public static String user_id_disabled = "user_id_disabled" + "-" + group_name;
    public static String user_id_toggled_on = "user_id_toggled_on" + "-" + group_name;
    public static String user_id_toggled_off = "user_id_toggled_off" + "-" + group_name;
}
